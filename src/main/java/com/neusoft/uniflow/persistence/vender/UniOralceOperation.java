/*
 * Runs Oracle queries and CLOB updates, each call taking a connection from the UniOperation base
 * class and closing it in finally. Paged queries append any ORDER BY to the caller's SQL and wrap
 * it in a rownum subquery, so the database returns only the requested window. Both query paths end
 * in a baseQuery overload that builds an NWResultSet through DBUtil. CLOB writes select the column
 * FOR UPDATE and stream the text into its CLOB locator. When the column holds no locator, they
 * first reset it to EMPTY_CLOB().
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

public class UniOralceOperation extends UniOperation {

	public UniOralceOperation() throws StorageException {
		super();
	}

	/**
	 * offset is 1-based and count is the page size. For offset 11 and count 10, the SQL keeps rows
	 * with rownum < 21 and rnum >= 11, that is rows 11 to 20. With offset 0 or less, or count
	 * below 1, the query runs unwrapped and every row comes back. The ORDER BY sits in the
	 * innermost query, so rownum numbers the rows in sorted order.
	 */
	public NWResultSet executeQuery(String sql, int offset, int count,
			String orderby, boolean isAscending) throws StorageException {
		StringBuffer strBuff = new StringBuffer(sql);
		populateOrderBySql(strBuff, orderby, isAscending);
		StringBuffer retSql = null;
		if (offset > 0 && count >= 1) {
			retSql = new StringBuffer(512);
			retSql.append("select * from (select alia.*, rownum as ");
			retSql.append("rnum from (");
			retSql.append(strBuff);
			retSql.append(") alia where rownum <");
			retSql.append((offset + count));
			retSql.append(") where rnum>=");
			retSql.append(offset);
		} else {
			retSql = strBuff;
		}
		return baseQuery(retSql.toString());
	}

	private void populateOrderBySql(StringBuffer sqlBuf, String orderBy,
			boolean isAsc) {
		// A null or empty orderBy leaves the SQL untouched; otherwise the sort text is appended as
		// given.
		if (orderBy != null && !orderBy.equals("")) {
			sqlBuf.append(" ORDER BY ").append(orderBy);
			sqlBuf.append(isAsc ? " ASC" : " DESC");
		}
	}

	/**
	 * Uses the same rownum window as the overload above. The wrapper adds no placeholders, so the
	 * ? markers in sql keep their order for fillStatement.
	 */
	public NWResultSet executeQuery(String sql, Object[] params, int offset,
			int count, String orderby, boolean isAscending)
			throws StorageException {

		StringBuffer strBuff = new StringBuffer(sql);
		populateOrderBySql(strBuff, orderby, isAscending);
		StringBuffer retSql = null;
		if (offset > 0 && count >= 1) {
			retSql = new StringBuffer(512);
			retSql.append("select * from (select alia.*,rownum as ");
			retSql.append("rnum from (");
			retSql.append(strBuff);
			retSql.append(") alia where rownum <");
			retSql.append((offset + count));
			retSql.append(") where rnum>=");
			retSql.append(offset);
		} else {
			retSql = strBuff;
		}
		return baseQuery(retSql.toString(), params);
	}

	private NWResultSet baseQuery(String sql) throws StorageException {
		Statement statement = null;
		ResultSet rs = null;
		NWResultSet result = null;
		printSql(sql);
		Connection conn = getConnection();
		try {
			// The statement is scroll-insensitive and read-only. The NWResultSet is built before
			// finally closes the result set, statement and connection.
			statement = conn.createStatement(
					ResultSet.TYPE_SCROLL_INSENSITIVE,
					ResultSet.CONCUR_READ_ONLY);
			rs = statement.executeQuery(sql);
			result = DBUtil.changeResultSet(rs);
		} catch (SQLException e) {
			// SQL failures become StorageException 20002 carrying the SQL text.
			throw new StorageException(20002, sql, e);
		} finally {
			DBUtil.close(rs);
			DBUtil.close(statement);
			close(conn);
		}
		return result;
	}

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

	public boolean isInConnectionTrans() {
		return false;
	}

	// 空的CLOB内容
	private String getEmptyCLobSql() {
		return "EMPTY_CLOB()";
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
	 * @return 修改成功返回TRUE，失败返回FALSE
	 * @throws StorageException
	 */
	public boolean modifyClob(String tableName, String colName,
			String whereCondition, String value) throws StorageException {
		boolean ret = false;
		// A null value writes nothing and returns false without opening a connection.
		if (value == null) {
			return ret;
		}
		// 查询Sql
		String querySQL = getQueryClobSQL(tableName, colName, whereCondition);
		printSql(querySQL);
		Statement statement = null;
		ResultSet rs = null;
		CLOB clob = null;

		Connection conn = getConnection();
		try {
			statement = conn.createStatement();
			rs = statement.executeQuery(querySQL);
			if (rs.next()) {
				clob = (CLOB) rs.getClob(1);
			}
			if (clob != null) {
				// truncate(0) drops the old content, so shorter new text leaves no tail of the
				// previous value. out.close() flushes the buffered characters into the CLOB.
				clob.truncate(0);
				BufferedWriter out = new BufferedWriter(clob
						.getCharacterOutputStream());
				BufferedReader in = new BufferedReader(new StringReader(value));
				int c;
				while ((c = in.read()) != -1) {
					out.write(c);
				}
				in.close();
				out.close();
				ret = true;
				return ret;
			} else {
				// When no CLOB locator was found, the column is set to EMPTY_CLOB() under the same
				// WHERE clause and then re-selected FOR UPDATE on the same statement. If no row
				// matches, the re-select finds nothing and false is returned.
				statement.executeUpdate(getInsertClobSQL(tableName, colName,
						whereCondition));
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

	private String getQueryClobSQL(String tableName, String colName,
			String whereCondition) {
		// whereCondition is inserted verbatim. FOR UPDATE locks the row so its CLOB locator can be
		// written.
		return new StringBuffer("SELECT ").append(colName).append(" FROM ")
				.append(tableName).append(" WHERE ").append(whereCondition)
				.append(" for update").toString();
	}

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
	 * 修改Clob字段
	 * 
	 * @param statement
	 * @param querySQL
	 * @param value
	 * @return 修改成功返回TRUE，失败返回FALSE
	 * @throws StorageException
	 */
	private boolean modifyClob(Statement statement, String querySQL,
			String value) throws StorageException {
		ResultSet rs = null;
		try {
			CLOB clob = null;
			// Re-executing on the caller's statement replaces its earlier result set. Only this rs
			// is closed here; the statement stays with the caller.
			rs = statement.executeQuery(querySQL);
			if (rs.next()) {
				clob = (CLOB) rs.getClob(1);
			}
			if (clob == null) {
				return false;
			}
			BufferedWriter out = new BufferedWriter(clob
					.getCharacterOutputStream());
			BufferedReader in = new BufferedReader(new StringReader(value));
			int c;
			while ((c = in.read()) != -1) {
				out.write(c);
			}
			in.close();
			out.close();
		} catch (Exception e) {
			throw new StorageException(20002, e);
		} finally {
			DBUtil.close(rs);
		}
		return true;
	}

}
