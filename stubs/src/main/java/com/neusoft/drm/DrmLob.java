/*
 * Stand-in for the data-access library's large object (com.neusoft.drm.DrmLob), which is not
 * served by any registry: the value of one column of one table row, written with doUpdate as
 * UPDATE table SET column=? WHERE key1=? AND ... on the manager's connection.
 */
package com.neusoft.drm;

import java.io.CharArrayReader;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.Iterator;
import java.util.Map;

public class DrmLob {
	private Connection conn;
	private String tableColumn;
	private Map keys;
	private char[] chars;

	public DrmLob(Connection conn, String tableColumn, Map keys) {
		this.conn = conn;
		this.tableColumn = tableColumn;
		this.keys = keys;
	}

	/** the stand-in writes the characters set with setCharArray whatever the type */
	public void setLobType(int lobType) {
	}

	public void setCharArray(char[] chars) {
		this.chars = chars;
	}

	public void doUpdate() throws DrmException {
		int dot = tableColumn.indexOf('.');
		StringBuffer sql = new StringBuffer("UPDATE ").append(tableColumn.substring(0, dot))
				.append(" SET ").append(tableColumn.substring(dot + 1)).append("=? WHERE ");
		for (Iterator it = keys.keySet().iterator(); it.hasNext();)
			sql.append(it.next()).append(it.hasNext() ? "=? AND " : "=?");
		PreparedStatement stmt = null;
		try {
			stmt = conn.prepareStatement(sql.toString());
			stmt.setCharacterStream(1, new CharArrayReader(chars), chars.length);
			int i = 2;
			for (Iterator it = keys.values().iterator(); it.hasNext();)
				stmt.setObject(i++, it.next());
			stmt.executeUpdate();
		} catch (SQLException e) {
			throw new DrmException(sql.toString(), e);
		} finally {
			try {
				if (stmt != null)
					stmt.close();
			} catch (SQLException ignored) {
			}
		}
	}
}
