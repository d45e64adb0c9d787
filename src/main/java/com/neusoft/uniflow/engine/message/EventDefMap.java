package com.neusoft.uniflow.engine.message;

/**
 * 事件定义映射表，提供给流程引擎使用，主要目的是
 * 提高参数传递的效率，降低参数映射的复杂度。
 *
 */
public class EventDefMap {

	//流程类事件
	public static final int TYPE_PROCESS = 0;
	
	//活动类事件
	public static final int TYPE_ACTIVITY = 1;
	
	//工作项类事件
	public static final int TYPE_WORKITEM = 2;
	
}
