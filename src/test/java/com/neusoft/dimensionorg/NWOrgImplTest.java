package com.neusoft.dimensionorg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.neusoft.org.NWPerson;
import com.neusoft.org.NWRole;
import com.neusoft.uniflow.api.NWFilter;
import com.neusoft.uniflow.api.NWSession;
import com.neusoft.uniflow.api.def.NWProcDef;
import com.neusoft.uniflow.api.handler.NWProcInst;
import com.neusoft.uniflow.api.handler.NWWorkItem;
import com.neusoft.uniflow.api.handler.NWWorkItemManager;
import com.neusoft.uniflow.api.handler.NWWorkItemManagerImpl;
import com.neusoft.uniflow.api.util.NWSessionFactoryUtil;
import com.neusoft.uniflow.common.NWException;
import com.neusoft.uniflow.misc.protection.LicenseTestSupport;
import com.neusoft.uniflow.persistence.TestDatabase;
import com.neusoft.uniflow.service.WorkFlowContext;
import com.neusoft.uniflow.web.util.DesignerClient;
import com.neusoft.uniflow.web.util.StartedProgram;
import com.neusoft.unieap.config.OrgnizationConfig;
import com.neusoft.unieap.service.orgnization.model.BusinessRole;
import com.neusoft.unieap.service.orgnization.model.Station;
import com.neusoft.unieap.service.orgnization.model.Unit;
import com.neusoft.unieap.service.orgnization.model.User;
import com.neusoft.unieap.service.orgnization.service.MemoryOrgnizationService;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The program started on the organisation model over the platform's organisation services (the
 * platform stand-in's in-memory services, taken from its Spring context).
 */
public class NWOrgImplTest {

	@BeforeClass
	public static void start() throws Exception {
		MemoryOrgnizationService service = (MemoryOrgnizationService) OrgnizationConfig.ctx.getBean("userService");
		Unit head = new Unit("u1", "Head", "", null, "defaultDimension");
		Unit branch = new Unit("u2", "Branch", "", head, "defaultDimension");
		Station chief = new Station("s1", "Chief", "", null, head, true);
		Station clerk = new Station("s2", "Clerk", "", chief, branch, false);
		service.addUnit(head);
		service.addUnit(branch);
		service.addStation(chief);
		service.addStation(clerk);
		service.addBusinessRole(new BusinessRole("b1", "Approver", ""));
		service.addUser(new User("p1", "account1", "Person One", "secret"));
		service.addUser(new User("p2", "account2", "Person Two", "secret"));
		service.addMember("s2", "p1");
		service.addMember("s2", "p2");
		service.addUser(new User("p3", "account3", "Person Three", "secret"));
		service.addMember("s1", "p3");
		service.addMember("b1", "p1");

		TestDatabase.create();
		File root = StartedProgram.copyWebApp();
		File common = new File(root, "WEB-INF/conf/unieap/workflow/common.xml");
		Files.write(common.toPath(), new String(Files.readAllBytes(common.toPath()), "UTF-8").replace(
				"com.neusoft.dborg.NWOrgImpl", "com.neusoft.dimensionorg.NWOrgImpl").getBytes("UTF-8"));
		LicenseTestSupport.passLicenseCheck();
		StartedProgram.start(root);
	}

	@AfterClass
	public static void stop() {
		StartedProgram.stop();
	}

	@Test
	public void personRolesAndUnitsFromPlatformServices() throws Exception {
		NWOrgImpl org = (NWOrgImpl) WorkFlowContext.getInstance().getOrg();
		NWPerson person = org.getPersonByAccount("account1");
		assertEquals("secret", person.getPassword());
		assertEquals(Arrays.asList(new String[] { "s2", "b1" }), person.openBelongRoleIDList());
		assertEquals(Arrays.asList(new String[] { "u2" }), person.openBelongUnitIDList());
		assertEquals("s1", org.getRole("s2").getParentRoleID());
		assertEquals("Approver", org.getRole("b1").getName());
	}

	@Test
	public void wrongPasswordDoesNotLogIn() throws Exception {
		try {
			NWSessionFactoryUtil.getStatefulNWSession("account1", "wrong");
			fail("a wrong password logs in");
		} catch (NWException e) {
			assertEquals(20018, e.getMsgID());
		}
	}

	@Test
	public void topUnitListsItsLeaderStation() throws Exception {
		Vector roles = WorkFlowContext.getInstance().getOrg().getUnit("u1").openRoleList(false);
		assertEquals("s1", ((NWRole) roles.get(0)).getID());
	}

	/** the designer loads the organisation; a station's work item goes to the persons stationed there only */
	@Test
	public void roleWorkItemReachesItsPersons() throws Exception {
		DesignerClient client = new DesignerClient();
		Map params = new HashMap();
		params.put("command", "loadOrg");
		Map headers = new HashMap();
		client.post(params, new byte[0], headers);
		assertEquals("true", headers.get("Result"));

		String xml = "<processContent xmlns=\"urn:com:neusoft:workflow:model\"><process ID=\"dim\" name=\"dim\""
				+ " versionName=\"V1\" isActiveVersion=\"1\" isCompleted=\"1\" buildTime=\"2024-01-02 03:04:05\""
				+ " modifiedTime=\"2024-01-02 03:04:05\"><startNode ID=\"dim-s\" name=\"s\"/><manualNode ID=\"dim-m\""
				+ " name=\"m\"><participants><participant type=\"1\" value=\"s2\" authorityType=\"1\"/>"
				+ "</participants></manualNode><endNode ID=\"dim-e\" name=\"e\"/><transitions><transition"
				+ " id=\"dim-t0\" source=\"dim-s\" target=\"dim-m\"/><transition id=\"dim-t1\" source=\"dim-m\""
				+ " target=\"dim-e\"/></transitions></process></processContent>";
		assertEquals("true", client.saveProcess(xml));
		NWSession session = NWSessionFactoryUtil.getStatefulNWSession("account1", "secret");
		NWProcInst inst = session.getProcDef("p1", "dim", 0).createProcessInstAndStart();
		NWWorkItemManager manager = new NWWorkItemManagerImpl();
		String[] persons = { "p1", "p2", "p3" };
		for (int i = 0; i < persons.length; i++) {
			Vector items = manager.openWorkItemList(persons[i], new NWFilter(), NWWorkItemManager.WORKITEMLIST_ROLE);
			assertEquals(persons[i], i < 2 ? 1 : 0, items.size());
			if (i < 2)
				assertEquals(inst.getProcInstID(), ((NWWorkItem) items.get(0)).getProcInstID());
		}
	}
}
