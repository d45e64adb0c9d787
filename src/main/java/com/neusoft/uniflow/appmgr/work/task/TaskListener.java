/*
 * Engine task listener, used as one shared instance, that turns failures of application-invocation
 * tasks into application exception messages. Start and completion events are ignored.
 * taskException acts only when the task is an InvokeAppTask with a non-null message, and then
 * sends an exception message built from that message to the application exception handler
 * executor.
 */
package com.neusoft.uniflow.appmgr.work.task;

import com.neusoft.uniflow.appmgr.service.ApplicationMessage;
import com.neusoft.uniflow.engine.work.ITask;
import com.neusoft.uniflow.engine.work.ITaskListener;
import com.neusoft.uniflow.service.exception.ExceptionDescriptor;
import com.neusoft.uniflow.service.exception.ExceptionDescriptorDetail;
import com.neusoft.uniflow.service.exception.appException.AppExceptionMessage;
import com.neusoft.uniflow.service.exception.appException.AppHandlerExecutor;

/**
* <p>Description: application management  module<br>
* </p>
 */

public class TaskListener implements ITaskListener{

    private static final long serialVersionUID = -3548591244426866469L;
    private static TaskListener instance;

    private TaskListener() {}

    /**
     * Creates the instance on the first call and returns that same instance afterwards.
     */
    public static TaskListener getInstance() {
        if (instance == null)
            instance = new TaskListener();
        return instance;
    }

    public void taskCompleted(ITask task) {
    }

    public void taskException(ITask task, Exception e) {
        if ((task != null) && (task instanceof InvokeAppTask)) {
            ApplicationMessage message = ((InvokeAppTask) task).getMessage();
            if (message != null) {
                ExceptionDescriptor desc = new ExceptionDescriptor(ExceptionDescriptorDetail.INT_THROW_EXCEPTION);
                // Bundles the descriptor, the message's event source, the thrown exception and the
                // original message, so the handler can tie the failure back to its request.
                AppExceptionMessage excMessage = new AppExceptionMessage(desc, message.getEvent_source(), e, message);
                AppHandlerExecutor.getInstance().execute(excMessage);
            }
        }
    }

    public void taskStarted(ITask task) {
    }
}
