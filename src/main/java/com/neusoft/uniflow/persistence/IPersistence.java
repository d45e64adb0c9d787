/*
 * Contract for the workflow's database access: initialization from a data source or from driver
 * settings, transaction control, queries with optional paging, updates, batches, binary and CLOB
 * columns, and the database clock. Persistence implements it by sending each call to the current
 * transaction's operation whenever one is active.
 */
package com.neusoft.uniflow.persistence;

import com.neusoft.uniflow.common.NWResultSet;
import com.neusoft.uniflow.common.StorageException;
import com.neusoft.uniflow.transaction.TransactionException;

import java.sql.Connection;
import java.util.Date;

public interface IPersistence {
	public void init(String dsName, String transactionManagerName, int dbType) throws StorageException;

	public void init(String driver, String url, String user, String password, int maxPool, int minPool, int timeOut) throws StorageException;

	public void begin() throws TransactionException;

	public void commit() throws TransactionException;

	public void rollback() throws TransactionException;

	/**
	 * In Persistence this works only inside a transaction and otherwise throws StorageException.
	 */
	public Connection getConnection() throws StorageException;

	public void destroy();

	public NWResultSet executeQuery(String sql)
			throws StorageException;

	/**
	 * In Persistence the paging variants go to the base operation even inside a transaction.
	 */
	public NWResultSet executeQuery(String sql, 
			int offset, int count, String orderby, boolean isAscending)
			throws StorageException;

	public NWResultSet executeQuery(String sql, Object[] params, 
			int offset, int count, String orderby, boolean isAscending)
			throws StorageException;
	
	public void modifyClob(String tableName, String colName,
			String whereCondition, String value) throws StorageException ;

	public byte[] getInputStream(String selectActIconSql)
			throws StorageException;

	public void setInputStream(String sql, byte[] icon)
			throws StorageException;

	public NWResultSet executeQuery(String sql, Object[] params)
			throws StorageException;

	public int executeUpdate(String sql) throws StorageException;

	/**
	 * In Persistence this runs on the base operation even while a transaction is active.
	 */
	public int executeUpdateNotWithTransition(String sql) throws StorageException;

	public int executeUpdateNotWithTransition(String sql, Object[] params)
			throws StorageException;
	
	public int executeUpdate(String sql, Object[] params) throws StorageException;

	public int[] executeBatch(String[] sqls) throws StorageException;

	/**
	 * Persistence computes this from the local clock plus an offset measured against the database
	 * during init.
	 */
	public Date getDBTime();

	public int getDbType();
}
