/*
 * Gives the timeout checker's work threads numbered names.
 */
package com.neusoft.uniflow.timer.checker.work;

import com.neusoft.uniflow.engine.work.ThreadPool;
import com.neusoft.uniflow.engine.work.WorkThread;

/**
 * <p><strong>Title : </strong>超时检查线程池</p>
 */
public class TimeOutCheckerThreadPool extends ThreadPool {
    private int count;

    /*
     * (non Java-doc)
     * @see com.neusoft.uniflow.engine.work.ThreadPool#createThread()
     */
    @Override
    public WorkThread createThread() {
        // Post-increment, so the first thread is TimeOutChecker-Thread-0 and the next is
        // TimeOutChecker-Thread-1.
        return new WorkThread(
                (new StringBuffer("TimeOutChecker-Thread-"))
                        .append(count++).toString());
    }
}
