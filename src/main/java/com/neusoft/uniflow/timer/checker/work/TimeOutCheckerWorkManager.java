package com.neusoft.uniflow.timer.checker.work;

import com.neusoft.uniflow.engine.work.IThreadPool;
import com.neusoft.uniflow.engine.work.WorkManager;

/**
 * <p><strong>Title : </strong>超时检查线程管理</p>
 */
public class TimeOutCheckerWorkManager extends WorkManager {

    /**
     * <p>Title : TimeOutCheckerWorkManager</p>
     * <p>Description : 构造方法</p>
     * @param minThreads 最小线程数
     * @param maxThreads 最大线程数
     */
    public TimeOutCheckerWorkManager(int minThreads, int maxThreads) {
        // The minimum and maximum thread counts are passed straight through. The third argument is
        // always -1.
        super(minThreads, maxThreads, -1);
    }

    /*
     * (non Java-doc)
     * @see com.neusoft.uniflow.engine.work.WorkManager#createThreadPool()
     */
    @Override
    public IThreadPool createThreadPool() {
        // This gives the pool's threads the TimeOutChecker-Thread-n names.
        return new TimeOutCheckerThreadPool();
    }

}
