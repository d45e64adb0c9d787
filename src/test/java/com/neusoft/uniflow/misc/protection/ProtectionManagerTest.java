package com.neusoft.uniflow.misc.protection;

import static org.junit.Assert.assertFalse;

import java.io.File;
import java.io.FileWriter;
import java.nio.file.Files;

import org.junit.Test;

/**
 * The licence check stays in force: with the licence library's stand-in a licence file that is
 * read is still refused.
 */
public class ProtectionManagerTest {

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
}
