/*
 * Read-only view of one audit message: its IDs, event time, return value, receiving account,
 * delay, type and parameter.
 */
package com.neusoft.uniflow.api.stat;

public interface NWAuditMessage {
	public String getMessageID();

	public String getServerID();

	public String getPersonID();

	public String getEventID();

	public String getEveTime();

	public String getReValue();

	public String getReceiveAccount();

	public long getDelayTime();

	public int getMessageType();

	public String getParameter();
}
