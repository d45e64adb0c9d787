/*
 * Checked exception for a failed application invocation, built either around another exception or
 * from a text message.
 */
package com.neusoft.uniflow.appmgr.wsif;

/**
 * <p>
 * Description: application management module<br>
 * </p>
 */

public class InvokeException extends Exception {

	private Exception source;

	private String message;

	public InvokeException(Exception e) {
		source = e;
	}

	public InvokeException(String message) {
		this.message = message;
	}

	/**
	 * With no text of its own, it takes the wrapped exception's message and stores it in the
	 * field.
	 */
	public String getMessage() {
		if (message == null)
			message = source.getMessage();
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public Exception getSource() {
		return source;
	}

	public void setSource(Exception source) {
		this.source = source;
	}

}
