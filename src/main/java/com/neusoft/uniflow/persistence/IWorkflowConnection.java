/*
 * Serializable handle that runs SQL queries and updates, reads and writes binary values and
 * changes CLOB columns.
 */
package com.neusoft.uniflow.persistence;

import com.neusoft.uniflow.common.NWResultSet;
import com.neusoft.uniflow.common.StorageException;

import java.io.Serializable;
import java.sql.Connection;

public interface IWorkflowConnection extends Serializable {

	public Connection getConnection() throws StorageException;
	
	public NWResultSet executeQuery(String sql)
			throws StorageException;

	public NWResultSet executeQuery(String sql, Object[] params)
			throws StorageException;

	public int executeUpdate(String sql) throws StorageException;

	public int executeUpdate(String sql, Object[] params) throws StorageException;

	public byte[] getInputStream(String selectActIconSql)
			throws StorageException;

	public void setInputStream(String sql, byte[] icon)
			throws StorageException;
	
	/**
	 * Unlike the JDBCOperation version, this takes the Connection to use.
	 */
	public boolean modifyClob(Connection conn, String tablename,
			String colName, String whereCondition, String colContent)
			throws StorageException;

	/**
	 * clone is declared public without a checked exception, so callers can copy a handle without a
	 * try block.
	 */
	public Object clone() ;
}
