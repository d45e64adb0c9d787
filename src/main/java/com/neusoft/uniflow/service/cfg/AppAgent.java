package com.neusoft.uniflow.service.cfg;

/**
 * One appAgent entry of appmgr.xml: the application type and the agent class that invokes it.
 */
public class AppAgent {

	private String type;

	private String className;

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getClassName() {
		return className;
	}

	public void setClassName(String className) {
		this.className = className;
	}
}
