/*
 * Stand-in for the data-access library's persistence manager
 * (com.neusoft.drm.common.impl.DBPersistenceManagerImpl), which is not served by any registry. Its
 * statements run on one connection of the data source, its update connection, kept from first use
 * until close; getConnection gives the caller a connection of its own.
 */
package com.neusoft.drm.common.impl;

import com.neusoft.drm.DBPersistenceManager;
import com.neusoft.drm.DrmException;
import com.neusoft.drm.DrmLob;
import com.neusoft.drm.dataexpress.DataSet;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Types;
import java.util.Map;

import javax.sql.DataSource;

public class DBPersistenceManagerImpl implements DBPersistenceManager {
	private DataSource dataSource;
	private Connection connection;

	public DBPersistenceManagerImpl(DataSource dataSource) {
		this.dataSource = dataSource;
	}

	public Connection getConnection() {
		try {
			return dataSource.getConnection();
		} catch (SQLException e) {
			return null;
		}
	}

	/** the connection the manager's statements run on; null when none can be had */
	public Connection getUpdateConnection() {
		try {
			return own();
		} catch (SQLException e) {
			return null;
		}
	}

	private Connection own() throws SQLException {
		if (connection == null)
			connection = dataSource.getConnection();
		return connection;
	}

	private PreparedStatement prepare(String sql, Object[] params) throws SQLException {
		PreparedStatement stmt = own().prepareStatement(sql);
		for (int i = 0; params != null && i < params.length; i++) {
			if (params[i] == null)
				stmt.setNull(i + 1, Types.NULL);
			else
				stmt.setObject(i + 1, params[i]);
		}
		return stmt;
	}

	public Object executeQuery(String sql) throws DrmException {
		return executeQuery(sql, null, 1, Integer.MAX_VALUE);
	}

	public Object executeQuery(String sql, Object[] params) throws DrmException {
		return executeQuery(sql, params, 1, Integer.MAX_VALUE);
	}

	public Object executeQuery(String sql, Object[] params, int offset, int count) throws DrmException {
		PreparedStatement stmt = null;
		try {
			stmt = prepare(sql, params);
			return new DataSet(stmt.executeQuery(), offset - 1, count);
		} catch (SQLException e) {
			throw new DrmException(sql, e);
		} finally {
			close(stmt);
		}
	}

	public int executeUpdate(String sql) throws DrmException {
		return executeUpdate(sql, null);
	}

	public int executeUpdate(String sql, Object[] params) throws DrmException {
		PreparedStatement stmt = null;
		try {
			stmt = prepare(sql, params);
			return stmt.executeUpdate();
		} catch (SQLException e) {
			throw new DrmException(sql, e);
		} finally {
			close(stmt);
		}
	}

	public int[] executeUpdateBatch(String[] sqls) throws DrmException {
		Statement stmt = null;
		try {
			stmt = own().createStatement();
			for (int i = 0; i < sqls.length; i++)
				stmt.addBatch(sqls[i]);
			return stmt.executeBatch();
		} catch (SQLException e) {
			throw new DrmException("batch", e);
		} finally {
			close(stmt);
		}
	}

	public DrmLob newUDOLinkLob(String tableColumn, Map keys) throws DrmException {
		try {
			return new DrmLob(own(), tableColumn, keys);
		} catch (SQLException e) {
			throw new DrmException(tableColumn, e);
		}
	}

	private void close(Statement stmt) {
		try {
			if (stmt != null)
				stmt.close();
		} catch (SQLException ignored) {
		}
	}

	public void close() {
		try {
			if (connection != null)
				connection.close();
		} catch (SQLException ignored) {
		}
		connection = null;
	}
}
