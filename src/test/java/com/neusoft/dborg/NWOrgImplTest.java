package com.neusoft.dborg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.neusoft.org.NWOrg;
import com.neusoft.org.NWPerson;
import com.neusoft.org.NWRole;
import com.neusoft.org.NWUnit;
import com.neusoft.uniflow.api.NWSession;
import com.neusoft.uniflow.api.util.NWSessionFactoryUtil;
import com.neusoft.uniflow.common.NWException;
import com.neusoft.uniflow.common.NWResultSet;
import com.neusoft.uniflow.service.WorkFlowContext;
import com.neusoft.uniflow.web.util.StartedProgram;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The organisation the start configures (dborg, on the org_* tables): a person placed in a unit
 * through a role logs in through the session, and changes the password, kept in Base64.
 */
public class NWOrgImplTest {
	@BeforeClass
	public static void start() throws Exception {
		StartedProgram.start();
	}

	@AfterClass
	public static void stop() {
		StartedProgram.stop();
	}

	@Test
	public void personOfAUnitLogsInAndChangesThePassword() throws Exception {
		NWOrg org = WorkFlowContext.getInstance().getOrg();
		NWUnit office = org.createUnit("u1");
		NWRole director = org.createRole("r1");
		office.addLeaderRole(director);
		NWRole clerks = org.createRole("r2");
		director.addChildRole(clerks);
		NWPerson clerk = org.createPerson("p1");
		clerk.setAccount("clerk");
		clerk.setPassword("pw");
		clerk.update();
		clerks.addMember(clerk);

		NWSession session = NWSessionFactoryUtil.getStatefulNWSession("clerk", "pw");
		assertEquals("p1", session.getUserID());
		NWPerson person = session.getOrg().getPersonByAccount("clerk");
		assertEquals("[r2] [u1]", person.openBelongRoleIDList() + " " + person.openBelongUnitIDList());
		NWRole role = org.getRole("r2");
		assertEquals("u1 r1", role.getSuperUnit().getID() + " " + role.getParentRole().getID());
		assertEquals(1, org.getUnit("u1").openPersonList(true).size());

		person.setPassword("new");
		person.update();
		NWResultSet rs = session.getPersistence().executeQuery("SELECT psn_pwd FROM org_person WHERE psn_id=?",
				new Object[] { "p1" });
		rs.next();
		assertEquals("bmV3", rs.getString(1));
		try {
			NWSessionFactoryUtil.getStatefulNWSession("clerk", "pw");
			fail("the old password still logs in");
		} catch (NWException e) {
			assertEquals(20018, e.getMsgID());
		}
		assertEquals("p1", NWSessionFactoryUtil.getStatefulNWSession("clerk", "new").getUserID());
	}
}
