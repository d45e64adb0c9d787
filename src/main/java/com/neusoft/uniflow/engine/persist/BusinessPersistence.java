/*
 * Defers SQL updates per thread and runs them in priority order at commit. executeUpdate stamps a
 * priority on a SqlPriority and appends it to a thread-local list without touching the database.
 * Subclasses may also put SqlCacheObject entries into a thread-local map. commit merges the map's
 * statements into the list, sorts it, executes each statement through IPersistence and then
 * commits the connection. Both caches are static, so every instance on the same thread shares
 * them, and a commit on any one instance flushes statements queued through the others. setEngine
 * and setPersistence must be called before use, because commit logs through the engine.
 */
package com.neusoft.uniflow.engine.persist;

import com.neusoft.uniflow.common.NWException;
import com.neusoft.uniflow.common.StorageException;
import com.neusoft.uniflow.engine.Engine;
import com.neusoft.uniflow.engine.factory.WorkflowObjectFactory;
import com.neusoft.uniflow.engine.inst.ActivityInstance;
import com.neusoft.uniflow.engine.inst.ProcessInstance;
import com.neusoft.uniflow.engine.inst.WorkItemInstance;
import com.neusoft.uniflow.engine.persist.common.minimumsql.SqlCacheObject;
import com.neusoft.uniflow.engine.persist.sort.SqlPriority;
import com.neusoft.uniflow.engine.persist.sort.SqlPriorityComparator;
import com.neusoft.uniflow.log.ILogger;
import com.neusoft.uniflow.persistence.IPersistence;
import com.neusoft.uniflow.transaction.TransactionException;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public abstract class BusinessPersistence {

    /**
     * Holds the queued SqlPriority statements for the current thread; it is created lazily by
     * getSqlCache and emptied only by clearThreadLocal.
     */
    private static ThreadLocal sqlTransThreadLocal = new ThreadLocal();

    /**
     * Thread-local map whose SqlCacheObject values are added to the statement list at commit; the
     * choice of keys is left to subclasses.
     */
    private static ThreadLocal sqlObTransThreadLocal = new ThreadLocal();

    private Engine engine;

    private IPersistence persistence;

    /**
     * Shared sort order for queued statements; it decides which statements run first at commit.
     */
    protected static SqlPriorityComparator comparator = new SqlPriorityComparator();

    public Engine getEngine() {
        return engine;
    }

    public void setEngine(Engine engine) {
        this.engine = engine;
    }

    public IPersistence getPersistence() {
        return persistence;
    }

    /**
     * Only delegates to the connection; it does not clear either cache, so statements queued
     * earlier on this thread stay queued.
     */
    public void begin() throws StorageException {
        this.persistence.begin();
    }

    public void commit() throws StorageException {
        ArrayList sqlCache = this.getSqlCache();
        Map sqlObCache = this.getSqlObjectCache();
        for (Iterator itr = sqlObCache.values().iterator(); itr.hasNext(); ) {
            SqlCacheObject sqlOb = (SqlCacheObject) itr.next();
            sqlCache.add(sqlOb.getSqlPriority());
        }
        int sqlCount = sqlCache.size();
        // When neither cache holds anything, the method returns without calling persistence.commit
        // and without clearing.
        if (sqlCount == 0) {
            return;
        }
        try {
            int res = 0;
            // Execute the sql according to priority
            Collections.sort(sqlCache, comparator);
            for (int i = 0; i < sqlCount; i++) {
                SqlPriority sp = (SqlPriority) sqlCache.get(i);
                int priority = sp.getPriority();
                String sql = sp.getStrSql();
                Object[] params = sp.getParams();
                // res is overwritten on each pass and is read only by the priority-35 check below.
                res = this.persistence.executeUpdate(sql, params);
                // a priority 35 statement must affect at least one row
                if (priority == 35 && res == 0) {
                    // This exception is caught by the catch below and rethrown wrapped in
                    // StorageException. persistence.commit is skipped, and the statements already
                    // run are left for the caller to roll back.
                    throw new NWException(23009);
                }
            }
            this.persistence.commit();
        } catch (Exception ex) {
            this.getLogger().info("failed to commit connection.");
            for (int l = 0; l < sqlCount; l++) {
                SqlPriority sp = (SqlPriority) sqlCache.get(l);
                this.getLogger().info("sql_error:" + sp);
            }
            throw new StorageException(ex);
        } finally {
            // Runs on success and on failure, so a failed commit also discards the queued
            // statements; to retry, the caller must queue them again.
            this.clearThreadLocal();
        }
    }

    private void clearThreadLocal() {
        this.getSqlCache().clear();
        this.getSqlObjectCache().clear();
    }

    /**
     * The connection is rolled back first; if that throws TransactionException, clearThreadLocal
     * is not reached and the queued statements remain.
     */
    public void rollback() throws TransactionException {
        this.persistence.rollback();
        this.clearThreadLocal();
    }

    public void setPersistence(IPersistence persistence) {
        this.persistence = persistence;
    }

    public ActivityInstance createActInst(int type) {
        ActivityInstance actInst = WorkflowObjectFactory.createActInst(type, "");
        return actInst;
    }

    public ProcessInstance createProcInst(int type) {
        ProcessInstance procInst = WorkflowObjectFactory.createProcInst(type);
        return procInst;
    }

    public WorkItemInstance createWorkitemInst(int type) {
        WorkItemInstance workItemInst = WorkflowObjectFactory.createWorkItemInst(type);
        return workItemInst;
    }

    public ILogger getLogger() {
        // Requires setEngine to have been called; commit's error path depends on this logger.
        return this.getEngine().getLogger();
    }

    /**
     * @return The date of database nowadays.
     */
    public Date getDBTime() {
        // Reads the clock from the database connection, not from the local machine.
        return this.persistence.getDBTime();
    }

    /**
     * Queues the statement for commit and returns 1 at once; the real affected-row count is known
     * only at commit. The priority argument replaces any priority already set on sp. For example,
     * executeUpdate(35, sp) makes commit fail if sp then updates zero rows.
     */
    protected int executeUpdate(int priority, SqlPriority sp) {
        sp.setPriority(priority);
        this.getSqlCache().add(sp);
        this.getLogger().debug("add >>> " + sp.getStrSql());
        return 1;
    }

    /**
     * Runs the statement immediately and returns its real result, bypassing the queue and its
     * priority order.
     */
    protected int executeSQL(String sql, Object[] params)
            throws StorageException {
        return this.persistence.executeUpdate(sql, params);
    }

    private ArrayList getSqlCache() {
        ArrayList sqlCache = (ArrayList) sqlTransThreadLocal.get();
        if (sqlCache == null) {
            sqlCache = new ArrayList();
            this.setSqlCache(sqlCache);
        }
        return sqlCache;
    }

    /**
     * Protected so that subclasses can add entries, which commit later drains into the statement
     * list.
     */
    protected Map getSqlObjectCache() {
        Map sqlObCache = (Map) sqlObTransThreadLocal.get();
        if (sqlObCache == null) {
            sqlObCache = new HashMap();
            sqlObTransThreadLocal.set(sqlObCache);
        }
        return sqlObCache;
    }

    private void setSqlCache(ArrayList sqlBuffer) {
        sqlTransThreadLocal.set(sqlBuffer);
    }

}
