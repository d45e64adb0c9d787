/*
 * Declares a transaction with begin, commit, rollback and an active check, whose work goes through
 * an IWorkflowConnection.
 */
package com.neusoft.uniflow.transaction;

import com.neusoft.uniflow.persistence.IWorkflowConnection;

/**
 * 一个包装JDBC Connection以及操作的通用事务接口
 * 
 */

public interface IWorkflowTransaction
{
	public void begin() throws TransactionException;
	public void commit() throws TransactionException;
	public boolean isActive();
	public void rollback() throws TransactionException;
	
	public IWorkflowConnection getWorkFlowConnection();
}
