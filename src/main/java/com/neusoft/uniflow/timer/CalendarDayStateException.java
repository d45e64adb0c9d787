/*
 * Checked exception that carries only a caller-supplied message, with no cause.
 */
package com.neusoft.uniflow.timer;

public class CalendarDayStateException extends Exception {

	public CalendarDayStateException(String message)
	{
		super(message);	
	}
	
}
