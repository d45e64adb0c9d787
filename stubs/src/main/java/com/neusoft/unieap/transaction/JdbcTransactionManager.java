/*
 * Part of the stand-in for the host platform's transaction manager (see ITransactionManager): a
 * local JDBC transaction a thread. begin opens it, or joins the thread's open one as a platform's
 * transaction manager does: only the outermost commit commits, and a rollback inside makes the
 * outermost end roll back. The first connection the thread asks for a data source is taken from
 * PoolManager with auto-commit off and kept for the thread until the outermost commit or rollback
 * gives it back. Outside a transaction each request gets a pool connection in auto-commit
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

	/** per thread, inside a transaction: {how many begins are open, 1 once one of them rolled back} */
	private ThreadLocal depth = new ThreadLocal();

	public void begin() throws TransactionException {
		int[] open = (int[]) depth.get();
		if (open != null) {
			open[0]++;
			return;
		}
		depth.set(new int[] { 1, 0 });
		current.set(new Hashtable());
	}

	public void commit() throws TransactionException {
		int[] open = (int[]) depth.get();
		if (open != null && --open[0] == 0) {
			depth.set(null);
			end(open[1] == 0);
		}
	}

	public void rollback() throws TransactionException {
		int[] open = (int[]) depth.get();
		if (open == null)
			return;
		open[1] = 1;
		if (--open[0] == 0) {
			depth.set(null);
			end(false);
		}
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
