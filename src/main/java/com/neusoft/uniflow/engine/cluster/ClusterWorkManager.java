package com.neusoft.uniflow.engine.cluster;

import com.neusoft.uniflow.engine.work.IThreadPool;
import com.neusoft.uniflow.engine.work.WorkManager;

/**
 * Work manager whose pool is the one-thread ClusterThreadPool; Cluster builds it with buffer size
 * -1.
 */
public class ClusterWorkManager extends WorkManager {
	private static final long serialVersionUID = 1L;
	
	public ClusterWorkManager(int messageBufferSize) {
		super(messageBufferSize);
	}

	/**
	 * Method for creating a thread pool.
	 * <p>
	 * Subclasses may override this method to alter the type of {@link IThreadPool}
	 * used by this WorkManager.
	 */
	public IThreadPool createThreadPool() {
		return new ClusterThreadPool();
	}
}
