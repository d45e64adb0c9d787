package com.neusoft.uniflow.web.toollistener;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.neusoft.uniflow.api.NWSession;
import com.neusoft.uniflow.api.mgmt.NWSysUserImpl;
import com.neusoft.uniflow.appmgr.ApplicationManagerJobsTest;
import com.neusoft.uniflow.category.ICategory;
import com.neusoft.uniflow.common.NWResultSet;
import com.neusoft.uniflow.persistence.IPersistence;
import com.neusoft.uniflow.service.WorkFlowContext;
import com.neusoft.uniflow.tool.serveragent.ServerDelegateInt4Imp;
import com.neusoft.uniflow.web.util.DesignerClient;
import com.neusoft.uniflow.web.util.StartedProgram;
import com.neusoft.uniflow.web.util.UniflowManager;
import com.neusoft.workflow.ActTemplets;
import com.neusoft.workflow.ActTempletsDocument;
import com.neusoft.workflow.model.ApplicationBean;
import com.neusoft.workflow.model.Branch;
import com.neusoft.workflow.model.ExternalProcessDocument;
import com.neusoft.workflow.model.GlobalApplicationsDocument;
import com.neusoft.workflow.model.ProcessContentDocument;
import com.neusoft.workflow.model.ProcessInfo;
import com.neusoft.workflow.model.ProcessInfosDocument;
import com.neusoft.workflow.model.ServerListDocument;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The process designer's jobs through the designer's servlet on the started program: login,
 * processes and their versions, external processes, templates, applications, categories,
 * validation, organisation, resources and events, an uploaded application jar. The servlet is
 * also served over HTTP, for the clients that reach it by URL (the object-request client, the
 * external-process lookups, which call this same server, and the upload).
 */
public class DesignerJobsTest {

	private static final String NS = "urn:com:neusoft:workflow:model";

	/** a process with every node kind, as the designer posts it */
	private static final String PROCESS = "<processContent xmlns=\"" + NS + "\">"
			+ "<process ID=\"order\" name=\"Order\" versionName=\"V1\" isActiveVersion=\"1\" isCompleted=\"1\""
			+ " buildTime=\"2024-01-02 03:04:05\" modifiedTime=\"2024-01-02 03:04:05\">%s"
			+ "<applications><application id=\"app1\" name=\"Calc\" synchMode=\"1\" location=\"0\" appType=\"Java\" appURL=\"x.Calc\"/></applications>"
			+ "<datas><data id=\"d1\" name=\"amount\" dataType=\"0\" mergeRule=\"0\" defaultValue=\"5\"/></datas>"
			+ "<engineEvents><engineEvent type=\"1\" action=\"app1\"/></engineEvents>"
			+ "<compensationHandler id=\"ch\" name=\"Undo\"><compensationStartNode ID=\"cs\" name=\"CS\"/>"
			+ "<manualNode ID=\"cm\" name=\"Refund\"/><compensationEndNode ID=\"ce\" name=\"CE\"/></compensationHandler>"
			+ "<startNode ID=\"s\" name=\"Start\" x=\"10\" y=\"20\"/>"
			+ "<manualNode ID=\"m\" name=\"Fill\" application=\"app1\"><participants><participant type=\"8\" value=\"d1\"/></participants></manualNode>"
			+ "<autoNode ID=\"a\" name=\"Compute\" application=\"app1\"/>"
			+ "<choiceNode ID=\"c\" name=\"Choose\"/>"
			+ "<subprocNode ID=\"sp\" name=\"Sub\" invokeMode=\"1\"><subProcParams><variableMap parentVariable=\"d1\" supprocVariable=\"d1\" mapType=\"0\"/></subProcParams>"
			+ "<subProc processID=\"order\" versionName=\"V1\" boundType=\"1\"/></subprocNode>"
			+ "<eventNode ID=\"ev\" name=\"Wait\" event=\"evt1\"/>"
			+ "<parallel ID=\"pa\" name=\"Par\"><parallelStartNode ID=\"ps\"/>"
			+ "<branch ID=\"b\" name=\"B\" order=\"0\"><branchStartNode ID=\"bs\"/><autoNode ID=\"ba\" name=\"BA\" application=\"app1\"/><branchEndNode ID=\"be\"/></branch>"
			+ "<parallelEndNode ID=\"pe\"/></parallel>"
			+ "<endNode ID=\"e\" name=\"End\"/>"
			+ "<transitions><transition id=\"t1\" source=\"s\" target=\"m\"/><transition id=\"t2\" source=\"m\" target=\"a\"/>"
			+ "<transition id=\"t3\" source=\"a\" target=\"c\"/><transition id=\"t4\" source=\"c\" target=\"sp\"><expression condition=\"amount &gt; 3\"/></transition>"
			+ "<transition id=\"t5\" source=\"c\" target=\"ev\"/><transition id=\"t6\" source=\"sp\" target=\"pa\"/><transition id=\"t7\" source=\"ev\" target=\"pa\"/>"
			+ "<transition id=\"t8\" source=\"pa\" target=\"e\"/><transition id=\"t9\" source=\"bs\" target=\"ba\"/><transition id=\"t10\" source=\"ba\" target=\"be\"/>"
			+ "<transition id=\"t11\" source=\"cs\" target=\"cm\"/><transition id=\"t12\" source=\"cm\" target=\"ce\"/></transitions>"
			+ "</process></processContent>";

	private static DesignerClient client;

	private static IPersistence persistence;

	private static HttpServer http;

	/** the servlet's URL over HTTP */
	private static String url;

	/** the Result header of the last run */
	private static String result;

	@BeforeClass
	public static void start() throws Exception {
		StartedProgram.start();
		client = new DesignerClient();
		persistence = WorkFlowContext.getInstance().getPersistence();
		http = new DesignerClient().serve();
		url = "http://127.0.0.1:" + http.getAddress().getPort() + "/procdef_listener/procdef";
		// this server, listed for the designer's external processes; and a designer account
		persistence.executeUpdate("INSERT INTO sys_server VALUES(?,?,?,?,?,?,?)",
				new Object[] { "self", new Integer(1), "Self", url, "lookup", "246", "this server" });
		persistence.executeUpdate("INSERT INTO sys_user(user_id,user_account) VALUES('u1','designer'),('u2','lookup')");
		new NWSysUserImpl("u1", "designer", "pw", "Designer", "", persistence).update();
		new NWSysUserImpl("u2", "lookup", "246", "Lookup", "", persistence).update();
		run("saveProc", "false", String.format(PROCESS, ""));
		assertEquals("true", result);
	}

	@AfterClass
	public static void stop() {
		http.stop(0);
		StartedProgram.stop();
	}

	@Test
	public void designerLogsInByHeaderOrByObject() throws Exception {
		// the header login answers "server name$user ID"
		assertEquals("Self$u1", headerLogin("designer$pw$0").getHeaderField("Result"));
		HttpURLConnection refused = headerLogin("designer$bad$0");
		assertNull(refused.getHeaderField("Result"));
		assertNotNull(refused.getHeaderField("Error"));

		// the object login (login) answers true for a system user, and leaves the engine's own
		// session to the engine
		assertTrue(new ServerDelegateInt4Imp("localhost", "8080", url).login("designer", "pw", 0));
		assertFalse(new ServerDelegateInt4Imp("localhost", "8080", url).login("designer", "bad", 0));
		assertEquals("system-uniflow", UniflowManager.getNWSession().getUserAccount());
	}

	@Test
	public void savedProcessLoadsBackWithEveryNodeKind() throws Exception {
		com.neusoft.workflow.model.Process p = ProcessContentDocument.Factory.parse(run("loadProc", "order", ""))
				.getProcessContent().getProcess();
		assertEquals("true", result);
		assertEquals("app1", p.getEngineEvents().getEngineEventArray(0).getAction());
		assertEquals(10, p.getStartNodeArray(0).getX());
		assertEquals("d1", p.getManualNodeArray(0).getParticipants().getParticipantArray(0).getValue());
		assertEquals("app1", p.getAutoNodeArray(0).getApplication());
		assertEquals("c", p.getChoiceNodeArray(0).getID());
		assertEquals("order", p.getSubprocNodeArray(0).getSubProc().getProcessID());
		assertEquals("d1", p.getSubprocNodeArray(0).getSubProcParams().getVariableMapArray(0).getParentVariable());
		assertEquals("evt1", p.getEventNodeArray(0).getEvent());
		Branch branch = p.getParallelArray(0).getBranchArray(0);
		assertEquals("ps", p.getParallelArray(0).getParallelStartNode().getID());
		assertEquals("ba", branch.getAutoNodeArray(0).getID());
		assertEquals("be", branch.getBranchEndNodeArray(0).getID());
		assertEquals("e", p.getEndNodeArray(0).getID());
		assertEquals("cm", p.getCompensationHandler().getManualNodeArray(0).getID());
		assertEquals(12, p.getTransitions().getTransitionArray().length);
	}

	/** the extended properties of a parallel end node load back on that node */
	@Test
	public void parallelEndNodeKeepsItsExtendedProperties() throws Exception {
		persistence.executeUpdate("UPDATE bt_activity SET ext_prop='owner,ann' WHERE act_tmp_id='pe'");
		UniflowManager.getNWSession().reloadProcDef("order", "V1");
		try {
			com.neusoft.workflow.model.Process p = ProcessContentDocument.Factory.parse(run("loadProc", "order", ""))
					.getProcessContent().getProcess();
			assertEquals("ann", p.getParallelArray(0).getParallelEndNode().getExtendProperties().getExtendPropertyArray(0).getValue());
		} finally {
			persistence.executeUpdate("UPDATE bt_activity SET ext_prop=NULL WHERE act_tmp_id='pe'");
			UniflowManager.getNWSession().reloadProcDef("order", "V1");
		}
	}

	@Test
	public void processListVersionsAndActiveVersion() throws Exception {
		run("saveProc", "false", "<processContent xmlns=\"" + NS + "\"><process ID=\"trip\" name=\"Trip\" versionName=\"V1\""
				+ " isActiveVersion=\"1\" buildTime=\"2024-01-02 03:04:05\"><datas><data id=\"td\" name=\"days\" dataType=\"0\"/></datas>"
				+ "<startNode ID=\"ts\" name=\"Start\"/><endNode ID=\"te\" name=\"End\"/></process></processContent>");
		assertEquals(2, ProcessInfosDocument.Factory.parse(run("loadProcList", null, "")).getProcessInfos()
				.getProcessInfoArray().length);
		run("saveProcNewVersion", "trip$V2", "");
		assertEquals("true", result);
		assertEquals("V1=1 V2=0", versions());
		run("setProcActiveVersion", "trip$V2", "");
		assertEquals("V1=0 V2=1", versions());
		ExternalProcessDocument v2 = ExternalProcessDocument.Factory.parse(run("loadProcVersion", "trip$V2", ""));
		assertEquals("days", v2.getExternalProcess().getDataBeanArray(0).getName());
	}

	@Test
	public void externalProcessesOfAListedServer() throws Exception {
		ServerListDocument servers = ServerListDocument.Factory.parse(run("loadSvrList", null, ""));
		assertEquals(url, servers.getServerList().getServerInfoArray(0).getServerurl());

		ProcessInfosDocument list = ProcessInfosDocument.Factory.parse(run("loadExternalProcList", "self", ""));
		assertEquals("Order", list.getProcessInfos().getProcessInfoArray(0).getName());
		ExternalProcessDocument proc = ExternalProcessDocument.Factory.parse(run("loadExternalProc", "self$order", ""));
		assertEquals("amount", proc.getExternalProcess().getDataBeanArray(0).getName());
		String versions = run("loadExternalProcVersionList", "self$order", "");
		assertTrue(versions, versions.contains("<process id=\"order\"") && versions.contains("V1"));
		proc = ExternalProcessDocument.Factory.parse(run("loadExternalProcVersion", "self$order$V1", ""));
		assertEquals("V1", proc.getExternalProcess().getVersionName());
	}

	/** an external server's list shows a process's active-version flag, not its completion */
	@Test
	public void externalProcessListShowsTheActiveVersion() throws Exception {
		persistence.executeUpdate("UPDATE bt_process SET completed=0 WHERE proc_tmp_id='order'");
		try {
			ProcessInfo[] infos = ProcessInfosDocument.Factory.parse(run("loadExternalProcList", "self", ""))
					.getProcessInfos().getProcessInfoArray();
			String flags = "";
			for (int i = 0; i < infos.length; i++)
				if ("order".equals(infos[i].getId()))
					flags += infos[i].getIsActiveVersion();
			assertEquals("1", flags);
		} finally {
			persistence.executeUpdate("UPDATE bt_process SET completed=1 WHERE proc_tmp_id='order'");
		}
	}

	@Test
	public void activityTemplatesSaveLoadAndRemove() throws Exception {
		String templates = "<actTemplets xmlns=\"urn:com:neusoft:workflow\" xmlns:m=\"" + NS + "\">"
				+ "<manualActTemplet id=\"at1\" name=\"Approve\" application=\"app1\"><participants><m:participant type=\"0\" value=\"p1\"/></participants></manualActTemplet>"
				+ "<autoActTemplet id=\"at2\" name=\"Mail\" application=\"app1\"/>"
				+ "<subProcActTemplet id=\"at3\" name=\"Sub\" invokeMode=\"1\"><subProc processID=\"order\" versionName=\"V1\" boundType=\"1\"/></subProcActTemplet>"
				+ "</actTemplets>";
		run("saveActTempletList", null, templates);
		assertEquals("true", result);
		ActTemplets loaded = ActTempletsDocument.Factory.parse(run("loadActTempletList", null, "")).getActTemplets();
		assertEquals("p1", loaded.getManualActTempletArray(0).getParticipants().getParticipantArray(0).getValue());
		assertEquals("app1", loaded.getAutoActTempletArray(0).getApplication());
		assertEquals("Order", loaded.getSubProcActTempletArray(0).getSubProc().getProcessName());
		run("removeActTemplet", "at2", "");
		loaded = ActTempletsDocument.Factory.parse(run("loadActTempletList", null, "")).getActTemplets();
		assertEquals(0, loaded.getAutoActTempletArray().length);
	}

	@Test
	public void variableTemplatesAreReplacedById() throws Exception {
		String templates = "<globalDatas xmlns=\"urn:com:neusoft:workflow:globaldatamodel\">"
				+ "<globalData id=\"g1\" name=\"total\" dataType=\"1\" mergeRule=\"0\" defaultValue=\"%s\"/></globalDatas>";
		run("saveVariableTempletList", null, String.format(templates, "1"));
		run("saveVariableTempletList", null, String.format(templates, "2"));
		assertEquals("true", result);
		NWResultSet rs = persistence.executeQuery("SELECT default_value FROM bt_variable_templet WHERE rdata_id=?",
				new Object[] { "g1" });
		assertTrue(rs.next());
		assertEquals("2", rs.getString(1));
		assertFalse(rs.next());
	}

	/** a list whose second template cannot be stored (its name is too long) saves none of them */
	@Test
	public void aVariableTemplateListThatFailsSavesNone() throws Exception {
		run("saveVariableTempletList", null, "<globalDatas xmlns=\"urn:com:neusoft:workflow:globaldatamodel\">"
				+ "<globalData id=\"g2\" name=\"count\" dataType=\"1\" mergeRule=\"0\"/><globalData id=\"g3\" name=\""
				+ String.format("%300s", "").replace(' ', 'n') + "\" dataType=\"1\" mergeRule=\"0\"/></globalDatas>");
		assertEquals("false", result);
		assertFalse(persistence.executeQuery("SELECT rdata_id FROM bt_variable_templet WHERE rdata_id=?",
				new Object[] { "g2" }).next());
	}

	@Test
	public void globalApplicationsSaveAndLoad() throws Exception {
		run("saveProgList", null, "<globalApplications xmlns=\"" + NS + "\">"
				+ "<applicationBean id=\"ga1\" name=\"Mail\" synchMode=\"0\" location=\"0\" appType=\"Java\" appURL=\"x.Mail\"/>"
				+ "<applicationBean id=\"ga2\" name=\"Site\" synchMode=\"1\" location=\"1\" appType=\"url\" appURL=\"http://x/y\"/>"
				+ "</globalApplications>");
		assertEquals("true", result);
		ApplicationBean[] apps = GlobalApplicationsDocument.Factory.parse(run("loadProgList", null, ""))
				.getGlobalApplications().getApplicationBeanArray();
		assertEquals(2, apps.length);
		ApplicationBean site = apps["ga2".equals(apps[0].getId()) ? 0 : 1];
		assertEquals("http://x/y", site.getAppURL());
		assertEquals("url", site.getAppType().toString());
		assertEquals("1", site.getSynchMode().toString());
	}

	@Test
	public void categoriesTreeAndResources() throws Exception {
		run("addCategory", "null#Finance#money", "");
		ICategory root = (ICategory) categories("loadProcessCategoryRootNode", "designer$0").get(0);
		assertEquals("money", root.getCategoryFeature());
		run("addCategory", root.getId() + "#Invoices#bills", "");
		ICategory child = (ICategory) categories("loadProcessCategoryNextLevel", root.getId() + "$0").get(0);
		assertEquals("Invoices", child.getName());
		assertEquals(root.getId(), child.getParentID());

		// an application saved and filed under the root category in one request
		run("addResourceAndToCategory", root.getId() + "#ga1#1", "<globalApplications xmlns=\"" + NS + "\">"
				+ "<applicationBean id=\"ga1\" name=\"Filed\" synchMode=\"0\" appType=\"Java\" appURL=\"x.Mail\"/></globalApplications>");
		assertEquals(root.getId(), ((ICategory) categories("loadCategoriesByRes", "ga1").get(0)).getId());
		NWResultSet rs = persistence.executeQuery("SELECT app_name FROM bt_application WHERE app_id=?", new Object[] { "ga1" });
		assertTrue(rs.next());
		assertEquals("Filed", rs.getString(1));

		run("addResourceToCategory", child.getId() + "#order", "");
		assertEquals(child.getId(), ((ICategory) categories("loadCategoriesByRes", "order").get(0)).getId());
		run("removeResourceFromCategory", child.getId() + "$order$0$false", "");
		assertNull(categories("loadCategoriesByRes", "order"));
		run("removeCategory", child.getId(), "");
		HttpURLConnection notFound = (HttpURLConnection) new URL(url + "?command=loadCategoryByID").openConnection();
		notFound.setRequestProperty("Param", child.getId());
		assertEquals("false", notFound.getHeaderField("Result"));
		assertNull(categories("loadProcessCategoryNextLevel", root.getId() + "$0"));
	}

	/** an organisation, a resource list and an event list, saved, read back; deleted events and variables are gone */
	@Test
	public void organisationResourcesAndEventsSaveLoadAndDelete() throws Exception {
		run("saveOrg", null, "<uniflow><personnel id=\"p1\"><property name=\"name\">Ann</property><property name=\"fax\">123</property></personnel>"
				+ "<personnel id=\"p2\"><property name=\"name\">Bob</property></personnel>"
				+ "<role id=\"r1\"><property name=\"name\">Clerk</property><property name=\"members\">p1,p2</property></role></uniflow>");
		assertEquals("true", result);
		String org = run("loadOrg", null, "");
		assertTrue(org, org.contains("<personnel id=\"p2\"") && org.contains("<property name=\"fax\">123</property>")
				&& org.contains("<property name=\"members\">p1,p2</property>"));

		run("saveRes", null, "<uniflow><application id=\"ga1\"><property name=\"name\">Mail</property></application>"
				+ "<application id=\"ga2\"><property name=\"appurl\">http://x/y</property></application>"
				+ "<event id=\"e0\"><property name=\"key\">old</property></event></uniflow>");
		assertEquals("true", result);
		String res = run("loadRes", null, "");
		assertTrue(res, res.contains("<application id=\"ga1\"") && res.contains("<property name=\"appurl\">http://x/y</property>")
				&& res.contains("<event id=\"e0\""));

		run("saveEventList", null, "<uniflow><event id=\"e1\"><property name=\"key\">paid</property>"
				+ "<eventvar id=\"v1\"><property name=\"name\">sum</property></eventvar><eventvar id=\"v2\"/></event>"
				+ "<event id=\"e2\"/></uniflow>");
		assertEquals("true", result);
		String events = run("loadEventList", null, "");
		assertTrue(events, events.contains("<property name=\"key\">paid</property>") && events.contains("<eventvar id=\"v1\"")
				&& events.contains("<event id=\"e2\"") && !events.contains("e0"));

		run("delEventVarByID", "e1$v1", "");
		run("delEventByID", "e2", "");
		events = run("loadEventList", null, "");
		assertTrue(events, events.contains("<eventvar id=\"v2\"") && !events.contains("v1") && !events.contains("e2"));
	}

	/** a jar the designer uploads is taken by the application manager: its class runs as an automatic activity */
	@Test
	public void uploadedJarRunsAsAnAutomaticActivity() throws Exception {
		HttpURLConnection con = (HttpURLConnection) new URL(url + "?command=uploadAppFile").openConnection();
		con.setRequestProperty("Param", "up1$Uploaded$uploaded.jar");
		con.setDoOutput(true);
		con.getOutputStream().write(ApplicationManagerJobsTest.applicationJar("uploaded", "Up"));
		assertEquals("true", con.getHeaderField("Result"));

		run("saveProc", "false", "<processContent xmlns=\"" + NS + "\"><process ID=\"up\" name=\"Up\" versionName=\"V1\""
				+ " isActiveVersion=\"1\" isCompleted=\"1\" buildTime=\"2024-01-02 03:04:05\"><applications><application id=\"up1\""
				+ " name=\"Uploaded\" synchMode=\"1\" location=\"0\" appType=\"Java\" appURL=\"uploaded.Up\"/></applications>"
				+ "<startNode ID=\"ups\" name=\"Start\"/><autoNode ID=\"upa\" name=\"Auto\" application=\"up1\"/><endNode ID=\"upe\" name=\"End\"/>"
				+ "<transitions><transition id=\"upt1\" source=\"ups\" target=\"upa\"/><transition id=\"upt2\" source=\"upa\" target=\"upe\"/>"
				+ "</transitions></process></processContent>");
		assertEquals("true", result);
		NWSession session = UniflowManager.getNWSession();
		String id = session.getProcDef("", "up", "V1", 0).createProcInst();
		session.getProcInst("", id).doStart();
		for (int i = 0; i < 40 && System.getProperty("uploaded") == null; i++)
			Thread.sleep(500);
		assertEquals("upa", session.getActInst("", System.getProperty("uploaded")).getActDefID());
	}

	/** the creators and monitors the designer sets on a version that is not the active one stay with that version */
	@Test
	public void creatorsAndMonitorsOfANamedVersion() throws Exception {
		run("saveProcNewVersion", "order$V2", "");
		run("updateProcValidCreator", "order$V2$0,p1", "");
		assertEquals("true", result);
		run("updateProcMonitor", "order$V2$0,p2", "");
		assertEquals("true", result);
		NWResultSet rs = persistence.executeQuery("SELECT creator_or_monitor,entity_id,proctemp_version_name"
				+ " FROM bt_proc_creator_monitor WHERE proc_tmp_id=? ORDER BY creator_or_monitor", new Object[] { "order" });
		String rows = "";
		while (rs.next())
			rows += rs.getInt(1) + " " + rs.getString(2) + " " + rs.getString(3) + ";";
		assertEquals("0 p1 V2;1 p2 V2;", rows);
	}

	/** a participant that cannot be stored (its ID is too long) is answered false */
	@Test
	public void activityParticipantsThatFailAnswerFalse() throws Exception {
		run("updateActParticipant", "a$0," + String.format("%300s", "").replace(' ', 'p'), "");
		assertEquals("false", result);
	}

	@Test
	public void validationChecksParticipantsInTheOrganisation() throws Exception {
		assertEquals("ok", run("validateProcess", null, String.format(PROCESS, "")));
		String creators = "<validCreators><participant type=\"0\" value=\"nobody\"/></validCreators>";
		assertEquals("order^PROCESS_CREATOR_IS_INVALID(ID:nobody)",
				run("validateProcess", null, String.format(PROCESS, creators)).replaceAll("\\).*", ")"));
	}

	/** the versions of trip with their active flags */
	private static String versions() throws Exception {
		ProcessInfo[] infos = ProcessInfosDocument.Factory.parse(run("loadProcVersionList", "trip", ""))
				.getProcessInfos().getProcessInfoArray();
		String s = "";
		for (int i = 0; i < infos.length; i++)
			s += (i > 0 ? " " : "") + infos[i].getVersionName() + "=" + infos[i].getIsActiveVersion();
		return s;
	}

	/** a category command's answer: a list of categories after "true", else null */
	private static Vector categories(String command, String param) throws Exception {
		byte[] body = run(command, param, "").getBytes("ISO-8859-1");
		if (!"true".equals(result))
			return null;
		return (Vector) new ObjectInputStream(new ByteArrayInputStream(body)).readObject();
	}

	/** one designer request: the body's text (ISO-8859-1 for object answers); result keeps the Result header */
	private static String run(String command, String param, String body) throws Exception {
		Map params = new HashMap();
		params.put("command", command);
		params.put("Param", param);
		Map headers = new HashMap();
		ByteArrayOutputStream out = client.post(params, body.getBytes("UTF-8"), headers);
		result = (String) headers.get("Result");
		byte[] bytes = out.toByteArray();
		return new String(bytes, bytes.length > 0 && (bytes[0] & 0xff) == 0xAC ? "ISO-8859-1" : "UTF-8");
	}

	private static HttpURLConnection headerLogin(String param) throws Exception {
		HttpURLConnection con = (HttpURLConnection) new URL(url + "?command=toolLogin").openConnection();
		con.setRequestProperty("Param", param);
		con.getResponseCode();
		return con;
	}
}
