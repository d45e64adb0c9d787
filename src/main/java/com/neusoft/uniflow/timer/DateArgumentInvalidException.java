/*
 * Checked exception that carries only a caller-supplied message, with no cause.
 */
package com.neusoft.uniflow.timer;

public class DateArgumentInvalidException extends Exception {

	public DateArgumentInvalidException(String message)
	{
		super(message);	
	}
	
}
