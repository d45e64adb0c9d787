package com.neusoft.uniflow.group.entity;

import com.neusoft.uniflow.service.ConfigHandler;
import com.neusoft.uniflow.util.Util;

import java.util.Date;

/**
 * A member of a server group, one row of sys_group_server: its id, address, group name and the
 * time of its last heartbeat.
 */
public class GroupServer {
	private String id;

	private String ip;

	private String name;

	private Date lastUpdate;

	/**
	 * The server of this JVM in the named group, under a new id; its heartbeat time is set by
	 * the heartbeat sender.
	 */
	public static GroupServer generateLocalServer(String groupName) {
		GroupServer server = new GroupServer();
		server.setId(Util.generateGUID());
		server.setIp(ConfigHandler.getLocaleIP());
		server.setName(groupName);
		return server;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getIp() {
		return ip;
	}

	public void setIp(String ip) {
		this.ip = ip;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public Date getLastUpdate() {
		return lastUpdate;
	}

	public void setLastUpdate(Date lastUpdate) {
		this.lastUpdate = lastUpdate;
	}

	/**
	 * For the heartbeat log lines.
	 */
	public String toString() {
		return new StringBuffer(String.valueOf(name)).append("{").append(id).append("}@")
				.append(ip).toString();
	}
}
