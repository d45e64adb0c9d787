/*
 * Wraps one application message as an engine task: the constructor keeps the message, and
 * complete() passes it to the shared message handler service.
 */
package com.neusoft.uniflow.appmgr.work.task;

import com.neusoft.uniflow.appmgr.IMessageHandlerService;
import com.neusoft.uniflow.appmgr.MessageHandlerService;
import com.neusoft.uniflow.appmgr.service.ApplicationMessage;
import com.neusoft.uniflow.engine.work.ITask;

/**
* <p>Description: application management  module<br>
* </p>
 */

public class MessageTask implements ITask{
    private ApplicationMessage message;

    /**
     * The handler is looked up on every call, and any exception it throws propagates out of
     * complete().
     */
    public void complete() throws Exception {
        IMessageHandlerService messageHandler=MessageHandlerService.getInstance();
        messageHandler.handleMessage(message);
    }

    public MessageTask(ApplicationMessage message) {
        this.message = message;
    }

}
