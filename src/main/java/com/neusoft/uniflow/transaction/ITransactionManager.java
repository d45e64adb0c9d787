package com.neusoft.uniflow.transaction;

import com.neusoft.uniflow.persistence.JDBCOperation;

/**
 * TransactionManager keeps one transaction per thread. Its commit and rollback clear it whether or
 * not they succeed.
 */
public interface ITransactionManager
{
	/**
	 * Receives the JDBCOperation the manager works with; the no-op manager ignores it.
	 */
	public void init(JDBCOperation jdbcOperation);
    /**
     * begin a transaction.
     * 
     * @exception TransactionException
     *                if begin failed.
     */
    public void begin() throws TransactionException;
    /**
     * commit a transaction.
     * 
     * @exception TransactionException
     *                if commit failed.
     */
    public void commit() throws TransactionException;
    /**
     * get the current thread's transaction
     * 
     * @return the current thread's transaction.
     * @exception TransactionException
     *                for get transaction failed.
     */
    public ITransaction getTransaction() throws TransactionException;
    /**
     * rollback transaction.
     * 
     * @exception TransactionException
     *                for rollback failed.
     */
    public void rollback() throws TransactionException;
    /**
     * if current thread is in transaction.
     * 
     * @return true if in transaction, false else.
     */
    public boolean isInTransaction();
}
