/*
 * Gives the cluster work manager a pool that setPoolSize(1,1) limits to one worker thread, named
 * ClusterWorkManager-ClusterThread, for queued cache refreshes.
 */
package com.neusoft.uniflow.engine.cluster;

import com.neusoft.uniflow.engine.work.ThreadPool;
import com.neusoft.uniflow.engine.work.WorkThread;

/**
 * 集群操作处理线程池
 * 
 *
 */
public class ClusterThreadPool extends ThreadPool {

	/**
	 * 池大小1个线程
	 */
	public ClusterThreadPool() {
		setPoolSize(1,1);  //设置只能有1个线程
	}

	/* (non-Javadoc)
	 * @see com.neusoft.uniflow.engine.work.ThreadPool#createThread()
	 */
	public WorkThread createThread() {
		return new WorkThread("ClusterWorkManager-ClusterThread");
	}
	
}
