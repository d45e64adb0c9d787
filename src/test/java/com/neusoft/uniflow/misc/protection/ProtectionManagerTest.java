package com.neusoft.uniflow.misc.protection;

import static org.junit.Assert.assertFalse;

import java.io.File;
import java.io.FileWriter;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Test;

/**
 * The licence check stays in force: with the licence library's stand-in no licence file passes,
 * and a refused check takes back an earlier pass.
 */
public class ProtectionManagerTest {
	@Before
	public void passedBefore() throws Exception {
		LicenseTestSupport.passLicenseCheck();
	}

	@Test
	public void checkRefusesWithTheStandIn() throws Exception {
		File folder = Files.createTempDirectory("license").toFile();
		FileWriter out = new FileWriter(new File(folder, ProtectionSupport.LICENSE_FILE_NAME));
		out.write("IPs=\n");
		out.close();
		ProtectionManager pm = ProtectionManager.getInstance();
		pm.setLicenseFolder(folder.getPath());
		assertFalse(pm.checkLicense());
		assertFalse(pm.isChecked());
	}

	@Test
	public void checkRefusesWithoutLicenseFile() throws Exception {
		ProtectionManager pm = ProtectionManager.getInstance();
		pm.setLicenseFolder(Files.createTempDirectory("license").toFile().getPath());
		assertFalse(pm.checkLicense());
		assertFalse(pm.isChecked());
	}
}
