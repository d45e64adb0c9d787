package com.neusoft.uniflow.persistence;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.neusoft.uniflow.api.data.VariablePopulate;
import com.neusoft.uniflow.common.NWResultSet;
import com.neusoft.uniflow.engine.inst.CompensationMessage;
import com.neusoft.uniflow.engine.persist.data.CompenstSQLPopulate;
import com.neusoft.uniflow.engine.persist.data.EventSQLPopulate;
import com.neusoft.uniflow.engine.persist.data.SQLStatements;
import com.neusoft.uniflow.engine.persist.sort.SqlPriority;
import com.neusoft.uniflow.engine.variable.Variable;


import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The engine's persistence on MariaDB (MySQL type) through the platform's pool and transaction
 * manager, configured as the start configures them.
 */
public class UniPersistenceTest {
	private static UniPersistence persistence;

	@BeforeClass
	public static void init() throws Exception {
		TestDatabase.create();
		persistence = TestDatabase.persistence();
		persistence.executeUpdate("DROP TABLE IF EXISTS persistence_test");
		persistence.executeUpdate("CREATE TABLE persistence_test (id INT PRIMARY KEY, name VARCHAR(20))");
	}

	@AfterClass
	public static void destroy() throws Exception {
		persistence.executeUpdate("DROP TABLE IF EXISTS persistence_test");
		persistence.destroy();
	}

	private int count() throws Exception {
		NWResultSet rs = persistence.executeQuery("SELECT COUNT(*) FROM persistence_test");
		rs.next();
		return rs.getInt(1);
	}

	@Test
	public void pagedQueryOnMySqlType() throws Exception {
		assertEquals(PersisterFactory.DBTYPE_MYSQL, persistence.getDbType());
		persistence.executeUpdate("DELETE FROM persistence_test");
		for (int i = 1; i <= 5; i++)
			persistence.executeUpdate("INSERT INTO persistence_test VALUES (?, ?)",
					new Object[] { Integer.valueOf(i), "n" + i });
		NWResultSet rs = persistence.executeQuery("SELECT id FROM persistence_test WHERE name <> ?",
				new Object[] { "n1" }, 2, 2, "id", false);
		assertTrue(rs.next());
		assertEquals(4, rs.getInt(1));
		assertTrue(rs.next());
		assertEquals(3, rs.getInt(1));
		assertFalse(rs.next());
	}

	@Test
	public void transactionCommitsOrRollsBack() throws Exception {
		persistence.executeUpdate("DELETE FROM persistence_test");
		persistence.begin();
		persistence.executeUpdate("INSERT INTO persistence_test VALUES (1, 'a')");
		assertEquals(1, count());
		persistence.rollback();
		assertEquals(0, count());

		persistence.begin();
		persistence.executeUpdate("INSERT INTO persistence_test VALUES (2, 'b')");
		persistence.commit();
		assertEquals(1, count());
	}

	/** the object data of a process instance's variable goes to that variable's row */
	@Test
	public void objectDataIsWrittenToTheVariablesRow() throws Exception {
		persistence.executeUpdate("INSERT INTO rt_procinst_data (instance_id,name) VALUES ('pi7','v7')");
		assertEquals(1, persistence.executeUpdate(VariablePopulate.updateRDObject(new Variable("pi7", "v7", "")),
				new Object[] { "obj".getBytes() }));
	}

	/** a compensation message with a parent message is stored with its parent's id */
	@Test
	public void aCompensationMessageIsStoredWithItsParent() throws Exception {
		SqlPriority sp = new CompenstSQLPopulate().insertMessage(new CompensationMessage("m2", "pi", "a", "e", 0, "m1"));
		persistence.executeUpdate(sp.getStrSql(), sp.getParams());
		NWResultSet rs = persistence.executeQuery("SELECT super_message_id FROM rt_compensation_mq WHERE message_id='m2'");
		assertTrue(rs.next());
		assertEquals("m1", rs.getString(1));
	}

	/** the statement for a named column of an activity instance sets that column */
	@Test
	public void aNamedColumnOfAnActivityInstanceIsSet() throws Exception {
		persistence.executeUpdate("INSERT INTO rt_actinst (activity_ins_id) VALUES ('ai13')");
		assertEquals(1, persistence.executeUpdate(String.format(SQLStatements.UPDATE_AI_COLUMENAME_AND_COLUMNVALUE_BY_AIID,
				"name"), new Object[] { "n13", "ai13" }));
	}

	/** an activity variable named with an apostrophe takes a value with an apostrophe as it is */
	@Test
	public void anActivityVariableWithAnApostropheIsUpdated() throws Exception {
		persistence.executeUpdate("INSERT INTO rt_actinst_data (instance_id,name,data) VALUES ('ai20','it''s','#a')");
		SqlPriority sp = new EventSQLPopulate().updateRData(new Variable("ai20", "it's", "b's"));
		persistence.executeUpdate(sp.getStrSql(), sp.getParams());
		NWResultSet rs = persistence.executeQuery("SELECT data FROM rt_actinst_data WHERE instance_id='ai20'");
		assertTrue(rs.next());
		assertEquals("#b's", rs.getString(1));
	}
}
