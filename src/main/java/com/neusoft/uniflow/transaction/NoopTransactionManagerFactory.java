/*
 * Supplies an ITransactionManager whose begin, commit and rollback do nothing, for code that needs
 * a manager but no real transaction handling.
 */
package com.neusoft.uniflow.transaction;

import com.neusoft.uniflow.persistence.JDBCOperation;

/**
 * Factory for transaction managers that do nothing
 * 
 */
public class NoopTransactionManagerFactory implements ITransactionManagerFactory
{
	/** Returns a transaction manager that does nothing */
    public ITransactionManager createTransactionManager()
    {
        return new NoopTransactionManager();
    }

    private static class NoopTransactionManager implements ITransactionManager
    {

        /**
         * One transaction object per manager, returned by every getTransaction call.
         */
        private ITransaction noopTransaction = new NoopTransaction();


        public void begin()
        {
        }

        public void commit()
        {
        }

        public ITransaction getTransaction()
        {
            return noopTransaction;
        }

        public void rollback()
        {
        }

        public void setPersistence()
        {
        }

		public boolean isInTransaction()
		{
			// Always false, even right after begin, because nothing is tracked.
			return false;
		}

		public void init(JDBCOperation jdbcOperation)
		{
			
		}
    }

    private static class NoopTransaction implements ITransaction
    {

        public void begin()
        {
        }

        public void commit()
        {

        }

        public boolean isActive()
        {
            return false;
        }

        public void rollback()
        {
        }

		public void add(Object object)
		{
		}

		public JDBCOperation getJdbcOperation()
		{
			// No JDBCOperation is attached, so callers must check for null before using it.
			return null;
		}

    }
}
