/*
 * Thread pool whose worker threads are named after the pool's name and a running per-pool counter.
 */
package com.neusoft.uniflow.appmgr.work;

import com.neusoft.uniflow.engine.work.ThreadPool;
import com.neusoft.uniflow.engine.work.WorkThread;

public class AppThreadPool extends ThreadPool {
	private static final long serialVersionUID = 1L;
	private int threadCounter;
	private String name;

	/**
	 * With name "AppMessage#m1", successive threads are named
	 * "AppWorkManager-ThreadPool(AppMessage#m1)-AppThread-0", then "-1", and so on.
	 */
	@Override
	public WorkThread createThread() {
		return new WorkThread(new StringBuffer("AppWorkManager-ThreadPool(")
				.append(name).append(")-AppThread-").append(threadCounter++)
				.toString());
	}

	public void setName(String name) {
		this.name = name;
	}
}
