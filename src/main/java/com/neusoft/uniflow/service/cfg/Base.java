/*
 * Provides lenient conversions between configuration strings and int, boolean and Date values for
 * subclasses, using the shared Util date format for dates in both directions.
 */
package com.neusoft.uniflow.service.cfg;

import com.neusoft.uniflow.util.Util;

import java.text.ParseException;
import java.util.Date;

public abstract class Base {
	/**
	 * 把String转换成int
	 * 
	 * @param value
	 * @return
	 */
	public int toInt(String value) {
		// Null or unparsable text yields 0; for example, "12a" makes parseInt throw, the exception
		// is swallowed and 0 is returned.
		int ret = 0;
		try {
			if (value != null) {
				ret = Integer.parseInt(value);
			}
		} catch (Exception e) {

		}
		return ret;
	}

	/**
	 * 把int转换成String
	 * 
	 * @param value
	 * @return
	 */
	public String toString(int value) {
		return String.valueOf(value);
	}

	/**
	 * 把Date转换成String
	 * 
	 * @param dateString
	 * @return
	 */
	public String toString(Date dateString) {
		return Util.getDateFormat().format(dateString);
	}

	/**
	 * 把String转换成boolean
	 * 
	 * @param value
	 * @return
	 */
	public boolean toBoolean(String value) {
		// Null or empty text is false; otherwise only "true", in any letter case, gives true.
		if (Util.isNullOrEmpty(value)) {
			return false;
		}
		return Boolean.valueOf(value).booleanValue();
	}

	/**
	 * 把boolean转换成String
	 * 
	 * @param value
	 * @return
	 */
	public String toString(boolean value) {
		return String.valueOf(value);
	}

	/**
	 * 把String转换成Date
	 * 
	 * @param dateString
	 * @return
	 */
	public Date toDate(String dateString) {
		Date date = null;
		// Null or empty text gives the current time; a parse failure prints the stack trace and
		// returns null.
		if (Util.isNullOrEmpty(dateString)) {
			date = new Date();
		} else {
			try {
				date = Util.getDateFormat().parse(dateString);
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}
		return date;
	}
}
