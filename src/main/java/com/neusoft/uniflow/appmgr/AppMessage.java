package com.neusoft.uniflow.appmgr;

import java.io.Serializable;

/**
 * Message from the engine to the application manager in the old form of RT_APPMSGQUEUE
 * (event_id, parameter, group_id), one row for one event of one instance.
 */
public class AppMessage implements Serializable {

	private static final long serialVersionUID = 1L;

	private String id;

	private int eventID;

	// the instance the event belongs to, stored in the parameter column
	private String instID;

	// msg_app_type: the application manager that takes the message
	private String managerName;

	private String groupId;

	private String buildTime;

	// stored in the app_count column
	private int priority;

	private int state;

	private int version;

	private int retries;

	private String ipAddress;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public int getEventID() {
		return eventID;
	}

	public void setEventID(int eventID) {
		this.eventID = eventID;
	}

	public String getInstID() {
		return instID;
	}

	public void setInstID(String instID) {
		this.instID = instID;
	}

	public String getManagerName() {
		return managerName;
	}

	public void setManagerName(String managerName) {
		this.managerName = managerName;
	}

	public String getGroupId() {
		return groupId;
	}

	public void setGroupId(String groupId) {
		this.groupId = groupId;
	}

	public String getBuildTime() {
		return buildTime;
	}

	public void setBuildTime(String buildTime) {
		this.buildTime = buildTime;
	}

	public int getPriority() {
		return priority;
	}

	public void setPriority(int priority) {
		this.priority = priority;
	}

	public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
	}

	public int getVersion() {
		return version;
	}

	public void setVersion(int version) {
		this.version = version;
	}

	public int getRetries() {
		return retries;
	}

	public void setRetries(int retries) {
		this.retries = retries;
	}

	public String getIpAddress() {
		return ipAddress;
	}

	public void setIpAddress(String ipAddress) {
		this.ipAddress = ipAddress;
	}
}
