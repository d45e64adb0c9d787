package com.neusoft.uniflow.api.loghandler;

import java.io.Serializable;

/**
 * One process or workitem variable read from a log data table; values come from the log text, so
 * the object value is not restored.
 */
public interface NWRelDataLog
{
	/**
	 * 获得流程数据属性对应的实例ID，如果该属性为流程数据则为PROC_INSTANCE_ID
	 * @return String 流程实例ID
	 */
	public String	getInstanceID();
	/**
	 * 获得流程数据属性类型
	 * @return int 流程数据属性类型
	 */
	public int		getType();
	/**
	 * 返回流程变量名称
	 * @return String 流程变量名称
	 */
	public String	getName();
	/**
	 * 返回流程变量值
	 * @return String 流程变量值
	 */
	public String	getValue();
	/**
	 * 返回流程变量合并类型
	 * @return int 流程变量合并类型
	 */
	public int 		getMergeType();
	/**
	 * 返回流程变量对象属性值
     * @return 对象属性值
	 */
	public Serializable	getObjectValue();

	/**
	 * 设置流程数据属性对应的实例ID，如果该属性为流程数据则为PROC_INSTANCE_ID
	 * @param instanceID 实例ID
	 */
	public void	setInstanceID(String instanceID);
	/**
	 * 设置流程数据属性类型
	 * @param type 流程数据属性类型
	 */
	public void	setType(int type);
	/**
	 * 设置流程变量名称
	 * @param name 流程变量名称
	 */
	public void	setName(String name);
	/**
	 * 设置流程变量值
     * @param val 流程变量值
	 */
	public void	setValue(String val);
	/**
	 * 设置流程变量合并类型
	 * @param mergeType 流程变量合并类型
	 */
	public void setMergeType(int mergeType);
	/**
	 * 设置流程变量对象属性值
	 * @param objVal 流程变量对象属性值
	*/
	public void	setObjectValue(Serializable objVal);
}
