/*
 * Runs as a background thread that keeps a member manager's in-memory map of remote servers in
 * step with the database. On each pass it loads the rows for the manager's group name and removes
 * map entries that have no row. It then handles each other server's row in its own transaction: an
 * expired row is deleted and removed from the map, a known row copies its timestamp into memory,
 * and an unknown fresh row is added. Expiry is judged against the database clock, the same clock
 * the heartbeat sender stamps rows with.
 */
package com.neusoft.uniflow.group.impl;

import com.neusoft.uniflow.common.NWException;
import com.neusoft.uniflow.common.StorageException;
import com.neusoft.uniflow.group.GroupMemberManager;
import com.neusoft.uniflow.group.dao.GroupPersist;
import com.neusoft.uniflow.group.dao.GroupPersistImpl;
import com.neusoft.uniflow.group.entity.GroupServer;
import com.neusoft.uniflow.persistence.IPersistence;
import com.neusoft.uniflow.service.WorkFlowContext;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

public class GroupHeartBeatsChecker extends Thread {

	private static final GroupPersist persist = GroupPersistImpl.getInstance();

	/**
	 * Starts true and is cleared by run; stopChecker sets it again, and the loop ends only after
	 * its current pass and sleep finish.
	 */
	private boolean stopped = true;

	/**
	 * Read when the checker is built, so a value loaded from group.properties applies only if it
	 * was loaded first.
	 */
	private int interval = GroupConfiguration.HEART_BEATS_CHECKER_INTERVAL;

	GroupMemberManager memberManager;
	private Logger logger;

	public GroupHeartBeatsChecker(GroupMemberManager memberManager) {
		this.memberManager = memberManager;
		logger = Logger.getLogger(this.getClass());
	}

	/**
	 * Every exception, including an interrupt during sleep, is logged and the loop goes on; only
	 * stopChecker ends it.
	 */
	public void run() {
		stopped = false;
		while (!stopped) {
			try {
				List dbServers =
					persist.getRemoteServers(
						memberManager.getGroupManagerName());

				// Done before the row loop, so servers whose rows were deleted elsewhere drop out
				// of memory before any row is processed.
				memoryServerPrepare(dbServers);

				for (int i = 0; i < dbServers.size(); i++) {
					GroupServer server = (GroupServer) dbServers.get(i);

					//because group manager exclude itself,so if remoteServer equal to itself,it will be
					//cast.
					if (server
						.getId()
						.equalsIgnoreCase(memberManager.getLocalServerID()))
						continue;

					memoryServerProcess(server);
				}

				// Sleep is reached only after a pass without errors; after an exception the loop
				// starts the next pass at once.
				sleep(interval);
			} catch (InterruptedException e) {
				logger.warn(
					new StringBuffer("sleep failure! Exception:").append(
						e.toString()).toString());
			} catch (StorageException e) {
				logger.error(
					new StringBuffer("getRemoteList failure! Exception:").append(
						e.toString()).toString());
				e.printStackTrace();
			} catch (Exception e) {
				logger.error(
					new StringBuffer("currentServer:")
						.append(memberManager.getLocalServerID())
						.append(" check failure,Exception:")
						.append(e.toString())
						.toString());
				e.printStackTrace();
			}
		}
	}

	public void stopChecker() {
		stopped = true;
	}

	/**
	 * Wraps one row's handling in a transaction; an NWException rolls it back and is rethrown,
	 * which skips the remaining rows of that pass.
	 */
	private void memoryServerProcess(GroupServer remoteServer)
		throws NWException {

		try {

			getPersistence().begin();

			Date lastUpdate = remoteServer.getLastUpdate();

			long lastTime = lastUpdate.getTime();

			long dbTime = persist.getCurrentDate().getTime();

			boolean isExist =
				isIncludeServer(
					memberManager.getRemoteMap().values(),
					remoteServer);

			// For example, lastTime 1000000 and TTL 300000 give a limit of 1300000: dbTime 1300001
			// is expired, while dbTime 1300000 is not.
			boolean isExpire =
				(lastTime + GroupConfiguration.GROUP_SERVER_TIMER_TOLIVE
					< dbTime);

			if (isExpire) {
				logger.info(
					new StringBuffer(String.valueOf(memberManager.getGroupManagerName()))
						.append(":remoteServer:")
						.append(remoteServer.getId())
						.append(" expire!!")
						.toString());
				logger.debug(
					new StringBuffer(String.valueOf(memberManager.getGroupManagerName()))
						.append(":dbTime:")
						.append(lastUpdate.toString())
						.toString());
				logger.debug(
					new StringBuffer(String.valueOf(memberManager.getGroupManagerName()))
						.append(":currentDate:")
						.append(new Timestamp(dbTime).toString())
						.toString());
				// The row is deleted before the manager removes the entry and notifies listeners;
				// a listener failure then rolls the delete back.
				persist.removeRemoteServer(remoteServer);
				memberManager.removeRemoteServer(remoteServer);
			} else if (isExist) {
				GroupServer memoryServer =
					(GroupServer) memberManager.getRemoteMap().get(
						remoteServer.getId());
				// Only the timestamp is copied, so the map keeps its existing object.
				memoryServer.setLastUpdate(remoteServer.getLastUpdate());
			} else if (!isExist && !isExpire) {
				memberManager.addRemoteServer(remoteServer);
			}

			getPersistence().commit();
		} catch (NWException ex) {
			getPersistence().rollback();
			throw ex;
		}

	}

	/**
	 * Ids are gathered first and removed in a second loop, because removing keys while walking the
	 * key-set iterator would break that iterator.
	 */
	private void memoryServerPrepare(List dbServers) {
		Map serverMap = memberManager.getRemoteMap();
		Iterator iter = serverMap.keySet().iterator();

		List nonExists = new ArrayList();
		while (iter.hasNext()) {
			String serverID = (String) iter.next();
			GroupServer server = (GroupServer) serverMap.get(serverID);
			boolean isExist = isIncludeServer(dbServers, server);

			if (!isExist) {
				nonExists.add(server.getId());
			}
		}

		for (int i = 0; i < nonExists.size(); i++) {
			String nonExistID = (String) nonExists.get(i);
			serverMap.remove(nonExistID);
		}
	}

	/**
	 * Linear scan comparing ids case-insensitively; works on both the database list and the map's
	 * values.
	 */
	private boolean isIncludeServer(Collection servers, GroupServer server) {

		Iterator iter = servers.iterator();
		while (iter.hasNext()) {
			GroupServer currentServer = (GroupServer) iter.next();
			if (currentServer
				.getId()
				.equalsIgnoreCase(server.getId())) { return true; }
		}
		return false;
	}

	/**
	 * Fetched from the context on every call, unlike the DAO's persistence, which is captured
	 * once.
	 */
	private IPersistence getPersistence() {
		return WorkFlowContext.getInstance().getPersistence();
	}

}
