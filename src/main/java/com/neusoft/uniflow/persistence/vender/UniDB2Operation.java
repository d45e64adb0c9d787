/*
 * Pages DB2 queries by wrapping the caller's SQL in a ROWNUMBER() OVER window and filtering on
 * that row number. The paged SQL runs through plain JDBC on connections from the inherited
 * getConnection, and the rows are copied out with DBUtil.convRSforDB2 before the connection is
 * closed. Unpaged requests only append the ORDER BY and go to the inherited executeQuery. CLOB
 * updates bind the value as a character stream.
 */
package com.neusoft.uniflow.persistence.vender;

import com.neusoft.uniflow.common.NWResultSet;
import com.neusoft.uniflow.common.StorageException;
import com.neusoft.uniflow.persistence.UniOperation;
import com.neusoft.uniflow.util.DBUtil;

import java.io.StringReader;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

public class UniDB2Operation extends UniOperation {

	public UniDB2Operation() throws StorageException {
		super();
	}

	/**
	 * 使用ROWNUMBER() OVER进行分页查询。
	 */
	public NWResultSet executeQuery(String sql, int offset, int count,
			String orderby, boolean isAscending) throws StorageException {
		// The extra 80 characters leave room for the wrapping text around sql.
		StringBuffer sqls = new StringBuffer(sql.length() + 80);
		// Both values must be positive to page; otherwise the ORDER BY is added to sql and the
		// inherited query runs it.
		if (offset > 0 && count > 0) {
			sqls.append("SELECT * FROM (SELECT ROWNUMBER() OVER(");
			if (orderby != null && !orderby.equals("")) {
				sqls.append(" ORDER BY ").append(orderby);
				sqls.append(isAscending ? " ASC" : " DESC");
			}
			// The ORDER BY sits inside OVER(), so numbering follows the sort and the caller's SQL
			// stays unsorted.
			sqls.append(") AS rowid,alia.* from (").append(sql);
			sqls.append(" ) AS alia) as alias where rowid<");
			// rowid is 1-based and the window is half open: offset 11 and count 10 give rowid>=11
			// AND rowid<21, rows 11 to 20.
			sqls.append(offset + count);
			sqls.append(" AND rowid>=").append(offset);
			return baseQuery(sqls.toString());
		} else {
			sqls.append(sql);
			if (orderby != null && !orderby.equals("")) {
				sqls.append(" ORDER BY ").append(orderby);
				sqls.append(isAscending ? " ASC" : " DESC");
			}
			return executeQuery(sqls.toString());
		}
	}

	/**
	 * Same paging as the version without parameters, with params bound only in the paged branch
	 * through baseQuery and otherwise passed to the inherited executeQuery.
	 */
	public NWResultSet executeQuery(String sql, Object[] params, int offset,
			int count, String orderby, boolean isAscending)
			throws StorageException {
		StringBuffer sqls = new StringBuffer(sql.length() + 80);
		if (offset > 0 && count > 0) {
			sqls.append("SELECT * FROM (SELECT ROWNUMBER() OVER(");
			if (orderby != null && !orderby.equals("")) {
				sqls.append(" ORDER BY ").append(orderby);
				sqls.append(isAscending ? " ASC" : " DESC");
			}
			sqls.append(") AS rowid,alia.* from (").append(sql);
			sqls.append(" ) AS alia) as alias where rowid<");
			sqls.append(offset + count);
			sqls.append(" AND rowid>=").append(offset);
			return baseQuery(sqls.toString(), params);
		} else {
			sqls.append(sql);
			if (orderby != null && !orderby.equals("")) {
				sqls.append(" ORDER BY ").append(orderby);
				sqls.append(isAscending ? " ASC" : " DESC");
			}
			return executeQuery(sqls.toString(), params);
		}
	}

	/**
	 * Runs paged SQL with a scroll-insensitive, read-only statement and copies the rows out before
	 * closing.
	 */
	private NWResultSet baseQuery(String sql) throws StorageException {
		Statement statement = null;
		ResultSet rs = null;
		NWResultSet result = null;
		Connection conn = getConnection();
		try {
			statement = conn.createStatement(ResultSet.TYPE_SCROLL_INSENSITIVE,
					ResultSet.CONCUR_READ_ONLY);
			printSql(sql);
			rs = statement.executeQuery(sql);
			// The copy is needed because the result set, statement and connection are all closed
			// in the finally block below.
			result = DBUtil.convRSforDB2(rs);
		} catch (SQLException ex) {
			throw new StorageException(20002, sql, ex);
		} finally {
			DBUtil.close(rs);
			DBUtil.close(statement);
			// Closing runs in reverse order of opening: result set, statement, then connection.
			close(conn);
		}

		return result;

	}

	/**
	 * Parameterised form of baseQuery; the SQL is printed before a connection is taken.
	 */
	private NWResultSet baseQuery(String sql, Object[] params)
			throws StorageException {
		Connection conn = null;
		PreparedStatement statement = null;
		ResultSet rs = null;
		NWResultSet result = null;
		try {
			printSql(sql, params);
			conn = getConnection();
			statement = conn.prepareStatement(sql);
			// Binds params to the placeholders of the wrapped SQL, which keeps the caller's
			// placeholders in their original order.
			fillStatement(statement, params);
			rs = statement.executeQuery();
			result = DBUtil.convRSforDB2(rs);
		} catch (SQLException ex) {
			throw new StorageException(20002, sql, ex);
		} finally {
			DBUtil.close(rs);
			DBUtil.close(statement);
			close(conn);
		}
		return result;
	}

	/**
	 * Always reports that no connection-level transaction is active.
	 */
	public boolean isInConnectionTrans() {
		return false;
	}

	/**
	 * 原始方式，非DRM方式
	 */
	@Override
	public boolean modifyClob(String tableName, String colName,
			String whereCondition, String value) throws StorageException {
		// Uses a plain JDBC connection rather than DRM, and closes it whether or not the update
		// succeeds.
		Connection conn = getConnection();
		try {
			String sql = getUpdateSQL(tableName, colName, whereCondition);
			printSql(sql);
			return modifyClob(conn, sql, value);
		} finally {
			close(conn);
		}
	}

	private boolean modifyClob(Connection conn, String sql, String value)
			throws StorageException {
		try {
			PreparedStatement preparedStatement = conn.prepareStatement(sql);
			StringReader reader = new StringReader(value);
			// The value is sent as a character stream whose length is its char count.
			preparedStatement.setCharacterStream(1, reader, value.length());
			preparedStatement.executeUpdate();

			DBUtil.close(preparedStatement);
			reader.close();
		} catch (SQLException sqle) {
			throw new StorageException(sqle);
		}
		return true;
	}

	/**
	 * Only value becomes a bound parameter; the table, column and condition are inserted verbatim.
	 */
	private String getUpdateSQL(String tableName, String colName,
			String whereCondition) {
		StringBuffer sql = new StringBuffer(256);
		sql.append("UPDATE ");
		sql.append(tableName);
		sql.append(" SET ");
		sql.append(colName);
		sql.append("=? WHERE ");
		sql.append(whereCondition);
		return sql.toString();
	}

}
