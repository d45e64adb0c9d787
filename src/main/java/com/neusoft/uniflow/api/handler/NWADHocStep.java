package com.neusoft.uniflow.api.handler;

/**
 * 动态步骤定义接口。
 */
public interface NWADHocStep
{
	/**
	 * 获取任务项ID。
	 * 
	 * @return String 任务项ID。
	 */
	String getWorkitemID();
	/**
	 * 获取步骤ID。
	 * 
	 * @return String 步骤ID。
	 */
	String getStepID();
	/**
	 * 获取动态步骤的基准步骤,通过基准步骤可以确定动态步骤所在的环节实例
	 * 
	 * @return String 步骤ID
	 */
	String getPostStepID();
	/**
	 * 获取参与者类型
	 * 
	 * @return int 参与者类型。
	 */
	int getParticipantType();
	
	/**
	 * 获取参与者
	 * 
	 * @return String 参与者。
	 */
	String getParticipantID();
	
	/**
	 * 获取是否允许提交
	 * 
	 * @return boolean 是否允许提交。
	 */
	boolean isCommitPermitted();
	/**
	 * 设置任务项ID
	 * @param workitemID String 任务项ID。
	 */
	void setWorkitemID(String workitemID);
	
	/**
	 * 设置动态步骤的基准步骤
	 * @param postStepID String 
	 */
	void setPostStepID(String postStepID);
	
	/**
	 * 设置参与者类型
	 * @param participantType int 要设置的参与者类型。
	 */
	void setParticipantType(int participantType);
	
	/**
	 * 设置参与者
	 * @param participantID String 要设置的参与者。
	 */
	void setParticipantID(String participantID);
	
	/**
	 * 设置是否允许提交
	 * @param commitPermitted boolean 
	 */
	void setCommitPermitted(boolean commitPermitted);
}
