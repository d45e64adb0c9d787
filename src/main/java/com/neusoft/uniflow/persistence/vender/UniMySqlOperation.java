/*
 * Pages MySQL queries by appending "LIMIT skip,count" after the caller's SQL and optional ORDER
 * BY. The final SQL runs through plain JDBC with scroll-insensitive, read-only statements, and the
 * rows are copied into an NWResultSet with DBUtil.changeResultSet before the result set, statement
 * and connection are closed. CLOB updates bind the value as an ordinary string parameter.
 */
package com.neusoft.uniflow.persistence.vender;

import com.neusoft.uniflow.common.NWResultSet;
import com.neusoft.uniflow.common.StorageException;
import com.neusoft.uniflow.persistence.UniOperation;
import com.neusoft.uniflow.util.DBUtil;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

public class UniMySqlOperation extends UniOperation {

	public UniMySqlOperation() throws StorageException {
		super();
	}

	/**
	 * The ORDER BY is appended before LIMIT, as the SQL grammar requires.
	 */
	public NWResultSet executeQuery(String sql, int offset, int count,
			String orderby, boolean isAscending) throws StorageException {
		StringBuffer strBuff = new StringBuffer(sql);
		populateOrderBySql(strBuff, orderby, isAscending);
		StringBuffer retSql = null;
		// offset is 1-based: offset 11 and count 10 append "LIMIT 10,10", which skips 10 rows and
		// returns rows 11 to 20. offset 0 or count 0 returns everything.
		if (offset > 0 && count >= 1) {
			retSql = new StringBuffer(512);
			retSql.append(strBuff).append(" LIMIT ").append(offset - 1).append(
					",").append(count);
		} else {
			retSql = strBuff;
		}
		// Both the paged and the unpaged SQL go through baseQuery.
		return baseQuery(retSql.toString());
	}

	/**
	 * Null and empty orderBy both leave the SQL unchanged.
	 */
	private void populateOrderBySql(StringBuffer sqlBuf, String orderBy,
			boolean isAsc) {
		if (orderBy != null && !orderBy.equals("")) {
			sqlBuf.append(" ORDER BY ").append(orderBy);
			sqlBuf.append(isAsc ? " ASC" : " DESC");
		}
	}

	/**
	 * Same paging as the version without parameters; params fill the caller's placeholders, since
	 * LIMIT adds none.
	 */
	public NWResultSet executeQuery(String sql, Object[] params, int offset,
			int count, String orderby, boolean isAscending)
			throws StorageException {
		StringBuffer strBuff = new StringBuffer(sql);
		populateOrderBySql(strBuff, orderby, isAscending);
		StringBuffer retSql = null;
		if (offset > 0 && count >= 1) {
			retSql = new StringBuffer(512);
			retSql.append(strBuff).append(" LIMIT ").append(offset - 1).append(
					",").append(count);
		} else {
			retSql = strBuff;
		}
		return baseQuery(retSql.toString(), params);
	}

	/**
	 * The rows are copied out before the finally block closes the result set, statement and
	 * connection.
	 */
	private NWResultSet baseQuery(String sql, Object[] params)
			throws StorageException {
		PreparedStatement statement = null;
		ResultSet rs = null;
		NWResultSet result = null;
		printSql(sql, params);
		Connection conn = getConnection();
		try {
			statement = conn.prepareStatement(sql,
					ResultSet.TYPE_SCROLL_INSENSITIVE,
					ResultSet.CONCUR_READ_ONLY);
			fillStatement(statement, params);
			rs = statement.executeQuery();
			result = DBUtil.changeResultSet(rs);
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
	 * Unparameterised form, with the same statement type and closing order.
	 */
	private NWResultSet baseQuery(String sql) throws StorageException {
		Statement statement = null;
		ResultSet rs = null;
		NWResultSet result = null;
		printSql(sql);
		Connection conn = this.getConnection();
		try {
			statement = conn.createStatement(ResultSet.TYPE_SCROLL_INSENSITIVE,
					ResultSet.CONCUR_READ_ONLY);
			rs = statement.executeQuery(sql);
			result = DBUtil.changeResultSet(rs);
		} catch (SQLException e) {
			throw new StorageException(20002, sql, e);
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
	 * The connection is closed in finally whether the update succeeds or throws.
	 */
	public boolean modifyClob(String tableName, String colName,
			String whereCondition, String value) throws StorageException {
		Connection conn = getConnection();
		try {
			String sql = getUpdateSQL(tableName, colName, whereCondition);
			return modifyClob(conn, sql, value);
		} finally {
			close(conn);
		}
	}

	/**
	 * Only the value is a bound parameter; table, column and condition are inserted verbatim.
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

	/**
	 * Binds the whole text with setString and returns true once executeUpdate completes, whatever
	 * the number of rows changed.
	 */
	private boolean modifyClob(Connection conn, String sql, String param)
			throws StorageException {
		PreparedStatement preparedStatement = null;
		try {
			preparedStatement = conn.prepareStatement(sql);
			preparedStatement.setString(1, param);
			preparedStatement.executeUpdate();
		} catch (SQLException e) {
			throw new StorageException(e);
		} finally{
			DBUtil.close(preparedStatement);
		}
		return true;
	}

	private String processOffset(String sql,int offset,int count){
		String result = null;
		if (offset > 0 && count >= 1){
			StringBuffer finalSQL =new StringBuffer();
			finalSQL.append(sql);
			finalSQL.append(" limit ");
			finalSQL.append(offset - 1);
			finalSQL.append(",");
			finalSQL.append(count);
			result = finalSQL.toString();
		}
		else{
			result = sql;
		}
		return result;
	}
}
