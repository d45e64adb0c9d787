/*
 * Read-only per-process-definition counts of instances, completed, incident and active ones, plus
 * an average time.
 */
package com.neusoft.uniflow.api.stat;

public interface NWStatbyProc {
	public String getProcDefID();

	public String getProcDefName();

	public String getProcTempVerName();

	public long getInstNumber();

	public long getCompletedNumber();

	public long getIncidentNumber();

	public long getActiveNumber();

	public long getAverageTime();
}
