/*
 * Extended application contract that also receives the message ID and adds operations to terminate
 * an application and query its status by activity instance ID.
 */
package com.neusoft.uniflow.appmgr.agent;

import com.neusoft.uniflow.api.NWSession;

/**
 * 
 * 描述:用于扩展接口类型执行的接口，该类型可以保持流程的状态，并且可以控制流程的状态
 */
public interface NWIExtApplication {

	public abstract int invokeApplication(NWSession session, String strMsgID,
			String strActInstID) throws Exception;

	public abstract void terminateApplication(String strActInstID)
			throws Exception;

	public abstract int requestApplicationStatus(String strActInstID)
			throws Exception;
}
