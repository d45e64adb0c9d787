/*
 * Checked exception that carries only a caller-supplied message, with no cause.
 */
package com.neusoft.uniflow.timer;

public class WorkflowObjectNotExistException extends Exception {

	public WorkflowObjectNotExistException(String message)
	{
		super(message);	
	}
	
}
