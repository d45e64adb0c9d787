/*
 * A logger built on WorkflowLogger, shared through getInstance, that reports under a fixed name
 * and composes one-line records of application messages.
 */
package com.neusoft.uniflow.appmgr;

import com.neusoft.uniflow.appmgr.service.ApplicationMessage;
import com.neusoft.uniflow.engine.log.EngineEventLog;
import com.neusoft.uniflow.log.WorkflowLogger;
import com.neusoft.uniflow.util.Util;

/**
 * Application的日志记录类, 继承了WorkflowLogger类
 */
public class AppLogger extends WorkflowLogger
{

    /**
     * This fixed name is returned by getLoggerClassName instead of this class's own name.
     */
    private String name = "com.neusoft.uniflow.appmgr.WorkflowObject";

    private static AppLogger applogger;

    public static AppLogger getInstance()
    {
        if (applogger == null)
            applogger = new AppLogger();
        return applogger;
    }

    protected String getLoggerClassName()
    {
        return name;
    }

    /**
     * The record layout is event description, then "[" plus the description for 50000 and ":<id>";
     * when lockOwner is non-null, it adds "," plus the description for 50002, ":" and the owner.
     * It then closes with "]". Any non-empty exception text is appended straight after, with no
     * separator.
     */
    public void formatInfo(int engineEvent, ApplicationMessage app, String lockOwner)
    {
        StringBuffer message = new StringBuffer();
        message.append(EngineEventLog.getDescription(engineEvent));
        message.append("[");
        message.append(EngineEventLog.getDescription(50000));
        message.append(":<");
        message.append(app.getId());
        message.append(">");
        if (lockOwner != null)
        {
            message.append(new StringBuffer(",").append(EngineEventLog.getDescription(50002)).toString());
            message.append(":");
            message.append(lockOwner);
        }
        message.append("]");
        if (!Util.isNullOrEmpty(app.getException()))
        {
            message.append(app.getException());
        }
        info(message.toString());
    }

}
