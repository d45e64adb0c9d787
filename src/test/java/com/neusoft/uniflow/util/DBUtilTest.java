package com.neusoft.uniflow.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.neusoft.uniflow.common.NWDataSet;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;

import org.junit.Test;

/**
 * A query's rows copied as the persistence operations copy them, then read through NWDataSet's
 * getters after the statement is closed (needs the MariaDB of PROJECT.md).
 */
public class DBUtilTest {

	@Test
	public void copiedRowsReadBackThroughNWDataSetAfterClose() throws Exception {
		Connection conn = DriverManager.getConnection("jdbc:mariadb://127.0.0.1:3306/test", "root", "");
		NWDataSet page;
		try {
			Statement statement = conn.createStatement();
			statement.execute("CREATE TEMPORARY TABLE helpera_rows (id INT, state SMALLINT, flag TINYINT(1),"
					+ " created DATETIME, data BLOB)");
			statement.execute("INSERT INTO helpera_rows VALUES (1, 1, 1, NOW(), 'a'),"
					+ " (2, 2, 0, NOW(), 'b'), (3, 3, 1, NOW(), 'c')");
			ResultSet rs = statement.executeQuery("SELECT id, state, flag, created, data FROM helpera_rows ORDER BY id");
			// rows 2 and 3, as a paged query asks with offset 2 and count 2
			page = DBUtil.changeResultSet(rs, 2, 2);
			DBUtil.close(rs);
			DBUtil.close(statement);
		} finally {
			DBUtil.close(conn);
		}
		assertTrue(page.next());
		assertEquals(2, page.getInt("ID"));
		assertEquals(2, page.getInt(2));
		assertEquals(0, page.getInt(3));
		assertNotNull(page.getDate("created"));
		assertArrayEquals("b".getBytes(), page.getBytes(5));
		assertTrue(page.next());
		assertEquals(3, page.getInt(1));
		assertFalse(page.next());
	}
}
