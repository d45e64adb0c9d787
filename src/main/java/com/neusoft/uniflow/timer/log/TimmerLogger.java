/*
 * Logs timer events under a fixed logger class name, with one shared instance created on first
 * use. formatInfo builds a single line with the event description, then labelled values for the
 * timeout instance ID, its group ID and the lock owner, and writes it at info level.
 */
package com.neusoft.uniflow.timer.log;

import com.neusoft.uniflow.engine.log.EngineEventLog;
import com.neusoft.uniflow.log.WorkflowLogger;
import com.neusoft.uniflow.timer.checker.TimeOutInst;

/**
 * 工作流日志管理
 * 
 */
public class TimmerLogger extends WorkflowLogger
{
	/**
	 * getLoggerClassName returns this value instead of the class's own name.
	 */
	private String name = "com.neusoft.uniflow.timer.WorkflowObject";
	
	private static TimmerLogger logger = null;
	/**
	 * Constructor for TimmerLogger.
	 */
	public TimmerLogger()
	{
		super();
	}
	
	public static TimmerLogger getInstance()
	{
		// The logger is created on the first call, and every later call returns that same object.
		if(logger == null)
		{
			logger = new TimmerLogger();
		}
		return logger;
	}
	
	protected String getLoggerClassName()
	{
		return name;
	}
	
	public void formatInfo(int engineEvent, TimeOutInst timeOutInst, String lockOwner)
	{
		// For instance "i1", group "g1" and owner "o1" the text is the event description followed
		// by [label:<i1>,label:<g1>,label:o1], where each label is looked up by its event code.
		StringBuffer message  = new StringBuffer();
		message.append(
		EngineEventLog.getDescription(engineEvent));
		message.append("[");
		// label for the timeout instance id
		message.append(
		EngineEventLog.getDescription(50003));
		message.append(":<");
		message.append(timeOutInst.getInstanceID());
		message.append(">,");
		// label for the group id
		message.append(
		EngineEventLog.getDescription(50004));
		message.append(":<");
		message.append(timeOutInst.getGroupID());
		message.append(">,");
		// label for the lock owner
		message.append(
		EngineEventLog.getDescription(50002));
		message.append(":");
		message.append(lockOwner);
		message.append("]");
		info(message.toString());
	}
}
