package com.neusoft.dimensionorg;

import static org.junit.Assert.assertEquals;

import com.neusoft.org.NWPerson;
import com.neusoft.unieap.config.OrgnizationConfig;
import com.neusoft.unieap.service.orgnization.model.BusinessRole;
import com.neusoft.unieap.service.orgnization.model.Station;
import com.neusoft.unieap.service.orgnization.model.Unit;
import com.neusoft.unieap.service.orgnization.model.User;
import com.neusoft.unieap.service.orgnization.service.MemoryOrgnizationService;

import java.util.Arrays;

import org.junit.Test;
import org.springframework.web.context.support.StaticWebApplicationContext;

/**
 * The organisation model over the platform's organisation services, taken from its Spring context.
 */
public class NWOrgImplTest {

	@Test
	public void personRolesAndUnitsFromPlatformServices() throws Exception {
		MemoryOrgnizationService service = new MemoryOrgnizationService();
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
		service.addMember("s2", "p1");
		service.addMember("b1", "p1");
		StaticWebApplicationContext ctx = new StaticWebApplicationContext();
		String[] beans = { "userService", "unitService", "stationService", "roleService" };
		for (int i = 0; i < beans.length; i++)
			ctx.getBeanFactory().registerSingleton(beans[i], service);
		ctx.refresh();
		OrgnizationConfig.ctx = ctx;

		NWOrgImpl org = new NWOrgImpl();
		org.initialize("", "", "", null);
		NWPerson person = org.getPersonByAccount("account1");
		assertEquals("secret", person.getPassword());
		assertEquals(Arrays.asList(new String[] { "s2", "b1" }), person.openBelongRoleIDList());
		assertEquals(Arrays.asList(new String[] { "u2" }), person.openBelongUnitIDList());
		assertEquals("s1", org.getRole("s2").getParentRoleID());
		assertEquals("Approver", org.getRole("b1").getName());
	}
}
