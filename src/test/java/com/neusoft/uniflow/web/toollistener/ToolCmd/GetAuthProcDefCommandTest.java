package com.neusoft.uniflow.web.toollistener.ToolCmd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.neusoft.uniflow.web.util.DesignerClient;
import com.neusoft.uniflow.web.util.StartedProgram;
import com.neusoft.uniflow.webauth.entities.Activity;
import com.neusoft.uniflow.webauth.entities.ProcessDef;
import com.neusoft.uniflow.webauth.entities.Transition;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;


import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The monitor applet's request getauthprocdef through the designer's servlet, on the started
 * program: a process the designer saved (saveProc) comes back as the applet's ProcessDef.
 */
public class GetAuthProcDefCommandTest {

	private static final String PROCESS = "<processContent xmlns=\"urn:com:neusoft:workflow:model\">"
			+ "<process ID=\"authproc\" name=\"Leave\" versionName=\"V1\" isActiveVersion=\"1\""
			+ " buildTime=\"2024-01-02 03:04:05\" modifiedTime=\"2024-01-02 03:04:05\">"
			+ "<datas><data id=\"d1\" name=\"days\" dataType=\"0\" defaultValue=\"3\"/></datas>"
			+ "<startNode ID=\"s\" name=\"Start\" x=\"10\" y=\"20\"/>"
			+ "<manualNode ID=\"m1\" name=\"Fill\" x=\"120\" y=\"20\">"
			+ "<participants><participant type=\"8\" value=\"d1\"/></participants></manualNode>"
			+ "<endNode ID=\"e\" name=\"End\" x=\"230\" y=\"20\"/>"
			+ "<transitions><transition id=\"t1\" description=\"\" source=\"s\" target=\"m1\"/>"
			+ "<transition id=\"t2\" description=\"\" source=\"m1\" target=\"e\"/></transitions>"
			+ "</process></processContent>";

	private static DesignerClient client;

	@BeforeClass
	public static void start() throws Exception {
		StartedProgram.start();
		client = new DesignerClient();
		assertEquals("true", client.saveProcess(PROCESS));
	}

	@AfterClass
	public static void stop() {
		StartedProgram.stop();
	}

	@Test
	public void answersTheStoredDefinition() throws Exception {
		ObjectInputStream in = request("authproc", "V1");
		assertEquals('1', in.readChar());
		ProcessDef def = (ProcessDef) in.readObject();
		assertEquals("Leave", def.getProp("name"));

		Map acts = new TreeMap();
		for (int i = 0; i < def.getActList().size(); i++) {
			Activity act = (Activity) def.getActList().get(i);
			acts.put(act.getProp("id"), act.getProp("type") + " " + act.getProp("x") + "," + act.getProp("y"));
		}
		assertEquals("{e=ENDNODE 230,20, m1=MANUALNODE 120,20, s=STARTNODE 10,20}", acts.toString());
		// the manual node's participants as the page's participant window takes them
		assertEquals("8,d1", def.getActivityByID("m1").getProp("participant"));
		assertEquals("days", def.getRelData("d1").getProp("name"));

		Map links = new TreeMap();
		for (int i = 0; i < def.getTransitionList().size(); i++) {
			Transition t = (Transition) def.getTransitionList().get(i);
			links.put(t.getProp("id"), t.getProp("from") + ">" + t.getProp("to") + " " + t.getProp("style"));
		}
		assertEquals("{t1=s>m1 line, t2=m1>e line}", links.toString());
	}

	@Test
	public void answersAMessageForAnUnknownProcess() throws Exception {
		ObjectInputStream in = request("nosuchproc", "V1");
		assertEquals('2', in.readChar());
		String message = (String) in.readObject();
		assertTrue(message, message.contains("nosuchproc"));
	}

	private static ObjectInputStream request(String processID, String versionName) throws Exception {
		Map params = new HashMap();
		params.put("command", "getauthprocdef");
		params.put("processID", processID);
		params.put("versionName", versionName);
		ByteArrayOutputStream body = client.post(params, new byte[0], new HashMap());
		return new ObjectInputStream(new ByteArrayInputStream(body.toByteArray()));
	}
}
