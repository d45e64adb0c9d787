package com.neusoft.uniflow.transaction;

/**
 * A unique transaction manager
 * 
 */

public abstract class TransactionManager implements ITransactionManager, Cloneable
{

	private static ITransactionManager instance;

	/**
	 * Static, so it is shared by every manager instance but holds a separate transaction for each
	 * thread.
	 */
	private static ThreadLocal transactionThreadLocal = new ThreadLocal();

	/**
	 * Constructor
	 */
	protected TransactionManager()
	{
		
	}

	/**
	 * begin a transaction
	 * 
	 * @throws TransactionException,
	 *             when the transaction cannot begin
	 */
	public void begin() throws TransactionException
	{
		// begin goes through getTransaction, so it first creates this thread's transaction if
		// there is none.
		getTransaction().begin();
	}

	/**
	 * commit a transaction throws TransactionException, when commit transaction
	 * fails
	 */
	public void commit() throws TransactionException
	{
		try
		{
			getTransaction().commit();
		}
		catch (TransactionException txe)
		{
			throw txe;
		}
		finally
		{
			// Cleared even when commit throws, so the next getTransaction creates a fresh
			// transaction instead of reusing the failed one.
			transactionThreadLocal.set(null);
		}
	}

	/**
	 * Rollback a transaction
	 * 
	 * @throws TransactionException,
	 *             when rollback a transaction error throw this Exception
	 */
	public void rollback() throws TransactionException
	{
		try
		{
			getTransaction().rollback();
		}
		catch (TransactionException txe)
		{
			throw txe;
		}
		finally
		{
			// Cleared on failure too, for the same reason as in commit.
			transactionThreadLocal.set(null);
		}
	}

	/**
	 * @return ITransaction
	 * 
	 * @throws TransactionException,
	 *             when creating a transaction fails
	 */
	protected abstract ITransaction createTransaction() throws TransactionException;

	/**
	 * @return ITransactionManager
	 */
	public static ITransactionManager getInstance()
	{
		if (null == instance)
		{
			instance = getTransactionManagerFactory().createTransactionManager();
		}
		return instance;
	}

	/**
	 * @return ITransaction
	 * 
	 * @throws TransactionException
	 *             when getting the transaction fails
	 */
	public ITransaction getTransaction() throws TransactionException
	{
		ITransaction transaction = (ITransaction) transactionThreadLocal.get();
		if (null == transaction)
		{
			// Created on first use in this thread and kept until commit, rollback or a stale check
			// clears it.
			transaction = createTransaction();
			setTransaction(transaction);
		}
		return transaction;
	}
	
	
	public boolean isInTransaction()
	{
		boolean ok = false;

		ITransaction transaction = (ITransaction) transactionThreadLocal.get();
		if (transaction != null)
		{
			// make sure it really is in an active transaction
			ok = transaction.isActive();
			if (!ok)
			{
				// clear the stale transaction
				transactionThreadLocal.set( null);
			}
		}
		return ok;
	}

	/**
	 * @return TransactionManagerFactory
	 */
	protected static ITransactionManagerFactory getTransactionManagerFactory()
	{
		return null;
	}


	protected void setTransaction(ITransaction transaction)
	{
		transactionThreadLocal.set(transaction);
	}

	

}
