/*
 * DB2 operation that runs SQL through a DRM DBPersistenceManager instead of plain JDBC. Each
 * method logs the SQL and fetches a manager with getPM for the inherited jndiName. It calls the
 * manager, wraps any returned DataSet in a DrmDataSet, and closes the manager in finally; a
 * DrmException becomes a StorageException. Paged queries wrap the SQL in a ROWNUMBER() OVER
 * window, and convRSforDB2 with getRowValue copy the rows into an NWDataSet without the row-number
 * column. CLOB columns are written with a prepared UPDATE built by getUpdateSQL and a character
 * stream.
 */
package com.neusoft.uniflow.persistence.vender;

import com.neusoft.drm.DBPersistenceManager;
import com.neusoft.drm.DrmException;
import com.neusoft.drm.dataexpress.DataSet;
import com.neusoft.uniflow.common.DrmDataSet;
import com.neusoft.uniflow.common.NWDataObject;
import com.neusoft.uniflow.common.NWDataSet;
import com.neusoft.uniflow.common.NWResultSet;
import com.neusoft.uniflow.common.StorageException;
import com.neusoft.uniflow.persistence.DrmOperation;
import com.neusoft.uniflow.util.DBUtil;

import java.io.StringReader;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.Vector;

public class DrmDB2Operation extends DrmOperation implements Cloneable {

    public DrmDB2Operation(String jndiName) {
        // The superclass keeps jndiName; getPM and clone both read it.
        super(jndiName);
    }

    public NWResultSet executeQuery(String sql) throws StorageException {

        DBPersistenceManager pm = null;
        try {
            printSql(sql);
            pm = getPM();
            // The result is cast to DataSet, so the DRM manager must return that type for queries.
            DataSet ds = (DataSet) pm.executeQuery(sql);

            return new DrmDataSet(ds);
        }
        catch (DrmException e) {
            throw new StorageException(e);
        }
        finally {
            close(pm);
        }
    }

    public NWResultSet executeQuery(String sql, Object[] params) throws StorageException {

        DBPersistenceManager pm = null;
        try {
            printSql(sql, params);
            pm = getPM();
            DataSet ds = (DataSet) pm.executeQuery(sql, params);
            return new DrmDataSet(ds);
        }
        catch (DrmException e) {
            throw new StorageException(e);
        }
        finally {
            close(pm);
        }
    }

    public int executeUpdate(String sql) throws StorageException {

        DBPersistenceManager pm = null;
        try {
            printSql(sql);
            pm = getPM();
            return pm.executeUpdate(sql);
        }
        catch (DrmException e) {
            throw new StorageException(e);
        }
        finally {
            close(pm);
        }
    }

    public int executeUpdate(String sql, Object[] params) throws StorageException {
        DBPersistenceManager pm = null;
        try {
            printSql(sql, params);
            pm = getPM();
            return pm.executeUpdate(sql, params);
        }
        catch (DrmException e) {
            throw new StorageException(e);
        }
        finally {
            close(pm);
        }
    }

    public int[] executeBatch(String[] sqls) throws StorageException {

        DBPersistenceManager pm = null;
        try {
            // Batch statements are logged only in debug mode, while the other methods call
            // printSql each time.
            if (debug) {
                for (int i = 0; i < sqls.length; i++) {
                    printSql(sqls[i]);
                }
            }
            pm = getPM();
            // The whole array goes to DRM in one call, which returns the per-statement update
            // counts.
            return pm.executeUpdateBatch(sqls);
        }
        catch (DrmException ex) {
            throw new StorageException(ex);
        }
        finally {
            close(pm);

        }

    }

    public Connection getConnection() throws StorageException {
        // The manager behind this connection is not closed here, only the probe connection that
        // getPM opened.
        return (getPM()).getConnection();
    }

    public byte[] getInputStream(String sql) throws StorageException {
        printSql(sql);

        DBPersistenceManager pm = null;
        try {
            pm = getPM();
            DataSet ds = (DataSet) pm.executeQuery(sql);
            // No row gives null; otherwise the first column's bytes are returned.
            if (!ds.next())
                return null;
            return ds.getBytes(1);

        }
        catch (DrmException e) {
            throw new StorageException(e);
        }
        finally {
            close(pm);
        }
    }

    public void setInputStream(String sql, byte[] bytes) throws StorageException {
        DBPersistenceManager pm = null;
        try {

            // The bytes become the single parameter, so the SQL should have one placeholder.
            Object[] params = { bytes };
            printSql(sql, params);

            pm = getPM();
            pm.executeUpdate(sql, params);

        }
        catch (DrmException e) {
            throw new StorageException(e);
        }
        finally {
        	
            close(pm);
        }

    }

    public NWResultSet executeQuery(String sql, int offset, int count, String orderby, boolean isAscending)
    throws StorageException {
        StringBuffer strBuff = new StringBuffer(512);
        DBPersistenceManager pm = null;
        try {
            // Paging applies only when both offset and count are positive. For example, offset 11
            // and count 10 keep rows with rowid>=11 and rowid<21, which is rows 11 to 20, since
            // ROWNUMBER starts at 1. Any other values run the plain query below.
            if (offset > 0 && count > 0) {
                strBuff.append("SELECT * FROM (SELECT ROWNUMBER() OVER(");
                // ORDER BY sits inside OVER so the numbering follows the sort; without orderby,
                // the row numbers follow no stated order.
                if (orderby != null && !orderby.equals("")) {
                    strBuff.append(" ORDER BY ").append(orderby);
                    if (isAscending) 
                        strBuff.append(" ASC");
                     else 
                        strBuff.append(" DESC");
                    
                }
                // The original query is aliased as alia, and its columns follow rowid, which is
                // the column getRowValue skips.
                strBuff.append(") AS rowid,alia.* from (").append(sql);
                strBuff.append(" ) AS alia) as alias where rowid<");

                strBuff.append(offset + count);
                strBuff.append(" AND rowid>=");
                strBuff.append(offset);

                printSql(strBuff.toString());
                pm = getPM();
                DataSet rs = (DataSet) pm.executeQuery(strBuff.toString());

                // Converted row by row so the added rowid column is not returned to callers.
                return convRSforDB2(rs);
            }
            else {
                strBuff.append(sql);
                if (orderby != null && !orderby.equals("")) {
                    strBuff.append(" ORDER BY ").append(orderby);
                    strBuff.append(isAscending ? " ASC" : " DESC");

                }

                printSql(strBuff.toString());
                pm = getPM();
                DataSet rs = (DataSet) pm.executeQuery(strBuff.toString());
                // Unpaged results are wrapped directly and keep all their columns.
                return new DrmDataSet(rs);
            }

        }
        catch (DrmException ex) {
            // The exception carries the SQL as built, including any paging wrapper.
            throw new StorageException(20002, strBuff.toString(), ex);
        }
        finally {
            close(pm);
        }
    }

    private NWResultSet convRSforDB2(DataSet rs) throws StorageException {
        // A null DataSet from DRM is passed back as null.
        if (rs == null) {
            return null;
        }
        NWDataSet resultset = new NWDataSet();
        NWDataObject data;

        try {
            // Every row of the page is copied into an in-memory NWDataSet.
            while (rs.next()) {
                data = getRowValue(rs);
                resultset.addDataObject(data);
            }

            return resultset;
        }
        catch (DrmException e) {
            throw new StorageException(e);
        }
    }

    // 跳过第一列（分页用的rowid），取其余列的值
    private NWDataObject getRowValue(DataSet rs) throws DrmException {

        int count = rs.getColumnCount();
        // Capacity is one less than the column count because column 1 is skipped; with 4 columns,
        // the values of columns 2 to 4 are kept.
        Vector vector = new Vector(count - 1);
        NWDataObject objData;
        Object objValue;

        for (int i = 2; i <= count; i++) {
            objValue = rs.getObject(i);
            vector.addElement(objValue);
        }

        objData = new NWDataObject();
        objData.setValues(vector);
        return objData;
    }

    public boolean modifyClob(String tableName, String colName, String whereCondition, String value)
    throws StorageException {
        // The manager and connection are taken before the try, so a failure here skips the finally
        // block.
        DBPersistenceManager pm = getPM();
        Connection conn = pm.getConnection();

        boolean ret = false;
        try {
            String sql = getUpdateSQL(tableName, colName, whereCondition);
            printSql(sql);
            ret = modifyClob(conn,sql, value);
        }
        finally {
            // The connection is closed first, then the manager that supplied it.
            DBUtil.close(conn);
            close(pm);
        }
        return ret;
    }

    private boolean modifyClob(Connection conn,String sql, String value) throws StorageException {
        PreparedStatement preparedStatement = null;
        StringReader reader = new StringReader(value);
        try {
            preparedStatement = conn.prepareStatement(sql);
            // The stream length is the character count of value, so the whole string is written.
            preparedStatement.setCharacterStream(1, reader, value.length());
            preparedStatement.executeUpdate();
        }
        catch (SQLException e) {
            throw new StorageException(e);
        }
        finally {

            DBUtil.close(preparedStatement);
            reader.close();
        }

        // True means the update ran; failures throw instead of returning false.
        return true;

    }

    /**
     * For example, ("T", "C", "ID=1") gives "UPDATE T SET C=? WHERE ID=1"; the where condition is
     * inserted verbatim.
     */
    private String getUpdateSQL(String tableName, String colName, String whereCondition) {
        StringBuffer sql = new StringBuffer(256);
        sql.append("UPDATE ");
        sql.append(tableName);
        sql.append(" SET ");
        sql.append(colName);
        sql.append("=? WHERE ");
        sql.append(whereCondition);
        return sql.toString();
    }

    /**
     * This works like the unparameterized paged query. The wrapper adds no placeholders, so params
     * bind to the original SQL's placeholders in order.
     */
    public NWResultSet executeQuery(String sql, Object[] params, int offset, int count, String orderby,
    boolean isAscending)
    throws StorageException {
        DBPersistenceManager pm = null;
        StringBuffer strBuff = new StringBuffer(512);
        try {
            if (offset > 0 && count > 0) {
                strBuff.append("SELECT * FROM (SELECT ROWNUMBER() OVER(");
                if (orderby != null && !orderby.equals("")) {
                    strBuff.append(" ORDER BY ").append(orderby);
                    if (isAscending) 
                        strBuff.append(" ASC");
                     else 
                        strBuff.append(" DESC");
                    
                }
                strBuff.append(") AS rowid,alia.* from (").append(sql);
                strBuff.append(" ) AS alia) as alias where rowid<");

                strBuff.append(offset + count);
                strBuff.append(" AND rowid>=");
                strBuff.append(offset);

                printSql(strBuff.toString(), params);
                pm = getPM();
                DataSet rs = (DataSet) pm.executeQuery(strBuff.toString(), params);
                return convRSforDB2(rs);
            }
            else {
                strBuff.append(sql);
                if (orderby != null && !orderby.equals("")) {
                    strBuff.append(" ORDER BY ");
                    strBuff.append(orderby);
                    strBuff.append(isAscending ? " ASC" : " DESC");
                }
                printSql(strBuff.toString(), params);
                pm = getPM();
                DataSet rs = (DataSet) pm.executeQuery(strBuff.toString(), params);
                return new DrmDataSet(rs);

            }
        }
        catch (DrmException ex) {
            throw new StorageException(20002, strBuff.toString(), ex);
        }
        finally {
            close(pm);
        }
    }

    /**
     * Checks that the manager can supply a connection, failing with code 20000 if it returns null,
     * then closes that probe connection.
     */
    protected DBPersistenceManager getPM() throws StorageException {
        DBPersistenceManager pm = drmSysManager.getDBPersistenceManager(jndiName);
        Connection conn = pm.getConnection();
        if (conn == null)
            throw new StorageException(20000, "get connection from DRM is NULL.");
        DBUtil.close(conn);
        return pm;
    }

    public Object clone() {
        // Builds a new instance rather than calling super.clone; only jndiName is carried over
        // from this one.
        DrmOperation o = new DrmDB2Operation(jndiName);
        return o;
    }
}
