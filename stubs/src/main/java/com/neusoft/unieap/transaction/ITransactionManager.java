/*
 * Stand-in for the host platform's transaction manager interface
 * (com.neusoft.unieap.transaction.ITransactionManager), which is not served by any registry.
 * Persistence takes its connections through it: inside a transaction begun on a thread, that
 * thread gets one connection per data source until commit or rollback.
 */
package com.neusoft.unieap.transaction;

import com.neusoft.unieap.transaction.exception.TransactionException;

import java.sql.Connection;

public interface ITransactionManager {

	public void begin() throws TransactionException;

	public void commit() throws TransactionException;

	public void rollback() throws TransactionException;

	public Connection getConnectionForDataSource(String dataSourceName) throws TransactionException;

	public void closeConnection(Connection conn) throws TransactionException;
}
