package com.neusoft.uniflow.common.cache.persist;

/**
 * An exception is raised whenever there is a disk cache failure.
 */
public class DiskCacheException extends Exception {
    /**
     * Wraps a disk cache failure with a message and the underlying cause.
     */
    public DiskCacheException (String message, Exception cause) {
        super(message, cause);
    }
    
    public DiskCacheException (Exception cause) {
        super(cause);
    }
    
    public DiskCacheException (String msg) {
    	super(msg);
    }
}
