/*
 * Base for application agents. Each instance takes the global workflow session when it is
 * constructed, and getLogger() returns the shared app logger for application code.
 */
package com.neusoft.uniflow.appmgr.agent;

import com.neusoft.uniflow.api.NWSession;
import com.neusoft.uniflow.api.util.NWSessionFactoryUtil;
import com.neusoft.uniflow.appmgr.AppLogger;
import com.neusoft.uniflow.appmgr.NWIAppAgent;
import com.neusoft.uniflow.log.ILogger;

/**
 * 
 * 描述: 代理抽象类
 */

public abstract class NWAppAgent implements NWIAppAgent {
	/**
	 * 全局工作流会话
	 */
	protected NWSession session = NWSessionFactoryUtil.getGlobalNWSession();

	/**
	 * 
	 * 方法描述:获得日志对象，应用程序可以用此对象向日志中输入信息
	 */
	public ILogger getLogger() {
		return AppLogger.getInstance();
	}
}
