package com.neusoft.uniflow.appmgr;

/**
 * 
 * 描述: 应用程序状态定义
 */

public class NWApplicationStatus {
	/**
	 * 应用程序状态描述: 初始化状态
	 * 
	 */
	public static final int INITIAL = -1;

	/**
	 * 描述: 运行状态
	 */
	public static final int RUNNING = 0;

	/**
	 * 应用程序状态描述: 活动
	 */
	public static final int ACTIVE = 1;

	/**
	 * 应用程序状态描述: 正常完成
	 */
	public static final int NORMAL_COMPLETED = 9001;

	/**
	 * 应用程序状态描述: 异常完成
	 */
	public static final int ABNORMAL_COMPLETED = 9002;

	/**
	 * 应用程序状态描述: 中断
	 */
	public static final int INTERRUPT = 9003;

	/**
	 * 应用程序状态描述: 失败
	 */
	public static final int FAILED = 9004;

	/**
	 * 应用程序状态描述: 超时失败
	 */
	public static final int OVERTIME_FAILED = 9005;

	/**
	 * 
	 * 描述: 等待
	 */
	public static final int WAITTING = 9006;

	/////////////////////////////////////////////////////////////////////////////////////////////

	// 应用程序类型定义了两类:
	// 1.同步模式 即：由应用程序告诉流程引擎程序开始时间、结束时间以及程序将要执行的结果等信息
	// 2.异步模式 即：直接由流程引擎代理模块执行用户的应用程序，用户在应用程序中通过API构造活动实例，在流程引擎检测到活动完成后，继续向下进行
	// 程序中定义的应用程序类型就是用来提供这两种不同应用程序类型的执行方式
	/**
	 * 
	 * 描述: 同步
	 */
	public static final int APPTYPE_SYNCHRONOUS = 1;

	/**
	 * 
	 * 描述: 异步
	 */
	public static final int APPTYPE_ASYNCHRONOUS = 0;
}
