/*
 * Stand-in for the data-access library's entry point (com.neusoft.drm.DrmSysManager), which is not
 * served by any registry: it gives a persistence manager over the JDBC data source bound in JNDI
 * under the given name.
 */
package com.neusoft.drm;

import com.neusoft.drm.common.impl.DBPersistenceManagerImpl;

import javax.naming.InitialContext;
import javax.naming.NamingException;
import javax.sql.DataSource;

public class DrmSysManager {
	private static DrmSysManager instance = new DrmSysManager();

	public static DrmSysManager getInstance() {
		return instance;
	}

	public DBPersistenceManager getDBPersistenceManager(String jndiName) {
		try {
			return new DBPersistenceManagerImpl((DataSource) new InitialContext().lookup(jndiName));
		} catch (NamingException e) {
			throw new IllegalStateException("no data source bound at " + jndiName, e);
		}
	}
}
