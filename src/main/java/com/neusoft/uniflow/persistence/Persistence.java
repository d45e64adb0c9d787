/*
 * Implements IPersistence by routing each call to a JDBCOperation. When the transaction manager
 * reports an active transaction, calls go to that transaction's operation, otherwise to this
 * instance's own jdbcOperation. Subclasses must install both the operation and the manager through
 * the protected setters before init, because init reads the database clock with a query that
 * consults the manager. The clock offset measured then lets getDBTime return database time without
 * further queries.
 */
package com.neusoft.uniflow.persistence;

import com.neusoft.uniflow.common.NWResultSet;
import com.neusoft.uniflow.common.StorageException;
import com.neusoft.uniflow.transaction.ITransaction;
import com.neusoft.uniflow.transaction.ITransactionManager;
import com.neusoft.uniflow.transaction.TransactionException;
import com.neusoft.uniflow.util.DBUtil;

import java.sql.Connection;
import java.util.Date;

public abstract class Persistence implements IPersistence {
	/**
	 * Decides on each call whether a transaction is active and supplies its operation; it is null
	 * until setTransactionManager runs, and every routed call dereferences it.
	 */
	protected ITransactionManager transactionManager;
    /**
     * Used outside a transaction, and always by the paging queries and the NotWithTransition
     * updates.
     */
    protected JDBCOperation jdbcOperation;
	protected int dbType;

	/**
	 * Both init variants ignore their arguments here; they only check dbType and measure the clock
	 * offset.
	 */
	public void init(String dsName, String transactionManagerName, int dbType) throws StorageException {
        // init DB Time
        initDbTime();
	}

    public void init(String driver, String url, String user, String password, int maxPool, int minPool, int timeOut) throws StorageException {
        // init DB Time
        initDbTime();
    }
    
    protected void setTransactionManager(ITransactionManager transactionManager) {
        this.transactionManager = transactionManager;
    }

    protected void setJDBCOperation(JDBCOperation jdbcOperation) {
        this.jdbcOperation = jdbcOperation;
    }
	
	public void begin() throws TransactionException {
		transactionManager.begin();
	}

	public void rollback() throws TransactionException {
		transactionManager.rollback();
	}

	public void commit() throws TransactionException {
		transactionManager.commit();
	}
	
	/**
	 * Connections are handed out only within a transaction, from its operation; outside one,
	 * StorageException 20005 is thrown.
	 */
	public Connection getConnection() throws StorageException {
        if (transactionManager.isInTransaction()) {
            return transactionManager.getTransaction().getJdbcOperation().getConnection();        	
        } else {
			throw new StorageException(20005);
        }
	}
	
	public void destroy(){
		
	}
	
    /**
     * Paging queries skip the transaction check and always use the base operation.
     */
    public NWResultSet executeQuery(String sql, Object[] params, int offset, int count, String orderby, boolean isAscending)
            throws StorageException {
        return jdbcOperation.executeQuery(sql, params, offset, count, orderby, isAscending);
    }
    
    public NWResultSet executeQuery(String sql, int offset, int count, String orderby, boolean isAscending)
            throws StorageException {
        return jdbcOperation.executeQuery(sql, offset, count, orderby, isAscending);
    }

	public NWResultSet executeQuery(String sql, Object[] params)
			throws StorageException {
		if (transactionManager.isInTransaction()) {
			return transactionManager.getTransaction().getJdbcOperation().executeQuery(sql, params);
		} else {
			return jdbcOperation.executeQuery(sql, params);
		}
	}

	public NWResultSet executeQuery(String sql)
			throws StorageException {
		if (transactionManager.isInTransaction()) {
			return transactionManager.getTransaction().getJdbcOperation().executeQuery(sql);
		} else {
			return jdbcOperation.executeQuery(sql);
		}
	}

	public int executeUpdate(String sql) throws StorageException {
		if (transactionManager.isInTransaction()) {
			return transactionManager.getTransaction().getJdbcOperation().executeUpdate(sql);
		} else {
			return jdbcOperation.executeUpdate(sql);
		}
	}

    /**
     * Uses the base operation even during a transaction, so the update does not run on the
     * transaction's operation.
     */
    public int executeUpdateNotWithTransition(String sql) throws StorageException {
        return jdbcOperation.executeUpdate(sql);
    }

    public int executeUpdateNotWithTransition(String sql, Object[] params)
            throws StorageException {
        return jdbcOperation.executeUpdate(sql, params);
    }

	public int executeUpdate(String sql, Object[] params) throws StorageException {
		if (transactionManager.isInTransaction()) {
			// Inside a transaction the update runs on the transaction's operation.
			return transactionManager.getTransaction().getJdbcOperation().executeUpdate(sql, params);
		} else {
			return jdbcOperation.executeUpdate(sql, params);
		}
	}

	public int[] executeBatch(String[] sqls) throws StorageException {
		if (transactionManager.isInTransaction()) {
			return transactionManager.getTransaction().getJdbcOperation().executeBatch(sqls);
		} else {
			return jdbcOperation.executeBatch(sqls);
		}
	}

	public byte[] getInputStream(String selectActIconSql)
			throws StorageException {
		if (transactionManager.isInTransaction()) {
			return transactionManager.getTransaction().getJdbcOperation().getInputStream(selectActIconSql);
		} else {
			return jdbcOperation.getInputStream(selectActIconSql);
		}
	}

	public void setInputStream(String sql, byte[] icon)
			throws StorageException {
		if (transactionManager.isInTransaction()) {
			transactionManager.getTransaction().getJdbcOperation().setInputStream(sql, icon);
		} else {
			jdbcOperation.setInputStream(sql, icon);
		}
	}

	public void modifyClob(String tableName, String colName,
			String whereCondition, String value) throws StorageException {
		if (transactionManager.isInTransaction()) {
			ITransaction sqlTrans = transactionManager.getTransaction();
			sqlTrans.getJdbcOperation().modifyClob(tableName, colName, whereCondition, value);
		} else {
			jdbcOperation.modifyClob(tableName, colName, whereCondition, value);
		}
	}

    /**
     * Milliseconds added to the local clock to get database time; it stays 0 until initDbTime
     * reads a row.
     */
    private long oppositeTime;

    /**
     * The query comes from DBUtil for this dbType. For example, a database time of 1,005,000 ms
     * read at local time 1,000,000 ms gives an offset of 5,000.
     */
    protected void initDbTime() throws StorageException {
        checkDbType();
        String sql = DBUtil.getTimeConsSql(dbType);
        NWResultSet rs = executeQuery(sql);
        // If the query returns no row, the offset is left unchanged.
        if (rs.next()) {
            Date dbTime = rs.getDate(1);
            oppositeTime = dbTime.getTime() - System.currentTimeMillis();
        }
    }

    private void checkDbType() throws StorageException {
        // Accepts codes from DBTYPE_MSSQL (0) through DBTYPE_HSQLDB (5) inclusive; 6 or -1 throws
        // StorageException 10004.
        if (dbType < PersisterFactory.DBTYPE_MSSQL
                || dbType > PersisterFactory.DBTYPE_HSQLDB) {
            throw new StorageException(10004,
                    "dbType must is [0|1|2|3|4],but current type is " + dbType);
        }
    }

    /**
     * With an offset of 5,000, a local time of 2,000,000 ms yields a database time of 2,005,000
     * ms.
     */
    public Date getDBTime() {
        return new Date(System.currentTimeMillis() + oppositeTime);
    }

	public int getDbType() {
		return dbType;
	}
}
