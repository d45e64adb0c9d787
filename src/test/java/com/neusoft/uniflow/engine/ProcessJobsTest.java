package com.neusoft.uniflow.engine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.neusoft.uniflow.api.NWFilter;
import com.neusoft.uniflow.api.NWSession;
import com.neusoft.uniflow.api.def.NWActDef;
import com.neusoft.uniflow.api.def.NWParam;
import com.neusoft.uniflow.api.def.NWProcDef;
import com.neusoft.uniflow.api.def.NWTimerEntity;
import com.neusoft.uniflow.api.handler.NWAgent;
import com.neusoft.uniflow.api.handler.NWProcInst;
import com.neusoft.uniflow.api.handler.NWRelDataInst;
import com.neusoft.uniflow.api.handler.NWWorkItem;
import com.neusoft.uniflow.api.handler.NWWorkItemManager;
import com.neusoft.uniflow.api.handler.NWWorkItemManagerImpl;
import com.neusoft.uniflow.api.loghandler.NWActLog;
import com.neusoft.uniflow.api.loghandler.NWProcLog;
import com.neusoft.uniflow.api.loghandler.NWWorkItemLog;
import com.neusoft.uniflow.api.mgmt.NWServerInfoImpl;
import com.neusoft.uniflow.api.util.NWSessionFactoryUtil;
import com.neusoft.uniflow.common.NWException;
import com.neusoft.uniflow.common.NWResultSet;
import com.neusoft.uniflow.engine.variable.Variable;
import com.neusoft.uniflow.engine.work.BlockingQueue;
import com.neusoft.uniflow.engine.persist.IEventPersistAdaptor;
import com.neusoft.uniflow.misc.protection.Encipher;
import com.neusoft.uniflow.persistence.IPersistence;
import com.neusoft.uniflow.service.WorkFlowContext;
import com.neusoft.uniflow.timer.archive.log.LogArchiveTask;
import com.neusoft.uniflow.web.util.DesignerClient;
import com.neusoft.uniflow.web.util.StartedProgram;

import java.util.Date;
import java.util.Map;
import java.util.TreeMap;
import java.util.Vector;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Processes the designer saved (saveProc), run by a business application through the session API
 * on the started program, with the persons and roles of the dborg organisation.
 */
public class ProcessJobsTest {
	private static DesignerClient client;
	private static IPersistence db;
	/** the clerk's session, logged in with the organisation's account and password */
	private static NWSession session;

	@BeforeClass
	public static void start() throws Exception {
		StartedProgram.start();
		client = new DesignerClient();
		db = WorkFlowContext.getInstance().getPersistence();
		String[] persons = { "p1", "clerk", "p2", "boss", "p3", "deputy" };
		for (int i = 0; i < persons.length; i += 2)
			db.executeUpdate("INSERT INTO org_person (psn_id,psn_account,psn_pwd,psn_name) VALUES (?,?,?,?)",
					new Object[] { persons[i], persons[i + 1], Encipher.EncodePasswd("pw"), persons[i + 1] });
		db.executeUpdate("INSERT INTO org_role (role_id,role_name) VALUES ('r1','tellers')");
		db.executeUpdate("INSERT INTO org_role_psn_map VALUES ('r1','p2')");
		session = NWSessionFactoryUtil.getStatefulNWSession("clerk", "pw");
	}

	@AfterClass
	public static void stop() {
		StartedProgram.stop();
	}

	/** a manual node whose participant (type 0 person, 1 role) must handle it */
	private static String manual(String id, int type, String participant) {
		return "<manualNode ID=\"@" + id + "\" name=\"" + id + "\"><participants><participant type=\"" + type
				+ "\" value=\"" + participant + "\" authorityType=\"1\"/></participants></manualNode>";
	}

	/** transitions "from>to" or "from>to>condition" */
	private static String links(String[] links) {
		StringBuffer xml = new StringBuffer("<transitions>");
		for (int i = 0; i < links.length; i++) {
			String[] l = links[i].split(">", 3);
			xml.append("<transition id=\"@t" + i + "\" source=\"@" + l[0] + "\" target=\"@" + l[1] + "\">");
			if (l.length > 2)
				xml.append("<expression condition=\"" + l[2].replace("<", "&lt;") + "\"/>");
			xml.append("</transition>");
		}
		return xml.append("</transitions>").toString();
	}

	/**
	 * saves the process as the designer does, with a start node s, an end node e and the number
	 * variable days (3), and finds it through the session; IDs written "@x" become "process-x"
	 */
	private static NWProcDef save(String id, String nodes, String[] links) throws Exception {
		return save(id, nodes, links, 1);
	}

	private static NWProcDef save(String id, String nodes, String[] links, int completed) throws Exception {
		String xml = "<processContent xmlns=\"urn:com:neusoft:workflow:model\"><process ID=\"" + id + "\" name=\""
				+ id + "\" versionName=\"V1\" isActiveVersion=\"1\" isCompleted=\"" + completed
				+ "\" buildTime=\"2024-01-02 03:04:05\""
				+ " modifiedTime=\"2024-01-02 03:04:05\"><datas><data id=\"@days\" name=\"days\" dataType=\"0\""
				+ " defaultValue=\"3\"/></datas><startNode ID=\"@s\" name=\"s\"/>" + nodes
				+ "<endNode ID=\"@e\" name=\"e\"/>" + links(links) + "</process></processContent>";
		assertEquals("true", client.saveProcess(xml.replaceAll("\"@", "\"" + id + "-")));
		NWProcDef def = session.getProcDef("p1", id, 0);
		assertNotNull(def);
		return def;
	}

	/** a person's open work items (states 1, 2) in the instance, by name */
	private static Map items(String person, NWProcInst inst) throws Exception {
		return byName(new NWWorkItemManagerImpl().openWorkItemList(person, null, null, 6), inst);
	}

	private static Map byName(Vector items, NWProcInst inst) {
		Map names = new TreeMap();
		for (int i = 0; i < items.size(); i++) {
			NWWorkItem item = (NWWorkItem) items.get(i);
			if (item.getProcInstID().equals(inst.getProcInstID()))
				names.put(item.getName(), item);
		}
		return names;
	}

	private static String names(String person, NWProcInst inst) throws Exception {
		return items(person, inst).keySet().toString();
	}

	/** the person opens and completes the named work item */
	private static NWWorkItem finish(String person, NWProcInst inst, String name) throws Exception {
		NWWorkItem item = (NWWorkItem) items(person, inst).get(name);
		assertNotNull(name + " for " + person, item);
		item.doOpen();
		item.doComplete(false);
		return item;
	}

	private static int state(NWProcInst inst) throws Exception {
		return session.getProcInst("p1", inst.getProcInstID()).getCurState();
	}

	/** jobs 1 and 2: the clerk's item, then the end; the archive moves the instance into the log */
	@Test
	public void personCompletesHisWorkItemAndTheInstanceEndsInTheLog() throws Exception {
		NWProcDef def = save("leave", manual("fill", 0, "p1"), new String[] { "s>fill", "fill>e" });
		NWProcInst inst = def.createProcessInstAndStart();
		assertEquals(1, state(inst));
		assertEquals("[fill]", names("p1", inst));
		finish("p1", inst, "fill");
		assertEquals(4, state(inst));

		new LogArchiveTask(EngineFactory.getEngine()).run();
		NWProcLog log = session.getProcLog("p1", inst.getProcInstID());
		assertEquals(4, log.getCurState());
		Map acts = new TreeMap();
		Vector actLogs = log.openActInstLogList();
		for (int i = 0; i < actLogs.size(); i++) {
			NWActLog act = (NWActLog) actLogs.get(i);
			Vector itemLogs = act.openWorkItemLogList();
			acts.put(act.getName(), act.getType() + "/" + act.getCurState()
					+ (itemLogs.isEmpty() ? "" : " " + ((NWWorkItemLog) itemLogs.get(0)).getUserID()));
		}
		assertEquals("{e=9/4, fill=1/4 p1, s=8/4}", acts.toString());
	}

	/** a new server is saved by its update and then read through the session */
	@Test
	public void aNewServerIsSavedByItsUpdate() throws Exception {
		NWServerInfoImpl server = new NWServerInfoImpl("srv9", true);
		server.setName("remote");
		assertEquals(1, server.update());
		assertEquals("remote", session.getServer("srv9").getName());
	}

	/** a design the designer has not marked completed gives no instances */
	@Test
	public void anUncompletedDesignIsNotStarted() throws Exception {
		NWProcDef def = save("draft", manual("fill", 0, "p1"), new String[] { "s>fill", "fill>e" }, 0);
		try {
			def.createProcessInstAndStart();
			fail("a draft was started");
		} catch (NWException e) {
			assertTrue(e.getMessage(), e.getMessage().contains("[10140]"));
		}
	}

	/** job 3: the choice takes the transition whose condition holds on the variable set by the API */
	@Test
	public void choiceRoutesByAProcessVariable() throws Exception {
		NWProcDef def = save("route", "<choiceNode ID=\"@c\" name=\"c\"/>" + manual("long", 0, "p2")
				+ manual("short", 0, "p2"), new String[] { "s>c", "c>long>days > 5", "c>short>days <= 5",
				"long>e", "short>e" });
		NWProcInst inst = def.createProcessInst();
		NWRelDataInst days = inst.getRelData("days");
		days.setValue("8");
		inst.saveRelData(days);
		inst.doStart();
		assertEquals("[long]", names("p2", inst));
	}

	/** job 4: both branches of the parallel unit run; the join waits for both */
	@Test
	public void parallelBranchesJoinBeforeTheNextStep() throws Exception {
		NWProcDef def = save("par", "<parallel ID=\"@pu\" name=\"pu\"><parallelStartNode ID=\"@ps\"/>"
				+ "<branch ID=\"@b1\"><branchStartNode ID=\"@bs1\"/>" + manual("left", 0, "p3")
				+ "<branchEndNode ID=\"@be1\"/></branch><branch ID=\"@b2\"><branchStartNode ID=\"@bs2\"/>"
				+ manual("right", 0, "p3") + "<branchEndNode ID=\"@be2\"/></branch><parallelEndNode ID=\"@pe\"/>"
				+ "</parallel>" + manual("after", 0, "p3"), new String[] { "s>pu", "ps>b1", "ps>b2", "bs1>left",
				"left>be1", "bs2>right", "right>be2", "b1>pe", "b2>pe", "pu>after", "after>e" });
		NWProcInst inst = def.createProcessInstAndStart();
		assertEquals("[left, right]", names("p3", inst));
		// the running unit's branches, listed for its state (2) by the engine's and the common adaptor
		NWResultSet rs = db.executeQuery("SELECT activity_ins_id FROM rt_actinst WHERE activity_tmp_id='par-pu'");
		assertTrue(rs.next());
		String unit = rs.getString(1);
		Vector branches = EngineFactory.getEngine().getPersistManager().getActInstPersistAdaptor()
				.getBranchInstList(inst.getProcInstID(), unit, 2);
		assertEquals("[par-b1, par-b2]", actDefs(branches));
		com.neusoft.uniflow.engine.persist.common.ActInstPersist acts = new com.neusoft.uniflow.engine.persist.common.ActInstPersist();
		acts.setPersistence(db);
		assertEquals("[par-b1, par-b2]", actDefs(acts.getBranchInstList(inst.getProcInstID(), unit, 2)));
		finish("p3", inst, "right");
		assertEquals("[left]", names("p3", inst));
		finish("p3", inst, "left");
		assertEquals("[after]", names("p3", inst));
		finish("p3", inst, "after");
		assertEquals(4, state(inst));
	}

	/**
	 * job 5: the subprocess node starts the child with the parent's variable, and waits for its
	 * end; the child's variable comes back to the parent's next step
	 */
	@Test
	public void subprocessRunsWithItsParametersBeforeTheParentGoesOn() throws Exception {
		save("child", manual("inner", 0, "p1"), new String[] { "s>inner", "inner>e" });
		NWProcDef def = save("parent", "<subprocNode ID=\"@sub\" name=\"sub\" invokeMode=\"1\"><subProcParams>"
				+ "<variableMap parentVariable=\"@days\" supprocVariable=\"child-days\" mapType=\"2\"/></subProcParams>"
				+ "<subProc processID=\"child\" versionName=\"V1\" boundType=\"1\"/></subprocNode>"
				+ manual("outer", 0, "p1"), new String[] { "s>sub", "sub>outer", "outer>e" });
		NWProcInst inst = def.createProcessInst();
		NWRelDataInst days = inst.getRelData("days");
		days.setValue("5");
		inst.saveRelData(days);
		inst.doStart();
		assertEquals("[]", names("p1", inst));
		NWProcInst child = session.getProcInst("p1", (String) inst.openSubProcInstIDList().get(0));
		assertEquals(inst.getProcInstID(), child.getSuperProcInstID());
		days = child.getRelData("days");
		assertEquals("5", days.getValue());
		days.setValue("11");
		child.saveRelData(days);
		finish("p1", child, "inner");
		NWWorkItem outer = (NWWorkItem) items("p1", inst).get("outer");
		assertEquals("11", outer.getRelData("days").getValue());
		finish("p1", inst, "outer");
		assertEquals(4, state(inst));
	}

	/** job 6: while p2's agent p3 is valid, p2's work goes to p3; an expired agent changes nothing */
	@Test
	public void workGoesToTheValidAgent() throws Exception {
		NWProcDef def = save("agented", manual("sign", 0, "p2") + manual("check", 0, "p1"), new String[] {
				"s>sign", "sign>check", "check>e" });
		long now = System.currentTimeMillis();
		agent("p1", "p3", now - 7200000, now - 3600000);
		NWAgent agent = agent("p2", "p3", now - 3600000, now + 3600000);
		NWProcInst inst = def.createProcessInstAndStart();
		assertEquals("[]", names("p2", inst));
		NWWorkItem sign = finish("p3", inst, "sign");
		assertTrue(sign.isSubstituted());
		assertEquals("[check]", names("p1", inst));
		session.getAgentManager("p2").removeAgent(agent.getID());
	}

	private static NWAgent agent(String assigner, String assignee, long from, long to) throws Exception {
		NWAgent agent = session.getAgentManager(assigner).createAgent();
		agent.setAssigner(assigner);
		agent.setAssignee(assignee);
		agent.setAssignerType(NWAgent.ORIGIN_USER);
		agent.setAssigneeType(NWAgent.ORIGIN_USER);
		agent.setStartTime(new Date(from));
		agent.setEndTime(new Date(to));
		agent.update();
		return agent;
	}

	/** job 7: suspend/resume/abort of the instance, withdraw and rollback of work items */
	@Test
	public void instanceAndWorkItemsAreSuspendedWithdrawnRolledBackAndAborted() throws Exception {
		NWProcDef def = save("life", manual("a", 0, "p1") + manual("b", 0, "p1"), new String[] { "s>a", "a>b",
				"b>e" });
		NWProcInst inst = def.createProcessInstAndStart();
		inst.doSuspend();
		assertEquals(3, state(inst));
		assertEquals("[]", names("p1", inst));
		inst.doResume();
		assertEquals(1, state(inst));

		NWWorkItem a = finish("p1", inst, "a");
		assertEquals("[b]", names("p1", inst));
		a = session.getWorkItem("p1", a.getWorkItemID());
		assertTrue(a.isCanWithDraw());
		a.doWithDraw();
		assertEquals("[a]", names("p1", inst));

		a = finish("p1", inst, "a");
		NWWorkItem b = (NWWorkItem) items("p1", inst).get("b");
		b.doOpen();
		// once the next step is opened, the step before can no more be withdrawn
		assertFalse(session.getWorkItem("p1", a.getWorkItemID()).isCanWithDraw());
		b.doRollBack();
		assertEquals("[a]", names("p1", inst));

		inst = session.getProcInst("p1", inst.getProcInstID());
		inst.doAbort();
		assertEquals(5, state(inst));
		assertEquals("[]", names("p1", inst));
	}

	/** a work item lists every application that its activity's events call */
	@Test
	public void aWorkItemListsAllItsEventApplications() throws Exception {
		NWProcDef def = save("evented", manual("sign", 0, "p1"), new String[] { "s>sign", "sign>e" });
		NWWorkItem sign = (NWWorkItem) items("p1", def.createProcessInstAndStart()).get("sign");
		for (int i = 1; i <= 2; i++) {
			db.executeUpdate("INSERT INTO bt_application (app_id,app_name,app_type,app_url) VALUES (?,?,?,?)",
					new Object[] { "ev" + i, "ev" + i, "Java", "x.Mail" });
			db.executeUpdate("INSERT INTO bt_event_map (def_id,event_id,action) VALUES (?,?,?)",
					new Object[] { sign.getActDef().getID(), Integer.valueOf(i), "ev" + i });
		}
		assertEquals(2, new NWWorkItemManagerImpl().openWorkitemEventAppList(sign.getWorkItemID()).size());
	}

	/** a role's work item is listed to its members only; a member takes and completes it */
	@Test
	public void roleMembersTakeTheRolesWorkItem() throws Exception {
		NWProcDef def = save("roled", manual("count", 1, "r1"), new String[] { "s>count", "count>e" });
		NWProcInst inst = def.createProcessInstAndStart();
		NWWorkItemManager items = new NWWorkItemManagerImpl();
		assertEquals(0, items.openWorkItemList("p1", new NWFilter(), NWWorkItemManager.WORKITEMLIST_ROLE).size());
		Map roleItems = byName(items.openWorkItemList("p2", new NWFilter(), NWWorkItemManager.WORKITEMLIST_ROLE), inst);
		NWWorkItem count = session.getWorkItem("p2", ((NWWorkItem) roleItems.get("count")).getWorkItemID());
		count.take();
		count.doComplete(false);
		assertEquals(4, state(inst));
	}

	/** the count of a person's work items in a process, for some states and for every state */
	@Test
	public void workItemsAreCountedByState() throws Exception {
		NWProcDef def = save("counted", manual("fill", 0, "p1"), new String[] { "s>fill", "fill>e" });
		def.createProcessInstAndStart();
		NWWorkItemManagerImpl items = new NWWorkItemManagerImpl();
		assertEquals(1, items.getWorkItemNum("p1", 1, 6, "counted"));
		assertEquals(1, items.getWorkItemNum("p1", 1, 63, "counted"));
	}

	private static int count(String sql, String id) throws Exception {
		NWResultSet rs = db.executeQuery(sql, new Object[] { id });
		rs.next();
		return rs.getInt(1);
	}

	/** activating a version the process lacks fails and leaves the active version active */
	@Test
	public void anUnknownVersionLeavesTheActiveOne() throws Exception {
		NWProcDef def = save("versioned", manual("fill", 0, "p1"), new String[] { "s>fill", "fill>e" });
		try {
			def.setActiveVersion("V9");
			fail("V9 was activated");
		} catch (NWException e) {
			assertTrue(e.getMessage(), e.getMessage().contains("30081"));
		}
		assertEquals(1, count("SELECT COUNT(*) FROM bt_process WHERE proc_tmp_id=? AND is_active_version=1", "versioned"));
	}

	/** a node's second timer replaces its first; its event parameters read back */
	@Test
	public void aNodeKeepsOneTimerAndItsEventParameters() throws Exception {
		NWActDef fill = save("timed", manual("fill", 0, "p1"), new String[] { "s>fill", "fill>e" }).getActivity("timed-fill");
		NWTimerEntity timer = fill.createTimer();
		timer.setLimitTime("1");
		fill.addTimer(timer);
		timer = fill.createTimer();
		timer.setLimitTime("2");
		fill.addTimer(timer);
		assertEquals(1, count("SELECT COUNT(*) FROM bt_res_timer WHERE obj_id=?", "timed-fill"));
		assertEquals("2", fill.getTimer().getLimitTime());

		NWParam param = fill.createEventParam();
		param.setVar1ID("timed-days");
		param.setVar2ID("timed-eventvar");
		fill.addEventParam(param);
		param = (NWParam) fill.openEventParamList().get(0);
		assertEquals("timed-days", param.getVar1ID());
		assertEquals("timed-eventvar", param.getVar2ID());
	}

	/** an XML variable read once takes a new value set on it */
	@Test
	public void anXmlVariableKeepsTheValueSetAfterItWasRead() throws Exception {
		Variable list = new Variable("i1", "list", "<?xml version=\"1.0\"?><var><sub key=\"k1\"/></var>");
		list.setType(10);
		assertEquals("[k1]", list.getXmlObject().getSubProcessKey().toString());
		list.setValue("<?xml version=\"1.0\"?><var><sub key=\"k2\"/></var>");
		assertTrue(list.getValue(), list.getValue().contains("k2"));
	}

	/** two threads wait for tasks on an empty queue; one task comes, the other thread waits on */
	@Test
	public void aSecondWaitingThreadWaitsForTheNextTask() throws Exception {
		final BlockingQueue queue = new BlockingQueue(-1);
		final Vector taken = new Vector();
		Thread[] threads = new Thread[2];
		for (int i = 0; i < threads.length; i++) {
			threads[i] = new Thread() {
				public void run() {
					taken.add(String.valueOf(queue.getTask()));
				}
			};
			threads[i].setDaemon(true);
			threads[i].start();
		}
		for (int i = 0; i < threads.length; i++)
			while (threads[i].getState() != Thread.State.WAITING)
				Thread.sleep(10);
		queue.add("t1");
		Thread.sleep(300);
		assertEquals("[t1]", taken.toString());
		queue.add("t2");
		for (int i = 0; i < threads.length; i++)
			threads[i].join(5000);
		assertEquals(2, taken.size());
	}

	/** deleting an activity instance's receive watches leaves its send watches */
	@Test
	public void receiveWatchesOfAnActivityInstanceAreDeleted() throws Exception {
		db.executeUpdate("INSERT INTO rt_receive_event (event_id,act_inst_id) VALUES ('e1','watching')");
		db.executeUpdate("INSERT INTO rt_send_event (event_id,act_inst_id) VALUES ('e1','watching')");
		IEventPersistAdaptor events = EngineFactory.getEngine().getPersistManager().getEventPersistAdaptor();
		events.begin();
		events.deleteReceiveEventByAIID("watching");
		events.commit();
		NWResultSet rs = db.executeQuery("SELECT (SELECT COUNT(*) FROM rt_receive_event WHERE act_inst_id='watching'),"
				+ " (SELECT COUNT(*) FROM rt_send_event WHERE act_inst_id='watching')");
		assertTrue(rs.next());
		assertEquals(0, rs.getInt(1));
		assertEquals(1, rs.getInt(2));
	}

	/** the activity definitions of the given activity instances, sorted */
	private static String actDefs(Vector actInsts) {
		Vector defs = new Vector();
		for (int i = 0; i < actInsts.size(); i++)
			defs.add(((com.neusoft.uniflow.engine.inst.ActivityInstance) actInsts.get(i)).getActDefID());
		java.util.Collections.sort(defs);
		return defs.toString();
	}
}
