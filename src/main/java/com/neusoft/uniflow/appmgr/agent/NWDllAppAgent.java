package com.neusoft.uniflow.appmgr.agent;

import com.neusoft.uniflow.api.handler.NWActInst;
import com.neusoft.uniflow.appmgr.NWApplicationStatus;

/**
 * 
 * 描述: DLL类型的应用程序代理
 */
public class NWDllAppAgent extends NWAppAgent {
	/**
	 * 应用程序状态 取值有定义
	 */
	int appStatus = NWApplicationStatus.INITIAL;

	/**
	 * 同步模式 值为 NWApplicationStatus 0-异步 1-同步
	 */
	int invokeType = NWApplicationStatus.APPTYPE_ASYNCHRONOUS;

	/**
	 * 
	 * 方法描述: 通过 invokeInfo 调用应用程序
	 * 
	 * 参数 invokeInfo 应用程序调用信息 返回值
	 */
	public void invokeApplication(NWInvokeInfo invokeInfo) throws Exception {
		// 应用程序同步模式
		invokeType = invokeInfo.getSynInvokeType();

		// Loads the native library from the application URL, which must be an absolute path,
		// before the native call below.
		System.load(invokeInfo.getAppURL());

		try {
			// Calls the native method with the instance id; its int return value is ignored.
			invokeApplication(invokeInfo.getInstID());
		} catch (Exception e) {
			// Marks the agent failed before rethrowing, so a later status request reports FAILED.
			appStatus = NWApplicationStatus.FAILED;

			throw e;
		}

		// 应用程序在默认的情况下为异步模式， 同步模式很难管理的，例如：
		// 应用程序和流程引擎是运行在不同的应用环境中中， 拿DLL为例子，两个拥有不同空间的DLL相互调用，之间的代理问题。
		// 所以在引擎中，对于同步模式采用此处处理方式:
		// 引擎在检测到同步模式，并且通过API对象，查看活动状态，如果当前为活动状态，那么就强制提交活动，
		// 对于响应工作项模式的活动不采用代理调用模式，而是作为异步模式，由应用程序通过API向引擎提交活动完成通知
		appStatus = NWApplicationStatus.RUNNING;

		// 同步运行只针对自动工作项，这里判断当前是否为自动,如果是自动，就要强行提交活动，否则就是人工节点，不需要提交
		if (invokeType == NWApplicationStatus.APPTYPE_SYNCHRONOUS
				&& invokeInfo.getInvokeType() == 600) {
			// flag only stays true when doComplete succeeds, because the catch rethrows;
			// ABNORMAL_COMPLETED is never assigned here.
			boolean flag = true;

			// 应用程序完成，提交活动完成消息
			try {
				NWActInst actInst = session
						.getActInst("", invokeInfo.getInstID());

				// 1 为活动状态
				if (actInst.getCurState() == 1) {
					// Completes the activity only while its current state is 1.
					actInst.doComplete();
				}
			} catch (Exception e) {
				// 如果流程引擎进行了提交，那么提交流程引擎出错
				flag = false;

				throw e;
			}
			
			

			// 如果流程引擎在提交的过程中错误，则返回提交错误，
			// 如果没有问题，那么只有应用程序正常运行完毕，状态才认为是完毕
			if (flag)
				appStatus = NWApplicationStatus.NORMAL_COMPLETED; // 应用程序正常结束
			else
				appStatus = NWApplicationStatus.ABNORMAL_COMPLETED; // 应用程序不正常结束，
		}
	}

	/**
	 * 
	 * 方法描述: 终止 DLL 应用程序
	 * 
	 * 参数 @param strActInstID 活动实例代理程序 返回值
	 */
	public void terminateApp(String strActInstID) throws Exception {
		// 异步应用程序不能被代理终止
		if (invokeType == NWApplicationStatus.APPTYPE_ASYNCHRONOUS)
			return;

		// Only synchronous applications reach the native terminate call.
		terminateApplication(strActInstID);

		appStatus = NWApplicationStatus.INTERRUPT;

	}

	/**
	 * 
	 * 方法描述: 获得 DLL 应用程序的状态
	 * 
	 * 参数 @param strActInstID 活动实例代理程序 返回值 int 应用程序状态
	 */

	public int requestAppStatus(String strActInstID) throws Exception {
		// 异步应用程序直接返回当前状态
		if (invokeType == NWApplicationStatus.APPTYPE_ASYNCHRONOUS)
			return appStatus;

		// The native status is queried only while RUNNING; once a final status is set it is
		// returned without asking again.
		if (appStatus == NWApplicationStatus.RUNNING) {
			appStatus = requestApplicationStatus(strActInstID);
		}

		return appStatus;
	}

	/**
	 * 
	 * 方法描述:调用执行本地程序的外部方法
	 * 
	 * 参数 @param instID 实例ID 返回值 @return int 本地方法的返回值
	 */
	public native int invokeApplication(String instID);

	/**
	 * 
	 * 方法描述: 调用本地方法终止程序的执行
	 * 
	 * 参数 @param actInstID 实例ID 返回值 @return int
	 */
	public native int terminateApplication(String actInstID);

	/**
	 * 
	 * 方法描述: 查询应用程序的状态
	 * 
	 * 参数 @param actInstID 实例ID 返回值
	 */
	public native int requestApplicationStatus(String actInstID);
}
