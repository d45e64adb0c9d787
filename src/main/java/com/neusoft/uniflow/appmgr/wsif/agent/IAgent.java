/*
 * Single-method contract: run the application invocation described by a WSDL invoke info and
 * return its output message data.
 */
package com.neusoft.uniflow.appmgr.wsif.agent;

import com.neusoft.uniflow.appmgr.wsif.InvokeException;
import com.neusoft.uniflow.appmgr.wsif.WSInvokeInfo;
import com.neusoft.uniflow.wsdl.message.IMessageData;

/**
 *<p>Description: application management  module<br>
 *</p>
 */

public interface IAgent {
    public IMessageData invoke(WSInvokeInfo aInfo) throws InvokeException;
}
