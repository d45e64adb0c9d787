package com.neusoft.uniflow.engine.cluster;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.neusoft.uniflow.common.cache.Cache;
import com.neusoft.uniflow.engine.EngineFactory;
import com.neusoft.uniflow.engine.def.MemoryDefinitionManager;
import com.neusoft.uniflow.misc.protection.LicenseTestSupport;
import com.neusoft.uniflow.persistence.TestDatabase;
import com.neusoft.uniflow.web.util.DesignerClient;
import com.neusoft.uniflow.web.util.StartedProgram;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

/**
 * Two engines on one database with clustering on, each in its own JVM through the program's start:
 * a process saved through the other engine's designer servlet is reloaded into this engine's
 * definition cache by the cluster message.
 */
public class ClusterTest {

	private static final String PROCESS = "<processContent xmlns=\"urn:com:neusoft:workflow:model\">"
			+ "<process ID=\"c19\" name=\"Clustered\" versionName=\"V1\" isActiveVersion=\"1\" isCompleted=\"1\""
			+ " buildTime=\"2024-01-02 03:04:05\" modifiedTime=\"2024-01-02 03:04:05\">"
			+ "<startNode ID=\"s\" name=\"Start\"/><endNode ID=\"e\" name=\"End\"/>"
			+ "<transitions><transition id=\"t1\" source=\"s\" target=\"e\"/></transitions>"
			+ "</process></processContent>";

	@Test
	public void processSavedOnOneEngineIsReloadedByTheOther() throws Exception {
		TestDatabase.create();
		start();
		File log = File.createTempFile("engine2", ".log");
		Process other = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-cp", System.getProperty("java.class.path"),
				"-Dtest.database=" + TestDatabase.NAME, ClusterTest.class.getName())
				.redirectErrorStream(true).redirectOutput(log).start();
		assertTrue("second engine ended in time", other.waitFor(120, TimeUnit.SECONDS));
		assertEquals("second engine's save, see " + log, 0, other.exitValue());

		Field field = MemoryDefinitionManager.class.getDeclaredField("procDefCache");
		field.setAccessible(true);
		Cache cache = (Cache) field.get(EngineFactory.getEngine().getDefinitionManager());
		for (int i = 0; i < 100 && cache.get("c19#V1") == null; i++)
			Thread.sleep(100);
		assertNotNull("reloaded from the cluster message", cache.get("c19#V1"));
		StartedProgram.stop();
	}

	/** the second engine: started on the same database, saves the process through its designer servlet */
	public static void main(String[] args) throws Exception {
		start();
		String result = new DesignerClient().saveProcess(PROCESS);
		Thread.sleep(3000); // the reload and its cluster message run on a thread of their own
		StartedProgram.stop();
		System.exit("true".equals(result) ? 0 : 1);
	}

	/** the program's start behind the licence check, on a copy of the web application with clustering on */
	private static void start() throws Exception {
		File root = StartedProgram.copyWebApp();
		Path engineXml = root.toPath().resolve("WEB-INF/conf/unieap/workflow/engine.xml");
		Files.write(engineXml, new String(Files.readAllBytes(engineXml), "UTF-8")
				.replace("clusterEnable=\"false\"", "clusterEnable=\"true\"").getBytes("UTF-8"));
		LicenseTestSupport.passLicenseCheck();
		StartedProgram.start(root);
	}
}
