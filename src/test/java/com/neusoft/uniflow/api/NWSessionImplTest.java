package com.neusoft.uniflow.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.neusoft.org.NWOrg;
import com.neusoft.org.NWPerson;
import com.neusoft.uniflow.api.mgmt.NWAuthority;
import com.neusoft.uniflow.api.res.NWApplication;
import com.neusoft.uniflow.api.res.NWEvent;
import com.neusoft.uniflow.api.res.NWEventVar;
import com.neusoft.uniflow.api.util.NWSessionFactoryUtil;
import com.neusoft.uniflow.common.NWException;
import com.neusoft.uniflow.common.NWResultSet;
import com.neusoft.uniflow.misc.protection.Encipher;
import com.neusoft.uniflow.persistence.UniPersistence;
import com.neusoft.uniflow.persistence.TestDatabase;

import java.lang.reflect.Proxy;
import java.util.Arrays;
import java.util.Vector;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The session's login and the designer's rewrite of the global resources, on MariaDB with the
 * tables of the shipped schema (created when missing).
 */
public class NWSessionImplTest {
	private static UniPersistence persistence;

	@BeforeClass
	public static void init() throws Exception {
		TestDatabase.create();
		persistence = TestDatabase.persistence();
	}

	@Before
	public void before() throws Exception {
		clean();
	}

	@AfterClass
	public static void clean() throws Exception {
		persistence.executeUpdate("DELETE FROM sys_user WHERE user_id LIKE 'nwsession-%'");
		persistence.executeUpdate("DELETE FROM sys_authority WHERE entity_id LIKE 'nwsession-%'");
		persistence.executeUpdate("DELETE FROM bt_application WHERE app_id LIKE 'nwsession-%'");
	}

	/** an organisation with one person, member of one role */
	private static NWOrg org(final String account, final String password, final String personID,
			final String roleID) {
		final NWPerson person = (NWPerson) Proxy.newProxyInstance(NWPerson.class.getClassLoader(),
				new Class[] { NWPerson.class }, (proxy, method, args) -> {
					if (method.getName().equals("getID"))
						return personID;
					if (method.getName().equals("openBelongRoleIDList"))
						return new Vector(Arrays.asList(new String[] { roleID }));
					throw new UnsupportedOperationException(method.getName());
				});
		return (NWOrg) Proxy.newProxyInstance(NWOrg.class.getClassLoader(), new Class[] { NWOrg.class },
				(proxy, method, args) -> {
					if (method.getName().equals("getPersonByAccount"))
						return account.equals(args[0]) ? person : null;
					if (method.getName().equals("validatePassword"))
						return Boolean.valueOf(account.equals(args[0]) && password.equals(args[1]));
					throw new UnsupportedOperationException(method.getName());
				});
	}

	private static void assertLoginFails(NWSession session, String account, String password, int code) {
		try {
			session.login(account, password);
			fail("login of " + account + " passed");
		} catch (NWException e) {
			assertEquals(code, e.getMsgID());
		}
	}

	@Test
	public void systemUsersLogInWithTheirPasswordAndHoldEveryRight() throws Exception {
		NWSession session = new NWSessionImpl(persistence, org("nobody", "", "", ""));
		session.setVerify(true);
		// the engine's own account has no password: verified logins refuse it, and
		// NWSessionFactoryImpl.openSession() logs in with it unverified
		assertLoginFails(session, NWSessionImpl.SYSTEM_ACCOUNT, "", 20018);
		session.setVerify(false);
		session.login(NWSessionImpl.SYSTEM_ACCOUNT, "");
		session.setVerify(true);
		assertEquals(NWSessionImpl.SYSTEM_ACCOUNT, session.getUserID());
		assertTrue(session.isDesigner() && session.isBizAdmin() && session.isCommonUser()
				&& session.isSysUser());

		persistence.executeUpdate("INSERT INTO sys_user (user_id,user_account,user_pwd) VALUES (?,?,?)",
				new Object[] { "nwsession-u1", "nwsession-admin", Encipher.EncodePasswd("secret") });
		session.login("nwsession-admin", "secret");
		assertEquals("nwsession-u1", session.getUserID());
		assertTrue(session.isSysUser());

		assertLoginFails(session, "nwsession-admin", "wrong", 20018);
		assertLoginFails(session, NWSessionImpl.SYSTEM_ACCOUNT, "x", 20018);
		// a failed login leaves the earlier user logged in
		assertEquals("nwsession-u1", session.getUserID());
		assertEquals("nwsession-admin", session.getUserAccount());
	}

	@Test
	public void orgPersonsHoldTheRightsGrantedToThemOrTheirRoles() throws Exception {
		NWSession session = new NWSessionImpl(persistence,
				org("nwsession-clerk", "pw", "nwsession-p1", "nwsession-r1"));
		session.setVerify(true);
		persistence.executeUpdate("INSERT INTO sys_authority (entity_type,entity_id,entity_auth) VALUES (?,?,?)",
				new Object[] { new Integer(NWAuthority.ENTITYTYPE_ROLE), "nwsession-r1",
						new Integer(NWAuthority.DESIGNER) });
		persistence.executeUpdate("INSERT INTO sys_authority (entity_type,entity_id,entity_auth) VALUES (?,?,?)",
				new Object[] { new Integer(NWAuthority.ENTITYTYPE_USER), "nwsession-p1",
						new Integer(NWAuthority.USER) });
		// a role ID granted as a user does not count
		persistence.executeUpdate("INSERT INTO sys_authority (entity_type,entity_id,entity_auth) VALUES (?,?,?)",
				new Object[] { new Integer(NWAuthority.ENTITYTYPE_USER), "nwsession-r1",
						new Integer(NWAuthority.BUSINESS_ADMINISTRATOR) });

		session.login("nwsession-clerk", "pw");
		assertEquals("nwsession-p1", session.getUserID());
		assertTrue(session.isDesigner());
		assertTrue(session.isCommonUser());
		assertFalse(session.isBizAdmin());
		assertFalse(session.isSysUser());

		assertLoginFails(session, "nwsession-clerk", "bad", 20018);
		assertLoginFails(session, "nwsession-nobody", "pw", 20019);

		// without verification nothing is checked
		session.setVerify(false);
		assertTrue(session.isBizAdmin());
	}

	private int count(String sql, String id) throws Exception {
		NWResultSet rs = persistence.executeQuery(sql, new Object[] { id });
		rs.next();
		return rs.getInt(1);
	}

	/** ServerIO.writeResToServer: the designer replaces the global applications and events */
	@Test
	public void designerRewritesTheGlobalApplicationsAndEvents() throws Exception {
		NWSessionImpl session = new NWSessionImpl(persistence, null);
		session.login(NWSessionImpl.SYSTEM_ACCOUNT, "");
		NWSessionFactoryUtil.setGlobalNWSession(session);
		persistence.executeUpdate("INSERT INTO bt_application (app_id,app_scope,proc_tmp_id) VALUES (?,1,?)",
				new Object[] { "nwsession-private", "nwsession-proc" });
		persistence.executeUpdate("INSERT INTO bt_application (app_id,app_scope) VALUES (?,0)",
				new Object[] { "nwsession-old" });
		NWEvent old = session.createEvent("nwsession-oldevent");
		old.update();
		NWEventVar var = old.createVar("nwsession-oldvar");
		var.update();

		session.removeAllApplications();
		session.removeAllEvents();
		NWApplication app = session.createApplication("nwsession-app");
		app.setName("mailer");
		app.setType("JAVA");
		app.update();
		NWEvent event = session.createEvent("nwsession-event");
		event.setKey("key1");
		event.update();

		Vector apps = session.openApplicationList();
		assertEquals(1, apps.size());
		assertEquals("nwsession-app", ((NWApplication) apps.get(0)).getID());
		assertEquals("mailer", session.getApplication("nwsession-app").getName());
		assertNull(session.getApplication("nwsession-old"));
		// a process's own application is not a global one
		assertNotNull(session.getApplication("nwsession-private"));
		assertEquals("key1", session.getEvent("nwsession-event").getKey());
		assertNull(session.getEvent("nwsession-oldevent"));
		assertEquals(0, count("SELECT COUNT(*) FROM res_event_var WHERE var_id=?", "nwsession-oldvar"));
		session.removeAllEvents();
	}
}
