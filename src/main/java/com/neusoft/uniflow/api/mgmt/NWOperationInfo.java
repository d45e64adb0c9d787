/*
 * Accessor contract for an operation record: server id, id, sending and receiving accounts, an int
 * operation name, operation time, message type, operated object, a long delay time and a result
 * string.
 */
package com.neusoft.uniflow.api.mgmt;

import java.util.Date;

public interface NWOperationInfo {
	public String getServerId();

	public void setServerId(String serverId);

	public String getId();

	public void setId(String id);

	public String getReceiveAccount();

	public void setReceiveAccount(String receiveAccount);

	public String getSendAccount();

	public void setSendAccount(String sendAccount);

	public int getOperName();

	public void setOperName(int operName);

	public Date getOperTime();

	public void setOperTime(Date operTime);

	public int getMessageType();

	public void setMessageType(int messageType);

	public String getOperObj();

	public void setOperObj(String operObj);

	public long getDelayTime();

	public void setDelayTime(long delayTime);

	public String getResult();

	public void setResult(String result);

}
