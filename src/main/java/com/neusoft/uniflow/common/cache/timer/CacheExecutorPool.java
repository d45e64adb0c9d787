package com.neusoft.uniflow.common.cache.timer;

import EDU.oswego.cs.dl.util.concurrent.Executor;
import EDU.oswego.cs.dl.util.concurrent.PooledExecutor;

/**
 * Executor that delegates the real work to util.concurrent's PooledExecutor.
 */
final class CacheExecutorPool implements Executor {
    /**
     * Created with the PooledExecutor defaults; no pool size or queue is configured here.
     */
    private final PooledExecutor executor = new PooledExecutor();
    
    /**
     * Execute the given command.
     */
    public void execute(final Runnable command) throws InterruptedException {
        // May block or throw InterruptedException as PooledExecutor decides.
        executor.execute(command);
    }
}
