/*
 * Runs SQL against the DRM data source named by jndiName and turns each DrmException into a
 * StorageException. Every operation except getConnection and clone logs its SQL, takes a fresh
 * manager from getPM and closes it in finally. Paged queries are first ordered, then rewritten by
 * processOffset so that the SELECT asks for TOP offset+count-1 rows, and offset and count are
 * still passed to the manager. CLOB updates run a JDBC PreparedStatement on a connection taken
 * from the manager.
 */
package com.neusoft.uniflow.persistence.vender;

import com.neusoft.drm.DBPersistenceManager;
import com.neusoft.drm.DrmException;
import com.neusoft.drm.dataexpress.DataSet;
import com.neusoft.uniflow.common.DrmDataSet;
import com.neusoft.uniflow.common.NWResultSet;
import com.neusoft.uniflow.common.StorageException;
import com.neusoft.uniflow.persistence.DrmOperation;
import com.neusoft.uniflow.util.DBUtil;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;

public class DrmSqlServerOperation extends DrmOperation implements Cloneable {
	public DrmSqlServerOperation(String jndiName) {
		super(jndiName);
	}

	/**
	 * Runs the statement once and wraps the DataSet; the manager is closed as soon as the wrapper
	 * exists.
	 */
	public NWResultSet executeQuery(String sql) throws StorageException {

		DBPersistenceManager pm = null;
		try {
			printSql(sql);
			pm = getPM();
			DataSet ds =(DataSet) pm.executeQuery(sql);
			return new DrmDataSet(ds);
		} catch (DrmException e) {
			throw new StorageException(e);
		} finally {
			close(pm);
		}
	}

	/**
	 * Same flow as executeQuery(String), with params bound by the manager and shown in the log.
	 */
	public NWResultSet executeQuery(String sql, Object[] params) throws StorageException {

		DBPersistenceManager pm = null;
		try {
			printSql(sql, params);
			pm = getPM();
			DataSet ds =(DataSet) pm.executeQuery(sql, params);
			return new DrmDataSet(ds);
		} catch (DrmException e) {
			throw new StorageException(e);
		} finally {
			close(pm);
		}
	}

	/**
	 * Returns the manager's affected-row count unchanged.
	 */
	public int executeUpdate(String sql) throws StorageException {

		DBPersistenceManager pm = null;
		try {
			printSql(sql);
			pm = getPM();
			return pm.executeUpdate(sql);
		} catch (DrmException e) {
			throw new StorageException(e);
		} finally {
			close(pm);
		}
	}

	public int executeUpdate(String sql, Object[] params) throws StorageException {

		DBPersistenceManager pm = null;
		try {
			printSql(sql, params);
			pm = getPM();
			return pm.executeUpdate(sql, params);
		} catch (DrmException e) {
			throw new StorageException(e);
		} finally {
			close(pm);
		}
	}

	/**
	 * Logging happens only when debug is set; the batch runs in a single executeUpdateBatch call.
	 */
	public int[] executeBatch(String[] sqls) throws StorageException {

		DBPersistenceManager pm = null;
		try {
			if (debug) {
				for (int i = 0; i < sqls.length; i++) {
					printSql(sqls[i]);
				}
			}

			pm = getPM();
			return pm.executeUpdateBatch(sqls);

		} catch (DrmException ex) {
			throw new StorageException(ex);
		} finally {
			close(pm);
		}
	}

	/**
	 * The manager is not closed here, so the caller owns the returned connection and is
	 * responsible for closing it.
	 */
	public Connection getConnection() throws StorageException {
		return getPM().getConnection();

	}

	/**
	 * Returns the bytes of column 1 of the first row, or null when there is no row.
	 */
	public byte[] getInputStream(String sql) throws StorageException {

		printSql(sql);
		DBPersistenceManager pm = null;
		try {
			pm = getPM();
			DataSet ds =(DataSet) pm.executeQuery(sql);

			if (!ds.next()) {
				return null;
			}
			return ds.getBytes(1);
		} catch (DrmException e) {
			throw new StorageException(e);
		} finally {
			close(pm);
		}

	}

	/**
	 * Binds bytes as the only parameter, so sql needs exactly one placeholder; the update count is
	 * discarded.
	 */
	public void setInputStream(String sql, byte[] bytes) throws StorageException {

		DBPersistenceManager pm = null;
		try {
			Object[] params = {
				bytes
			};
			printSql(sql, params);
			pm = getPM();
			pm.executeUpdate(sql, params);
		} catch (DrmException e) {
			throw new StorageException(e);
		} finally {
			close(pm);
		}
	}

	/**
	 * 通用查询操作，排序并分页查询。
	 * 
	 * @param sql
	 *            执行操作的SQL语句，如：select * from user_info
	 * @param offset起始位置
	 * @param count显示记录条数
	 * @param orderby排序字段
	 * @param isAscending是否升序（true 升序；false 降序）
	 * @exception StorageException
	 * @return NWResultSet 查询结果集
	 * @see com.neusoft.uniflow.common.NWResultSet
	 */
	public NWResultSet executeQuery(String sql, int offset, int count, String orderby,
		boolean isAscending) throws StorageException {

		DBPersistenceManager pm = null;
		Object rs = null;
		NWResultSet nwRs = null;
		StringBuffer sqls = new StringBuffer();

		try {
			sqls.append(sql);
			// A null or empty orderby adds nothing; for example, orderby NAME with isAscending
			// true appends " order by NAME asc".
			if (orderby != null && !orderby.equals("")) {
				sqls.append(" order by ");
				sqls.append(orderby);
				sqls.append((isAscending) ? " asc" : " desc");
			}
			pm = getPM();
			// For offset 11 and count 10 the SQL becomes select top 20 ..., and the manager still
			// receives offset 11 and count 10. Otherwise the ordered SQL runs with no window, and
			// only the SQL that actually runs is logged.
			if (offset > 0 && count >= 1) {
				String finalSQL = sqls.toString();
				finalSQL = processOffset(finalSQL, offset, count);
				printSql(finalSQL);
				rs = pm.executeQuery(finalSQL, null, offset, count);
			} else {
				printSql(sqls.toString());
				rs = pm.executeQuery(sqls.toString());
			}

			nwRs = new DrmDataSet((DataSet) rs);
		} catch (DrmException ex) {
			// The exception carries the ordered SQL as it was before the TOP rewrite.
			throw new StorageException(20002, sqls.toString(), ex);
		} finally {
			close(pm);
		}

		return nwRs;
	}

	/**
	 * 更新CLOB数据
	 * 
	 * @param tableName表名
	 * @param colName列名
	 * @param whereCondition WHERE句
	 * @param value更新值
	 * @throws StorageException
	 */
	public boolean modifyClob(String tableName, String colName, String whereCondition,
		String value) throws StorageException {

		// The connection is closed before the manager, both in finally; SQL errors surface from
		// the private overload with code 20002.
		DBPersistenceManager pm = null;
		Connection conn = null;
		boolean ret = false;
		try {
			// 1. 获取数据库连接
			pm = getPM();
			conn = pm.getConnection();

			// 2. 获取更新SQL语句
			String sql = getUpdateSQL(tableName, colName, whereCondition);
			printSql(sql);

			// 3. 更新CLOB数据
			ret = modifyClob(conn, sql, value);
		} finally { 
			DBUtil.close(conn);
			close(pm);
		}
		return ret;
	}

	/**
	 * 获取更新SQL语句
	 *
	 * @param tableName 表名
	 * @param colName 列名
	 * @param whereCondition WHERE句
	 * @return 更新SQL语句
	 */
	private String getUpdateSQL(String tableName, String colName, String whereCondition) {

		// For ("T", "C", "ID=1") this builds UPDATE T SET C=? WHERE ID=1; whereCondition goes in
		// verbatim, and only placeholder 1 is bound.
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
	 * 更新DBMS表中CLOB字段（例如：XOML等）。
	 * 
	 * @param conn - 数据库连接
	 * @param sql  - 更新SQL语句
	 * @param value- 要更新的CLOB值
	 * @return 
	 * @throws StorageException
	 */
	private boolean modifyClob(Connection conn, String sql, String value)
		throws StorageException {

		// Returns true whenever executeUpdate does not throw, even when no row changed; the
		// statement is closed in finally.
		PreparedStatement preparedStatement = null;
		try {
			preparedStatement = conn.prepareStatement(sql);
			preparedStatement.setString(1, value);
			preparedStatement.executeUpdate();
		} catch (SQLException e) {
			throw new StorageException(20002, sql, e);
		} finally {
			DBUtil.close(preparedStatement);
		}
		return true;
	}

	/**
	 * 通用查询操作，通过预编译使用参数方式排序并分页查询。
	 * 
	 * @param sql
	 *            执行操作的SQL语句，如：select * from user_info
	 * @param params
	 *            SQL语句参数值
	 * @param offset起始位置
	 * @param count显示记录条数
	 * @param orderby排序字段
	 * @param isAscending是否升序（true 升序；false 降序）
	 * @exception StorageException
	 * @return NWResultSet 查询结果集
	 * @see com.neusoft.uniflow.common.NWResultSet
	 */
	public NWResultSet executeQuery(String sql, Object[] params, int offset, int count,
		String orderby, boolean isAscending) throws StorageException {

		// Ordering and windowing work as in the overload without params; TOP adds only a literal
		// number, so params keep their placeholder positions.
		DBPersistenceManager pm = null;
		Object rs = null;
		NWResultSet nwRs = null;
		StringBuffer sqls = new StringBuffer();

		try {
			sqls.append(sql);
			if (orderby != null && !orderby.equals("")) {
				sqls.append(" order by ");
				sqls.append(orderby);
				sqls.append((isAscending) ? " asc" : " desc");
			}
			pm = getPM();
			if (offset > 0 && count >= 1) {
				String finalSQL = sqls.toString();
				finalSQL = processOffset(finalSQL, offset, count);
				printSql(finalSQL, params);
				rs = pm.executeQuery(finalSQL, params, offset, count);
			} else {
				printSql(sqls.toString(), params);
				rs = pm.executeQuery(sqls.toString(), params);
			}

			nwRs = new DrmDataSet((DataSet) rs);
		} catch (DrmException ex) {
			throw new StorageException(20002, sqls.toString(), ex);
		} finally {
			close(pm);
		}

		return nwRs;
	}

	public Object clone() {
		// Builds a fresh instance for the same jndiName rather than copying this one.
		DrmOperation o = new DrmSqlServerOperation(jndiName);
		return o;
	}

	protected DBPersistenceManager getPM() throws StorageException {

		// Takes one connection only to confirm that the data source answers, failing with code
		// 20000 when it is null, and closes it at once.
		DBPersistenceManager pm = drmSysManager.getDBPersistenceManager(jndiName);
		Connection conn = pm.getConnection();
		if (conn == null) {
			throw new StorageException(20000, "get connection from DRM is NULL.");
		}
		DBUtil.close(conn);
		return pm;
	}

	/**
	 * 处理分页查询语句
	 * 
	 * @param sql查询语句
	 * @param offset起始位置
	 * @param count显示条数
	 * @return 处理后分页语句
	 */
	private String processOffset(String sql, int offset, int count) {

		// Example: for "SELECT a FROM t" with offset 11 and count 10, the remainder " a FROM t"
		// follows "select top 20", giving select top 20 a FROM t.
		String result = null;
		if (offset > 0 && count >= 1) {
			StringBuffer finalSQL = new StringBuffer();
			String firstPartOfSQL = null;
			String temp = sql.toLowerCase();
			int cutLoc = -1;
			// The check runs on the lowercased text without trimming, so SQL with leading
			// whitespace, or any SQL not starting with select, is returned unchanged.
			if (temp.startsWith("select")) {
				cutLoc = 6;
				String lastPartOfSQL = sql.substring(cutLoc);
				String temp1 = lastPartOfSQL.toLowerCase();
				// DISTINCT is kept in front of TOP only when it follows select after exactly one
				// character; for example, "SELECT DISTINCT a FROM t" becomes select distinct top
				// 20 a FROM t.
				if (temp1.startsWith("distinct", 1)) {
					// has distinct skip it then add back
					firstPartOfSQL = "select distinct top ";
					cutLoc = temp1.indexOf("distinct") + 8;
					lastPartOfSQL = lastPartOfSQL.substring(cutLoc);
				} else {
					firstPartOfSQL = "select top ";
				}
				finalSQL.append(firstPartOfSQL);
				// The TOP bound is the page's last row: for offset 11 and count 10, that is 11 +
				// 10 - 1 = 20.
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
