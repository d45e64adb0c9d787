package com.neusoft.uniflow.persistence;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.neusoft.uniflow.common.NWResultSet;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.Hashtable;

import javax.naming.Context;
import javax.naming.spi.InitialContextFactory;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.mariadb.jdbc.MariaDbDataSource;

/**
 * The engine's persistence on MariaDB (MySQL type) through the data-access library, with its data
 * source bound in JNDI.
 */
public class DrmPersistenceTest {
	private static IPersistence persistence;

	/** a JNDI context that binds every name to the test database */
	public static class Factory implements InitialContextFactory {
		public Context getInitialContext(Hashtable environment) {
			return (Context) Proxy.newProxyInstance(Context.class.getClassLoader(),
					new Class[] { Context.class }, new InvocationHandler() {
						public Object invoke(Object proxy, Method method, Object[] args) throws Exception {
							if (method.getName().equals("lookup"))
								return new MariaDbDataSource(TestDatabase.URL + "?user=root");
							return null;
						}
					});
		}
	}

	@BeforeClass
	public static void init() throws Exception {
		TestDatabase.create();
		System.setProperty(Context.INITIAL_CONTEXT_FACTORY, Factory.class.getName());
		persistence = new DrmPersisterFactory().createPersistence(PersisterFactory.DBTYPE_MYSQL, "",
				"jdbc/uniflow");
		persistence.init("", "", "", "", 2, 1, 6);
		persistence.executeUpdate("DROP TABLE IF EXISTS drm_persistence_test");
		persistence.executeUpdate("CREATE TABLE drm_persistence_test (id INT PRIMARY KEY, data BLOB, text LONGTEXT)");
	}

	@AfterClass
	public static void destroy() throws Exception {
		persistence.executeUpdate("DROP TABLE IF EXISTS drm_persistence_test");
		System.clearProperty(Context.INITIAL_CONTEXT_FACTORY);
	}

	@Test
	public void pagedQueryOnMySqlType() throws Exception {
		persistence.executeUpdate("DELETE FROM drm_persistence_test");
		for (int i = 1; i <= 5; i++)
			persistence.executeUpdate("INSERT INTO drm_persistence_test (id) VALUES (?)",
					new Object[] { Integer.valueOf(i) });
		NWResultSet rs = persistence.executeQuery("SELECT id FROM drm_persistence_test WHERE id > ?",
				new Object[] { Integer.valueOf(1) }, 2, 2, "id", false);
		assertTrue(rs.next());
		assertEquals(4, rs.getInt("id"));
		assertTrue(rs.next());
		assertEquals(3, rs.getInt(1));
		assertFalse(rs.next());
	}

	@Test
	public void pagedQueryOfOneRow() throws Exception {
		persistence.executeUpdate("DELETE FROM drm_persistence_test");
		for (int i = 1; i <= 5; i++)
			persistence.executeUpdate("INSERT INTO drm_persistence_test (id) VALUES (?)",
					new Object[] { Integer.valueOf(i) });
		NWResultSet rs = persistence.executeQuery("SELECT id FROM drm_persistence_test WHERE id > ?",
				new Object[] { Integer.valueOf(1) }, 2, 1, "id", false);
		assertTrue(rs.next());
		assertEquals(4, rs.getInt(1));
		assertFalse(rs.next());
	}

	@Test
	public void updateInTransactionReturnsRowCount() throws Exception {
		persistence.executeUpdate("DELETE FROM drm_persistence_test");
		for (int i = 1; i <= 3; i++)
			persistence.executeUpdate("INSERT INTO drm_persistence_test (id) VALUES (?)",
					new Object[] { Integer.valueOf(i) });
		persistence.begin();
		try {
			assertEquals(2, persistence.executeUpdate("UPDATE drm_persistence_test SET text=? WHERE id > ?",
					new Object[] { "x", Integer.valueOf(1) }));
		} finally {
			persistence.rollback();
		}
	}

	@Test
	public void binaryAndTextColumnsRoundTrip() throws Exception {
		persistence.executeUpdate("DELETE FROM drm_persistence_test");
		persistence.executeUpdate("INSERT INTO drm_persistence_test (id) VALUES (1)");
		byte[] icon = new byte[] { 0, 1, 2, (byte) 255 };
		persistence.setInputStream("UPDATE drm_persistence_test SET data=? WHERE id=1", icon);
		assertArrayEquals(icon, persistence.getInputStream("SELECT data FROM drm_persistence_test WHERE id=1"));
		persistence.modifyClob("drm_persistence_test", "text", "id=1", "<process/>");
		NWResultSet rs = persistence.executeQuery("SELECT text FROM drm_persistence_test WHERE id=1");
		assertTrue(rs.next());
		assertEquals("<process/>", rs.getClob(1));
	}
}
