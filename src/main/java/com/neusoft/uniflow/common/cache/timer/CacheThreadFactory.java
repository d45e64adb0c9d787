/*
 * Builds threads that carry the name and daemon flag last set on this factory. getInstance returns
 * a fresh factory each call, and setName must precede newThread because Thread rejects a null
 * name.
 */
package com.neusoft.uniflow.common.cache.timer;

import EDU.oswego.cs.dl.util.concurrent.ThreadFactory;

/**
 * Thread factory for cache threads.
 */
public class CacheThreadFactory implements ThreadFactory {
    
    private String name;
    private boolean daemon;
        
    public Thread newThread(final Runnable command) {
        final Thread t = new Thread(command);
        t.setName(name);
        t.setDaemon(daemon);
        return t;
    }
    
    public static CacheThreadFactory getInstance() {
    	return new CacheThreadFactory();
    }
    
    public void setName(String threadName) {
    	name = threadName;
    }

    public void setDaemon(boolean isDaemon) {
    	daemon = isDaemon;
    }
}
