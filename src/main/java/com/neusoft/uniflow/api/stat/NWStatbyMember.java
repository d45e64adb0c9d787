/*
 * Read-only per-member workload and task counts, all returned as long.
 */
package com.neusoft.uniflow.api.stat;

public interface NWStatbyMember {
	public String getMemberID();

	public String getMemberAcount();

	public long getWorkload();

	public long getCompletedTask();

	public long getIncidentTask();

	public long getActiveTask();
}
