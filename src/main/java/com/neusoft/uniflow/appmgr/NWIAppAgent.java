/*
 * Contract each application agent implements to run one application from invocation info.
 */
package com.neusoft.uniflow.appmgr;

import com.neusoft.uniflow.appmgr.agent.NWInvokeInfo;

/**
 * 
 * 描述: 应用程序互的接口
 */

public interface NWIAppAgent {
	public abstract void invokeApplication(NWInvokeInfo invokeInfo)
			throws Exception;
}
