/*
 * Default English progress and status messages for a timer service, keyed by codes 60000 to 60016,
 * and the fallback for locale variants such as en_US.
 */
package com.neusoft.uniflow.i18n;

import java.util.ListResourceBundle;

public class Timer_event extends ListResourceBundle {
	/**
	 * The text for code 60011 ends in a colon and a space, so it reads as a prefix for a detail
	 * written after it. Keys are strings, so callers look a code up as text, not as a number.
	 */
	static final Object[][] contents=
	{
		
		{"60000",		"Timer service initalizing..."},
		{"60001",		"Connect to workflow server..."},
		{"60002","Connect to log server...."},
		{"60003","Timer service has started."},
		{"60004","Archive service has started."},
		{"60005","Notify service has started."},
		{"60006","backup service has started."},
		{"60007","new task notify successfully"},
		{"60008","overtime message or asynchronous message notify successfully"},
		{"60009","move to log successfully"},
		{"60010","delete from log successfully"},
		{"60011","delete from rt successfully :"},
		{"60012","Fail to connect log server"},
		{"60013","Timer service is shut down"},
		{"60014","The overtime service has started."},
		{"60015","Connect engine service failed,The overtime service not starts."},
		{"60016","Connect engine service failed,The overtime service has stopped."}
	};
	public Object[][] getContents(){
		return contents;
	}

}
