/*
 * Runs Sybase queries and CLOB updates. Every query path passes its SQL through setNoLock, which
 * appends AT ISOLATION 0 after the whole statement, including any ORDER BY. Paging is not pushed
 * into the SQL: the paged overloads run the query on a scrollable statement and let
 * DBUtil.changeResultSet pick the offset/count window. Each call takes a connection from the
 * UniOperation base class and closes it, with its statement and result set, in finally. CLOB
 * writes are a parameterised UPDATE that binds the text as a string.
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

public class UniSysbaseOperation extends UniOperation {

	public UniSysbaseOperation() throws StorageException {
		super();
	}

	/**
	 * This unpaged query uses a default forward-only statement. SQL errors become StorageException
	 * 20002 with the SQL text.
	 */
	public NWResultSet executeQuery(String sql) throws StorageException {
		sql = setNoLock(sql);
		printSql(sql);
		Statement statement = null;
		ResultSet rs = null;
		NWResultSet result = null;
		Connection conn = getConnection();
		try {
			statement = conn.createStatement();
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
	 * Works like the overload above, with params bound positionally by fillStatement. The appended
	 * isolation clause adds no placeholders.
	 */
	public NWResultSet executeQuery(String sql, Object[] params)
			throws StorageException {
		sql = setNoLock(sql);
		printSql(sql, params);
		PreparedStatement prepstat = null;
		ResultSet rs = null;
		NWResultSet nwRs = null;
		Connection conn = getConnection();
		try {
			prepstat = conn.prepareStatement(sql);
			fillStatement(prepstat, params);
			rs = prepstat.executeQuery();
			nwRs = DBUtil.changeResultSet(rs);
		} catch (SQLException ex) {
			throw new StorageException(20002, sql, ex);
		} finally {
			DBUtil.close(rs);
			DBUtil.close(prepstat);
			close(conn);
		}
		return nwRs;
	}

	public NWResultSet executeQuery(String sql, int offset, int count,
			String orderby, boolean isAscending) throws StorageException {
		// setNoLock is applied inside baseQuery, so here the SQL gains only the optional ORDER BY.
		// The buffer is presized with room for it.
		StringBuffer sqls = new StringBuffer(sql.length() + 50);
		sqls.append(sql);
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
	private NWResultSet baseQuery(String sql, Object[] params, int offset,
			int count) throws StorageException {
		sql = setNoLock(sql);
		printSql(sql, params);
		PreparedStatement statement = null;
		ResultSet rs = null;
		NWResultSet result = null;
		Connection connection = getConnection();
		try {
			statement = connection.prepareStatement(sql,
					ResultSet.TYPE_SCROLL_INSENSITIVE,
					ResultSet.CONCUR_READ_ONLY);
			fillStatement(statement, params);
			rs = statement.executeQuery();
			// Windowing happens only when offset > 0 and count > 0. For instance, offset 0 returns
			// every row regardless of count.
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
			close(connection);
		}
		return result;
	}

	private NWResultSet baseQuery(String sql, int offset, int count)
			throws StorageException {
		sql = setNoLock(sql);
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
			// Follows the same window rule as the parameterised overload. The SQL carries no row
			// limit, so the database returns every matching row.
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
	 *            修改值
	 * @return 返回信息类，true为修改成功，false为修改失败
	 * @throws StorageException
	 */
	public boolean modifyClob(String tableName, String colName,
			String whereCondition, String value) throws StorageException {
		// The connection is closed in finally even if the update throws; the private overload
		// closes the statement.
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
		// Only the value is bound; table, column and whereCondition are concatenated as given.
		sql.append("?");
		sql.append(" WHERE ");
		sql.append(whereCondition);
		return sql.toString();
	}

	/**
	 * 执行Clob字段的更新
	 * 
	 * @param conn
	 * @param sql
	 * @param value
	 * @return 执行完成返回TRUE
	 * @throws StorageException
	 */
	private boolean modifyClob(Connection conn, String sql, String value)
			throws StorageException {
		PreparedStatement preparedStatement = null;
		try {
			preparedStatement = conn.prepareStatement(sql);
			preparedStatement.setString(1, value);
			preparedStatement.executeUpdate();
		} catch (SQLException e) {
			throw new StorageException(e);
		} finally {
			DBUtil.close(preparedStatement);
		}
		// True is returned whenever the UPDATE executes without SQLException, even if no row
		// matched.
		return true;
	}

	/**
	 * Isolation level 0 lets these reads proceed without waiting on other transactions' locks, at
	 * the cost of seeing uncommitted data. Example: 'select a from t order by a asc' becomes
	 * 'select a from t order by a asc AT ISOLATION 0'.
	 */
	private String setNoLock(String sql) {
		StringBuffer sb = new StringBuffer(sql);
		sb.append(" AT ISOLATION 0");
		return sb.toString();
	}

}
