/*
 * Stand-in for the data-access library's persistence manager (com.neusoft.drm.DBPersistenceManager),
 * which is not served by any registry; DBPersistenceManagerImpl implements it over JDBC. Queries
 * return a dataexpress.DataSet holding the rows read, so it stays readable after close.
 */
package com.neusoft.drm;

import java.sql.Connection;
import java.util.Map;

public interface DBPersistenceManager {

	public Object executeQuery(String sql) throws DrmException;

	public Object executeQuery(String sql, Object[] params) throws DrmException;

	/** count rows from the offset-th (1 is the first) */
	public Object executeQuery(String sql, Object[] params, int offset, int count) throws DrmException;

	public int executeUpdate(String sql) throws DrmException;

	public int executeUpdate(String sql, Object[] params) throws DrmException;

	public int[] executeUpdateBatch(String[] sqls) throws DrmException;

	/** a new connection, which the caller closes; null when none can be had */
	public Connection getConnection();

	/** a large object of the column "table.column" in the row whose key columns have the given values */
	public DrmLob newUDOLinkLob(String tableColumn, Map keys) throws DrmException;

	public void close();
}
