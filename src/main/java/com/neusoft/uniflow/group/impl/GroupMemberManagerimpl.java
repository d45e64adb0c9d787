/*
 * Manages group membership for one group name: it describes the local server, tracks remote
 * servers in a shared map, and tells registered listeners when a remote server leaves. One
 * instance per name is kept in a static registry. Building an instance loads timing settings from
 * group.properties before creating the heartbeat sender and checker, because both read their
 * intervals when they are built. start launches both threads; the checker then calls back into
 * addRemoteServer, removeRemoteServer and getRemoteMap from its own thread.
 */
package com.neusoft.uniflow.group.impl;

import com.neusoft.uniflow.common.NWException;
import com.neusoft.uniflow.group.GroupException;
import com.neusoft.uniflow.group.GroupMemberManager;
import com.neusoft.uniflow.group.GroupMessageListener;
import com.neusoft.uniflow.group.dao.GroupPersist;
import com.neusoft.uniflow.group.dao.GroupPersistImpl;
import com.neusoft.uniflow.group.entity.GroupMessage;
import com.neusoft.uniflow.group.entity.GroupServer;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import org.apache.log4j.Logger;

public class GroupMemberManagerimpl implements GroupMemberManager {

	/**
	 * Maps group name to manager; only getMemberManager touches it, and it is synchronized.
	 */
	private static Map instance = new HashMap();

	private GroupServer localServer;

	private Map remoteServerMap;

	private List messageListeners;

	private GroupHeartBeatsChecker memberChecker;

	private GroupHeartBeatsSender beatsSender;

	private boolean isRunning = false;

	private String groupManagerName;

	private Logger logger;

	private GroupPersist groupPersist;

	private GroupMemberManagerimpl(String groupManagerName)
		throws GroupException {
		logger = Logger.getLogger(this.getClass());

		// Must run before the sender and checker are created below, since they copy intervals from
		// GroupConfiguration when built.
		loadConfigure();

		this.groupManagerName = groupManagerName;
		localServer = GroupServer.generateLocalServer(groupManagerName);

		logger.info(
			new StringBuffer(String.valueOf(this.groupManagerName)).append("{").append(
				localServer.getId()).append("} localServer has been built!").toString());

		// Hashtable synchronizes each call, as the checker thread changes this map while other
		// callers read it.
		remoteServerMap = new Hashtable();
		messageListeners = new ArrayList();
		// The sender gets the same localServer object and rewrites its last-update time on each
		// beat.
		beatsSender = new GroupHeartBeatsSender(localServer);
		memberChecker = new GroupHeartBeatsChecker(this);

		groupPersist = GroupPersistImpl.getInstance();
	}

	private void loadConfigure() {

		// A relative name, so the file is looked up in this class's package on the classpath.
		InputStream inputStream = getClass().getResourceAsStream("group.properties");

		// A missing file, a missing key or a non-numeric value throws, and the failure is only
		// logged. Since all three keys are read before any assignment, a missing key keeps all
		// defaults, while a bad checker value leaves the sender value already applied.
		try {

			Properties config = new Properties();
			config.load(inputStream);

			String senderInterval =
				config.get("HEART_BEATS_SENDER_INTERVAL").toString();

			String checkerInterval =
				config.get("HEART_BEATS_CHECKER_INTERVAL").toString();

			String timerLive =
				config.get("GROUP_SERVER_TIMER_TOLIVE").toString();

			GroupConfiguration.HEART_BEATS_SENDER_INTERVAL =
				Integer.parseInt(senderInterval);
			GroupConfiguration.HEART_BEATS_CHECKER_INTERVAL =
				Integer.parseInt(checkerInterval);
			GroupConfiguration.GROUP_SERVER_TIMER_TOLIVE =
				Integer.parseInt(timerLive);

			// Skipped if any parse fails, leaving whatever values were assigned up to that point.
			validateConfig();

		} catch (Exception e) {
			logger.warn(
				new StringBuffer("read config:group.properties,failure!!,Exception:").append(
					e.toString()).toString());
		}
		logger.debug(
			new StringBuffer("group config:HEART_BEATS_SENDER_INTERVAL:").append(
				GroupConfiguration.HEART_BEATS_SENDER_INTERVAL).toString());
		logger.debug(
			new StringBuffer("group config:HEART_BEATS_CHECKER_INTERVAL:").append(
				GroupConfiguration.HEART_BEATS_CHECKER_INTERVAL).toString());
		logger.debug(
			new StringBuffer("group config:GROUP_SERVER_TIMER_TOLIVE:").append(
				GroupConfiguration.GROUP_SERVER_TIMER_TOLIVE).toString());
	}

	private void validateConfig() {
		// Example: sender 60000 and TTL 120000 give 120000 - 60000 - 240000 = -180000, so TTL
		// becomes 60000 + 240000 = 300000.
		int gap = GroupConfiguration.GROUP_SERVER_TIMER_TOLIVE
				- GroupConfiguration.HEART_BEATS_SENDER_INTERVAL
				- GroupConfiguration.GROUP_SERVER_TIMER_TOLIVE_COMPENSATE;
		if (gap < 0) {
			GroupConfiguration.GROUP_SERVER_TIMER_TOLIVE =
				GroupConfiguration.HEART_BEATS_SENDER_INTERVAL
					+ GroupConfiguration.GROUP_SERVER_TIMER_TOLIVE_COMPENSATE;
		}
	}

	/**
	 * Call at most once per instance: Thread.start throws if a thread is started again, and stop
	 * does not create new threads.
	 */
	public void start() {
		isRunning = true;
		beatsSender.start();
		memberChecker.start();
		logger.info(
			new StringBuffer("groupManager:").append(groupManagerName).append(
				" start successfully!").toString());
	}

	public void addRemoteServer(GroupServer remoteServer) {
		remoteServerMap.put(remoteServer.getId(), remoteServer);
		logger.info(
			new StringBuffer("{").append(remoteServer.getId()).append("} join to groupManager:{").append(
				groupManagerName).append("}").toString());
	}

	public String getLocalServerID() {
		return localServer.getId();
	}

	public void registerMessageListener(GroupMessageListener messageListener) {
		messageListeners.add(messageListener);

		logger.debug(
			new StringBuffer("" + groupManagerName).append("{").append(
				localServer.getId()).append("} register messageListener:").append(
				messageListener.getClass()).toString());
	}

	/**
	 * Listeners are called on the caller's thread, usually the checker's, in registration order;
	 * an exception from one stops the rest and reaches the caller.
	 */
	public void removeRemoteServer(GroupServer remoteServer)
		throws NWException {
		remoteServerMap.remove(remoteServer.getId());

		logger.info(
			new StringBuffer("" + groupManagerName).append("{").append(
				remoteServer.getId()).append("} leave groupManager:{").append(
				groupManagerName).append("}").toString());

		GroupMessage message = new GroupMessage();
		message.setMessageSourceID(getLocalServerID());
		message.setType(GroupMessage.REMOTE_SERVER_LEAVE_MESSAGE);
		// The id is passed as a value under "serverid"; the source id is the local server, not the
		// one that left.
		message.addParameter("serverid",remoteServer.getId());

		for (int i = 0; i < messageListeners.size(); i++) {
			GroupMessageListener listener =
				(GroupMessageListener) messageListeners.get(i);
			listener.onMessage(message);
		}
	}

	/**
	 * Only sets stop flags and clears the map; the threads end after their current sleep, and the
	 * instance stays in the registry.
	 */
	public void stop() {
		if (!isRunning)
			return;
		try {
			isRunning = false;
			beatsSender.stopSender();
			memberChecker.stopChecker();
			remoteServerMap.clear();
		} catch (Exception e) {
			logger.warn(
				new StringBuffer(String.valueOf(groupManagerName)).append(
					"currentServer:").append(
					localServer.getId()).append(" stop failure!").toString());
			e.printStackTrace();
		}
	}

	/**
	 * Later calls with the same name return the first instance, whatever state it is in; a new
	 * name builds a new manager and loads configuration again.
	 */
	public synchronized static GroupMemberManager getMemberManager(String groupManagerName)
		throws GroupException {
		GroupMemberManagerimpl groupManager =
			(GroupMemberManagerimpl) instance.get(groupManagerName);
		if (groupManager == null) {
			groupManager = new GroupMemberManagerimpl(groupManagerName);
			instance.put(groupManagerName, groupManager);
		}
		return groupManager;
	}
	
	/**
	 * Returns the live map, not a copy; the checker adds, updates and removes entries through it.
	 */
	public Map getRemoteMap() {
		return remoteServerMap;
	}
	
	public String getGroupManagerName(){
		return groupManagerName;
	}

}
