package com.neusoft.uniflow.util;

import java.util.Date;

/**
 * Helpers for console messages.
 */
public class Tools {

	/**
	 * The current local time as yyyy-MM-dd HH:mm:ss, to prefix console lines.
	 */
	public static String getSysDate() {
		return Util.format(new Date());
	}
}
