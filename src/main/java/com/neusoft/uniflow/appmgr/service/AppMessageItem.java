/*
 * Carries one instance ID and event ID pair; EventInvokeTask reads a list of these from a batched
 * message and fans it out.
 */
package com.neusoft.uniflow.appmgr.service;

public class AppMessageItem {
	private String instanceID;
	private int eventID;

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
}
