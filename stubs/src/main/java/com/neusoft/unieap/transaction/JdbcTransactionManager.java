/*
 * Part of the stand-in for the host platform's transaction manager (see ITransactionManager): a
 * local JDBC transaction a thread. begin opens it; the first connection the thread asks for a data
 * source is taken from PoolManager with auto-commit off and kept for the thread until commit or
 * rollback gives it back. Outside a transaction each request gets a pool connection in auto-commit
 * mode, given back by closeConnection.
 */
package com.neusoft.unieap.transaction;

import com.neusoft.unieap.connection.PoolManager;
import com.neusoft.unieap.transaction.exception.TransactionException;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.Hashtable;
import java.util.Iterator;

class JdbcTransactionManager implements ITransactionManager {

	/** per thread: null outside a transaction, else data source name -> connection */
	private ThreadLocal current = new ThreadLocal();

	/**
	 * A transaction the thread began and never ended is rolled back first, so each begin starts
	 * afresh.
	 */
	public void begin() throws TransactionException {
		rollback();
		current.set(new Hashtable());
	}

	public void commit() throws TransactionException {
		end(true);
	}

	public void rollback() throws TransactionException {
		end(false);
	}

	private void end(boolean commit) {
		Hashtable conns = (Hashtable) current.get();
		if (conns == null)
			return;
		current.set(null);
		TransactionException failure = null;
		for (Iterator it = conns.values().iterator(); it.hasNext();) {
			Connection conn = (Connection) it.next();
			try {
				if (commit)
					conn.commit();
				else
					conn.rollback();
			} catch (SQLException e) {
				failure = new TransactionException(commit ? "commit failed" : "rollback failed", e);
				try {
					conn.rollback();
				} catch (SQLException ignored) {
				}
			}
			try {
				conn.setAutoCommit(true);
				PoolManager.getInstance().freeConnection(conn);
			} catch (SQLException e) {
				failure = new TransactionException("can not give back connection", e);
			}
		}
		if (failure != null)
			throw failure;
	}

	public Connection getConnectionForDataSource(String dataSourceName) throws TransactionException {
		Hashtable conns = (Hashtable) current.get();
		try {
			if (conns == null)
				return PoolManager.getInstance().getConnection(dataSourceName);
			Connection conn = (Connection) conns.get(dataSourceName);
			if (conn == null) {
				conn = PoolManager.getInstance().getConnection(dataSourceName);
				conn.setAutoCommit(false);
				conns.put(dataSourceName, conn);
			}
			return conn;
		} catch (SQLException e) {
			throw new TransactionException("can not get a connection of " + dataSourceName, e);
		}
	}

	/**
	 * A connection of the thread's transaction stays with it; any other goes back to the pool.
	 */
	public void closeConnection(Connection conn) throws TransactionException {
		Hashtable conns = (Hashtable) current.get();
		if (conn == null || (conns != null && conns.containsValue(conn)))
			return;
		try {
			PoolManager.getInstance().freeConnection(conn);
		} catch (SQLException e) {
			throw new TransactionException("can not give back connection", e);
		}
	}
}
