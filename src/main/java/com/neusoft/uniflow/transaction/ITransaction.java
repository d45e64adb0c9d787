/*
 * Declares a serializable transaction that is begun, then committed or rolled back, reports
 * whether it is active, and exposes the JDBCOperation it works through.
 */
package com.neusoft.uniflow.transaction;

import com.neusoft.uniflow.persistence.JDBCOperation;

import java.io.Serializable;

/**
 * Transaction interface.
 */
public interface ITransaction extends Serializable
{
    public void begin() throws TransactionException;
    public void commit() throws TransactionException;
    public boolean isActive();
    public void rollback() throws TransactionException;
    public JDBCOperation getJdbcOperation();
}
