package com.neusoft.uniflow.api.stat;

import java.io.Serializable;

/**
 * Counts are stored as int but returned as long, so the getters widen and never overflow.
 */
public class NWStatbyMemberImpl implements NWStatbyMember, Serializable {
	private String _memberID;
	private String memberName;
	private int workload; //the work load of the member.
	private int completedTask; //the number of completed work items the member has done.
	private int incidentTask; //the number of terminated work items the member has done.
	private int activedTask; //the number of active work items the member has now.

	/** constructor */
	public NWStatbyMemberImpl(String _memberid) {
		_memberID = _memberid;
	}

	/** constructor*/
	public NWStatbyMemberImpl(
		String _memberid,
		String _memberacount,
		int _workload,
		int _completedtask,
		int _terminatedtask,
		int _activetask) {
		_memberID = _memberid;
		memberName = _memberacount;
		workload = _workload;
		completedTask = _completedtask;
		incidentTask = _terminatedtask;
		activedTask = _activetask;
	}

	public String getMemberID() {
		return _memberID;
	}

	public String getMemberAcount() {
		return memberName;
	}

	public long getWorkload() {
		return workload;
	}

	public long getCompletedTask() {
		return completedTask;
	}

	public long getIncidentTask() {
		return incidentTask;
	}

	public long getActiveTask() {
		return activedTask;
	}

	/**
	 * Setters are protected so only this package or subclasses can adjust the counts.
	 */
	protected void setMemberAcount(String _memberacount) {
		memberName = _memberacount;
	}

	protected void setWorkload(int _workload) {
		workload = _workload;
	}

	protected void setCompletedTask(int _completedtask) {
		completedTask = _completedtask;
	}

	protected void setIncidentTask(int _terminatedtask) {
		incidentTask = _terminatedtask;
	}

	protected void setActivedTask(int _activetask) {
		activedTask = _activetask;
	}
}
