/*
 * Base class for the objects that run SQL against one data source. Subclasses implement querying
 * with optional parameters and paging, updates, batches, binary and CLOB access, connections and
 * connection-level transactions. This class supplies debug printing of statements and a clone that
 * keeps the debug setting. Persistence calls these methods either on its own instance or on the
 * one held by the current transaction.
 */
package com.neusoft.uniflow.persistence;

import com.neusoft.uniflow.common.NWResultSet;
import com.neusoft.uniflow.common.StorageException;

import java.sql.Connection;
import java.text.DateFormat;
import java.util.Calendar;

public abstract class JDBCOperation implements Cloneable {
    protected String dataSourceName;

    /**
     * When false, printSql prints nothing; DrmOperation sets it from the uniflow.debug system
     * property.
     */
    protected boolean debug = false;

    public JDBCOperation() {
    }

    public abstract Connection getConnection() throws StorageException;
    public abstract NWResultSet executeQuery(String sql)
            throws StorageException;

    public abstract NWResultSet executeQuery(String sql, Object[] params)
            throws StorageException;
    
    public abstract NWResultSet executeQuery(String sql, int offset, int count, String orderby, boolean isAscending)
            throws StorageException;
    
    public abstract NWResultSet executeQuery(String sql, Object[] params, int offset, int count, String orderby, boolean isAscending)
            throws StorageException;

    public abstract byte[] getInputStream(String actIconSql)
            throws StorageException;

    public abstract void setInputStream(String sql, byte[] inputStream)
            throws StorageException;
    
    public abstract int executeUpdate(String sql) throws StorageException;

    public abstract int executeUpdate(String sql, Object[] params) throws StorageException;
    
	public abstract boolean modifyClob(String tablename, String colName,
			String whereCondition, String colContent) throws StorageException ;

    public abstract int[] executeBatch(String[] sqls) throws StorageException;

    public abstract void beginTrans() throws StorageException;
    
    public abstract void commitTrans() throws StorageException;
    
    public abstract void rollbackTrans() throws StorageException;

    public abstract boolean isInConnectionTrans();

    /**
     * Each output line starts with the current local date and time, then the SQL, then one line
     * per parameter with its index, so params {5, null} print as params[0] 5 and params[1] null.
     */
    protected void printSql(String sql, Object[] params) {
    	if (!debug)
    		return;
    	
        Calendar cal = Calendar.getInstance();
        String time = DateFormat.getDateTimeInstance().format(cal.getTime());
        
        System.out.println(time + " [UniEAP Workflow] " + sql);
        
        if (params != null) {
            for (int i = 0; i < params.length; i++) {
                System.out.println(time + " [UniEAP Workflow] params[" + i
                        + "] " + params[i]);
            }
        }
    }

    protected void printSql(String sql) {
        printSql(sql, null);
    }

    /**
     * Object.clone copies each field, so the copy shares dataSourceName and keeps the debug value;
     * reference fields of subclasses are shared, not duplicated.
     */
    public Object clone() throws CloneNotSupportedException {
    	JDBCOperation o = null;
    	o = (JDBCOperation)super.clone();
        
    	o.debug = this.debug;
    	
    	return o;
    }
    
    public void setDataSourceName(String dataSourceName) {
        this.dataSourceName = dataSourceName;
    }
}
