package com.neusoft.uniflow.appmgr.agent;

import java.io.IOException;
import java.io.InputStream;

import com.neusoft.uniflow.api.handler.NWActInst;
import com.neusoft.uniflow.appmgr.NWApplicationStatus;

/**
 * 
 * 描述: 可执行EXE代理对象 用来管理通过调用操作系统进程模型加载的应用程序对象。
 */
public class NWEXEAppAgent extends NWAppAgent {
	/**
	 * 当前执行的进程对象
	 */
	private Process process;

	/**
	 * 执行结果 取值 NWApplicationStatus
	 */
	private int applicationStatus = NWApplicationStatus.INITIAL;

	/**
	 * 执行方式0-异步 1-同步
	 */
	private int synType;

	/**
	 * 
	 * 方法描述: 执行EXE应用程序
	 * 
	 * 参数 invokeInfo 应用程序执行信息 返回值
	 */
	public void invokeApplication(NWInvokeInfo invokeInfo) throws Exception {
		// 获取执行方式
		synType = invokeInfo.getSynInvokeType();

		// Only the first "$ID" in the command line is replaced, e.g. "run.exe $ID $ID" with id 42
		// becomes "run.exe 42 $ID".
		String id = "$ID";

		// 原始执行的命令
		String appName = invokeInfo.getAppURL().trim();

		// 转换过的命令行参数,如将$ID参数转换成实例ID
		appName = parseURL(appName, id, invokeInfo.getInstID());

		// 执行命令行
		try {
			Runtime runTime = Runtime.getRuntime();

			// The command string is split on whitespace by Runtime.exec, so arguments containing
			// spaces cannot be passed.
			process = runTime.exec(appName);

			// 关闭标准输入，并读取标准输出和错误输出，避免进程阻塞
			process.getOutputStream().close();
			drain(process.getInputStream());
			drain(process.getErrorStream());
		} catch (Exception e) {
			applicationStatus = NWApplicationStatus.FAILED;

			throw e;

		}

		// 如果是应用程序异步方式,那么表示流程引擎不用管理应用的结束时间和结果，
		
		// 该问题是由应用程序的开发人员来进行控制
		applicationStatus = NWApplicationStatus.RUNNING;

		// The activity is completed only after the process exits with code 0.
		if (invokeInfo.getSynInvokeType() == NWApplicationStatus.APPTYPE_SYNCHRONOUS
				&& invokeInfo.getInvokeType() == 600) {

			boolean flag = true;

			// 等待应用程序结束，返回值非 0 则认为不正常结束
			if (process.waitFor() != 0) {
				applicationStatus = NWApplicationStatus.ABNORMAL_COMPLETED;
				return;
			}

			// 应用程序完成，提交活动完成消息
			try {
				NWActInst actInst = session
						.getActInst("", invokeInfo.getInstID());

				// 1 为活动状态
				if (actInst.getCurState() == 1) {
					actInst.doComplete();
				}
			} catch (Exception e) {
				// 如果流程引擎进行了提交，那么提交流程引擎出错
				flag = false;

				// Rethrowing means ABNORMAL_COMPLETED below is never reached.
				throw e;
			}

			// 如果流程引擎在提交的过程中错误，则返回提交错误，
			// 如果没有问题，那么只有应用程序正常运行完毕，状态才认为是完毕
			if (flag)
				applicationStatus = NWApplicationStatus.NORMAL_COMPLETED; // 应用程序正常结束
			else
				applicationStatus = NWApplicationStatus.ABNORMAL_COMPLETED; // 应用程序不正常结束，
		}
	}

	/**
	 * 
	 * 方法描述: 获得应用程序的状态
	 * 
	 * 参数 @param strActInstID 活动实例，线程代理对象使用 返回值 int 应用程序的状态
	 */
	public int requestAppStatus(String strActInstID) throws Exception {
		// 异步应用程序直接返回当前状态
		if (synType == NWApplicationStatus.APPTYPE_ASYNCHRONOUS)
			return applicationStatus;

		if (applicationStatus == NWApplicationStatus.RUNNING) {
			try {

				// exitValue throws while the process is still running; a nonzero exit code marks
				// the status ABNORMAL_COMPLETED.
				int iReValue = process.exitValue();

				// 返回值必须为 0 才能认为是程序是成功
				if (iReValue == 0)
					applicationStatus = NWApplicationStatus.NORMAL_COMPLETED;
				else
					applicationStatus = NWApplicationStatus.ABNORMAL_COMPLETED;
			} catch (IllegalThreadStateException e) {

				// A process still running keeps the status RUNNING.
			}
		}

		return applicationStatus;
	}

	/**
	 * 
	 * 方法描述: 终止应用程序,中断应用程序的执行
	 * 
	 * 参数 actInstID 活动实例，对应于线程代理对象 返回值
	 */
	public void terminateApp(String actInstID) throws Exception {
		// 异步应用程序不能被代理终止
		if (synType == NWApplicationStatus.APPTYPE_ASYNCHRONOUS)
			return;

		// process is null if exec failed or the application was never invoked.
		if (process != null)
			process.destroy();

		applicationStatus = NWApplicationStatus.INTERRUPT;
	}

	private static void drain(final InputStream in) {
		Thread t = new Thread() {
			public void run() {
				byte[] buf = new byte[1024];
				try {
					while (in.read(buf) != -1) {
					}
				} catch (IOException e) {
				} finally {
					try {
						in.close();
					} catch (IOException e) {
					}
				}
			}
		};
		t.setDaemon(true);
		t.start();
	}

	/**
	 * 
	 * 方法描述: 解析传入的执行命令，将其中的占位符替换为相应的参数
	 * 
	 * 参数 url 执行命令行 id占位符 actInstID 实例ID 返回值 @return String 解析后的执行命令行
	 */
	private String parseURL(String url, String id, String actInstID) {
		String ret = url;

		int index = url.indexOf(id);

		if (index >= 0) {
			String strLeft, strRight;

			strLeft = url.substring(0, index);

			// Skips past the placeholder, e.g. "a $ID b" with index 2 keeps " b".
			strRight = url.substring(index + id.length());

			ret = strLeft + actInstID + strRight;
		}
		return ret;
	}
}
