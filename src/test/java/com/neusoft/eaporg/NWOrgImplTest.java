package com.neusoft.eaporg;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.neusoft.uniflow.misc.protection.Encipher;
import com.neusoft.uniflow.persistence.TestDatabase;

import org.junit.Test;

/**
 * The organisation model over the platform's org_* tables, on the test database.
 */
public class NWOrgImplTest {

	@Test
	public void wrongPasswordIsRefused() throws Exception {
		TestDatabase.create();
		NWOrgImpl org = new NWOrgImpl();
		org.persistence = TestDatabase.persistence();
		org.persistence.executeUpdate("INSERT INTO org_person (psn_id,psn_account,psn_pwd) VALUES (?,?,?)",
				new Object[] { "eapp1", "eapaccount1", Encipher.EncodePasswd("secret") });
		assertFalse(org.validatePassword("eapaccount1", "wrong"));
		assertTrue(org.validatePassword("eapaccount1", "secret"));
	}
}
