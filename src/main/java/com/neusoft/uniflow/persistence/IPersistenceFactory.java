package com.neusoft.uniflow.persistence;

import com.neusoft.uniflow.common.StorageException;

/**
 * 创建Persistence对象的Factory
 * <p>
 */
public interface IPersistenceFactory {
    /**
     * 创建Persistence对象
     * <p>
     * @return  Persistence对象
     */
	public IPersistence createPersistence(int dbType, String dataSource) throws StorageException;

}
