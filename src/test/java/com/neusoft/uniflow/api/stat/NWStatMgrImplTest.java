package com.neusoft.uniflow.api.stat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.neusoft.org.NWPerson;
import com.neusoft.uniflow.api.NWSession;
import com.neusoft.uniflow.api.NWSessionImpl;
import com.neusoft.uniflow.api.def.NWProcDef;
import com.neusoft.uniflow.api.handler.NWWorkItem;
import com.neusoft.uniflow.api.loghandler.NWProcLogManager;
import com.neusoft.uniflow.api.util.NWSessionFactoryUtil;
import com.neusoft.uniflow.category.ICategoryEntry;
import com.neusoft.uniflow.category.demo.DemoResource;
import com.neusoft.uniflow.engine.EngineFactory;
import com.neusoft.uniflow.persistence.IPersistence;
import com.neusoft.uniflow.service.WorkFlowContext;
import com.neusoft.uniflow.timer.archive.log.LogArchiveTask;
import com.neusoft.uniflow.web.util.DesignerClient;
import com.neusoft.uniflow.web.util.StartedProgram;

import java.util.Arrays;
import java.util.Vector;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Statistics on the started program over a finished and a running instance of a process the
 * designer saved, before and after the archiver moved the finished one to the log tables.
 */
public class NWStatMgrImplTest {
	private static final String PROCESS = "<processContent xmlns=\"urn:com:neusoft:workflow:model\">"
			+ "<process ID=\"statproc\" name=\"Leave\" versionName=\"V1\" isActiveVersion=\"1\" isCompleted=\"1\""
			+ " buildTime=\"2024-01-02 03:04:05\" modifiedTime=\"2024-01-02 03:04:05\">"
			+ "<startNode ID=\"st_s\" name=\"Start\" x=\"10\" y=\"20\"/>"
			+ "<manualNode ID=\"st_m\" name=\"Fill\" x=\"120\" y=\"20\">"
			+ "<participants><participant type=\"0\" value=\"p1\" authorityType=\"1\"/></participants></manualNode>"
			+ "<endNode ID=\"st_e\" name=\"End\" x=\"230\" y=\"20\"/>"
			+ "<transitions><transition id=\"st_1\" source=\"st_s\" target=\"st_m\"/>"
			+ "<transition id=\"st_2\" source=\"st_m\" target=\"st_e\"/></transitions>"
			+ "</process></processContent>";

	@BeforeClass
	public static void start() throws Exception {
		StartedProgram.start();
	}

	@AfterClass
	public static void stop() {
		StartedProgram.stop();
	}

	private static String counts(NWStatMgr stat) throws Exception {
		NWStatbyProc proc = (NWStatbyProc) stat.statbyProc().get(0);
		NWStatbyMember member = (NWStatbyMember) stat.statbyMember().get(0);
		return proc.getProcDefName() + " " + proc.getInstNumber() + "/" + proc.getCompletedNumber() + "/"
				+ proc.getActiveNumber() + ", " + member.getMemberAcount() + " " + member.getWorkload() + "/"
				+ member.getCompletedTask() + "/" + member.getActiveTask();
	}

	@Test
	public void countsFinishedAndRunningInstancesAlsoWhenArchived() throws Exception {
		NWPerson clerk = WorkFlowContext.getInstance().getOrg().createPerson("p1");
		clerk.setAccount("clerk");
		clerk.setPassword("pw");
		clerk.update();
		assertEquals("true", new DesignerClient().saveProcess(PROCESS));
		NWSession session = NWSessionFactoryUtil.getNWSession();
		NWProcDef def = session.getProcDef(session.getUserID(), "statproc", "V1", 0);
		String finished = def.createAndStartProcInst();
		def.createAndStartProcInst();
		Thread.sleep(2100);
		NWSession clerkSession = NWSessionFactoryUtil.getStatefulNWSession("clerk", "pw");
		NWWorkItem item = (NWWorkItem) clerkSession.getProcInst("p1", finished).openWorkItemList(0).get(0);
		clerkSession.getWorkItem("p1", item.getWorkItemID()).doComplete(false);

		NWStatMgr stat = new NWStatMgrImpl((NWSessionImpl) session);
		assertEquals("Leave 2/1/1, clerk 2/1/1", counts(stat));
		// the average time of the finished activity, in seconds
		Integer fill = (Integer) stat.statProc("statproc").getDetail().get("Fill");
		assertTrue(String.valueOf(fill), fill.intValue() >= 2);

		new LogArchiveTask(EngineFactory.getEngine()).run();
		assertTrue(session.getPersistence().executeQuery("SELECT 1 FROM log_procinst WHERE proc_instance_id=?",
				new Object[] { finished }).next());
		assertFalse(session.getPersistence().executeQuery("SELECT 1 FROM rt_processinstance WHERE proc_instance_id=?",
				new Object[] { finished }).next());
		assertEquals("Leave 2/1/1, clerk 2/1/1", counts(stat));
		assertEquals(new Vector(Arrays.asList(new String[] { finished })),
				new NWProcLogManager().openProcLogIDList(0, -1));
	}

	/** the designer's resources listed by category: variables and activity templates */
	@Test
	public void listsVariablesAndActivityTemplatesByCategory() throws Exception {
		IPersistence persistence = WorkFlowContext.getInstance().getPersistence();
		persistence.executeUpdate("INSERT INTO bt_variable_templet (rdata_id,rdata_name) VALUES ('v1','amount')");
		persistence.executeUpdate("INSERT INTO bt_act_templet (act_templet_id,act_name) VALUES ('a1','approve')");
		ICategoryEntry entry = NWSessionFactoryUtil.getNWSession().getCategoryEntry();
		DemoResource variable = new DemoResource();
		variable.setId("v1");
		DemoResource template = new DemoResource();
		template.setId("a1");
		entry.addResourceToCategory("cat1", variable);
		entry.addResourceToCategory("cat1", template);
		assertEquals("[amount]", entry.openResourceListFromCategory("cat1", ICategoryEntry.VARIABLE).toString());
		assertEquals("[approve]", entry.openResourceListFromCategory("cat1", ICategoryEntry.ACTTEMPLET).toString());
	}

	/** a member's equal counts of one state in the live and the log table both count */
	@Test
	public void countsEqualLiveAndLoggedWorkItemsOfAMember() throws Exception {
		IPersistence persistence = WorkFlowContext.getInstance().getPersistence();
		String insert = " (workitem_ins_id,user_id,user_name,current_state,create_time) VALUES (?,'stat_u','stat',4,NOW())";
		persistence.executeUpdate("INSERT INTO rt_workiteminst" + insert, new Object[] { "stat_w1" });
		persistence.executeUpdate("INSERT INTO log_workiteminst" + insert, new Object[] { "stat_w2" });
		Vector members = new NWStatMgrImpl((NWSessionImpl) NWSessionFactoryUtil.getNWSession()).statbyMember();
		String counts = "";
		for (int i = 0; i < members.size(); i++) {
			NWStatbyMember member = (NWStatbyMember) members.get(i);
			if (member.getMemberID().equals("stat_u"))
				counts = member.getWorkload() + "/" + member.getCompletedTask();
		}
		assertEquals("2/2", counts);
	}
}
