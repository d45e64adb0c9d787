package com.neusoft.uniflow.util;

import java.util.Vector;

/**
 * Splits the designer's delimited values (positions "x,y", extension properties "n,v;n,v",
 * category parameters "a$b", "id#name").
 */
public class StringUtil {

	/**
	 * Splits at every separator; adjacent or trailing separators give empty entries, so
	 * "a,,b," gives ["a","","b",""]. Null gives an empty array.
	 */
	public static String[] split(String str, char separator) {
		if (str == null)
			return new String[0];
		Vector parts = new Vector();
		int start = 0;
		int index = str.indexOf(separator);
		while (index >= 0) {
			parts.add(str.substring(start, index));
			start = index + 1;
			index = str.indexOf(separator, start);
		}
		parts.add(str.substring(start));
		return (String[]) parts.toArray(new String[parts.size()]);
	}
}
