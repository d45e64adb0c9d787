package com.neusoft.uniflow.transaction;

/**
 * TransactionManagerFactory
 * 
 */
public interface ITransactionManagerFactory
{
    /**
     * Creates a transaction manager for the transaction
     * 
     * @return a transaction manager instance
     */
    public ITransactionManager createTransactionManager();
}
