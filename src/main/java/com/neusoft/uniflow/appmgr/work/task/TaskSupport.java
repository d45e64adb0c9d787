/*
 * Base for application tasks, giving subclasses the global workflow session, the workflow
 * persistence layer, a class loader and a logger. The constructor fetches the session and
 * persistence, while the class loader and logger stay null until their setters are called.
 * invokeFailed records an exception cause against a message id, and deleteMessage removes a
 * message and logs it. Both log through getLogger, so setLogger must run first.
 */
package com.neusoft.uniflow.appmgr.work.task;

import com.neusoft.uniflow.api.NWSession;
import com.neusoft.uniflow.api.util.NWSessionFactoryUtil;
import com.neusoft.uniflow.appmgr.service.ApplicationMessage;
import com.neusoft.uniflow.appmgr.sql.SqlPopulate;
import com.neusoft.uniflow.common.StorageException;
import com.neusoft.uniflow.log.ILogger;
import com.neusoft.uniflow.persistence.IPersistence;
import com.neusoft.uniflow.service.WorkFlowContext;
import com.neusoft.uniflow.util.DBUtil;
import com.neusoft.uniflow.util.Util;

/**
* <p>Description: application management  module<br>
* </p>
*/

public abstract class TaskSupport {

    protected NWSession session;

    private ILogger logger;

    protected IPersistence persistence;

    private ClassLoader classLoader;


    public TaskSupport() {
        session = NWSessionFactoryUtil.getGlobalNWSession();
        persistence=WorkFlowContext.getInstance().getPersistence();
    }

    public final ClassLoader getClassLoader() {
        return classLoader;
    }

    public final void setClassLoader(ClassLoader classLoader) {
        this.classLoader = classLoader;
    }

    protected final ILogger getLogger() {
        return logger;
    }

    public final void setLogger(ILogger logger) {
        this.logger = logger;
    }

    /**
     * The cause text goes through DBUtil.replaceString before being built into the SQL. A storage
     * failure here is only logged and never reaches the caller.
     */
    protected final void invokeFailed(String messageId, Exception exception) {
        try {
            String errorCause = Util.parseExceptionCause(exception);
            errorCause = DBUtil.replaceString(errorCause);
            String sql = SqlPopulate.recordException(errorCause);
            Object[] param = new Object[] { messageId };
            persistence.executeUpdate(sql, param);
        } catch (StorageException e) {
            getLogger().error("Record app exception error", e);
        }
    }

    protected final void deleteMessage(ApplicationMessage message) throws StorageException{
        String sql=SqlPopulate.deleteMessage();
        // Re-reads persistence from the workflow context, replacing the field set in the
        // constructor, then uses the non-transactional update call.
        persistence =WorkFlowContext.getInstance().getPersistence();
        Object[] params=new Object[]{message.getId()};
        persistence.executeUpdateNotWithTransition(sql, params);
        getLogger().info(new StringBuffer("AppManager delete message,type[").append(message.getType()).append("],message ID[").append(message.getId()).append("]").toString());
    }

}
