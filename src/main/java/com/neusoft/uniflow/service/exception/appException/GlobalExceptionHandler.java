/*
 * Singleton that picks, when first built, the NWCustomizeAppExcHandler that will receive failures.
 * That is the class named in the configuration, loaded by name, or DefaultCustomizeHandler when no
 * name is set or loading fails. execute then forwards each message to that delegate.
 */
package com.neusoft.uniflow.service.exception.appException;

import com.neusoft.uniflow.appmgr.AppLogger;
import com.neusoft.uniflow.service.WorkFlowContext;
import com.neusoft.uniflow.service.cfg.CommonExcHandlerInfo;
import com.neusoft.uniflow.service.cfg.Configuration;

public class GlobalExceptionHandler implements ExceptionHandler
{

    private static GlobalExceptionHandler instance;
    private NWCustomizeAppExcHandler handler;

    private GlobalExceptionHandler()
    {
        Configuration conf = WorkFlowContext.getInstance().getConfiguration();
        // Without configuration or handler info the delegate stays null, and execute drops every
        // message.
        if (conf == null)
        {
            return;
        }
        CommonExcHandlerInfo excHandlerInfo = conf.getCommonExcHandlerInfo();
        if (excHandlerInfo == null)
        {
            return;
        }
        String className = excHandlerInfo.getClassName();
        if (className == null || className.equals(""))
        {
            handler = new DefaultCustomizeHandler();
        } else
        {
            try
            {
                // The class needs an accessible no-argument constructor. A missing class, a failed
                // instantiation, or a class that does not implement NWCustomizeAppExcHandler all
                // end in the catch and the fallback.
                handler = (NWCustomizeAppExcHandler) Class.forName(className).newInstance();
            } catch (Exception e)
            {
                AppLogger.getInstance().error(new StringBuffer("className[ ").append(className)
                        .append(" ] of exceptionHandler is invalid , execute Dafault ExceptionHandler").toString());
                handler = new DefaultCustomizeHandler();
            }
        }
    }

    /**
     * Configuration is read only when the instance is first created, so later changes are not
     * picked up.
     */
    public static GlobalExceptionHandler getInstance()
    {
        if (instance == null)
        {
            instance = new GlobalExceptionHandler();
        }
        return instance;
    }

    public void execute(AppExceptionMessage message)
    {
        if (handler != null)
        {
            handler.handleException(message);
        }
    }

}
