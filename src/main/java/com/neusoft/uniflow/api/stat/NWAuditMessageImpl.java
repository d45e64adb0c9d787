/*
 * Serializable data holder behind NWAuditMessage. Its getters are public, but every setter has
 * package access, so only classes in this package can fill in a message. Fields that are never set
 * stay null, or zero for the delay and the message type.
 */
package com.neusoft.uniflow.api.stat;

import java.io.Serializable;

/**
 * Holds no logic beyond field access, so a serialized copy carries exactly these ten fields.
 */
public class NWAuditMessageImpl implements NWAuditMessage, Serializable {
	private String messageID;
	private String serverID;
	private String personID;
	private String eventID;
	/**
	 * The event time is kept as a String, so its format is whatever the caller supplies.
	 */
	private String eveTime;
	private String reValue;
	private String receiveAccount;
	private long delayTime;
	private int messageType;
	private String parameter;

	public NWAuditMessageImpl() {
	}

	public long getDelayTime() {
		return delayTime;
	}

	void setDelayTime(long _delay) {
		delayTime = _delay;
	}

	public String getEventID() {
		return eventID;
	}

	void setEventID(String _eventid) {
		eventID = _eventid;
	}

	public String getEveTime() {
		return eveTime;
	}

	void setEveTime(String _eventime) {
		eveTime = _eventime;
	}

	public String getMessageID() {
		return messageID;
	}

	void setMessageID(String _msgid) {
		messageID = _msgid;
	}

	public int getMessageType() {
		return messageType;
	}

	void setMessageType(int _messagetype) {
		messageType = _messagetype;
	}

	public String getParameter() {
		return parameter;
	}

	void setParameter(String _parameter) {
		parameter = _parameter;
	}

	public String getPersonID() {
		return personID;
	}

	void setPersonID(String _personid) {
		personID = _personid;
	}

	public String getReceiveAccount() {
		return receiveAccount;
	}

	void setReceiveAccount(String _receiveaccount) {
		receiveAccount = _receiveaccount;
	}

	public String getReValue() {
		return reValue;
	}

	void setReValue(String _returnvalue) {
		reValue = _returnvalue;
	}

	public String getServerID() {
		return serverID;
	}

	void setServerID(String _serverid) {
		serverID = _serverid;
	}
}
