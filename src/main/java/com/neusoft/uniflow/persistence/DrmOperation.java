package com.neusoft.uniflow.persistence;

import com.neusoft.drm.DBPersistenceManager;
import com.neusoft.drm.DrmSysManager;
import com.neusoft.uniflow.common.NWResultSet;
import com.neusoft.uniflow.common.StorageException;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Types;

/**
 * Base for DRM-backed vendor operations; the transaction methods here do nothing, so each
 * statement runs outside an explicit connection transaction.
 */
public abstract class DrmOperation extends JDBCOperation implements Cloneable {
    protected DrmSysManager drmSysManager = null;
    protected String jndiName = null;

    /**
     * 构造方法
     * 
     * @param jndiName
     */
    public DrmOperation(String jndiName) {
        drmSysManager = DrmSysManager.getInstance();
        this.jndiName = jndiName;
        // Debug SQL printing is enabled only when the system property is exactly "true", ignoring
        // case.
        debug = Boolean.valueOf(System.getProperty("uniflow.debug"))
                .booleanValue();
    }

    /**
     * Does nothing: connections are obtained through the DRM manager, not injected.
     */
    public void setConnection(Connection con) throws StorageException {

    }

    /**
     * 执行select语句
     * <p>
     * 
     * @param sql
     *            Sql语句
     * @exception StorageException
     */
    public abstract NWResultSet executeQuery(String sql)
            throws StorageException;

    /**
     * 执行select语句
     * <p>
     * 
     * @param sql
     *            Sql语句
     * @param params
     *            变量参数
     * @exception StorageException
     */
    public abstract NWResultSet executeQuery(String sql, Object[] params)
            throws StorageException;

    /**
     * 执行插入/修改/删除sql语句
     * <p>
     * 
     * @param sql
     *            Sql语句
     * @exception StorageException
     */
    public abstract int executeUpdate(String sql) throws StorageException;

    /**
     * 执行插入/修改/删除sql语句
     * <p>
     * 
     * @param sql
     *            Sql语句
     * @param params
     *            变量参数
     * @exception StorageException
     */
    public abstract int executeUpdate(String sql, Object[] params)
            throws StorageException;

    /**
     * 批量执行不定类型的sql语句
     * <p>
     * 
     * @param sqls
     *            Sql语句列表
     * @exception StorageException
     */
    public abstract int[] executeBatch(String[] sqls) throws StorageException;

    /**
     * 获取数据库连接
     * <p>
     * 
     * @exception StorageException
     */
    public abstract Connection getConnection() throws StorageException;

    /**
     * 取二进制流
     * <p>
     * 
     * @param actIconSql
     * @exception StorageException
     */
    public abstract byte[] getInputStream(String actIconSql)
            throws StorageException;

    /**
     * 更新二进制流
     * <p>
     * 
     * @param sql
     * @param inputStream
     * @exception StorageException
     */
    public abstract void setInputStream(String sql, byte[] inputStream)
            throws StorageException;

    /**
     * 开始事务
     * <p>
     * 
     * @exception StorageException
     */
    public void beginTrans() throws StorageException {
    }

    /**
     * 提交事务
     * <p>
     * 
     * @exception StorageException
     */
    public void commitTrans() throws StorageException {
    }

    /**
     * 回滚事务
     * <p>
     * 
     * @exception StorageException
     */
    public void rollbackTrans() throws StorageException {
    }

    /**
     * 判断是否在数据库连接的事务中
     * <p>
     */
    public boolean isInConnectionTrans() {
        // Always false, so callers never treat these operations as holding a connection
        // transaction.
        return false;
    }

    /**
     * 关闭持久化管理器
     * <p>
     * 
     */
    public void close(DBPersistenceManager pm) {
        // A null manager is tolerated so callers can close unconditionally in finally blocks.
        if (pm != null)
            pm.close();
    }

    /**
     * 设置PreparedStatement的参数
     * <p>
     * 
     * @param stmt
     *            PreparedStatement
     * @param params
     *            参数值
     * @exception SQLException
     */
    protected void fillStatement(PreparedStatement stmt, Object[] params)
            throws SQLException {
        // A null array leaves the statement unbound; JDBC parameter indexes are 1-based, so
        // params[0] binds index 1.
        if (params == null)
            return;

        for (int i = 0; i < params.length; i++) {
            // Nulls are bound as Types.OTHER because the element's SQL type is unknown.
            if (params[i] != null)
                stmt.setObject(i + 1, params[i]);
            else
                stmt.setNull(i + 1, Types.OTHER);
        }
    }
}
