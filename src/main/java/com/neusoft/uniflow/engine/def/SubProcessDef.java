/*
 * Serializable record of the sub-process that a sub-process activity starts: server name,
 * definition ID, version, coupling type and bind type. Each value is set from one
 * activity-to-sub-process mapping while a definition loads. It only stores values; the byte
 * constants give the values for coupling (0 loose, 1 tight) and bind type, and the int fields
 * themselves have no range check.
 */
package com.neusoft.uniflow.engine.def;

import java.io.Serializable;

public class SubProcessDef implements Serializable 
{

	/** 松耦合 */
	public static final byte COUPLING_LOOSE = 0;

	/** 紧耦合 */
	public static final byte COUPLING_TIGHT = 1;

	public static final byte SUBPROC_BIND_TYPE_VARIABLE = 0;
	
	public static final byte SUBPROC_BIND_TYPE_ID = 1;
	
	//子流程节点定义ID，表明是哪个子流程节点
	private String actDefID = "";

	//子流程服务器名
	private String serverName = "";

	//子流程定义ID
	private String procDefID = "";

	//子流程的耦合方式
	private int couplType;

	//子流程版本名
	private String procVersion = "";

	private int bindType;

	public int getBindType() {
		return bindType;
	}

	public void setBindType(int bindType) {
		this.bindType = bindType;
	}

	public String getActDefID() {
		return actDefID;
	}

	public void setActDefID(String actDefID) {
		this.actDefID = actDefID;
	}

	public int getCouplType() {
		return couplType;
	}

	public void setCouplType(int couplType) {
		this.couplType = couplType;
	}

	public String getProcDefID() {
		return procDefID;
	}

	public void setProcDefID(String procDefID) {
		this.procDefID = procDefID;
	}

	public String getProcVersion() {
		return procVersion;
	}

	public void setProcVersion(String procVersion) {
		this.procVersion = procVersion;
	}

	public String getServerName() {
		return serverName;
	}

	public void setServerName(String serverID) {
		this.serverName = serverID;
	}

}
