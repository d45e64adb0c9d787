/*
 * Serializable plain implementation of NWOperationInfo in which every setter stores its argument
 * unchanged and every getter returns it. The no-argument constructor sets nothing, so the strings
 * and the Date stay null and the int and long fields stay zero until set.
 */
package com.neusoft.uniflow.api.mgmt;

import java.io.Serializable;
import java.util.Date;

public class NWOperationInfoImpl implements NWOperationInfo, Serializable {

	private String serverId;

	private String _id;

	private String receiveAccount;

	private String sendAccount;

	/**
	 * Backs getOperName and setOperName, even though the field name differs.
	 */
	private int opraName;

	/**
	 * The Date is kept by reference, so later changes the caller makes to that object show through
	 * getOperTime.
	 */
	private Date operTime;

	private int messageType;

	private String operObj;

	private long delayTime;

	private String result;

	public NWOperationInfoImpl() {
	}

	public String getServerId() {
		return serverId;
	}

	public void setServerId(String id) {
		this.serverId = id;
	}

	public String getId() {
		return this._id;
	}

	public void setId(String id) {
		this._id = id;
	}

	public String getReceiveAccount() {
		return this.receiveAccount;
	}

	public void setReceiveAccount(String account) {
		this.receiveAccount = account;
	}

	public String getSendAccount() {
		return this.sendAccount;
	}

	public void setSendAccount(String account) {
		this.sendAccount = account;
	}

	public int getOperName() {
		return this.opraName;
	}

	public void setOperName(int name) {
		this.opraName = name;
	}

	public Date getOperTime() {
		return this.operTime;
	}

	public void setOperTime(Date time) {
		this.operTime = time;
	}

	public int getMessageType() {
		return this.messageType;
	}

	public void setMessageType(int type) {
		this.messageType = type;
	}

	public String getOperObj() {
		return this.operObj;
	}

	public void setOperObj(String obj) {
		this.operObj = obj;
	}

	public String getResult() {
		return this.result;
	}

	public void setResult(String result) {
		this.result = result;
	}

	public long getDelayTime() {
		return this.delayTime;
	}

	public void setDelayTime(long time) {
		this.delayTime = time;
	}
}
