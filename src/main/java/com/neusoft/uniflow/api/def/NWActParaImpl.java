/*
 * Holds the web-service settings of one activity and writes them back to bt_act_para. Rows are
 * matched on act_tmp_id and invoke_type. Port, operation and parameter names go through one UPDATE
 * statement built as a string. Input and output data are written as separate CLOB updates.
 */
package com.neusoft.uniflow.api.def;

import com.neusoft.uniflow.api.NWSessionImpl;
import com.neusoft.uniflow.api.util.StringUtil;
import com.neusoft.uniflow.common.NWException;

public class NWActParaImpl implements NWActPara {

	/**
	 * 活动定义
	 */
	private String actTmpID = "";
	private String serverID = "";
	private String serviceID = "";
	/**
	 * 构件服务端口名
	 */
	private String servicePort = "";
	/**
	 * 端口函数名
	 */
	private String serviceOpName = "";
	/**
	 * 输入参数名称
	 */
	private String opInputName = "";
	/**
	 * 输出参数名称
	 */
	private String opOutputName = "";
	/**
	 * 输入参数
	 */
	private String inputData = "";
	/**
	 * 输出参数
	 */
	private String outputData = "";
	/**
	 * 调用类型
	 */
	private int invokeType = 0;
	/**
	 * Session
	 */
	private NWSessionImpl session;

	/**
	 * Leaves session null; update() needs the session that only the three-argument constructor
	 * sets.
	 */
	NWActParaImpl() {
	}

	public NWActParaImpl(String actTmpID, int invokeType, NWSessionImpl session) {
		this.actTmpID = actTmpID;
		this.session = session;
		this.invokeType = invokeType;
	}

	public String getActTmpID() {
		return actTmpID;
	}

	public void setActTmpID(String actTmpID) {
		this.actTmpID = actTmpID;
	}

	public String getInputData() {
		return inputData;
	}

	public void setInputData(String inputData) {
		this.inputData = inputData;
	}

	public String getOpInputName() {
		return opInputName;
	}

	public void setOpInputName(String opInputName) {
		this.opInputName = opInputName;
	}

	public String getOpOutputName() {
		return opOutputName;
	}

	public void setOpOutputName(String opOutputName) {
		this.opOutputName = opOutputName;
	}

	public String getServerID() {
		return serverID;
	}

	public void setServerID(String serverID) {
		this.serverID = serverID;
	}

	public String getServiceID() {
		return serviceID;
	}

	public void setServiceID(String serviceID) {
		this.serviceID = serviceID;
	}

	public String getServiceOpName() {
		return serviceOpName;
	}

	public void setServiceOpName(String serviceOpName) {
		this.serviceOpName = serviceOpName;
	}

	public String getServicePort() {
		return servicePort;
	}

	public void setServicePort(String servicePort) {
		this.servicePort = servicePort;
	}

	public String getOutputData() {
		return outputData;
	}

	public void setOutputData(String outputData) {
		this.outputData = outputData;
	}

	public int getInvokeType() {
		return invokeType;
	}

	public void setInvokeType(int invokeType) {
		this.invokeType = invokeType;
	}

	/**
	 * 转义SQL字符串中的单引号
	 */
	private static String quote(String value) {
		return value == null ? null : value.replace("'", "''");
	}

	/**
	 * @see com.neusoft.uniflow.api.def.NWActPara#update()
	 */
	public int update() throws NWException {

		int ret = 0;
		// The WHERE condition is built once and reused for the UPDATE and both CLOB writes, so all
		// three target the same row.
		StringBuffer strSql = new StringBuffer(256);
		strSql.append("act_tmp_id='").append(quote(getActTmpID())).append("'");
		// invokeType is numeric and is appended without quotes.
		strSql.append(" AND invoke_type=").append(getInvokeType());
		// Only the port, operation name and parameter names are written here; serverID and
		// serviceID are not part of this statement.
		String sql =
			new StringBuffer("UPDATE bt_act_para SET service_port='")
				.append(quote(getServicePort()))
				.append("',service_op_name='")
				.append(quote(getServiceOpName()))
				.append("',op_input_name='")
				.append(quote(getOpInputName()))
				.append("',op_output_name='")
				.append(quote(getOpOutputName()))
				.append("' WHERE ")
				.append(strSql.toString())
				.toString();
		ret = this.session.getPersistence().executeUpdate(sql);
		// Empty or null data skips the CLOB write, so the stored value stays as it was.
		if (!StringUtil.isEmptyOrNull(inputData))
			this
				.session
				.getPersistence()
				.modifyClob(
					"bt_act_para",
					"input_message_data",
					strSql.toString(),
					inputData);
		if (!StringUtil.isEmptyOrNull(outputData))
			this
				.session
				.getPersistence()
				.modifyClob(
					"bt_act_para",
					"output_message_data",
					strSql.toString(),
					outputData);
		// The row-count check runs after the CLOB writes. When no row matched, those writes have
		// already been attempted before NWException 31001 is thrown.
		if (ret < 1)
			throw new NWException(31001, this.getActTmpID());
		return ret;
	}
}
