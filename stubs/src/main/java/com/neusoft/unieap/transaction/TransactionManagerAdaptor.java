/*
 * Stand-in for the host platform's transaction manager lookup
 * (com.neusoft.unieap.transaction.TransactionManagerAdaptor), which is not served by any registry.
 * It hands out the transaction manager of a name that TransactionCfg has loaded, one instance a
 * name.
 */
package com.neusoft.unieap.transaction;

import com.neusoft.unieap.transaction.cfg.TransactionCfg;
import com.neusoft.unieap.transaction.exception.TransactionException;

import java.util.Hashtable;

public class TransactionManagerAdaptor {

	private static Hashtable managers = new Hashtable();

	public static synchronized ITransactionManager getTransactionManager(String name) {
		if (!TransactionCfg.isDefined(name))
			throw new TransactionException("transaction manager not configured: " + name);
		ITransactionManager manager = (ITransactionManager) managers.get(name);
		if (manager == null) {
			manager = new JdbcTransactionManager();
			managers.put(name, manager);
		}
		return manager;
	}
}
