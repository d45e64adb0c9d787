/*
 * Runs as a background thread that keeps the local server's row alive. On each pass it stamps the
 * shared GroupServer with the database time and updates its row. If no row was updated, it inserts
 * the row again, so a server removed as expired rejoins on its next beat.
 */
package com.neusoft.uniflow.group.impl;

import com.neusoft.uniflow.common.StorageException;
import com.neusoft.uniflow.group.dao.GroupPersist;
import com.neusoft.uniflow.group.dao.GroupPersistImpl;
import com.neusoft.uniflow.group.entity.GroupServer;

import java.util.Date;

import org.apache.log4j.Logger;

public class GroupHeartBeatsSender extends Thread {

	private static final GroupPersist persist = GroupPersistImpl.getInstance();

	/**
	 * Cleared by run; after stopSender sets it, the thread still finishes its current pass and
	 * sleep.
	 */
	private boolean stopped = true;

	private int interval = GroupConfiguration.HEART_BEATS_SENDER_INTERVAL;

	private Logger logger;

	private GroupServer currentServer;

	public void run() {
		stopped = false;
		while (!stopped) {
			try {
				// Uses database time, not the local clock, so the checker's expiry test compares
				// values from one clock.
				updateDate(currentServer);

				int ret = persist.updateServer(currentServer);
				// No updated row means the row is gone, for example deleted by a checker after it
				// expired.
				if (ret < 1) {
					logger.debug(
						new StringBuffer("currentServer:")
							.append(currentServer)
							.append(
								" has been removed from group by others,currentServer will try to join again!")
							.toString());
					persist.saveServer(currentServer);
					logger.debug(
						new StringBuffer("currentServer:")
							.append(currentServer)
							.append(" join to group successfully!")
							.toString());
				}
				// Reached only when the pass succeeds; after an exception the next beat is
				// attempted without waiting.
				sleep(interval);
			} catch (InterruptedException e) {
				logger.warn(
					new StringBuffer("sleep failure! Exception:").append(
						e.toString()).toString());
			} catch (StorageException e) {
				logger.error(
					new StringBuffer("currentServer:").append(
						currentServer.getId()).append(
						" save or update failure!Exception:").append(
						e.toString()).toString());
				e.printStackTrace();
			} catch (Exception e) {
				logger.error(
					new StringBuffer("currentServer:").append(
						currentServer).append(
						" heartBeats send failure,Exception:").append(
						e.toString()).toString());
				e.printStackTrace();
			}
		}
	}

	public GroupHeartBeatsSender(GroupServer server) {
		this.currentServer = server;
		logger = Logger.getLogger(this.getClass());
	}

	public void stopSender() {
		stopped = true;
		logger.info(
			new StringBuffer("currentServer:").append(currentServer).append(
				" stop sucessfully!").toString());
	}

	/**
	 * Changes the object passed in, which is the manager's localServer itself, not a copy.
	 */
	private void updateDate(GroupServer server) {
		Date currentDate = persist.getCurrentDate();
		server.setLastUpdate(currentDate);
	}
}
