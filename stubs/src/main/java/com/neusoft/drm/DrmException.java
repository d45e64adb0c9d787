/*
 * Stand-in for the data-access library's exception (com.neusoft.drm.DrmException), which is not
 * served by any registry: what a DBPersistenceManager throws when a statement fails.
 */
package com.neusoft.drm;

public class DrmException extends Exception {

	public DrmException(String message, Throwable cause) {
		super(message, cause);
	}
}
