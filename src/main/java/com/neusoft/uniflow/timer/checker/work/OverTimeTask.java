/*
 * Base class for the tasks the timeout checker runs: each subclass handles one TimeOutInst in
 * complete() and uses the helpers here to delete or flag its row. The persistence manager and
 * logger are injected through setters, and they, together with timeOutInst, must be set before any
 * helper runs.
 */
package com.neusoft.uniflow.timer.checker.work;

import com.neusoft.uniflow.common.StorageException;
import com.neusoft.uniflow.engine.persist.PersistenceManager;
import com.neusoft.uniflow.engine.work.ITask;
import com.neusoft.uniflow.log.ILogger;
import com.neusoft.uniflow.timer.checker.TimeOutInst;
import com.neusoft.uniflow.timer.checker.sql.SQLStatements;
import com.neusoft.uniflow.util.Util;

/**
 * <p><strong>Title : </strong> 超时检查任务基类</p>
 */
public abstract class OverTimeTask implements ITask {
    protected PersistenceManager persistManager;
    protected TimeOutInst timeOutInst;
    protected ILogger logger;
    
    public abstract void complete();
    
    public void setPersistManager(PersistenceManager persistManager) {
        this.persistManager = persistManager;
    }

    public void setLogger(ILogger logger) {
        this.logger = logger;
    }

	protected ILogger getLogger() {
        return logger;
    }
    
    /**
     * <p>Methods Name: deleteOverTimeInst </p>
     * <p>Description : delete self from table</p> 
     */
    protected void deleteOverTimeInst() {
        // Deletes by instance id and timer type, so rows of the same instance with another timer
        // type stay. A StorageException is logged and swallowed, so callers cannot tell whether
        // the row was removed.
        try {
            String sql = SQLStatements.SQL_DELETE_TIMEOUT_INST_BY_ID;
            Object[] param = { timeOutInst.getInstanceID(),
                    new Integer(timeOutInst.getTimerType()) };
            persistManager.getPersistence().executeUpdate(sql, param);
        } catch (StorageException e1) {
            e1.printStackTrace();
            logger.error(new StringBuffer("can not delete timeout Message:")
                    .append(e1.getMessage()).toString());
        }
    }

    /** 
     * <p>Methods Name: recordException </p>
     * <p>Description : 保存异常信息至数据库 </p> 
     * @param e 异常
     */
    protected void recordException(Exception e) {
        // Stores the parsed exception cause and sets handlestate to 2 on every row of the instance
        // not already at 2. Storage errors are logged, not thrown.
        try {
            String errorCause = Util.parseExceptionCause(e);
            String sql = SQLStatements.recordException();
            Object[] param = { errorCause, timeOutInst.getInstanceID() };
            persistManager.getPersistence().executeUpdate(sql, param);
        } catch (StorageException e1) {
            e1.printStackTrace();
            logger.error(
                (new StringBuffer(
                    "can not persistence timeout Exception:"))
                    .append(e1.getMessage()).toString());
        }
    }

    /**
     * Runs the same delete as deleteOverTimeInst, but through executeUpdateNotWithTransition, and
     * lets StorageException reach the caller.
     */
    protected void deleteWarningTimeInst()  throws StorageException {
        String sql = SQLStatements.SQL_DELETE_TIMEOUT_INST_BY_ID;
        Object[] param = { timeOutInst.getInstanceID(),
                new Integer(timeOutInst.getTimerType()) };
        persistManager.getPersistence().executeUpdateNotWithTransition(sql, param);
    }

}
