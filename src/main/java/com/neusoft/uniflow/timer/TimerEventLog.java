/*
 * Maps numeric timer event codes to localized descriptions read from a resource bundle. The bundle
 * is loaded once, when the class is initialized, for the JVM default locale. Each lookup uses the
 * event code's decimal text as its key. The integer constants are codes in the 60000 range that
 * serve as those keys.
 */
package com.neusoft.uniflow.timer;

import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

public class TimerEventLog {

	/**
	 * Base name of the properties bundle; changing it changes which description files are loaded.
	 */
	private static String gsResourceBundleName = "com.neusoft.uniflow.i18n.Timer_event";
	/**
	 * Captured once at class load, so later changes to the default locale do not affect lookups.
	 */
	private static Locale gsLocale             = Locale.getDefault();
	private static ResourceBundle gsPRB        = null;
	
	
	/**
	 * If no bundle exists for the base name, getBundle throws MissingResourceException here and
	 * class initialization fails, so no method of the class can then be used.
	 */
	static
	{
		gsPRB = ResourceBundle.getBundle(gsResourceBundleName, gsLocale);
	}

	/**
	 * Each code is looked up by its decimal text, e.g. TIMER_START_RUNNING 60003 is read from key
	 * "60003".
	 */
	public static final int TIMER_INITALIZING                              = 60000;
	public static final int CONNECT_WORKFLOW_SERVER                        = 60001;
	public static final int CONNECT_LOG_SERVER                             = 60002;
	public static final int TIMER_START_RUNNING                            = 60003;
	public static final int ARCHIVE_START_SUCCESS                          = 60004;
	public static final int NOTIFY_START_SUCCESS                           = 60005;
	public static final int BACKUP_START_SUCCESS                           = 60006;
	public static final int NEWTASK_NOTIFY_SUCCESS                         = 60007;
	public static final int MESSAGE_NOTIFY_SUCCESS                         = 60008;
	public static final int MOVETO_LOG_SUCCESS                             = 60009;
	public static final int DELETE_RT_SUCCESS                              = 60010;
	public static final int DELETE_LOG_SUCCESS                             = 60011;
	public static final int CONNECT_LOGSVR_ERROR                           = 60012;
	public static final int TIMER_SHUTDOWN							= 60013;
	public static final int CONNECT_ENGINE_SERVER_SECCESS   = 60014;
	public static final int CONNECT_ENGINE_SERVER_FAIL_AND_OT_NOT_START = 60015;
	public static final int CONNECT_ENGINE_SERVER_FIAL_AND_OT_STOPPED = 60016;

	public TimerEventLog()
	{
	}
	
	
	/**
	 * Reads only static state, so every instance returns the same description for a code.
	 */
	public String getDescription(int lEventCode)
	{
		return getRString(String.valueOf(lEventCode));
	}


	/**
	 * Despite the throws clause, a missing key is caught inside and never reaches the caller.
	 */
	protected static String getRString(String key) throws MissingResourceException
	{
		try
		{
			return gsPRB.getString(key);
		}
		catch (MissingResourceException mre)
		{
			// Unknown keys yield a placeholder description.
			return "#-1";
		}
	}


	
}
