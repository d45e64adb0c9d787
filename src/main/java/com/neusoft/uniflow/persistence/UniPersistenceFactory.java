/*
 * Returns a new, uninitialized UniPersistence; dbType and dsName are not passed on, so init must
 * follow.
 */
package com.neusoft.uniflow.persistence;

import com.neusoft.uniflow.common.StorageException;

public class UniPersistenceFactory extends PersistenceFactory {
	
	public IPersistence createPersistence(int dbType, String dsName)
            throws StorageException {
            return new UniPersistence();
    }

}
