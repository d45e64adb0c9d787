package com.neusoft.uniflow.web.util;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.neusoft.uniflow.misc.protection.LicenseTestSupport;
import com.neusoft.uniflow.persistence.TestDatabase;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;

/**
 * A start that fails past the licence check leaves the next start free to run (a class of its own:
 * the program's singletons start once a JVM).
 */
public class FailedStartTest {

	@Test
	public void theStartRunsAgainAfterAFailedStart() throws Exception {
		TestDatabase.create();
		File root = StartedProgram.copyWebApp();
		File engine = new File(root, "WEB-INF/conf/unieap/workflow/engine.xml");
		byte[] settings = Files.readAllBytes(engine.toPath());
		engine.delete();
		LicenseTestSupport.passLicenseCheck();
		StartedProgram.start(root);
		assertFalse(UniflowManager.isInitializedEngine());

		Files.write(engine.toPath(), settings);
		StartedProgram.start(root);
		assertTrue(UniflowManager.isInitializedEngine());
		StartedProgram.stop();
	}
}
