/*
 * Runs a Java application by loading its class through the invocation's class loader and calling
 * it with the global session. When the application is synchronous and the operation code is 600,
 * the activity is then completed if it is still in state 1.
 */
package com.neusoft.uniflow.appmgr.agent;

import com.neusoft.uniflow.api.handler.NWActInst;
import com.neusoft.uniflow.appmgr.NWApplicationStatus;
import com.neusoft.uniflow.common.NWException;

/**
 * 
 * 描述: JAVA类型行代理方式
 */
public class NWJavaAppAgent extends NWAppAgent {
	private NWInvokeInfo invokeInfo;

	/**
	 * 
	 * 方法描述: 通过invokeInfo信息来调用应用程序
	 * 
	 * 参数 invokeInfo 应用程序信息 返回值
	 */
	public void invokeApplication(NWInvokeInfo invokeInfo) throws Exception {
		this.invokeInfo = invokeInfo;

		// This runs first, so any exception it throws skips the completion step.
		invokeApplication(invokeInfo.getAppURL(), invokeInfo.getInstID());

		// 应用程序在默认的情况下为异步模式， 同步模式很难管理的，例如：
		// 应用程序和流程引擎是运行在不同的应用环境中中， 拿DLL为例子，两个拥有不同空间的DLL相互调用，之间的代理问题。
		// 所以在引擎中，对于同步模式采用此处处理方式:
		// 引擎在检测到同步模式，并且通过API对象，查看活动状态，如果当前为活动状态，那么就强制提交活动，
		// 对于响应工作项模式的活动不采用代理调用模式，而是作为异步模式，由应用程序通过API向引擎提交活动完成通知

		// 同步运行只针对自动工作项，这里判断当前是否为自动,如果是自动，就要强行提交活动，否则就是人工节点，不需要提交
		if (invokeInfo.getSynInvokeType() == NWApplicationStatus.APPTYPE_SYNCHRONOUS
				&& invokeInfo.getInvokeType() == 600) {
			boolean flag = true;

			// 应用程序完成，提交活动完成消息
			try {
				
				NWActInst actInst = session.getActInst("", invokeInfo.getInstID());
				
				// 1 为活动状态
				if (actInst.getCurState() == 1) {

					this.getLogger().debug("Completing activity");
					
					actInst.doComplete();
				}

			} catch (NWException e) {
				// Engine errors during completion are logged and rethrown; other exception types
				// propagate without logging.
				this.getLogger().error("App manager error.", e);

				// 如果流程引擎进行了提交，那么提交流程引擎出错
				flag = false;

				throw e;
			}

		}
	}

	/**
	 * 
	 * 方法描述: 通过反射加载类的方法来执行应用程序
	 * 
	 * 参数 * @param className 应用程序类名 actInstID 活动实例ID 返回值
	 */
	private void invokeApplication(String className, String actInstID)
			throws Exception {
		try {

			// setClassLoader must have been called on the invocation info beforehand, otherwise
			// this dereferences null.
			Class claz = this.invokeInfo.getClassLoader().loadClass(className);

			Object appInstance = claz.newInstance();

			// Extended applications also receive the message ID. Any other class is cast to
			// NWIApplication from a second new instance, so a class implementing neither interface
			// fails with ClassCastException.
			if (appInstance instanceof NWIExtApplication) {

				NWIExtApplication application = (NWIExtApplication) appInstance;

				application.invokeApplication(session, this.invokeInfo
						.getMessageID(), actInstID);
			} else {
				// 加载类
				NWIApplication application = (NWIApplication) claz
						.newInstance();

				application.invokeApplication(session, actInstID);
			}
		} catch (Exception e) {
			throw e;
		}
	}
}
