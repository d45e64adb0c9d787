package com.neusoft.uniflow.interactionImp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.neusoft.uniflow.api.def.NWProcDef;
import com.neusoft.uniflow.api.util.NWSessionFactoryUtil;
import com.neusoft.uniflow.engine.Notify;
import com.neusoft.uniflow.interaction.NWProcessManager;
import com.neusoft.uniflow.misc.protection.Encipher;
import com.neusoft.uniflow.service.WorkFlowContext;
import com.neusoft.uniflow.tool.serveragent.ServerDelegate;
import com.neusoft.uniflow.tool.serveragent.ServerDelegateInt4Imp;
import com.neusoft.uniflow.web.util.DesignerClient;
import com.neusoft.uniflow.web.util.StartedProgram;
import com.sun.net.httpserver.HttpServer;

import java.util.Arrays;
import java.util.Vector;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The clients of the running engine over HTTP (the interaction API, the interaction connect and
 * the object login), on the started program with a running instance of a saved process.
 */
public class InteractionClientTest {
	private static final String PATH = "/procdef_listener/procdef";

	private static HttpServer http;

	private static String url;

	private static String instID;

	@BeforeClass
	public static void start() throws Exception {
		StartedProgram.start();
		DesignerClient client = new DesignerClient();
		http = client.serve();
		url = "http://127.0.0.1:" + http.getAddress().getPort() + PATH;
		WorkFlowContext.getInstance().getPersistence().executeUpdate(
				"INSERT INTO org_person (psn_id,psn_account,psn_pwd,psn_name) VALUES ('p1','clerk',?,'clerk')",
				new Object[] { Encipher.EncodePasswd("pw") });
		WorkFlowContext.getInstance().getPersistence().executeUpdate(
				"INSERT INTO sys_user (user_id,user_account,user_pwd) VALUES ('client-u1','admin',?)",
				new Object[] { Encipher.EncodePasswd("secret") });
		assertEquals("true", client.saveProcess("<processContent xmlns=\"urn:com:neusoft:workflow:model\">"
				+ "<process ID=\"claim\" name=\"claim\" versionName=\"V1\" isActiveVersion=\"1\" isCompleted=\"1\""
				+ " buildTime=\"2024-01-02 03:04:05\" modifiedTime=\"2024-01-02 03:04:05\">"
				+ "<startNode ID=\"c-s\" name=\"s\"/><manualNode ID=\"c-m\" name=\"m\"><participants>"
				+ "<participant type=\"0\" value=\"p1\" authorityType=\"1\"/></participants></manualNode>"
				+ "<endNode ID=\"c-e\" name=\"e\"/><transitions><transition id=\"c-t1\" source=\"c-s\" target=\"c-m\"/>"
				+ "<transition id=\"c-t2\" source=\"c-m\" target=\"c-e\"/></transitions></process></processContent>"));
		// the save has the engine reload the definition in a thread of its own: the run's is then the cached one
		for (Thread t : Thread.getAllStackTraces().keySet())
			if (t instanceof Notify)
				t.join();
		instID = NWSessionFactoryUtil.getNWSession().getProcDef("", "claim", 0).createProcessInstAndStart()
				.getProcInstID();
	}

	@AfterClass
	public static void stop() {
		http.stop(0);
		StartedProgram.stop();
	}

	@Test
	public void clientsConnectAndFetchTheRunningInstanceAndItsDefinition() throws Exception {
		ServerDelegateInt4Imp connect = new ServerDelegateInt4Imp("", "", url);
		assertEquals(Boolean.FALSE, connect.request("interActionConnect", vector(url, "admin", "bad")));
		// the engine's own account, which has no password, is not for clients
		assertEquals(Boolean.FALSE, connect.request("interActionConnect", vector(url, "system-uniflow", "")));
		assertEquals(Boolean.TRUE, connect.request("interActionConnect", vector(url, "admin", "secret")));
		NWProcDef def = (NWProcDef) connect.request("getProcessObject", vector("getProcDefByName", "claim"));
		assertEquals("V1", def.getVersionName());

		SessionImp session = new SessionImp();
		session.connect(url, "admin", "secret");
		NWProcessManager manager = session.createProcessManager();
		assertEquals("claim", manager.getProcDefByName("claim").getName());
		assertEquals(1, manager.getProcInstByID(instID).getCurState());

		String port = String.valueOf(http.getAddress().getPort());
		assertTrue(new ServerDelegate("127.0.0.1", port, PATH).login("admin", "secret", 0));
		assertFalse(new ServerDelegate("127.0.0.1", port, PATH).login("admin", "bad", 0));
	}

	/** a refused object login answers false, and the same client then logs in with the right password */
	@Test
	public void objectLoginAnswersFalseAndTheClientLogsInAfterwards() throws Exception {
		ServerDelegateInt4Imp delegate = new ServerDelegateInt4Imp("", "", url);
		assertEquals(Boolean.FALSE, delegate.request("login", "admin$bad$0"));
		assertTrue(delegate.login("admin", "secret", 0));
	}

	private static Vector vector(String... elements) {
		return new Vector(Arrays.asList(elements));
	}
}
