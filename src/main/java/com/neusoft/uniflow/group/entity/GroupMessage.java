/*
 * Carries a group event to listeners: the id of the sending server, an int type code, and named
 * parameters in a map.
 */
package com.neusoft.uniflow.group.entity;

import java.util.HashMap;
import java.util.Map;

public class GroupMessage {

	/**
	 * Type code 0 marks a remote server dropped from the group; the member manager sends it with
	 * the dropped id under the key "serverid".
	 */
	public static int REMOTE_SERVER_LEAVE_MESSAGE = 0;

	private String messageSourceID;

	/**
	 * An int defaults to 0, so a message whose type is never set reads as a leave message.
	 */
	private int type;

	private Map parameterList = new HashMap();

	public String getMessageSourceID() {
		return messageSourceID;
	}

	public void setMessageSourceID(String messageSourceID) {
		this.messageSourceID = messageSourceID;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public void addParameter(Object k, Object v) {
		parameterList.put(k, v);
	}

	public Object getParameter(Object k) {
		return parameterList.get(k);
	}

}
