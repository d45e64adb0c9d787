package com.neusoft.uniflow.transaction.drm;

import com.neusoft.uniflow.common.StorageException;
import com.neusoft.uniflow.persistence.JDBCOperation;
import com.neusoft.uniflow.transaction.ITransaction;
import com.neusoft.uniflow.transaction.ITransactionManager;
import com.neusoft.uniflow.transaction.ITransactionManagerFactory;
import com.neusoft.uniflow.transaction.TransactionException;
import com.neusoft.uniflow.transaction.TransactionManager;

/**
 * Factory for the transaction managers of DrmPersistence: each thread's transaction runs its
 * statements through the persistence's DRM operation and hands begin, commit and rollback to it.
 */
public class DrmTransactionManagerFactory implements ITransactionManagerFactory
{
    public ITransactionManager createTransactionManager()
    {
        return new DrmTransactionManager();
    }

    private static class DrmTransactionManager extends TransactionManager
    {
        private JDBCOperation jdbcOperation;

        public void init(JDBCOperation jdbcOperation)
        {
            this.jdbcOperation = jdbcOperation;
        }

        protected ITransaction createTransaction()
        {
            return new DrmTransaction(jdbcOperation);
        }
    }

    private static class DrmTransaction implements ITransaction
    {
        private transient JDBCOperation jdbcOperation;

        private boolean active = false;

        DrmTransaction(JDBCOperation jdbcOperation)
        {
            this.jdbcOperation = jdbcOperation;
        }

        public void begin() throws TransactionException
        {
            try
            {
                jdbcOperation.beginTrans();
            }
            catch (StorageException e)
            {
                throw new TransactionException(e);
            }
            active = true;
        }

        public void commit() throws TransactionException
        {
            active = false;
            try
            {
                jdbcOperation.commitTrans();
            }
            catch (StorageException e)
            {
                throw new TransactionException(e);
            }
        }

        public void rollback() throws TransactionException
        {
            active = false;
            try
            {
                jdbcOperation.rollbackTrans();
            }
            catch (StorageException e)
            {
                throw new TransactionException(e);
            }
        }

        public boolean isActive()
        {
            return active;
        }

        public JDBCOperation getJdbcOperation()
        {
            return jdbcOperation;
        }
    }
}
