/*
 * Pages HSQLDB queries with a "select limit skip count * from (...)" wrapper around the caller's
 * SQL. The sorted or paged SQL runs through plain JDBC with scroll-insensitive, read-only
 * statements, and the rows are copied into an NWResultSet with DBUtil.changeResultSet before
 * closing. CLOB values are written by selecting the column "for update", casting it to
 * oracle.sql.CLOB and writing the text through its character stream. A missing CLOB is first set
 * to EMPTY_CLOB() and then selected again.
 */
package com.neusoft.uniflow.persistence.vender;

import com.neusoft.uniflow.common.NWResultSet;
import com.neusoft.uniflow.common.StorageException;
import com.neusoft.uniflow.persistence.UniOperation;
import com.neusoft.uniflow.util.DBUtil;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.StringReader;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

import oracle.sql.CLOB;

public class UniHsqldbOperation extends UniOperation {

	public UniHsqldbOperation() throws StorageException {
		super();
	}

	/**
	 * The ORDER BY is added to the inner SQL first, so the limit applies to the sorted rows.
	 */
	public NWResultSet executeQuery(String sql, int offset, int count,
			String orderby, boolean isAscending) throws StorageException {
		StringBuffer strBuff = new StringBuffer(sql);
		populateOrderBySql(strBuff, orderby, isAscending);
		StringBuffer retSql = null;
		// Paging needs offset above 0 and count of at least 1; otherwise the sorted SQL runs as it
		// is.
		if (offset > 0 && count >= 1) {
			retSql = new StringBuffer(512);
			// offset is 1-based and is turned into a skip count: offset 11 and count 10 give
			// "select limit 10 10", rows 11 to 20.
			retSql.append("select limit ").append(offset - 1).append(" ").append(
					count);
			retSql.append(" * from (").append(strBuff).append(")");
		} else {
			retSql = strBuff;
		}
		return baseQuery(retSql.toString());
	}

	/**
	 * Appends nothing when orderBy is null or empty; otherwise it adds the text verbatim with ASC
	 * or DESC.
	 */
	private void populateOrderBySql(StringBuffer sqlBuf, String orderBy,
			boolean isAsc) {
		if (orderBy != null && !orderBy.equals("")) {
			sqlBuf.append(" ORDER BY ").append(orderBy);
			sqlBuf.append(isAsc ? " ASC" : " DESC");
		}
	}

	/**
	 * Same as the unparameterised paged query, with params bound by the prepared-statement
	 * baseQuery.
	 */
	public NWResultSet executeQuery(String sql, Object[] params, int offset,
			int count, String orderby, boolean isAscending)
			throws StorageException {
		StringBuffer strBuff = new StringBuffer(sql);
		populateOrderBySql(strBuff, orderby, isAscending);
		StringBuffer retSql = null;
		if (offset > 0 && count >= 1) {
			retSql = new StringBuffer(512);
			retSql.append("select limit ").append(offset - 1).append(" ").append(
					count);
			retSql.append(" * from (").append(strBuff).append(")");
		} else {
			retSql = strBuff;
		}
		return baseQuery(retSql.toString(), params);
	}

	/**
	 * Pages without adding any ORDER BY, so the order is whatever sql itself produces.
	 */
	public NWResultSet executeQuery(String sql, Object[] params, int offset,
			int count) throws StorageException {
		StringBuffer strBuff = new StringBuffer(sql);
		StringBuffer retSql = null;
		if (offset > 0 && count >= 1) {
			retSql = new StringBuffer(512);
			retSql.append("select limit ").append(offset - 1).append(" ").append(
					count);
			retSql.append(" * from (").append(strBuff).append(")");
		} else {
			retSql = strBuff;
		}
		return baseQuery(retSql.toString(), params);
	}

	/**
	 * Prints the SQL before taking the connection, then copies the rows out so all JDBC objects
	 * can be closed.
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
	 * Parameterised form; the statement and connection are closed in the finally block after the
	 * rows are copied.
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
			DBUtil.close(statement);
			close(conn);
		}
		return result;
	}

	/**
	 * SQL expression that stores an empty CLOB, used as the placeholder value before writing.
	 */
	private String getEmptyCLobSql() {
		return "EMPTY_CLOB()";
	}

	public boolean modifyClob(String tableName, String colName,
			String whereCondition, String value) throws StorageException {
		boolean ret = false;
		// A null value returns false without touching the database.
		if (value == null) {
			return ret;
		}
		// Selects the column "for update" so the fetched CLOB can be written to.
		String querySQL = getQueryClobSQL(tableName, colName, whereCondition);
		printSql(querySQL);
		Statement statement = null;
		ResultSet rs = null;
		CLOB clob = null;
		Connection conn = getConnection();
		try {
			statement = conn.createStatement();
			rs = statement.executeQuery(querySQL);
			// Only the first matching row is used, even if whereCondition matches several.
			if (rs.next()) {
				clob = (CLOB) rs.getClob(1);// 获得存储CLOB类型的对象clob
			}
			if (clob != null) {
				// Truncating first means a value shorter than the old one leaves none of the old
				// characters behind.
				clob.truncate(0);
				BufferedWriter out = new BufferedWriter(clob
						.getCharacterOutputStream());
				BufferedReader in = new BufferedReader(new StringReader(value));
				int c;
				// Copies one character at a time; closing the writer flushes the buffered
				// characters into the CLOB.
				while ((c = in.read()) != -1)
					out.write(c);
				in.close();
				out.close();
				ret = true;
			} else if (clob == null) {
				// 插入数据
				statement.executeUpdate(getInsertClobSQL(tableName, colName, whereCondition));
				// Running the query again closes the earlier result set on this statement, which
				// the finally block still closes.
				ret = modifyClob(statement, querySQL, value);
			}
		} catch (SQLException e) {
			throw new StorageException(20002, e);
		} catch (IOException io) {
			throw new StorageException(20002, io);
		} finally {
			DBUtil.close(rs);
			DBUtil.close(statement);
			close(conn);
		}

		return ret;
	}

	/**
	 * The SELECT ... for update text holds tableName, colName and whereCondition verbatim.
	 */
	private String getQueryClobSQL(String tableName, String colName,
			String whereCondition) {
		return new StringBuffer("SELECT ").append(colName).append(" FROM ")
				.append(tableName).append(" WHERE ").append(whereCondition)
				.append(" for update").toString();
	}

	/**
	 * Despite the insert wording, this builds an UPDATE that sets the column to an empty CLOB for
	 * the matching rows.
	 */
	private String getInsertClobSQL(String tableName, String colName,
			String whereCondition) {
		StringBuffer sql = new StringBuffer();
		sql.append("UPDATE ");
		sql.append(tableName);
		sql.append(" SET ");
		sql.append(colName);
		sql.append("=");
		sql.append(getEmptyCLobSql());
		sql.append(" WHERE ");
		sql.append(whereCondition);
		return sql.toString();
	}

	/**
	 * Writes value into the CLOB from the first row of querySQL, returning false if none is found;
	 * a new empty CLOB needs no truncation.
	 */
	private boolean modifyClob(Statement statement, String querySQL,
			String value) throws StorageException {
		ResultSet rs = null;
		try {
			CLOB clob = null;
			rs = statement.executeQuery(querySQL);
			if (rs.next()) {
				clob = (CLOB) rs.getClob(1);// 获得存储CLOB类型的对象clob
			}
			if (clob != null) {
				BufferedWriter out = new BufferedWriter(clob
						.getCharacterOutputStream());
				BufferedReader in = new BufferedReader(new StringReader(value));
				int c;
				while ((c = in.read()) != -1)
					out.write(c);
				in.close();
				out.close();
			} else {
				return false;
			}
		} catch (Exception e) {
			throw new StorageException(20002, e);
		} finally {
			DBUtil.close(rs);
		}
		return true;

	}
}
