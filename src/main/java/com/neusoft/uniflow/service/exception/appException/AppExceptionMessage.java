/*
 * Bundles what a handler needs about one failed application call: the descriptor, the activity
 * instance ID, the caught exception and the application message. AppHandlerExecutor hands the same
 * object to each handler in turn.
 */
package com.neusoft.uniflow.service.exception.appException;

import com.neusoft.uniflow.appmgr.service.ApplicationMessage;
import com.neusoft.uniflow.service.exception.ExceptionDescriptor;

public class AppExceptionMessage
{
    private ExceptionDescriptor descriptor;
    private String actInstID;
    private Exception e;
    private ApplicationMessage appMessage;

    public AppExceptionMessage(ExceptionDescriptor descriptor, String actInstID, Exception e, ApplicationMessage appMessage)
    {
        this.descriptor = descriptor;
        this.actInstID = actInstID;
        this.e = e;
        this.appMessage = appMessage;
    }

    public ExceptionDescriptor getDescriptor()
    {
        return descriptor;
    }

    public String getActInstID()
    {
        return actInstID;
    }

    public Exception getException()
    {
        return e;
    }

    /**
     * Returns the instance passed in, so a handler that calls setException on it changes the
     * object everyone else holds.
     */
    public ApplicationMessage getAppMessage()
    {
        return appMessage;
    }
}
