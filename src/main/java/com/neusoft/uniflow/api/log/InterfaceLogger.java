/*
 * Makes WorkflowLogger report under a fixed logger class name instead of its default.
 */
package com.neusoft.uniflow.api.log;

import com.neusoft.uniflow.log.WorkflowLogger;

/** * <b>ClassName: </b> InterfaceLogger */
public class InterfaceLogger extends WorkflowLogger {

	/**
	 * 处理类路径
	 */
	private String loggerName = "com.neusoft.uniflow.api.WorkflowObject";

	/**
	 * 重载函数
	 */
	protected String getLoggerClassName() {
		return loggerName;
	}

}
