/*
 * Runs SQL Server queries and CLOB updates, each call opening a connection from the UniOperation
 * base class and closing it in finally. Paged queries append any ORDER BY, then processOffset
 * rewrites a leading SELECT into SELECT TOP, so the server returns only the rows up to the end of
 * the page. DBUtil.changeResultSet then picks the offset/count window from that scrollable result.
 * CLOB writes are a plain parameterised UPDATE that binds the text as a string.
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

public class UniSqlServerOperation extends UniOperation {

	private static final long serialVersionUID = 3784874390502275022L;

	public UniSqlServerOperation() throws StorageException {
		super();
	}

	public NWResultSet executeQuery(String sql, int offset, int count,
			String orderby, boolean isAscending) throws StorageException {
		StringBuffer sqls = new StringBuffer();
		sqls.append(sql);
		// A null or empty orderby adds no ORDER BY; the sort text is appended verbatim.
		if (orderby != null && !orderby.equals("")) {
			sqls.append(" order by ");
			sqls.append(orderby);
			sqls.append(isAscending ? " asc" : " desc");
		}
		return baseQuery(sqls.toString(), offset, count);
	}

	public NWResultSet executeQuery(String sql, Object[] params, int offset,
			int count, String orderby, boolean isAscending)
			throws StorageException {

		StringBuffer sqls = new StringBuffer(sql);
		if (orderby != null && !orderby.equals("")) {
			sqls.append(" order by ");
			sqls.append(orderby);
			sqls.append(isAscending ? " asc" : " desc");
		}
		return baseQuery(sqls.toString(), params, offset, count);

	}

	/**
	 * @param sql
	 * @param params
	 * @param offset
	 * @param count
	 * @return
	 * @throws StorageException
	 */
	public NWResultSet baseQuery(String sql, Object[] params, int offset,
			int count) throws StorageException {
		PreparedStatement statement = null;
		NWResultSet result = null;
		ResultSet rs = null;
		Connection conn = getConnection();
		try {
			// The TOP rewrite happens before logging, so printSql shows the SQL that is actually
			// sent.
			sql = processOffset(sql, offset, count);
			printSql(sql, params);
			statement = conn.prepareStatement(sql,
					ResultSet.TYPE_SCROLL_INSENSITIVE,
					ResultSet.CONCUR_READ_ONLY);
			fillStatement(statement, params);
			rs = statement.executeQuery();
			// Paging applies only when offset > 0 and count > 0; otherwise all rows come back.
			// This matches the test in processOffset, since count >= 1 equals count > 0 for ints.
			if (offset > 0 && count > 0) {
				result = DBUtil.changeResultSet(rs, offset, count);
			} else {
				result = DBUtil.changeResultSet(rs);
			}
		} catch (SQLException ex) {
			throw new StorageException(20002, sql, ex);
		} finally {
			DBUtil.close(rs);
			DBUtil.close(statement);
			close(conn);
		}
		return result;
	}

	private NWResultSet baseQuery(String sql, int offset, int count)
			throws StorageException {
		sql = processOffset(sql, offset, count);
		printSql(sql);
		Statement statement = null;
		ResultSet rs = null;
		NWResultSet result = null;
		Connection conn = getConnection();
		try {
			statement = conn.createStatement(
					ResultSet.TYPE_SCROLL_INSENSITIVE,
					ResultSet.CONCUR_READ_ONLY);
			rs = statement.executeQuery(sql);
			if (offset > 0 && count > 0) {
				result = DBUtil.changeResultSet(rs, offset, count);
			} else {
				result = DBUtil.changeResultSet(rs);
			}
		} catch (SQLException ex) {
			throw new StorageException(20002, sql, ex);
		} finally {
			DBUtil.close(rs);
			DBUtil.close(statement);
			close(conn);
		}
		return result;
	}

	public boolean isInConnectionTrans() {
		return false;
	}

	/**
	 * 修改Clob字段
	 * 
	 * @param tableName
	 *            表名
	 * @param colName
	 *            字段名
	 * @param whereCondition
	 *            查询条件
	 * @param value
	 *            修改后CLOB字段的值
	 * @return 修改成功返回TRUE，失败返回FALSE
	 * @throws StorageException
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

	private String getUpdateSQL(String tableName, String colName,
			String whereCondition) {
		StringBuffer sql = new StringBuffer(256);
		sql.append("UPDATE ");
		sql.append(tableName);
		sql.append(" SET ");
		sql.append(colName);
		sql.append("=");
		// Only the value is a bind parameter; table, column and whereCondition are concatenated as
		// given.
		sql.append("?");
		sql.append(" WHERE ");
		sql.append(whereCondition);
		return sql.toString();
	}

	private boolean modifyClob(Connection conn, String sql, String param)
			throws StorageException {
		PreparedStatement preparedStatement = null;
		try {
			preparedStatement = conn.prepareStatement(sql);
			preparedStatement.setString(1, param);
			preparedStatement.executeUpdate();
		} catch (SQLException e) {
			throw new StorageException(e);
		} finally {
			DBUtil.close(preparedStatement);
		}
		// True is returned whenever the UPDATE runs without SQLException, even if the WHERE clause
		// matched no row.
		return true;
	}

	// 分页时改写为select top (offset + count - 1)，只取到所需的最后一条
	private String processOffset(String sql, int offset, int count) {
		// Example: offset 11, count 10 and 'select a from t' give 'select top 20 a from t'. With
		// 'select distinct a from t', the remainder ' distinct a from t' has 'distinct' at index
		// 1, so cutLoc becomes 9 and the result is 'select distinct top 20 a from t'. SQL that
		// does not start with 'select' (case-insensitive, and leading spaces count) is returned
		// unchanged, and the full result is still windowed by DBUtil.
		String result = null;
		if (offset > 0 && count >= 1) {
			StringBuffer finalSQL = new StringBuffer();
			String firstPartOfSQL = null;// select
			String temp = sql.toLowerCase();
			int cutLoc = -1;
			if (temp.startsWith("select")) {
				cutLoc = 6;
				String lastPartOfSQL = sql.substring(cutLoc);
				String temp1 = lastPartOfSQL.toLowerCase();
				// startsWith at index 1 expects exactly one character between select and distinct.
				if (temp1.startsWith("distinct", 1)) {// 如果有distinct的处理
					firstPartOfSQL = "select distinct top ";
					cutLoc = temp1.indexOf("distinct") + 8;
					lastPartOfSQL = lastPartOfSQL.substring(cutLoc);
				} else {
					firstPartOfSQL = "select top ";
				}
				finalSQL.append(firstPartOfSQL);
				finalSQL.append(offset + count - 1);
				finalSQL.append(lastPartOfSQL);
				result = finalSQL.toString();
			} else {
				result = sql;
			}
		} else {
			result = sql;
		}
		return result;
	}
}
