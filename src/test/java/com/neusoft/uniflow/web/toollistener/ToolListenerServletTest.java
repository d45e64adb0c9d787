package com.neusoft.uniflow.web.toollistener;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.neusoft.uniflow.web.util.DesignerClient;
import com.neusoft.uniflow.web.util.UniflowManager;
import com.neusoft.workflow.model.ManualNode;
import com.neusoft.workflow.model.ProcessContentDocument;
import com.neusoft.workflow.model.Transition;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.servlet.ServletOutputStream;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * The designer's requests through ToolListenerServlet as a container would pass them: the
 * command name picks the class from mapping.xml, the command answers in the "Result" header and
 * the body. Only requests that need no database are run here.
 */
public class ToolListenerServletTest {

	private static final String NS = "urn:com:neusoft:workflow:model";

	/** a process as the designer posts it: a start, two manual activities, an end */
	private static final String PROCESS = "<processContent xmlns=\"" + NS + "\">"
			+ "<process ID=\"p1\" name=\"Leave\" versionName=\"V1\" isActiveVersion=\"1\">"
			+ "<datas><data id=\"d1\" name=\"days\" dataType=\"0\"/></datas>"
			+ "<extendProperties><extendProperty name=\"owner\" value=\"#%s\"/></extendProperties>"
			+ "<startNode ID=\"s\" name=\"Start\" x=\"10\" y=\"10\"/>"
			+ "<manualNode ID=\"m1\" name=\"Fill&#13;&#10;form\" x=\"60\" y=\"10\">"
			+ "<participants><participant type=\"7\" value=\"m2\"/></participants></manualNode>"
			+ "<manualNode ID=\"m2\" name=\"Approve\">"
			+ "<participants><participant type=\"8\" value=\"d1\"/></participants></manualNode>"
			+ "<endNode ID=\"e\" name=\"End\"/>"
			+ "<transitions><transition id=\"t1\" description=\"\" source=\"s\" target=\"m1\"/>"
			+ "<transition id=\"t2\" description=\"\" source=\"m1\" target=\"m2\"><expression condition=\"%s\"/></transition>"
			+ "<transition id=\"t3\" description=\"\" source=\"m2\" target=\"e\"/></transitions>"
			+ "</process></processContent>";

	private DesignerClient client;

	private boolean licensed;

	@Before
	public void setUp() throws Exception {
		licensed = UniflowManager.isValidate;
		client = new DesignerClient();
	}

	@After
	public void tearDown() {
		UniflowManager.isValidate = licensed;
	}

	@Test
	public void mappingNamesEveryCommandClass() throws Exception {
		Map mapping = ToolListenerServlet.mapping;
		assertEquals("com.neusoft.uniflow.web.toollistener.InteractionCmd.LoginCommand", mapping.get("login"));
		assertEquals("com.neusoft.uniflow.web.toollistener.ToolCmd.SaveProcCommand", mapping.get("saveProc"));
		// the names the object-request client (interactionImp.NWProcessManagerImp) sends
		assertEquals("com.neusoft.uniflow.web.toollistener.InteractionCmd.GetProcDefListCommand", mapping.get("openProcDefList"));
		assertEquals("com.neusoft.uniflow.web.toollistener.InteractionCmd.GetProcRelDataCommand", mapping.get("openProcRelDataList"));
		assertEquals("com.neusoft.uniflow.web.toollistener.InteractionCmd.SubProcessCompleteCommand", mapping.get("subProcssComplete"));
		for (Iterator i = mapping.values().iterator(); i.hasNext();) {
			Class c = Class.forName((String) i.next());
			assertTrue(c.getName(), Command.class.isAssignableFrom(c));
			c.newInstance();
		}
	}

	@Test
	public void newProcessFromModelGetsFreshIdsThatStillMatch() throws Exception {
		UniflowManager.isValidate = true;
		Map headers = new HashMap();
		ByteArrayOutputStream body = post("createNewProcessByModel", String.format(PROCESS, "d1", "days &gt; 3"), headers);

		assertEquals("true", headers.get("Result"));
		com.neusoft.workflow.model.Process proc = ProcessContentDocument.Factory
				.parse(new ByteArrayInputStream(body.toByteArray())).getProcessContent().getProcess();
		assertFalse("p1".equals(proc.getID()));
		ManualNode fill = proc.getManualNodeArray(0);
		ManualNode approve = proc.getManualNodeArray(1);
		String dataId = proc.getDatas().getDataArray(0).getId();
		assertFalse("m1".equals(fill.getID()));
		assertFalse("d1".equals(dataId));
		// references follow the new IDs: transitions, an activity participant, a variable participant
		Transition t2 = proc.getTransitions().getTransitionArray(1);
		assertEquals(fill.getID(), t2.getSource());
		assertEquals(approve.getID(), t2.getTarget());
		assertEquals(approve.getID(), fill.getParticipants().getParticipantArray(0).getValue());
		assertEquals(dataId, approve.getParticipants().getParticipantArray(0).getValue());
		assertEquals("#" + dataId, proc.getExtendProperties().getExtendPropertyArray(0).getValue());
		// line breaks in names travel as "@#"
		assertEquals("Fill@#form", fill.getName());
	}

	@Test
	public void validationListsEachFaultyItem() throws Exception {
		UniflowManager.isValidate = true;
		assertEquals("ok", post("validateProcess", String.format(PROCESS, "d1", "days &gt; 3"), new HashMap()).toString("UTF-8"));

		String[] items = post("validateProcess", String.format(PROCESS, "nosuchdata", "days &gt;"), new HashMap())
				.toString("UTF-8").split("\\$");
		assertEquals(2, items.length);
		assertTrue(items[0], items[0].startsWith("p1^PROCESS_EXTENDPROPERTY_IS_INVALID"));
		assertTrue(items[1], items[1].startsWith("t2^TRANSITION_EXPRESSION_CONDITION_IS_INVALID"));
	}

	@Test
	public void validationFindsNodesReferringToMissingVariables() throws Exception {
		// a process without variables: a variable participant, a "#name" time limit and a
		// subprocess parameter all refer to variables that do not exist
		String xml = "<processContent xmlns=\"" + NS + "\"><process ID=\"p2\" name=\"Trip\">"
				+ "<manualNode ID=\"m\" name=\"Book\">"
				+ "<expiration><variable condition=\"#days\"/></expiration>"
				+ "<participants><participant type=\"8\" value=\"v9\"/></participants></manualNode>"
				+ "<subprocNode ID=\"sp\" name=\"Pay\" invokeMode=\"1\">"
				+ "<subProcParams><variableMap parentVariable=\"v1\" supprocVariable=\"w1\" mapType=\"0\"/></subProcParams>"
				+ "<subProc processID=\"other\" boundType=\"1\"/></subprocNode>"
				+ "</process></processContent>";
		UniflowManager.isValidate = true;
		String answer = post("validateProcess", xml, new HashMap()).toString("UTF-8");
		String[] items = answer.split("\\$");
		assertEquals(answer, 3, items.length);
		assertTrue(items[0], items[0].startsWith("m^PARTICIPANT_IS_INVALID(ID:v9)"));
		assertTrue(items[1], items[1].startsWith("m^ACTIVITY_LIFECYCLE_TIMEOUT_TIME_SETTING_IS_INVALID"));
		assertTrue(items[2], items[2].startsWith("sp^VARIABLEMAP_IS_INVALID"));
	}

	@Test
	public void withoutLicenceNothingIsAnswered() throws Exception {
		UniflowManager.isValidate = false;
		Map headers = new HashMap();
		ByteArrayOutputStream body = post("createNewProcessByModel", String.format(PROCESS, "d1", "days &gt; 3"), headers);
		assertNull(headers.get("Result"));
		assertEquals(0, body.size());
	}

	@Test
	public void objectRequestsGetTheReturnCodeFirst() throws Exception {
		// a timed-out session: the client (tool.serveragent.ServerDelegate) reads the code, then
		// the object, and logs in again on "10001"
		Map req = new HashMap();
		req.put("getSession", null);
		final ByteArrayOutputStream body = new ByteArrayOutputStream();
		Map resp = new HashMap();
		resp.put("getOutputStream", new ServletOutputStream() {
			public void write(int b) {
				body.write(b);
			}
		});
		new ExampleCommand().execute((HttpServletRequest) DesignerClient.proxy(HttpServletRequest.class, req),
				(HttpServletResponse) DesignerClient.proxy(HttpServletResponse.class, resp));
		ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(body.toByteArray()));
		assertEquals(ToolListenerServlet.RTNCODE_SESSION_TIMEOUT, in.readObject());
		assertNull(in.readObject());
	}

	private ByteArrayOutputStream post(String command, String xml, Map headers) throws Exception {
		Map params = new HashMap();
		params.put("command", command);
		return client.post(params, xml.getBytes("UTF-8"), headers);
	}
}
