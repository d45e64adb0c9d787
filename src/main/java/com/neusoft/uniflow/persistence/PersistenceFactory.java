/*
 * Loads a factory class by name through reflection and its no-argument constructor, falling back
 * to UniPersistenceFactory when Util.isNullOrEmpty reports the name as null or empty. A class that
 * cannot be found prints a stack trace and yields null, and any other instantiation failure is
 * wrapped in StorageException.
 */
package com.neusoft.uniflow.persistence;

import com.neusoft.uniflow.common.StorageException;
import com.neusoft.uniflow.util.Util;

/**
 * 创建Persistence对象的Factory
 * <p>
 */
public abstract class PersistenceFactory implements IPersistenceFactory {
    private static String UNI_FACTORY = "com.neusoft.uniflow.persistence.UniPersistenceFactory";

    public static Object getFactory(String factoryClass)
            throws StorageException {
        Object factory = null;

        try {
            if (Util.isNullOrEmpty(factoryClass))
                factory = Class.forName(UNI_FACTORY).newInstance();
            else
                factory = Class.forName(factoryClass).newInstance();
        } catch (ClassNotFoundException e) {
        	e.printStackTrace();
        } catch (Exception e) {
            throw new StorageException(e);
        }
        return factory;
    }
}
