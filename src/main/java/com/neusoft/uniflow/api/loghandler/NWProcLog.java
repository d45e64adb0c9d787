package com.neusoft.uniflow.api.loghandler;

import com.neusoft.uniflow.api.def.NWProcDef;
import com.neusoft.uniflow.common.NWException;

import java.util.Date;
import java.util.Hashtable;
import java.util.Vector;

/** * <b>ClassName: </b> NWProcLog 流程日志接口 */
public interface NWProcLog {
	/**
	 * 正常流程
	 */
	public final static int PROC_TYPE_COMMON = 0;

	/**
	 * 同步子流程
	 */
	public final static int PROC_TYPE_SYNCH_SUB = 1;

	/**
	 * 异步子流程
	 */
	public final static int PROC_TYPE_ASYNCH_SUB = 2;
	
	/**
	 * 远程同步子流程
	 */
	public final static long PROC_TYPE_REMOTE_SYNCH_SUB = 3;
	
	/**
	 * 远程异步子流程
	 */
	public final static long PROC_TYPE_REMOTE_ASYNCH_SUB = 4;

	/**
	 * 定义流程属性关键字
	 */
	public final static String PROC_INSTANCE_ID = "PROC_INSTANCE_ID"; // 流程实例ID
	/**
	 * Upper-case property keys, unlike the lower-case keys in NWWorkItem.
	 */
	public final static String TEMPLET_ID = "TEMPLET_ID"; // 流程定义标识
	public final static String TEMPLET_NAME = "TEMPLET_NAME"; // 流程定义名称
	public final static String NAME = "NAME"; // 流程实例名称
	public final static String CURRENT_STATE = "CURRENT_STATE"; // 流程实例当前状态
	public final static String COMPLETE_TIME = "COMPLETE_TIME"; // 流程实例完成时间
	public final static String START_TIME = "START_TIME"; // 流程实例创建时间
	public final static String LIMIT_TIME = "LIMIT_TIME"; // 流程实例限制时间
	public final static String WHENOVERTIME = "WHENOVERTIME"; // 流程实例超时处理方式
	public final static String MONITORS = "MONITORS"; // 流程实例监视人名称列表
	public final static String BUILDER = "BUILDER"; // 流程实例创建人
	/**
	 * These remote sub-process type constants are long, while the local ones are int.
	 */
	public final static String OVERTIME_APP_ID = "OVERTIME_APP_ID";
	public final static String CATEGORY = "CATEGORY";
	public final static String TYPE = "TYPE";
	public final static String PRIORITY = "PRIORITY";
	public final static String DESCRIPTION = "DESCRIPTION";

	/**
	 * 获取流程实例所属用户ID
	 * 
	 * @return ---String
	 */
	public String getObjOwnerID();

	/**
	 * 流程定义类型
	 * 
	 * @return ---int
	 */
	public int getType();

	/**
	 * 获取流程实例优先级别
	 * 
	 * @return ---int
	 */
	public int getPriority();

	/**
	 * 流程定义超时应用ID
	 * 
	 * @return ---String
	 */
	public String getOvertimeAppDefID();

	/**
	 * 流程定义超时次数
	 * 
	 * @return ---int
	 */
	public int getOvertimeCount();

	/**
	 * 获取流程实例描述信息
	 * 
	 * @return ---String
	 */
	public String getDescription();

	/**
	 * 获取流程实例ID
	 * 
	 * @return ---String
	 */
	public String getProcInstID();

	/**
	 * 获取流程实例所属流程模板ID
	 * 
	 * @return ---String
	 */
	public String getProcDefID();

	/**
	 * 获取流程实例名称
	 * 
	 * @return ---String
	 */
	public String getName();

	/**
	 * 获取父流程实例ID
	 * 
	 * @return ---String
	 */
	public String getSuperProcInstID();

	/**
	 * 获取父活动实例ID
	 * 
	 * @return ---String
	 */
	public String getSuperActInstID();

	/**
	 * 获取流程实例时间限制
	 * 
	 * @return ---int
	 */
	public int getLimitTime();

	/**
	 * 获取流程实例发起时间
	 * 
	 * @return ---Date
	 */
	public Date getStartTime();

	/**
	 * 获取流程实例完成时间
	 * 
	 * @return ---Date
	 */
	public Date getCompleteTime();

	/**
	 * 获取流程实例创建时间String
	 * 
	 * @return ---String
	 */
	public String getStartTimeString();

	/**
	 * 获取流程实例完成时间String
	 * 
	 * @return ---String
	 */
	public String getCompleteTimeString();

	/**
	 * 获取流程实例当前的状态
	 * 
	 * @return ---int
	 */
	public int getCurState();

	/**
	 * 获取流程实例的创建人
	 * 
	 * @return ---String
	 */
	public String getCreater();

	/**
	 * 获取流程实例的类别
	 * 
	 * @return ---String
	 */
	public String getCategory();

	/**
	 * 获取流程实例的创建人
	 * 
	 * @return ---String
	 */
	public String getBuilder();

	/**
	 * 获取流程的前条件
	 * 
	 * @return ---String
	 */
	public String getPreCondition();

	/**
	 * 获取流程后条件
	 * 
	 * @return ---String
	 */
	public String getPostCondition();

	/**
	 * 判断是否为重复完成的流程
	 * 
	 * @return boolean
	 */
	public boolean isDupTmp();
	/*
	 * 取某一子流程的活动日志列表
	 */
	public Vector openActInstLogList() throws NWException;

	/**
	 * 取流程所有活动日志列表
	 * 
	 * @return 活动日志列表
	 */
	public Vector openActInstIDLogList() throws NWException;

	/**
	 * 获取流程实例所有流程变量快照列表
	 * 
	 * @return ---Vector 流程快照列表
	 */
	public Vector openRelDataLogList() throws NWException;

	/**
	 * 取流程中所有子流程实例ID列表(每个实例id包括父活动定义、子活动定义、子流程实例ID)
	 * 
	 * @return ---Vector 子流程实例ID列表
	 */
	public Vector openSubProcInstIDLogList() throws NWException;

	/**
	 * 取流程定义
	 */
	public NWProcDef getProcDef() throws NWException;

	/**
	 * 取流程定义版本名
	 */
	public String getProcTempVersionName();

	/**
	 * 获取流程实例超时处理方式
	 * 
	 * @return ---int
	 */
	public int getOvertimeAction();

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
	 * 获取流程定义名称
	 * 
	 * @return 流程定义名称
	 */
	public String getProcDefName();
	

	/**
	 * 获取工作项定时计时器状态
	 * NO_READY_TIME, ALREADY_READY_TIME,
	 * COMPLETE_TIME, COMPLETED(失效), OPEN_TIME,
	 * CLOSED(失效),OVER_TIME
	 * @return ---int
	 */
	public int getTimerState();
	
}
