/*
 * PersisterFactory implementation that returns a new DrmPersistence on each call, passing on the
 * database type and JNDI name and ignoring the pool class argument.
 */
package com.neusoft.uniflow.persistence;

import com.neusoft.uniflow.common.StorageException;

public final class DrmPersisterFactory extends PersisterFactory {
    public DrmPersisterFactory() {
        super();

    }

    /**
     * 创建Persistence对象
     * <p>
     * 
     * @return Persistence对象
     */
    public Persistence createPersistence(int dbType, String poolClass,
            String jndiName) throws StorageException {
        return new DrmPersistence(dbType, jndiName);
    }
}
