/*
 * Holds one link from an activity of a parent process definition (procDefID, versionName,
 * actDefID) to the sub-process that activity starts: the sub-process definition id, its name,
 * version and server, plus two integer codes for coupling and binding. It is a plain serializable
 * bean, and every String field starts as an empty string rather than null, so reading an unset
 * mapping gives "" until a setter stores something else.
 */
package com.neusoft.uniflow.engine.def;

import java.io.Serializable;

public class ActSubProcMap implements Serializable
{
	private String procDefID = "";
	private String versionName = "";
	private String actDefID = ""; //父流程的活动ID
	private String subProcServerName = ""; //子流程所在SERVER NAME
	private String subProcDefID = ""; //子流程定义ID
	private String subprocName = ""; //子流程名称
	private String subProcVersionName = ""; //子流程的版本号
	/**
	 * coupleType and bindType are stored as raw ints with no range check, and both are 0 until
	 * set.
	 */
	private int coupleType; //流程相互影响

	private int bindType; //绑定类型

	public int getBindType() {
		return bindType;

	}

	public void setBindType(int bind_type) {
		this.bindType = bind_type;

	}

	public String getSubprocName() {
		return subprocName;

	}

	public void setSubprocName(String subproc_name) {
		this.subprocName = subproc_name;
	}

	public String getActDefID() {
		return actDefID;
	}

	public void setActDefID(String actDefID) {
		this.actDefID = actDefID;
	}

	public int getCoupleType() {
		return coupleType;
	}

	public void setCoupleType(int coupleType) {
		this.coupleType = coupleType;
	}

	public String getSubProcDefID() {
		return subProcDefID;
	}

	public void setSubProcDefID(String string) {
		subProcDefID = string;
	}

	public String getSubProcVersionName() {
		return subProcVersionName;
	}

	public void setSubProcVersionName(String subProcDefVersionName) {
		this.subProcVersionName = subProcDefVersionName;
	}

	public String getSubProcServerName() {
		return subProcServerName;
	}

	public void setSubProcServerName(String string) {
		subProcServerName = string;
	}

	public String getProcDefID() {
		return procDefID;
	}

	public void setProcDefID(String procDefID) {
		this.procDefID = procDefID;
	}

	public String getVersionName() {
		return versionName;
	}

	public void setVersionName(String versionName) {
		this.versionName = versionName;
	}

}
