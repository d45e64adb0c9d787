/*
 * Sends one AppExceptionMessage to each handler that HandlerStrategy supplies, in list order,
 * through one lazily created shared executor.
 */
package com.neusoft.uniflow.service.exception.appException;

import java.util.ArrayList;
import java.util.Iterator;

public class AppHandlerExecutor
{
    private static AppHandlerExecutor executor;

    private AppHandlerExecutor()
    {
    }

    public static AppHandlerExecutor getInstance()
    {
        if (executor == null)
        {
            executor = new AppHandlerExecutor();
        }
        return executor;
    }

    public void execute(AppExceptionMessage message)
    {
        // A new list is fetched on every call; if one handler throws, the exception propagates and
        // the later handlers are skipped.
        ArrayList handlerList = HandlerStrategy.getHandlers();
        Iterator it = handlerList.iterator();
        while (it.hasNext())
        {
            ExceptionHandler handler = (ExceptionHandler) it.next();
            handler.execute(message);
        }
    }

}
