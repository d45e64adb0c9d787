/*
 * Serializable row that maps one event variable (id and name) to a process variable name, scoped
 * to an activity of a given process definition and version. EventActDef.getEventActVarMapList
 * filters a list of these rows by activity id. All fields start as empty strings.
 */
package com.neusoft.uniflow.engine.def;

import java.io.Serializable;

public class EventActDataMap implements Serializable
{
	private String procDefID = "";
	private String versionName = "";
	private String actDefID = "";
	/**
	 * Event-side variable id, placed first in each triple that EventActDef builds.
	 */
	private String eventVarID = "";
	private String eventVarName = "";
	private String variableName = "";


	public String getActDefID() {
		return actDefID;
	}

	public void setActDefID(String actDefID) {
		this.actDefID = actDefID;
	}

	public String getEventVarID() {
		return eventVarID;
	}
	public void setEventVarID(String eventVarID) {
		this.eventVarID = eventVarID;
	}
	public String getEventVarName() {
		return eventVarName;
	}
	public void setEventVarName(String eventVarName) {
		this.eventVarName = eventVarName;
	}
	public String getVariableName() {
		return variableName;
	}
	public void setVariableName(String variableName) {
		this.variableName = variableName;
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
