package com.neusoft.uniflow.api.def;

import com.neusoft.uniflow.common.NWException;

import java.util.Vector;

/**
 * Editable activity template: basic properties, timer, participants, events, subprocess settings
 * and web service parameters.
 */
public interface NWActTemplet {
	//1.get infomation
	/**
	 * 获得activity文件ID
	 * 
	 * @return 活动ID
	 */
	public abstract String getID();
	/**
	 * 获得activity文件名
	 * 
	 * @return 活动名称
	 */
	public abstract String getName();

	/**
	 * 设置活动的名称
	 * 
	 * @param name 活动的名称
	 */
	public abstract void setName(String name);

	/**
	 * 获得活动的描述
	 * 
	 * @return 活动的描述
	 */
	public abstract String getDescription();
	/**
	 * 设置活动的描述
	 * 
	 * @param desc 活动的描述
	 */
	public abstract void setDescription(String desc);

	/**
	 * 获得活动的类型
	 * 
	 * @return 活动的类型
	 */
	public abstract int getType();

	/**
	 * 获得应用程序ID
	 * @return 应用程序ID
	 */
	public abstract String getAppID();

	/**
	 * 获得并行处理规则 
	 * @return 并行处理规则
	 */
	public abstract int getParallelRule();
	/**
	 * 创建定时器
	 * @return 定时器信息
	 */
	public abstract NWTimerEntity createTimer() throws NWException;
	/**
	 * 添加定时器
	 * @param timer 定时器信息
	 * @return 结果
	 */
	public abstract int addTimer(NWTimerEntity timer) throws NWException;
	/**
	 * 获得定时器
	 * @return 定时器信息
	 */
	public abstract NWTimerEntity getTimer() throws NWException;
	/**
	 * 删除定时器
	 * @return 结果
	 */
	public abstract int removeTimer() throws NWException;
	/**
	 * 获取该模板对应的Icon信息
	 * @return 该Icon信息的流
	 * @exception 获取失败
	 */
	public abstract byte[] getIcon() throws NWException;

	/**
	 * 设置该模板对应的Icon信息
	 * @param iconstream 该Icon信息的流
	 * @exception 获取失败
	 */
	public abstract void setIcon(byte[] iconstream) throws NWException;

	/**
	 * Gets the web service call settings for the given activity and invoke type.
	 */
	public abstract NWActPara getActPara(String actTmpID, int invokeType)
		throws NWException;
	/**
	 * 修改Activity节点所绑定的应用程序。
	 * @param appID 节点所绑定的AppID
	 * @exception 修改应用程序失败
	 */
	public abstract void modifyApp(String appID) throws NWException;

	/**
	 * Saves changed template properties and returns a result count.
	 */
	public abstract int update() throws NWException;
	/**
	 * 删除所有传递参数
	 * @return 结果
	 */
	public abstract int removeAllSubprocParams() throws NWException;

	/**
	 * @return parameters list of subprocess
	 */
	public abstract Vector openSubprocParamList() throws NWException;
	/**
	 * 创建传递参数
	 * @return 传递参数信息
	 */
	public abstract NWParam createSubprocParam() throws NWException;
	/**
	 * 添加一个传递参数
	 * @param para 参数项
	 * @return 结果
	 */
	public abstract int addSubprocParam(NWParam para) throws NWException;

	/**
	 * 设置子流程版本号。
	 * @param subProcVersion 子流程版本
	 */
	public abstract void setSubProcVersion(String subProcVersion);

	/**
	 * 设置子流程ID。
	 * @param subprocID 子流程ID。
	 */
	public abstract void setSubprocID(String subprocID);

	/**
	 * 删除参与者
	 * @return 结果
	 */
	public abstract int removeAllParticipants() throws NWException;
	/**
	 * 添加一个参与者
	 * @param patici 参与者信息
	 * @return 结果
	 */
	public abstract int addParticipant(NWParticipantEntity patici)
		throws NWException;
	/**
	 * 删除一个参与者
	 * @param patici 参与者信息
	 * @return 结果
	 */
	public abstract int removeParticipant(NWParticipantEntity patici)
		throws NWException;

	/**
	 * 添加一个事件配置项
	 * @param event 事件对象
	 * @return 结果
	 */
	public abstract int addEngineEvent(NWEngineEvent event) throws NWException;
	/**
	 * open NWEngineEvent list 
	 * @return Vector  ，NWEngineEvent collection
	 */
	public abstract Vector openEngineEventList() throws NWException;
	/**
	 * create NWParticipantEntity :for change participant info
	 * @return NWParticipantEntity
	 */
	public abstract NWParticipantEntity createParticipant() throws NWException;
	/**
	 * create NWEngineEvent :for change Engine Event  info
	 * @return NWEngineEvent
	 */
	public abstract NWEngineEvent createEventEntity() throws NWException;
	/**
	 * 获取Act参与者信息
	 * @return 参与者信息列表
	 */
	public abstract Vector openParticipantList() throws NWException;
	/**
	 * @return if need check participant's role
	 */
	public abstract boolean isNeedPtcptRole();

	/**
	 * @param needPtcptRole  whether participant's role needs checking
	 */
	public abstract void setNeedPtcptRole(boolean needPtcptRole);

	/**
	 * @param extProp The ext_prop to set.
	 */
	public abstract void setExtProp(String extProp);
	/**
	 * @param businessCategory The businessCategory to set.
	 */
	public abstract void setBusinessCategory(String businessCategory);
	/**
	 * @return Returns the businessCategory.
	 */
	public abstract String getBusinessCategory();
	/**
	 * @param msgReceiver The msgReceiver to set.
	 */
	public abstract void setMsgReceiver(String msgReceiver);
	/**
	 * @return Returns the msgReceiver.
	 */
	public abstract String getMsgReceiver();
	/**
	 * @param preCondition The pre_condition to set.
	 */
	public abstract void setPreCondition(String preCondition);
	/**
	 * @param operationLevel to set
	 */
	public abstract void setOperationLevel(int operationLevel);
	/**
	 * Gets the ID of the category tree that the template belongs to.
	 */
	public abstract String getCategoryTreeID();
	/**
	 * Sets the ID of the category tree that the template belongs to.
	 */
	public abstract void setCategoryTreeID(String categoryTreeID);
	/**
	 * @param postCondition The post_condition to set.
	 */
	public abstract void setPostCondition(String postCondition);
	/**
	 * set NWActDef  operation 
	 * @param operationAction operation to perform
	 */
	public abstract void setOperationAction(int operationAction);
	/**
	 * get subprocess version.
	 * @return: java.lang.String subprocess version
	 */
	public abstract String getSubProcVersion();
	/**
	 * get subprocess bind type.
	 * @return: int subprocess vs process 
	 */
	public abstract int getSubProcBindType();
	
	/**
	 * get subprocess ID.
	 * @return: java.lang.String subprocess ID
	 */
	public abstract String getSubProcID();
	/**
	 * this is the ext_prop property .
	 * @return: java.lang.String extProp
	 */
	public abstract String getExtProp();
	/**
	 * get OperationLevel
	 */
	public abstract int getOperationLevel();
	/**
	 * @return Returns the post_condition.
	 */
	public abstract String getPostCondition();
	/**
	 * @return Returns the pre_condition.
	 */
	public abstract String getPreCondition();
	/**
	 * @param appId The appId to set.
	 */
	public abstract void setAppId(String appId);

	/**
	 * (subprocess) 用户设置的子流程耦合方式。
	 * @param subProcCoupleType  流程的耦合方式
	 */
	public abstract void setSubProcCoupleType(int subProcCoupleType);
	/**
	 * (subprocess) 用户设置的子流程绑定方式。
	 * @param subProcBindType  流程的绑定方式
	 */
	public abstract void setSubProcBindType(int subProcBindType);
	/** 
	 * @return subprocess coupleType.
	 */
	public abstract int getSubProcCoupleType();
	/** 
	 * @return subprocess server ID
	 */
	public abstract String getSubProcServerID();

	/**
	 * Gets the name of the bound subprocess.
	 */
	public abstract String getSubProcName();
	/**
	 * @param customizedType The custom_type to set.
	 */
	public abstract void setCustomizedType(String customizedType);
	/**
	 * @return Returns the custom_type.
	 */
	public abstract String getCustomizedType();

}
