package com.neusoft.uniflow.api.loghandler;

import java.io.Serializable;

/**
 * 日志中的流程变量，由NWRelDataLogManager从日志表读出。
 */
public class NWRelDataLogImpl implements NWRelDataLog, Serializable {

	private String instanceID;

	private int type;

	private String name;

	private String value;

	private int mergeType;

	private Serializable objectValue;

	public String getInstanceID() {
		return instanceID;
	}

	public int getType() {
		return type;
	}

	public String getName() {
		return name;
	}

	public String getValue() {
		return value;
	}

	public int getMergeType() {
		return mergeType;
	}

	public Serializable getObjectValue() {
		return objectValue;
	}

	public void setInstanceID(String instanceID) {
		this.instanceID = instanceID;
	}

	public void setType(int type) {
		this.type = type;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setValue(String val) {
		this.value = val;
	}

	public void setMergeType(int mergeType) {
		this.mergeType = mergeType;
	}

	public void setObjectValue(Serializable objVal) {
		this.objectValue = objVal;
	}
}
