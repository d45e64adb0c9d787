/*
 * Serializable holder for one timer's settings: the action, the class name to call and the
 * schedule string for both timeout and warning, the warning interval, and the activity or process
 * the timer belongs to by id, type and version. Each method only reads or writes its own field,
 * with no checks.
 */
package com.neusoft.uniflow.api.def;

import java.io.Serializable;

public class NWTimerEntityImpl implements NWTimerEntity, Serializable {

    /** ID */
	private String Id = "";

	/** 超时动作  0:通知 1：调用应用程序*/
	private int limitAction;

	/** 超时调用类名字 */
	private String limitApplication = "";

	/** 超时任务 */
	private String limitTime = "";

	/** 超时对象的保存流程或者活动的实例ID */
	private String objId = "";

	/** 超时对象类别  0:环节超时,1:流程超时  */
	private int objType;

	/**超时对象的保存流程或者活动的实例版本*/
	private String objVersion = "";

	/** 警告动作 0:通知 1：调用应用程序 */
	private int warningAction;

	/** 警告调用类名字 */
	private String warningApplication = "";

	/** 警告间隔 */
	private int warningInterval;

	/** 警告任务 */
	private String warningTime = "";

	/**
	 * 获取ID
	 */
	public String getId() {
		return Id;
	}

	/**
	 * setId and setObjId are not declared in NWTimerEntity, so a caller needs this class type to
	 * set either id.
	 */
	public void setId(String id) {
		Id = id;
	}

	public int getLimitAction() {
		return limitAction;
	}

	/**
	 * The field starts at 0, the code the interface documents as notification.
	 */
	public void setLimitAction(int limitAction) {
		this.limitAction = limitAction;
	}

	/**
	 * This getter and those for objVersion, warningApplication and warningTime return "" when null
	 * was stored; getId, getLimitTime and getObjId return null as stored.
	 */
	public String getLimitApplication() {
		if (limitApplication == null) {
			return "";
		}
		return limitApplication;
	}

	public void setLimitApplication(String limitApplication) {
		this.limitApplication = limitApplication;
	}

	public String getLimitTime() {
		return limitTime;
	}

	public void setLimitTime(String limitTime) {
		this.limitTime = limitTime;
	}

	public String getObjId() {
		return objId;
	}

	public void setObjId(String objId) {
		this.objId = objId;
	}

	/**
	 * The value is OBJ_TYPE_ACTIVITY (0) or OBJ_TYPE_PROCESS (1), so a timer whose type was never
	 * set reads as an activity timer.
	 */
	public int getObjType() {
		return objType;
	}

	public void setObjType(int objType) {
		this.objType = objType;
	}

	public String getObjVersion() {
		if (objVersion == null) {
			return "";
		}
		return objVersion;
	}

	public void setObjVersion(String objVersion) {
		this.objVersion = objVersion;
	}

	public int getWarningAction() {
		return warningAction;
	}

	public void setWarningAction(int warningAction) {
		this.warningAction = warningAction;
	}

	public String getWarningApplication() {
		if (warningApplication == null) {
			return "";
		}
		return warningApplication;
	}

	public void setWarningApplication(String warningApplication) {
		this.warningApplication = warningApplication;
	}

	public int getWarningInterval() {
		return warningInterval;
	}

	public void setWarningInterval(int warningInterval) {
		this.warningInterval = warningInterval;
	}

	public String getWarningTime() {
		if (warningTime == null) {
			return "";
		}
		return warningTime;
	}

	public void setWarningTime(String warningTime) {
		this.warningTime = warningTime;
	}

}
