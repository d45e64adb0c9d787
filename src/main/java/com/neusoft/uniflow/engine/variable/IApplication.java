/*
 * Contract for classes that supply a variable's string or integer value for a process instance;
 * Variable instantiates them by class name.
 */
package com.neusoft.uniflow.engine.variable;

public interface IApplication {
	public  String getStringValue(String procInstId, String name) throws Exception;

	public int getIntegerValue(String procInstId, String name) throws Exception;
}
