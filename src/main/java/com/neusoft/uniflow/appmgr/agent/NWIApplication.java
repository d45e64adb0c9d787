/*
 * Plain application contract that receives the workflow session and activity instance ID and
 * returns an int.
 */
package com.neusoft.uniflow.appmgr.agent;

import com.neusoft.uniflow.api.NWSession;

/**
 * 
 * 描述:用于控制类型执行的接口，该控制类型只能通过接口来调用应用程序的方式
 */
public interface NWIApplication {
	public abstract int invokeApplication(NWSession session, String actInstID)
			throws Exception;
}
