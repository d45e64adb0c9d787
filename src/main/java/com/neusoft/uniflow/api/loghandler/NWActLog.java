package com.neusoft.uniflow.api.loghandler;

import com.neusoft.uniflow.api.def.NWActDef;
import com.neusoft.uniflow.common.NWException;

import java.util.Date;
import java.util.Hashtable;
import java.util.Vector;

/** * <b>ClassName: </b> NWActLog 活动日志接口 */
public interface NWActLog {

	/**
	 * 工作项所属用户ID
	 * 
	 * @return ---String
	 */
	public String getObjOwnerID();

	/**
	 * 活动定义ID
	 * 
	 * @return ---String
	 */
	public String getActDefID();

	/**
	 * 活动超时次数
	 * 
	 * @return ---int
	 */
	public int getOvertimeCount();

	/**
	 * 活动实例ID
	 * 
	 * @return ---String
	 */
	public String getActInstID();

	/**
	 * 活动关联应用定义ID
	 * 
	 * @return ---String
	 */
	public String getAppDefID();

	/**
	 * 活动超时应用定义ID
	 * 
	 * @return ---String
	 */
	public String getOvertimeAppDefID();

	/**
	 * 获取活动当前状态
	 * 
	 * @return ---int
	 */
	public int getCurState();

	/**
	 * 获取活动限制时间
	 * 
	 * @return ---int
	 */
	public int getLimitTime();

	/**
	 * 活动并行类型
	 * 
	 * @return ---int
	 */
	public int getParallelType();

	/**
	 * 获取活动所在流程实例ID
	 * 
	 * @return ---String
	 */
	public String getProcInstID();

	/**
	 * 获取活动子流程定义ID
	 * 
	 * @return ---String
	 */
	public String getSubProcDefID();

	/**
	 * 获取活动超时处理方式
	 * 
	 * @return ---int
	 */
	public int getOvertimeAction();

	/**
	 * 获取活动类型
	 * 
	 * @return ---int
	 */
	public int getType();

	/**
	 * 获取活动创建时间
	 * 
	 * @return ---Date
	 */
	public Date getStartTime();

	/**
	 * 获取活动创建时间String
	 * 
	 * @return ---String
	 */
	public String getStartTimeString();

	/**
	 * 获取活动完成时间
	 * 
	 * @return ---Date
	 */
	public Date getCompleteTime();

	/**
	 * 获取活动完成时间String
	 * 
	 * @return ---String
	 */
	public String getCompleteTimeString();

	/**
	 * 获取活动优先级
	 * 
	 * @return ---int
	 */
	public int getPriority();

	/**
	 * 获取活动描述
	 * 
	 * @return ---String
	 */
	public String getDescription();

	/**
	 * 获取活动前条件
	 * 
	 * @return ---String
	 */
	public String getPreCondition();

	/**
	 * 获取活动后条件
	 * 
	 * @return ---String
	 */
	public String getPostCondition();

	/**
	 * 判断是否为重复完成的活动
	 * 
	 * @return boolean
	 */
	public boolean isDup();

	/**
	 * 获取活动名
	 * 
	 * @return String
	 */
	public String getName();

	/**
	 * 获取上一个活动ID
	 * 
	 * @return String
	 */
	public String getPreActInstID();

	/**
	 * 获取活动所有工作项日志列表
	 * 
	 * @return ---Vector
	 */
	public Vector openWorkItemLogList() throws NWException;

	/**
	 * 获取活动所有流程变量快照日志列表
	 * 
	 * @return ---Vector
	 */
	public Vector openRelDataLogList() throws NWException;

	/**
	 * 获取当前流程
	 * 
	 * @return ---
	 */
	public NWProcLog getProcLog() throws NWException;

	/**
	 * 获取活动定义
	 * 
	 * @return ---NWActDef
	 */
	public NWActDef getActDef() throws NWException;

	/**
	 * 获取工作项扩展属性
	 * 
	 * @return ---Hashtable
	 */
	public Hashtable openExtendPropertyList();

	/**
	 * 获取工作项的指定扩展属性
	 * 
	 * @param extPropName扩展属性名称
	 * @return 属性值
	 */
	public String getExtendProperty(String extPropName);

	/**
	 * 获取活动实例子流程
	 * 
	 * @return ---
	 */
	public NWProcLog getLogSubProcInst() throws NWException;
	/**
	 * 获取活动类别
	 * @return ---String
	 */
	public String getCategory();

	/**
	 * 获取工作项定时计时器状态
	 * 
	 * @return ---int
	 */
	public int getTimerState();
	
	
}
