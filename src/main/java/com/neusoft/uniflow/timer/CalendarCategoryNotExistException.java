/*
 * Checked exception that carries only a caller-supplied message, with no cause.
 */
package com.neusoft.uniflow.timer;

public class CalendarCategoryNotExistException extends Exception {

	public CalendarCategoryNotExistException(String message)
	{
		super(message);	
	}
	
}
