/*
 * Dispatches a message to a listener class chosen by event ID through the engine configuration.
 * complete maps the event ID to an EngineVariability, loads its plugin class with the task's class
 * loader, and calls onEvent. The message is deleted only after the listener returns.
 */
package com.neusoft.uniflow.appmgr.work.task;

import com.neusoft.uniflow.appmgr.service.ApplicationMessage;
import com.neusoft.uniflow.appmgr.work.NWEventListener;
import com.neusoft.uniflow.engine.work.ITask;
import com.neusoft.uniflow.service.WorkFlowContext;
import com.neusoft.uniflow.service.cfg.EngineCfg;
import com.neusoft.uniflow.service.cfg.EngineVariability;

public class BusinessEventTask extends TaskSupport implements ITask {
	private static final long serialVersionUID = 5651437783766482444L;
	private String instanceID;
	private int eventID;
	private ApplicationMessage message;

	public BusinessEventTask(ApplicationMessage message) {
		this.message = message;
	}

	public String getInstanceID() {
		return instanceID;
	}

	public void setInstanceID(String instanceID) {
		this.instanceID = instanceID;
	}

	public int getEventID() {
		return eventID;
	}

	public void setEventID(int eventID) {
		this.eventID = eventID;
	}

	/**
	 * Any exception from lookup, class loading, instantiation, the listener or the delete is
	 * caught here; it is logged and reported through invokeFailed with the message ID, not
	 * rethrown, and deleteMessage is skipped when the failure comes before it. The plugin class
	 * needs a public no-argument constructor and must implement NWEventListener, or the cast
	 * fails.
	 */
	public void complete() throws Exception {
		try {
			EngineCfg engineCfg = WorkFlowContext.getInstance()
					.getConfiguration().getEngineCfg();
			EngineVariability variable = engineCfg
					.getVariablityInfoById(new Integer(eventID).toString());
			String listenerClassName = variable.getPluginClass();
			Class listenerClass = getClassLoader().loadClass(listenerClassName);
			NWEventListener listener = (NWEventListener) listenerClass
					.newInstance();
			listener.onEvent(instanceID, eventID);
			deleteMessage(message);
			this.getLogger().info(
					new StringBuffer("message id[").append(message.getId())
							.append("] completed successfully!").toString());
		} catch (Exception ex) {
			this.getLogger().error(
					new StringBuffer(
							"message handler Exception messageId[").append(
							message.getId()).append("]").toString(), ex);
			this.invokeFailed(message.getId(), ex);
		}
	}
}
