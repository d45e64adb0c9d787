package com.neusoft.eapmemoryorg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.neusoft.org.NWPerson;
import com.neusoft.unieap.service.org.Org;
import com.neusoft.unieap.service.org.OrgFactory;
import com.neusoft.unieap.service.org.Person;
import com.neusoft.unieap.service.org.Role;

import java.util.Arrays;

import org.junit.Test;

/**
 * The organisation model over the platform's in-memory organisation.
 */
public class NWOrgImplTest {

	@Test
	public void personWithPasswordAndRoles() throws Exception {
		Org org = OrgFactory.getOrgFactory().getOrg();
		org.addPerson(new Person("memp1", "memaccount1", "Person One", "secret"));
		org.addRole(new Role("memr1", "Role One", null, "", null));
		org.addRole(new Role("memr2", "Role Two", "memr1", "", null));
		org.addPsnToRole("memp1", "memr1");
		org.addPsnToRole("memp1", "memr2");

		NWOrgImpl nwOrg = new NWOrgImpl();
		NWPerson person = nwOrg.getPersonByAccount("memaccount1");
		assertEquals("memp1", person.getID());
		assertEquals("secret", person.getPassword());
		assertEquals(Arrays.asList(new String[] { "memr1", "memr2" }), person.openBelongRoleIDList());
		assertNull(nwOrg.getPersonByAccount("nobody"));
	}

	@Test
	public void wrongPasswordIsRefused() throws Exception {
		OrgFactory.getOrgFactory().getOrg().addPerson(new Person("memp2", "memaccount2", "Person Two", "secret"));
		NWOrgImpl nwOrg = new NWOrgImpl();
		assertFalse(nwOrg.validatePassword("memaccount2", "wrong"));
		assertTrue(nwOrg.validatePassword("memaccount2", "secret"));
	}
}
