/*
 * Abstract factory for Persistence objects that also holds the database type codes 0 to 5.
 * getFactory instantiates the implementation named by the argument, or NativePersisterFactory when
 * none is given, through its no-argument constructor. createPersistence then builds the
 * Persistence for a database type.
 */
package com.neusoft.uniflow.persistence;

import com.neusoft.uniflow.common.StorageException;
import com.neusoft.uniflow.util.Util;

/**
 * 创建Persistence对象的Factory
 * <p>
 */
public abstract class PersisterFactory {
    private static final String NATIVE_FACTORY = "com.neusoft.uniflow.persistence.NativePersisterFactory";

    /**
     * These codes select the vendor operation in DrmPersistence and bound the range that
     * Persistence checks.
     */
    public static final int DBTYPE_MSSQL = 0;

    public static final int DBTYPE_ORACLE = 1;

    public static final int DBTYPE_SYBASE = 2;
    
    public static final int DBTYPE_DB2 = 3;
    
	public static final int DBTYPE_MYSQL = 4;
    
	public static final int DBTYPE_HSQLDB = 5;
	
    /**
     * 取得PersisterFactory的实现类,缺省是com.neusoft.uniflow.persistence.NativePersisterFactory
     * <p>
     * 
     * @param className className,可以为空
     */
    public static PersisterFactory getFactory(String className)
            throws StorageException {
        PersisterFactory factory = null;
        try {
            if (Util.isNullOrEmpty(className))
                factory = (PersisterFactory)Class.forName(NATIVE_FACTORY).newInstance();
            else
                factory = (PersisterFactory)Class.forName(className).newInstance();
            
            return factory;
        } catch (ClassNotFoundException e) {
        	StringBuffer buf = new StringBuffer();
        	buf.append("[UniEAP Workflow] Not found the class: ");
        	buf.append(e.getMessage());
        	buf.append("\nplease to check the configuration file [common.xml].");
            throw new StorageException(10001, buf.toString());
        } catch (Exception e) {
            throw new StorageException(e);
        }
    }

    /**
     * 创建Persistence对象
     * <p>
     * 
     * @return Persistence对象
     */
    public abstract Persistence createPersistence(int dbType, String poolClass, String dataSource) throws StorageException;
}
