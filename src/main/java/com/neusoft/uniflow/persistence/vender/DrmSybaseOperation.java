/*
 * Runs SQL through a DRM persistence manager looked up by the inherited jndiName. Each public call
 * gets a manager from getPM, logs the SQL with printSql, runs the statement, wraps any DataSet in
 * a DrmDataSet, turns a DrmException into a StorageException and releases the manager in a finally
 * block, so no manager is held between calls. Paged queries append the ORDER BY text themselves
 * and pass offset and count on to the manager. CLOB updates use a PreparedStatement on the
 * manager's own JDBC connection instead of the DRM query calls.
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
import java.util.Properties;

public class DrmSybaseOperation extends DrmOperation implements Cloneable {

	/**
	 * Property key under which initConnectionPool stores the fixed character set.
	 */
	private static final String CHARSET = "charset";

	public DrmSybaseOperation(String jndiName) {
		super(jndiName);
	}

	/**
	 * Returns the whole result of sql as a DrmDataSet, which holds the DRM rows after the manager
	 * has been closed.
	 */
	public NWResultSet executeQuery(String sql) throws StorageException {
		DBPersistenceManager pm = null;
		try {
			printSql(sql);
			pm = getPM();
			DataSet ds = (DataSet) pm.executeQuery(sql);
			return new DrmDataSet(ds);
		} catch (DrmException e) {
			throw new StorageException(e);
		} finally {
			// Runs on success and on failure, so the manager is released even when the query
			// throws.
			close(pm);
		}
	}

	public NWResultSet executeQuery(String sql, Object[] params)
			throws StorageException {
		DBPersistenceManager pm = null;
		try {
			printSql(sql, params);
			pm = getPM();
			DataSet ds = (DataSet) pm.executeQuery(sql, params);
			return new DrmDataSet(ds);
		} catch (DrmException e) {
			throw new StorageException(e);
		} finally {
			close(pm);
		}
	}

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

	public int executeUpdate(String sql, Object[] params)
			throws StorageException {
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
	 * Sends all statements to the manager as one batch and returns the per-statement update counts
	 * it reports; the statements are printed one by one only when debug is set.
	 */
	public int[] executeBatch(String sqls[]) throws StorageException {
		DBPersistenceManager pm = null;
		try {
			if (debug) {
				for (int i = 0; i < sqls.length; i++)
					printSql(sqls[i]);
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
	 * The manager is not closed here, so the caller owns the returned connection and must close
	 * it.
	 */
	public Connection getConnection() throws StorageException {
		return getPM().getConnection();
	}

	/**
	 * Reads the first column of the first row as bytes; the bytes are returned whole, not as a
	 * stream.
	 */
	public byte[] getInputStream(String sql) throws StorageException {
		printSql(sql);
		DBPersistenceManager pm = null;
		try {
			pm = getPM();
			DataSet ds = (DataSet) pm.executeQuery(sql);
			// An empty result gives null rather than an empty array.
			if (!ds.next()) {
				return null;
			} else {
				return ds.getBytes(1);
			}
		} catch (DrmException e) {
			throw new StorageException(e);
		} finally {
			close(pm);
		}
	}

	/**
	 * Binds the byte array as the only parameter of sql, so sql must contain exactly one
	 * placeholder.
	 */
	public void setInputStream(java.lang.String sql, byte[] bytes)
			throws StorageException {
		DBPersistenceManager pm = null;
		try {
			Object params[] = new Object[] { bytes };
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
	 * 将固定的编码格式cp936写入DRM的连接池属性。
	 * 
	 * @param prop
	 * @throws StorageException
	 */
	public void initConnectionPool(Properties prop) throws StorageException {
		// A null Properties is ignored; otherwise any existing charset entry is replaced by the
		// fixed value.
		if (prop != null) {
			String charset = "cp936";

			prop.put(CHARSET, charset);
		}
	}

	/**
	 * The optional ORDER BY is added first; paging is then done by the manager rather than in the
	 * SQL text.
	 */
	public NWResultSet executeQuery(String sql, int offset, int count,
			String orderby, boolean isAscending) throws StorageException {
		DBPersistenceManager pm = null;
		Object rs = null;
		NWResultSet nwRs = null;
		StringBuffer sqlbufs = new StringBuffer();
		try {
			sqlbufs.append(sql);
			// Null and empty orderby are treated alike, leaving sql unsorted; orderby is appended
			// as raw text.
			if (orderby != null && !orderby.equals("")) {
				sqlbufs.append(" order by ");
				sqlbufs.append(orderby);
				sqlbufs.append(isAscending ? " asc" : " desc");
			}
			String sqls = sqlbufs.toString();
			printSql(sqls);
			pm = getPM();
			// Paging needs both values positive: offset 0 or count 0 returns the whole result, for
			// example offset 0 and count 20 gives every row.
			if (offset > 0 && count > 0) {
				rs = pm.executeQuery(sqls, null, offset, count);
			} else {
				rs = pm.executeQuery(sqls);
			}
			nwRs = new com.neusoft.uniflow.common.DrmDataSet((DataSet) rs);
		} catch (DrmException ex) {
			// The exception carries code 20002 and the full SQL including the appended ORDER BY.
			throw new StorageException(20002, sqlbufs.toString(), ex);
		} finally {
			close(pm);
		}
		return nwRs;
	}

	/**
	 * 使用JDBC的方法更新CLOB类型字段。
	 */
	public boolean modifyClob(String tableName, String colName,
			String whereCondition, String value) throws StorageException {
		// tableName, colName and whereCondition go verbatim into the UPDATE; only value is bound
		// as a parameter.
		DBPersistenceManager pm = null;
		Connection conn = null;
		boolean ret = false;
		try {
			pm = getPM();
			conn = pm.getConnection();
			String sql = getUpdateSQL(tableName, colName, whereCondition);
			printSql(sql);
			ret = modifyClob(conn, sql, value);
		} finally {
			// The JDBC connection is closed before the manager it came from.
			DBUtil.close(conn);
			close(pm);
		}
		return ret;
	}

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
	 * Returns true whenever executeUpdate completes, even if no row matched whereCondition;
	 * failures surface only as StorageException.
	 */
	private boolean modifyClob(Connection conn, String sql, String value)
			throws StorageException {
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

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.neusoft.uniflow.persistence.DrmOperation#executeQuery(java.lang.String
	 * , java.lang.Object[], int, int, java.lang.String, boolean)
	 */
	public NWResultSet executeQuery(String sql, Object[] params, int offset,
			int count, String orderby, boolean isAscending)
			throws StorageException {
		// Same as the paged query without parameters, except params are bound by the manager in
		// both the paged and the unpaged branch.
		DBPersistenceManager pm = null;
		Object rs = null;
		NWResultSet nwRs = null;
		StringBuffer sqlbufs = new StringBuffer();
		try {
			sqlbufs.append(sql);
			if (orderby != null && !orderby.equals("")) {
				sqlbufs.append(" order by ");
				sqlbufs.append(orderby);
				sqlbufs.append(isAscending ? " asc" : " desc");
			}
			String sqls = sqlbufs.toString();
			printSql(sqls);
			pm = getPM();
			if (offset > 0 && count > 0) {
				rs = pm.executeQuery(sqls, params, offset, count);
			} else {
				rs = pm.executeQuery(sqls, params);
			}
			nwRs = new com.neusoft.uniflow.common.DrmDataSet((DataSet) rs);
		} catch (DrmException ex) {
			throw new StorageException(20002, sqlbufs.toString(), ex);
		} finally {
			close(pm);
		}
		return nwRs;
	}

	/**
	 * Takes a connection only to check that DRM can supply one, then closes it, so callers get a
	 * manager whose pool answered at least once.
	 */
	protected DBPersistenceManager getPM() throws StorageException {
		DBPersistenceManager pm = drmSysManager
				.getDBPersistenceManager(jndiName);
		Connection conn = pm.getConnection();
		if (conn == null) {
			throw new StorageException(20000, "get connection from DRM is NULL.");
		}
		DBUtil.close(conn);
		return pm;
	}

	/**
	 * Builds a new instance from jndiName alone instead of copying fields, so any other state of
	 * this object is not carried over.
	 */
	@Override
	public Object clone() {
		DrmOperation o = new DrmSybaseOperation(jndiName);
		return o;
	}

}
