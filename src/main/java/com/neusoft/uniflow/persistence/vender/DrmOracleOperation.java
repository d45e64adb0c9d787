/*
 * Runs SQL against the DRM data source named by jndiName and turns each DrmException into a
 * StorageException. Each operation takes its manager from getPM, which fetches an update
 * connection and, the first time a connection's hash code is seen, sets the session date format to
 * 'YYYY-MM-DD HH24:MI:SS'. This is tracked in the static table mOracleSession, which every
 * instance shares. Paging wraps the ordered query in ROWNUM subqueries, so ordering must be
 * applied to the innermost query first. CLOB updates go through a DrmLob addressed by table.column
 * plus a key map parsed from the WHERE text.
 */
package com.neusoft.uniflow.persistence.vender;

import com.neusoft.drm.DBPersistenceManager;
import com.neusoft.drm.DrmException;
import com.neusoft.drm.DrmLob;
import com.neusoft.drm.common.impl.DBPersistenceManagerImpl;
import com.neusoft.drm.dataexpress.DataSet;
import com.neusoft.uniflow.common.DrmDataSet;
import com.neusoft.uniflow.common.NWResultSet;
import com.neusoft.uniflow.common.StorageException;
import com.neusoft.uniflow.persistence.DrmOperation;

import java.sql.Connection;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;

/**
 * Oracle处理类
 * 1.对CLOB类型字段进行了封装
 * 2.通过ORDER BY语句对返回数据结果集进行排序
 * 3.通过子查询对返回数据结果集进行分页
 * 
 */
public class DrmOracleOperation extends DrmOperation implements Cloneable {
	// 记录已通过ALTER SESSION设置过NLS_DATE_FORMAT的连接
    private static Hashtable mOracleSession = new Hashtable();

    public DrmOracleOperation(String jndiName) {
        super(jndiName);
    }

    /**
     * 根据SQL语句来查询数据
     * 
     * @param sql
     *            待执行的SQL
     * @return NWResultSet 结果集
     * @throws StorageException
     */
    public NWResultSet executeQuery(String sql) throws StorageException {

        // Runs the query on a manager prepared by getPM and wraps the DataSet; the manager is
        // closed once the wrapper has been built.
        DBPersistenceManager pm = null;
        try {
            printSql(sql);
            pm = getPM();
            DataSet ds =(DataSet) pm.executeQuery(sql);            
            return new DrmDataSet(ds);
        } catch (DrmException e) {
            throw new StorageException(e);
        } finally {
            close(pm);
        }
    }

    /**
     * 根据SQL语句来查询数据
     * 
     * @param sql
     *            待执行的SQL
     * @param params
     *            SQL参数
     * @return NWResultSet 结果集
     * @throws StorageException
     */
    public NWResultSet executeQuery(String sql, Object[] params) throws StorageException {

        // Same flow as executeQuery(String), except that the manager binds params, and params are
        // also logged.
        DBPersistenceManager pm = null;
        try {
            printSql(sql, params);
            pm = getPM();
            DataSet ds =(DataSet) pm.executeQuery(sql, params);
            return new DrmDataSet(ds);
        } catch (DrmException e) {
            throw new StorageException(e);
        } finally {
            close(pm);
        }
    }

    /**
     * 根据SQL语句来更新数据
     * 
     * @param sql
     *            待执行的SQL
     * @return 处理记录数
     * @throws StorageException
     */
    public int executeUpdate(String sql) throws StorageException {

        // Returns the manager's affected-row count unchanged.
        DBPersistenceManager pm = null;
        try {
            printSql(sql);
            pm = getPM();
            return pm.executeUpdate(sql);
        } catch (DrmException e) {
            throw new StorageException(e);
        } finally {
            close(pm);
        }
    }

    /**
     * 根据SQL语句来更新数据
     * 
     * @param sql
     *            待执行的SQL
     * @param params
     *            SQL参数
     * @return 处理记录数
     * @throws StorageException
     */
    public int executeUpdate(String sql, Object[] params) throws StorageException {

        DBPersistenceManager pm = null;
        try {
            printSql(sql, params);
            pm = getPM();
            return pm.executeUpdate(sql, params);
        } catch (DrmException e) {
            throw new StorageException(e);
        } finally {
            close(pm);
        }
    }

    /**
     * Statements are logged only when debug is set; the whole array runs in one executeUpdateBatch
     * call, and its counts are returned as they are.
     */
    public int[] executeBatch(String[] sqls) throws StorageException {

        DBPersistenceManager pm = null;
        try {
            if (debug) {
                for (int i = 0; i < sqls.length; i++) {
                    printSql(sqls[i]);
                }
            }

            pm = getPM();
            return pm.executeUpdateBatch(sqls);

        } catch (DrmException ex) {
            throw new StorageException(ex);
        } finally {
            close(pm);
        }
    }

    /**
     * The manager is not closed here, so the caller owns the returned connection and is
     * responsible for closing it.
     */
    public Connection getConnection() throws StorageException {
        return getPM().getConnection();

    }

    /**
     * Returns the bytes of column 1 of the first row, or null when there is no row; any later rows
     * are ignored.
     */
    public byte[] getInputStream(String sql) throws StorageException {

        printSql(sql);
        DBPersistenceManager pm = null;
        try {
            pm = getPM();
            DataSet ds =(DataSet) pm.executeQuery(sql);

            if (!ds.next()) {
                return null;
            }
            return ds.getBytes(1);
        } catch (DrmException e) {
            throw new StorageException(e);
        } finally {
            close(pm);
        }

    }

    /**
     * Binds bytes as the single parameter, so sql needs exactly one placeholder; the update count
     * is discarded.
     */
    public void setInputStream(String sql, byte[] bytes) throws StorageException {

        DBPersistenceManager pm = null;
        try {
            Object[] params = {
                bytes
            };
            printSql(sql, params);
            pm = getPM();
            pm.executeUpdate(sql, params);
        } catch (DrmException e) {
            throw new StorageException(e);
        } finally {
            close(pm);
        }
    }

    /**
     * 使用三层嵌套查询进行返回数据结果集分页 SELECT ... FROM (SELECT alia.*, ROWNUM AS rnum FROM
     * (SELECT ...)alia WHERE ROWNUM < first + pageSize)WHERE rnum >= first;
     * 最内层必须进行排序，只有排序后的结果集才可以正确分页
     * 
     * @param sql待执行的SQL
     * @param first记录开始位置
     * @param pageSize查询记录数
     * @param orderby查询排序字段
     * @param isAscending是否升序
     * @return NWResultSet 结果集
     * @exception StorageException
     */
    public NWResultSet executeQuery(String sql, int first, int pageSize, String orderby,
                    boolean isAscending) throws StorageException {

        // Example: first 11, pageSize 10 and orderby ID ascending give select * from (select
        // alia.*, rownum as rnum from (sql ORDER BY ID ASC) alia where rownum <21) where rnum>=11,
        // which returns rows 11 to 20. first counts from 1.
        DBPersistenceManager pm = null;
        StringBuffer strBuff = new StringBuffer(sql);
        StringBuffer resultBuf = new StringBuffer(512);
        try {
            populateOrderBySql(strBuff, orderby, isAscending);
            // If first is 0 or pageSize is 0, the wrapper is skipped and all rows come back in
            // order; the extra rnum column appears only in paged results.
            if (first > 0 && pageSize >= 1) {
                resultBuf.append("select * from (select alia.*, rownum as rnum from (");
                resultBuf.append(strBuff);
                resultBuf.append(") alia where rownum <").append(first + pageSize).append(
                                ") where rnum>=").append(first);
            } else {
                resultBuf = strBuff;
            }

            // Delegates to executeQuery(String), which logs the SQL, takes and closes its own
            // manager, and wraps DrmException without the 20002 code.
            return this.executeQuery(resultBuf.toString());

        } finally {
            close(pm);
        }
    }

    /**
     * Appends " ORDER BY col ASC" or " DESC" to the buffer in place, and leaves it untouched when
     * orderBy is null or empty; callers do this before wrapping so that ROWNUM follows the sorted
     * order.
     */
    private void populateOrderBySql(StringBuffer sqlBuf, String orderBy, boolean isAsc) {

        if (orderBy != null && !orderBy.equals("")) {
            sqlBuf.append(" ORDER BY ").append(orderBy);
            sqlBuf.append(isAsc ? " ASC" : " DESC");
        }
    }

    /**
     * 更新CLOB字段值，主键值由whereCondition解析得到。
     * @param tableName表名
     * @param colName列名
     * @param whereCondition条件语句
     * @param value修改的值
     * @return boolean值
     * @exception StorageException
     */
    public boolean modifyClob(String tableName, String colName, String whereCondition,
                    String value) throws StorageException {

        // Updates through a DrmLob named "table.column", with a primary key map parsed from
        // whereCondition; value must not be null, since its char array is taken. Failures carry
        // code 20002 and empty SQL text.
        DBPersistenceManager pm = null;
        try {
            pm = getPM();
            DrmLob lob = pm.newUDOLinkLob(new StringBuffer(String.valueOf(tableName)).append(".").append(colName)
                            .toString(), makePks(whereCondition));
            lob.setLobType(1001);
            lob.setCharArray(value.toCharArray());
            lob.doUpdate();
        } catch (DrmException e) {
            throw new StorageException(20002, "", e);
        } finally {
            close(pm);
        }
        return true;
    }

    /**
     * Splits on the literal text AND and reads each piece as name = value. Example: "ID = 'A1' AND
     * SEQ = 3" gives {id: "A1", seq: Integer 3}; names are lowercased.
     */
    private Map makePks(String condtion) {

        // whereConditon:" DOCID = '0030200007973' AND  TASKID = '0011'";
        String[] cond = condtion.split("AND");
        Map parTable = new HashMap();
        for (int i = 0; i < cond.length; i++) {
            String strPar = cond[i].trim();
            int index = strPar.indexOf("=");
            // Pieces without an '=' are skipped.
            if (index >= 0) {
                String parName = strPar.substring(0, index).trim();
                String parValue = strPar.substring(index + 1).trim();
                // A value starting with a quote loses its first and last characters. Any other
                // value must parse as an int, otherwise a NumberFormatException propagates to the
                // caller.
                if (parValue.startsWith("'")) {
                    parValue = parValue.substring(1, parValue.length() - 1);
                    parTable.put(parName.toLowerCase(), parValue);
                } else {
                    int value = Integer.parseInt(parValue);
                    Integer integers = new Integer(value);
                    parTable.put(parName.toLowerCase(), integers);
                }

            }
        }
        return parTable;
    }

    /**
     * 使用三层嵌套查询进行返回数据结果集分页 SELECT ... FROM (SELECT alia.*, ROWNUM AS rnum FROM
     * (SELECT ...)alia WHERE ROWNUM < first + pageSize)WHERE rnum >= first;
     * 最内层必须进行排序，只有排序后的结果集才可以正确分页
     * 
     * @param sql待执行的SQL
     * @param params SQL参数
     * @param first记录开始位置
     * @param pageSize查询记录数
     * @param orderby查询排序字段
     * @param isAscending是否升序
     * @return NWResultSet 结果集
     * @exception StorageException
     */
    public NWResultSet executeQuery(String sql, Object[] params, int first, int pageSize,
                    String orderby, boolean isAscending) throws StorageException {

        // Builds the same ROWNUM wrapper as the overload without params, but runs it here with
        // params bound; placeholder positions stay the same because the wrapper adds only literal
        // numbers. Failures carry code 20002 and the final wrapped SQL.
        DBPersistenceManager pm = null;
        DataSet rs = null;
        NWResultSet objResult = null;
        StringBuffer strBuff = new StringBuffer(sql);
        StringBuffer resultBuf = new StringBuffer(512);
        try {
            // 1.排序
            populateOrderBySql(strBuff, orderby, isAscending);
            // 2.分页
            if (first > 0 && pageSize >= 1) {
                resultBuf.append("select * from (select alia.*, rownum as rnum from (");
                resultBuf.append(strBuff);
                resultBuf.append(") alia where rownum <").append(first + pageSize).append(
                                ") where rnum>=").append(first);
            } else {
                resultBuf = strBuff;
            }
            printSql(resultBuf.toString(), params);
            pm = getPM();
            rs =(DataSet) pm.executeQuery(resultBuf.toString(), params);
            objResult = new DrmDataSet(rs);
        } catch (DrmException ex) {
            throw new StorageException(20002, resultBuf.toString(), ex);
        } finally {
            close(pm);
        }

        return objResult;
    }

    /**
     * Creates a new instance for the same jndiName; the session table is static, so it is shared
     * with the copy anyway.
     */
    public Object clone() {

        DrmOperation o = new DrmOracleOperation(jndiName);
        return o;
    }

    /**
     * Requires the manager to be a DBPersistenceManagerImpl, otherwise the cast throws
     * ClassCastException; a null update connection fails with code 20000.
     */
    protected DBPersistenceManager getPM() throws StorageException {

        DBPersistenceManagerImpl pm = (DBPersistenceManagerImpl) drmSysManager
                        .getDBPersistenceManager(jndiName);
        Connection conn = pm.getUpdateConnection();
        if (conn == null) {
            throw new StorageException(20000, "get connection from DRM is null.");
        }

        // Connections are keyed by hashCode. The connection is recorded only after ALTER SESSION
        // succeeds, so a failed attempt is retried on the next call for that connection.
        Integer connectionID = new Integer(conn.hashCode());
        // 每个连接首次使用时设置会话的 NLS_DATE_FORMAT 参数
        if (mOracleSession.get(connectionID) == null) {
            try {
                String sql = "alter session set NLS_DATE_FORMAT='YYYY-MM-DD HH24:MI:SS'";
                pm.executeUpdate(sql);
            } catch (DrmException e) {
                throw new StorageException(e);
            }
            // Writes to the table are synchronized; the stored connection is kept in the table and
            // is not closed here.
            synchronized (mOracleSession) {
                mOracleSession.put(connectionID, conn);
            }
        }
        return pm;
    }
}
