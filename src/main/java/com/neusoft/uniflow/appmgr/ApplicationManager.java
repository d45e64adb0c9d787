/*
 * Starts and stops the DefaultMessageService pollers listed in configuration and, in cluster mode,
 * a group member manager named "appMgr"; when a remote server leaves the group, it frees the
 * message locks that server held. start does nothing when the application manager is disabled in
 * config or is already running. Otherwise it rebuilds the service list using the local server id,
 * starts each service, then starts the group manager. stop stops every service and the group
 * manager without clearing the list; the next start clears and rebuilds it.
 */
package com.neusoft.uniflow.appmgr;

import com.neusoft.uniflow.appmgr.sql.SqlPopulate;
import com.neusoft.uniflow.common.NWException;
import com.neusoft.uniflow.engine.Engine;
import com.neusoft.uniflow.engine.EngineFactory;
import com.neusoft.uniflow.engine.exception.EngineException;
import com.neusoft.uniflow.group.GroupMemberManager;
import com.neusoft.uniflow.group.GroupMessageListener;
import com.neusoft.uniflow.group.entity.GroupMessage;
import com.neusoft.uniflow.group.impl.GroupMemberManagerimpl;
import com.neusoft.uniflow.service.WorkFlowContext;
import com.neusoft.uniflow.service.cfg.AppMessageServiceInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 消息管理服务 启动/停止/资源管理 消息来源于RT_APPMSGQUEUE
 */

public class ApplicationManager implements GroupMessageListener {

	/**
	 * Set to true only after every service has started, so if init throws, a later start tries
	 * again; stop clears it first.
	 */
	private boolean running = false;

	private AppLogger logger = AppLogger.getInstance();

	private List messageServiceList = new ArrayList();

	private GroupMemberManager groupManager;

	private void init() throws NWException {
		MessageHandlerService messageHandler = (MessageHandlerService) MessageHandlerService.getInstance();
		messageHandler.init();
		// The group manager is created and this listener registered only once, then reused across
		// restarts, so onMessage is not registered twice.
		if (groupManager == null) {
			groupManager = GroupMemberManagerimpl.getMemberManager("appMgr");
			groupManager.registerMessageListener(this);
		}
		String serverName = groupManager.getLocalServerID();
		try {
			// Any failure while loading or creating a service is wrapped in an NWException.
			initMessageService(serverName);
		} catch (Exception e) {
			throw new NWException("ApplicationManager init failed!", e);
		}
	}

	private void initMessageService(String serverID) throws Exception {
		List messageServiceCfg = WorkFlowContext.getInstance()
				.getConfiguration().getAppMgrCfg().getMessageServiceList();
		for (int i = 0; i < messageServiceCfg.size(); i++) {
			AppMessageServiceInfo serviceInfo = (AppMessageServiceInfo) messageServiceCfg
					.get(i);
			String className = serviceInfo.getClassName();
			// The configured class must be DefaultMessageService or a subclass with a public
			// no-argument constructor, or the cast and newInstance fail.
			Class messageServiceClass = Class.forName(className);

			DefaultMessageService messageService = (DefaultMessageService) messageServiceClass
					.newInstance();

			messageService.setServiceName(serviceInfo.getName());
			messageService.setCondition(serviceInfo.getCondition());
			messageService.setCount(serviceInfo.getCount());
			messageService.setRefThreadPool(serviceInfo.getRefThreadPool());
			messageService.setOrderBy(serviceInfo.getOrderBy());
			messageService.setAsc(serviceInfo.isAsc());
			messageService.setMessageBufferSize(serviceInfo
					.getMessageBufferSize());
			// init is called after the setters because it builds the thread name from serviceName
			// and the pool name from refThreadPool.
			messageService.init(serverID);
			messageServiceList.add(messageService);
		}
	}

	public void start() throws NWException {
		if (!isEnable()) {
			return;
		}
		if (!running) {
			// Clearing the list first means a restart never keeps services from an earlier start.
			messageServiceList.clear();
			init();
			for (int i = 0; i < messageServiceList.size(); i++) {
				DefaultMessageService messageService = (DefaultMessageService) messageServiceList
						.get(i);
				messageService.start();
			}
			boolean isCluster = getEngine().getContext().isClusterEnable();
			// The group manager is started only in cluster mode, but stop calls its stop whenever
			// it exists.
			if (isCluster) {
				groupManager.start();
			}
			logger.info("Application manager is running successfully.");
			running = true;
		}
	}

	public void stop() throws Exception {
		try {
			running = false;
			for (int i = 0; i < messageServiceList.size(); i++) {
				DefaultMessageService messageService = (DefaultMessageService) messageServiceList
						.get(i);
				messageService.stop();
			}
			if (groupManager != null) {
				groupManager.stop();
			}
			if (isEnable()) {
				logger
						.info("Application Manager has been stopped successfully");
			}
		} catch (Exception e) {
			throw e;
		}
	}

	private boolean isEnable() {
		return getEngine().getContext().getAppMgrCfg().isEnable();
	}

	/**
	 * The checked EngineException is turned into a RuntimeException so that isEnable and start can
	 * call this without declaring it.
	 */
	private Engine getEngine() {
		try {
			return EngineFactory.getEngine();
		} catch (EngineException e) {
			throw new RuntimeException("can not get engine from engineFactory",
					e);
		}
	}

	/**
	 * @return the running
	 */
	public boolean isActive() {
		return running;
	}

	public void onMessage(GroupMessage message) throws NWException {
		// Only server-leave messages are handled: the SQL built from the "serverid" parameter
		// releases that server's message locks. All other message types are ignored.
		if (message.getType() == GroupMessage.REMOTE_SERVER_LEAVE_MESSAGE) {
			String updateSql = SqlPopulate.unLockMessgeByServerID(message
					.getParameter("serverid").toString());
			WorkFlowContext.getInstance().getPersistence().executeUpdate(
					updateSql);
		}
	}

}
