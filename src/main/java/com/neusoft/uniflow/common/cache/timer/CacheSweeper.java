package com.neusoft.uniflow.common.cache.timer;

/**
 * This is the Cache Sweeper.
 * Once started, it runs periodically on its own daemon thread.
 */
public class CacheSweeper implements Runnable {
    
    private static CacheSweeper _singleton = null;
    
    /**
     * Read by the sweeper thread in run and set by start and stop; the loop ends on the first
     * check after it becomes false.
     */
    private boolean active = false;

    private CacheSweeper() {
    }
    
    /**
     * @see Runnable#run()
     */
    public void run() {
    	long count = 0;
        // Checks the flag once per second, so after stopSweeper the thread can run up to one more
        // cycle.
        while (active) {
        	try {
        		Thread.sleep(1000);
        	} catch (InterruptedException e) {}
            System.out.println("sweeper work once:" + (count++));
        }
    }
    
    /**
     * Starts the sweeper server by spawning a new thread in which the sweeper
     * can run on. The thread is daemon and will not block the JVM from terminating.
     */
    public synchronized void startSweeper() {
    	// Tests the singleton's flag rather than this one's, so getInstance must have been called
    	// first or this throws a NullPointerException.
    	if (!_singleton.active) {
	        this.active = true;
	        System.out.println("start the sweeper server.....");
	        final CacheThreadFactory fact = CacheThreadFactory.getInstance();
	        fact.setName("CacheSweeper");
	        fact.setDaemon(true);
	        // The factory is a fresh instance each call, so the name and daemon settings apply
	        // only to this thread.
	        fact.newThread(this).start();
	        System.out.println("sweeper server start successfully.");
    	}
    }
    
    /**
     * Shuts down the sweeper server.
     */
    public synchronized void stopSweeper() {
        active = false;
    }

    /**
     * Gets the singleton. The singleton is lazily constructed.
     * @return Sweeper.
     */
    public static synchronized CacheSweeper getInstance() {
        if (_singleton == null) _singleton = new CacheSweeper();
        return _singleton;
    }
    
    /**
     * Sets the singleton to null. Useful for forcing a new sweeper to be created
     * when the {@link #getInstance getInstance} method is next called.
     */
    public static synchronized void removeInstance() {
        if (_singleton != null) {
            // Stops the running thread before dropping the reference so no sweeper keeps running
            // unreachable.
            if (_singleton.active) _singleton.stopSweeper();
            _singleton = null;
        }
    }
}
