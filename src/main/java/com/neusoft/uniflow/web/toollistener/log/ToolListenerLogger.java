/*
 * Logs under the fixed name "com.neusoft.uniflow.toolListener". formatInfo builds one line from
 * the status followed by bracketed fields: process name, ID in angle brackets, version and
 * modified time, each after a fixed label. It then logs that line at info level.
 */
package com.neusoft.uniflow.web.toollistener.log;

import com.neusoft.uniflow.log.WorkflowLogger;

public class ToolListenerLogger extends WorkflowLogger {
	private String name = "com.neusoft.uniflow.toolListener";
	protected String getLoggerClassName() {
		return name;
	}

	public void formatInfo(String procID, String procName, String procVersion,String procModifiedTime,String status) {
		StringBuffer message = new StringBuffer();
		message.append(status);
		message.append(" [");
		message.append("\u540d\u79f0");
		message.append(":");
		message.append(procName);
		message.append(",");
		message.append("ID");
		message.append(":<");
		message.append(procID);
		message.append(">,");
		message.append("\u7248\u672c");
		message.append(":");
		message.append(procVersion);
		message.append("\u4fee\u6539\u65f6\u95f4");
		message.append(":");
		message.append(procModifiedTime);
		info(message.toString());
	}

}
