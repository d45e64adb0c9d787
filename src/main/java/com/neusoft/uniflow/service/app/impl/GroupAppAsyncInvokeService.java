/*
 * Writes asynchronous application-call messages to the engine's message store, either as one
 * message per call or as one message that groups many event items. invokeApp builds a complete
 * message and persists it at once. invokeEventApp only buffers an item in per-thread state.
 * invokeEventAppFlush later turns all items buffered on the same thread into a single message of
 * type 1 and clears that state. The two thread-local fields are the shared state, so the flush
 * must run on the thread that made the invokeEventApp calls.
 */
package com.neusoft.uniflow.service.app.impl;

import com.neusoft.uniflow.appmgr.service.AppMessageItem;
import com.neusoft.uniflow.appmgr.service.ApplicationMessage;
import com.neusoft.uniflow.common.NWException;
import com.neusoft.uniflow.engine.Engine;
import com.neusoft.uniflow.engine.EngineFactory;
import com.neusoft.uniflow.engine.exception.EngineException;
import com.neusoft.uniflow.service.ConfigHandler;
import com.neusoft.uniflow.service.WorkFlowContext;
import com.neusoft.uniflow.service.app.AbstractAppMessagePersistAdaptor;
import com.neusoft.uniflow.service.app.AppAsyncInvokeService;
import com.neusoft.uniflow.util.Util;

import java.util.ArrayList;
import java.util.List;

public class GroupAppAsyncInvokeService implements AppAsyncInvokeService {

	/**
	 * Per-thread list of AppMessageItem objects collected by invokeEventApp until the flush; it is
	 * null when nothing is buffered.
	 */
	private ThreadLocal eventAppMessageBody = new ThreadLocal();

	/**
	 * Per-thread message application type; each invokeEventApp call overwrites it, so the flush
	 * uses the last value set on that thread.
	 */
	private ThreadLocal msgAppTypeLocal = new ThreadLocal();

	/**
	 * 提供空的构造函数
	 * 
	 */
	public GroupAppAsyncInvokeService() {

	}

	/**
	 * @see com.neusoft.uniflow.service.app.AppAsyncInvokeService#invokeApp(int,
	 *      java.lang.String, int, int, java.lang.String)
	 */
	public void invokeApp(int type, String event_source, int priority,
			int source_operation, String msgAppID) throws NWException {

		ApplicationMessage appmsg = new ApplicationMessage();

		appmsg.setId(Util.generateGUID());

		appmsg.setMsg_app_type(msgAppID);

		// Build time comes from the database clock through the persistence layer, not from the
		// local JVM clock.
		appmsg.setBuildTime(Util.formatAccurater(getAppMessagePersist()
				.getPersistence().getDBTime()));

		appmsg.setPriority(priority);

		appmsg.setState(0);

		appmsg.setVersion(0);

		appmsg.setRetries(0);

		// The host address is the local IP only when the app manager configuration has debug on;
		// otherwise it is an empty string.
		if (WorkFlowContext.getInstance().getConfiguration()
				.getAppMgrCfg().getIsDebug()) {
			appmsg.setHost_address(ConfigHandler.getLocaleIP());
		} else {
			appmsg.setHost_address("");
		}

		appmsg.setEvent_source(event_source);

		// The event id passed as type is mapped to a message type; for example, 700 gives 2, 602
		// gives 3 and an unlisted id such as 800 gives 4.
		appmsg.setType(getMessageTypeByEventId(type));

		appmsg.setSource_operation(source_operation);

		// This message carries exactly one body item, which pairs the source operation (as event
		// id) with the event source (as instance id).
		AppMessageItem item = new AppMessageItem();

		item.setEventID(source_operation);

		item.setInstanceID(event_source);

		appmsg.addBodyItem(item);

		getAppMessagePersist().add(appmsg);

		getEngine().getLogger().info(
				new StringBuffer("insert AppMessage ,instance id[").append(
						appmsg.getEvent_source()).append("],event id[").append(
						appmsg.getType()).append("]").toString());
	}

	/**
	 * 根据eventID确定消息类型。
	 * 
	 * @param eventID
	 * @return
	 */
	private int getMessageTypeByEventId(int eventID) {
		// Fixed mapping: 600 gives 0, 700 gives 2, 601 to 604 give 3 and everything else gives 4;
		// type 1 is never returned here and is set only by the flush.
		if (eventID == 600) {
			return 0;
		} else if (eventID == 700) {
			return 2;
		} else if ((eventID == 601) || (eventID == 602)
				|| (eventID == 603) || (eventID == 604)) {
			return 3;
		} else {
			return 4;
		}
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
		AppMessageItem item = new AppMessageItem();

		item.setInstanceID(instanceID);

		item.setEventID(eventID);

		// The list is created lazily for this thread, so items accumulate across calls made on the
		// same thread.
		List s = getBodyItemList();

		s.add(item);

		getEngine().getLogger().info(
				new StringBuffer("insert AppMessage ,instance id[").append(
						instanceID).append("],event id[").append(eventID)
						.append("]").toString());

		// Any earlier value is overwritten, so if one thread uses several types before a flush,
		// only the last is kept.
		msgAppTypeLocal.set(msgAppType);

	}

	private List getBodyItemList() {
		// Returns the same list object on every call from a thread until the flush sets it back to
		// null.
		Object o = eventAppMessageBody.get();
		if (o == null) {
			o = new ArrayList();			
			eventAppMessageBody.set(o);
		}
		return (List) o;
	}

	/**
	 * @see com.neusoft.uniflow.service.app.AppAsyncInvokeService#invokeEventAppFlush(java.lang.String,
	 *      int, int)
	 */
	public void invokeEventAppFlush(String event_source, int priority,
			int source_operation) throws NWException {
		List s = getBodyItemList();

		int sSize = s.size();

		// With nothing buffered on this thread, no message is written and the thread-local type is
		// left as it is.
		if (sSize == 0) {
			return;
		}

		ApplicationMessage appmsg = new ApplicationMessage();

		appmsg.setId(Util.generateGUID());

		// The value is the one stored by the latest invokeEventApp call on this thread.
		appmsg.setMsg_app_type(msgAppTypeLocal.get().toString());

		appmsg.setBuildTime(Util.formatAccurater(getAppMessagePersist()
				.getPersistence().getDBTime()));

		appmsg.setPriority(priority);

		appmsg.setState(0);

		appmsg.setVersion(0);

		appmsg.setRetries(0);

		if (WorkFlowContext.getInstance().getConfiguration()
				.getAppMgrCfg().getIsDebug()) {
			appmsg.setHost_address(ConfigHandler.getLocaleIP());
		} else {
			appmsg.setHost_address("");
		}

		appmsg.setEvent_source(event_source);

		// 对于一个事件下通知的系统负责，调用appType永远是组件
		appmsg.setType(1);

		appmsg.setSource_operation(source_operation);

		// Every buffered item goes into the one message, in the order invokeEventApp added them.
		for (int i = 0; i < sSize; i++) {
			AppMessageItem item = (AppMessageItem) s.get(i);
			appmsg.addBodyItem(item);
		}

		getAppMessagePersist().add(appmsg);
		
		// Both thread-locals are cleared only after the insert succeeds; if add throws, they stay
		// set and the items remain buffered for a later flush on this thread.
		this.eventAppMessageBody.set(null);
		
		this.msgAppTypeLocal.set(null);

	}

}
