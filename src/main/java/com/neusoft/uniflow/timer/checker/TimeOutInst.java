package com.neusoft.uniflow.timer.checker;

import java.util.Date;

/**
 * One row of rt_overtime_deal: a time-out or warning timer on a process instance, activity
 * instance or work item, as the instances create it and the timer's checker and tasks read and
 * update it.
 */
public class TimeOutInst {
	/** objecttype of a process instance */
	public static final int INST_TYPE_PROC = 0;

	/** objecttype of an activity instance */
	public static final int INST_TYPE_ACT = 1;

	/** objecttype of a work item */
	public static final int INST_TYPE_WORKITEM = 2;

	/** timer_type of a time-out timer */
	public static final int TIMER_TYPE_TIMEOUT = 1;

	/** timer_type of a warning timer */
	public static final int TIMER_TYPE_WARNING = 2;

	/** the id of the process instance, activity instance or work item watched (instance_id) */
	private String instanceID;

	/** what instance_id names: INST_TYPE_PROC, INST_TYPE_ACT or INST_TYPE_WORKITEM (objecttype) */
	private int instType;

	/** TIMER_TYPE_TIMEOUT or TIMER_TYPE_WARNING (timer_type) */
	private int timerType;

	/**
	 * the instances locked and handled together: the process instance, or the activity instance
	 * of work items (group_id)
	 */
	private String groupID;

	/** state of the watched instance (current_state) */
	private int currentState;

	/** the action taken on time-out or warning (when_overtime) */
	private int handleType;

	/** the limit in work minutes from createTime (prolong_time) */
	private int prolongTime;

	/** when counting starts (create_time) */
	private Date createTime;

	/** the computed time-out or warning time (time_out_time) */
	private Date whenTimeOut;

	/** when the watched instance was suspended (state_change_time) */
	private Date stateChangeTime;

	/** the work calendar category the time is computed with (schedule_type) */
	private String scheduleCategory;

	/** how often it has timed out (overtime_count) */
	private int timeOutCount;

	/** warnings still to give (warning_count) */
	private int warningCount;

	/** minutes between warnings (warning_interval) */
	private int warningInterval;

	/** handling attempts (retries) */
	private int retries;

	/** lock version, 0 when unlocked (version) */
	private int version;

	/** 0 waiting, 1 being handled, 2 failed (handlestate) */
	private int handleState;

	public String getInstanceID() {
		return instanceID;
	}

	public void setInstanceID(String instanceID) {
		this.instanceID = instanceID;
	}

	public int getInstType() {
		return instType;
	}

	public void setInstType(int instType) {
		this.instType = instType;
	}

	public int getTimerType() {
		return timerType;
	}

	public void setTimerType(int timerType) {
		this.timerType = timerType;
	}

	public String getGroupID() {
		return groupID;
	}

	public void setGroupID(String groupID) {
		this.groupID = groupID;
	}

	public int getCurrentState() {
		return currentState;
	}

	public void setCurrentState(int currentState) {
		this.currentState = currentState;
	}

	public int getHandleType() {
		return handleType;
	}

	public void setHandleType(int handleType) {
		this.handleType = handleType;
	}

	public int getProlongTime() {
		return prolongTime;
	}

	public void setProlongTime(int prolongTime) {
		this.prolongTime = prolongTime;
	}

	public Date getCreateTime() {
		return createTime;
	}

	public void setCreateTime(Date createTime) {
		this.createTime = createTime;
	}

	public Date getWhenTimeOut() {
		return whenTimeOut;
	}

	public void setWhenTimeOut(Date whenTimeOut) {
		this.whenTimeOut = whenTimeOut;
	}

	public Date getStateChangeTime() {
		return stateChangeTime;
	}

	public void setStateChangeTime(Date stateChangeTime) {
		this.stateChangeTime = stateChangeTime;
	}

	public String getScheduleCategory() {
		return scheduleCategory;
	}

	public void setScheduleCategory(String scheduleCategory) {
		this.scheduleCategory = scheduleCategory;
	}

	public void setTimeOutCount(int timeOutCount) {
		this.timeOutCount = timeOutCount;
	}

	public int getWarningCount() {
		return warningCount;
	}

	public void setWarningCount(int warningCount) {
		this.warningCount = warningCount;
	}

	public int getWarningInterval() {
		return warningInterval;
	}

	public void setWarningInterval(int warningInterval) {
		this.warningInterval = warningInterval;
	}

	public int getRetries() {
		return retries;
	}

	public void setRetries(int retries) {
		this.retries = retries;
	}

	public int getVersion() {
		return version;
	}

	public void setVersion(int version) {
		this.version = version;
	}

	public int getHandleState() {
		return handleState;
	}

	public void setHandleState(int handleState) {
		this.handleState = handleState;
	}
}
