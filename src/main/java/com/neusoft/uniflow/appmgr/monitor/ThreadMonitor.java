/*
 * Runs one background thread that every five seconds checks the working threads of each registered
 * thread pool. When an InvokeAppTask has run too long, it hands a long-time-no-return exception
 * message to AppHandlerExecutor. getInstance lazily creates one shared monitor whose threshold in
 * minutes comes from the common exception-handler configuration, with 2 as the default. Pools are
 * registered through addThreadPool; start launches the loop, and stop makes it exit after its
 * current pass. Each report raises the thread's over-time count, which pushes the next report
 * further out.
 */
package com.neusoft.uniflow.appmgr.monitor;

import com.neusoft.uniflow.appmgr.AppLogger;
import com.neusoft.uniflow.appmgr.service.ApplicationMessage;
import com.neusoft.uniflow.appmgr.work.task.InvokeAppTask;
import com.neusoft.uniflow.engine.work.ITask;
import com.neusoft.uniflow.engine.work.IThreadPool;
import com.neusoft.uniflow.engine.work.WorkThread;
import com.neusoft.uniflow.service.WorkFlowContext;
import com.neusoft.uniflow.service.cfg.CommonExcHandlerInfo;
import com.neusoft.uniflow.service.cfg.ExcHandlerMonitorInfo;
import com.neusoft.uniflow.service.exception.ExceptionDescriptor;
import com.neusoft.uniflow.service.exception.ExceptionDescriptorDetail;
import com.neusoft.uniflow.service.exception.appException.AppExceptionMessage;
import com.neusoft.uniflow.service.exception.appException.AppHandlerExecutor;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 *线程监控 当线程被执行一定时候时，进行监控处理。
 */
public class ThreadMonitor implements Runnable {

	/**
	 * Read by the loop on each pass; start sets it and stop clears it.
	 */
	private boolean running = false;

	private static ThreadMonitor monitor;

	/**
	 * Synchronized because addThreadPool can run while the monitor thread reads the list by index.
	 */
	private List threadPoolList = Collections.synchronizedList(new ArrayList());

	/**
	 * 执行线程的最大超时时间
	 */
	int maxDuration = 2;

	public static synchronized ThreadMonitor getInstance() {

		if (monitor == null)
			monitor = new ThreadMonitor();
		return monitor;
	}

	private ThreadMonitor() {
		CommonExcHandlerInfo info = WorkFlowContext.getInstance().getConfiguration().getCommonCfg().getExcHandlerInfo();

		if (info != null) {
			ExcHandlerMonitorInfo mInfo = info.getMonitorInfo();

			if (mInfo != null) {
				try {
					// If reading the value throws NumberFormatException, the default of 2 minutes
					// stays.
					this.maxDuration = mInfo.getMaxDuration();
				} catch (NumberFormatException nfex) {
					AppLogger.getInstance().error(
						"maxDuration of common.xml is null , this is deprecatory",
						nfex);
				}
			}
		}
	}

	public void start() {
		// A repeated call while running does nothing, so only one monitor thread runs per start.
		if (running)
			return;
		running = true;
		new Thread(this, "AppMgr-Monitor-Thread").start();
	}

	public void run() {
		while (running) {
			// The size is read again on every pass, so pools added meanwhile are picked up.
			for (int i = 0; i < threadPoolList.size(); i++) {
				IThreadPool threadpool = (IThreadPool) threadPoolList.get(i);

				Set threadSet = threadpool.getWorkingThreads();
				for (Iterator p = threadSet.iterator(); p.hasNext();) {
					WorkThread wt = (WorkThread) p.next();
					checkThread(wt);
				}

			}
			try {
				// An interrupt is logged and the loop simply continues while running is true.
				Thread.currentThread().sleep(5000);
			} catch (InterruptedException e) {
				AppLogger.getInstance().error("threadMonitor sleep is interrupted", e);
			}
		}
	}

	private void checkThread(WorkThread wt) {

		// The count rises for every overdue thread, but only an InvokeAppTask produces an
		// exception message.
		if (canDoHandleException(wt, maxDuration)) {
			wt.setOverTimeCount(wt.getOverTimeCount() + 1);
			ITask task = wt.getTask();
			if (task instanceof InvokeAppTask) {
				InvokeAppTask invokeTask = (InvokeAppTask) task;
				ApplicationMessage msg = invokeTask.getMessage();
				ExceptionDescriptor desc =
					new ExceptionDescriptor(ExceptionDescriptorDetail.INT_LONGTIME_NORETURN);
				AppExceptionMessage excMessage =
					new AppExceptionMessage(desc, msg.getEvent_source(), null, msg);
				AppHandlerExecutor.getInstance().execute(excMessage);

			}

		}
	}

	public void addThreadPool(IThreadPool pool) {
		threadPoolList.add(pool);
	}

	/**
	 * 判断线程是否可以再次接受异常处理 <br>
	 * 1、已处理过且maxDuration<5时,按5分钟间隔判断
	 * <br>2、否则按配置的maxDuration间隔判断
	 * <br>比如：maxDuration,OverTimeCount,canDoHandleException
	 *  <br> 2 , 0, > 2min
	 *  <br> 2 , 1, > 10min  
	 * <br> 2 , 2, > 15min
	 * 
	 * <br> 10 , 0, > 10min
	 * <br> 10 , 1, > 20min
	 * <br> 10 , 2, > 30min
	 * 
	 * @param wt
	 * @param maxDuration
	 */
	private boolean canDoHandleException(WorkThread wt, int maxDuration) {

		int dura = maxDuration;
		// Elapsed time is measured in whole seconds from the thread's start time; with maxDuration
		// 3 and a count of 0, the limit is 3 * 60 = 180 s.
		if (wt.getOverTimeCount() > 0 && maxDuration < 5)
			dura = 5;

		if ((System.currentTimeMillis() - wt.getStartTime()) / 1000
			> (wt.getOverTimeCount() + 1) * dura * 60)
			return true;
		else
			return false;
	}

	public void stop() {
		if (!running)
			return;
		// Only clears the flag; the loop notices it after its current sleep ends.
		running = false;
	}
}
