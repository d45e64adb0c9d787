/*
 * Writes asynchronous application-call messages as individual AppMessage records through the
 * persist adaptor's addOldAppMessage, one record per call. invokeApp sets the group id to the
 * event source and the priority to 0. invokeEventApp instead takes the group id and the current
 * count from the sequence manager obtained from EventSequenceManager, and stores that count as the
 * priority. invokeEventAppFlush does nothing, because each event is already written during
 * invokeEventApp.
 */
package com.neusoft.uniflow.service.app.impl;

import com.neusoft.uniflow.appmgr.AppMessage;
import com.neusoft.uniflow.common.NWException;
import com.neusoft.uniflow.engine.Engine;
import com.neusoft.uniflow.engine.EngineFactory;
import com.neusoft.uniflow.engine.exception.EngineException;
import com.neusoft.uniflow.engine.message.EventSequenceManager;
import com.neusoft.uniflow.service.ConfigHandler;
import com.neusoft.uniflow.service.WorkFlowContext;
import com.neusoft.uniflow.service.app.AbstractAppMessagePersistAdaptor;
import com.neusoft.uniflow.service.app.AppAsyncInvokeService;
import com.neusoft.uniflow.util.Util;

/**
 * 用于写入异步应用调用消息的类。
 * 
 */
public class SingleAppAsyncInvokeService implements AppAsyncInvokeService {

	/**
	 * Obtained lazily from EventSequenceManager.getInstance() by getCount or getGroupId, then
	 * cached for later calls.
	 */
	private EventSequenceManager sequenceManager;

	/**
	 * 提供空的构造函数
	 * 
	 */
	public SingleAppAsyncInvokeService() {

	}

	/**
	 * @see com.neusoft.uniflow.service.app.AppAsyncInvokeService#invokeApp(int,
	 *      java.lang.String, int, int, java.lang.String)
	 */
	public void invokeApp(int type, String event_source, int priority,
			int source_operation, String msgAppID) throws NWException {

		AppMessage appmsg = new AppMessage();

		appmsg.setId(Util.generateGUID());

		// The type argument is stored unchanged as the event id; there is no mapping to a message
		// type here.
		appmsg.setEventID(type);

		appmsg.setInstID(event_source);

		appmsg.setManagerName(msgAppID);

		
		// The group id is set to the event source, the same value stored as the instance id.
		appmsg.setGroupId(event_source);
	

		appmsg.setBuildTime(Util.formatAccurater(getAppMessagePersist()
				.getPersistence().getDBTime()));

		// The priority on this path is always 0, whatever priority the caller passes.
		appmsg.setPriority(0);

		appmsg.setState(0);

		appmsg.setVersion(0);

		appmsg.setRetries(0);

		// The local IP is recorded only when the app manager configuration has debug on; otherwise
		// the address is an empty string.
		if (WorkFlowContext.getInstance().getConfiguration()
				.getAppMgrCfg().getIsDebug()) {
			appmsg.setIpAddress(ConfigHandler.getLocaleIP());
		} else {
			appmsg.setIpAddress("");
		}

		getAppMessagePersist().addOldAppMessage(appmsg);

		getEngine().getLogger().info(
				new StringBuffer("insert AppMessage ,instance id[").append(
						appmsg.getInstID()).append("],event id[").append(
						appmsg.getEventID()).append("]").toString());
	}

	private AbstractAppMessagePersistAdaptor getAppMessagePersist()
			throws EngineException {
		return getEngine().getPersistManager().getAppMessagePersist();
	}

	private Engine getEngine() throws EngineException {
		return EngineFactory.getEngine();
	}

	/**
	 * @see com.neusoft.uniflow.service.app.AppAsyncInvokeService#invokeEventApp(int,
	 *      java.lang.String, java.lang.String)
	 */
	public void invokeEventApp(int eventID, String instanceID,
			String msgAppType) throws NWException {
		AppMessage appmsg = new AppMessage();

		appmsg.setId(Util.generateGUID());

		appmsg.setEventID(eventID);

		appmsg.setInstID(instanceID);

		appmsg.setManagerName(msgAppType);

		// The group id and priority come from the sequence manager rather than from the arguments;
		// see getGroupId and getCount.
		appmsg.setGroupId(this.getGroupId());

		appmsg.setBuildTime(Util.formatAccurater(getAppMessagePersist()
				.getPersistence().getDBTime()));

		appmsg.setPriority(this.getCount());

		appmsg.setState(0);

		appmsg.setVersion(0);

		appmsg.setRetries(0);
		if (WorkFlowContext.getInstance().getConfiguration()
				.getAppMgrCfg().getIsDebug()) {
			appmsg.setIpAddress(ConfigHandler.getLocaleIP());
		} else {
			appmsg.setIpAddress("");
		}
		getAppMessagePersist().addOldAppMessage(appmsg);

		getEngine().getLogger().info(
				new StringBuffer("insert AppMessage ,instance id[").append(
						appmsg.getInstID()).append("],event id[").append(
						appmsg.getEventID()).append("]").toString());
	}

	/**
	 * @see com.neusoft.uniflow.service.app.AppAsyncInvokeService#invokeEventAppFlush(java.lang.String,
	 *      int, int)
	 */
	public void invokeEventAppFlush(String event_source, int priority,
			int source_operation) throws NWException {
		// There is nothing to flush, because invokeEventApp has already persisted each event as
		// its own record.
		return;
	}

	/**
	 * 用于获取当前执行计数
	 * 
	 * @return
	 */
	private int getCount() {
		// This is the same lazy lookup as in getGroupId, so whichever of the two methods runs
		// first caches the manager.
		if(sequenceManager == null){
			sequenceManager = EventSequenceManager.getInstance();
		}
		return sequenceManager.getSequenceManager().getCount();
	}
	
	/**
	 * 获取groupid
	 * @return
	 */
	private String getGroupId(){
		if(sequenceManager == null){
			sequenceManager = EventSequenceManager.getInstance();
		}
		return sequenceManager.getSequenceManager().getGroupId();
	}

}
