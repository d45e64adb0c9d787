/*
 * Describes the web-service call settings of one activity. These are server, service, port,
 * operation, the input and output parameter names with their data, and an invoke type. update()
 * saves the settings.
 */
package com.neusoft.uniflow.api.def;

import com.neusoft.uniflow.common.NWException;

/**
 *  Description: UniFlow WebService Activity设置
 */
public interface NWActPara {

	public String getActTmpID();

	public void setActTmpID(String id);

	public String getInputData();

	public void setInputData(String data);

	public String getOpInputName();

	public void setOpInputName(String name);

	public String getOpOutputName();

	public void setOpOutputName(String name);

	public String getOutputData();

	public void setOutputData(String data);

	public String getServerID();

	public void setServerID(String id);

	public String getServiceID();

	public void setServiceID(String id);

	public String getServiceOpName();

	public void setServiceOpName(String name);

	public String getServicePort();

	public void setServicePort(String port);

	/**
	 * Together with the activity template ID, this selects the settings row that update() writes.
	 */
	public int getInvokeType();

	public void setInvokeType(int type);

	/**
	 * Returns the number of rows updated.
	 */
	public int update() throws NWException;
}
