/*
 * Static string helpers that share no state: splitting on a separator, joining with a separator,
 * comparing two "yyyy-MM-dd HH:mm:ss" timestamps, and regex splitting into an ArrayList.
 */
package com.neusoft.uniflow.web.toollistener.Util;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Vector;

public class StringUtil {

	/**
	 * Null or empty input gives a one-element array holding "". Each cut skips only one character
	 * past the match, so the separator is expected to be a single character. Empty pieces are
	 * kept: "a,,b" with "," gives ["a","","b"], and "a," gives ["a",""].
	 */
	public static String[] splitString(String str, String seperator) {
		if (str == null || str.equals("")) {
			String[] nullStr = { "" };
			return nullStr;
		} else {
			Vector v = new Vector();
			String s = str;
			int len = s.length();
			int index = s.indexOf(seperator);
			String subStr = "";
			while (index >= 0) {
				if (index == 0) {
					subStr = "";
				} else {
					subStr = s.substring(0, index);
				}
				v.add(subStr);
				s = s.substring(index + 1);
				len = len - index - 1;
				index = s.indexOf(seperator);
			}
			v.add(s);
			int size = v.size();
			String[] stringArray = new String[size];
			for (int i = 0; i < size; i++) {
				stringArray[i] = (String) v.elementAt(i);
			}
			return stringArray;
		}
	}

	public static String appendString(String origine, String seperator,
			String trail) {
		String ret = "";
		// origine must not be null. When it is empty, trail is returned with no leading separator.
		if (origine.equals("")) {
			ret = trail;
		} else {
			ret = new StringBuffer(origine).append(seperator).append(trail)
					.toString();
		}
		return ret;
	}

	/**
	 * Returns true only when the first string is non-empty and the two parse to different
	 * instants. A null or empty first string gives false.
	 */
	public static boolean compare2Date(String modifiedTimeStr,
			String modifiedTime4CheckUpdate) {
		Date modifiedTime = null;
		Date modified4CheckUpdateTime = null;
		if (modifiedTimeStr != null && !modifiedTimeStr.equals("")) {
			SimpleDateFormat dateFormat = new SimpleDateFormat(
					"yyyy-MM-dd HH:mm:ss");
			try {
				modifiedTime = dateFormat.parse(modifiedTimeStr);
				modified4CheckUpdateTime = dateFormat
						.parse(modifiedTime4CheckUpdate);
			} catch (Exception e) {
				e.printStackTrace();
			}
			if (modifiedTime.compareTo(modified4CheckUpdateTime) != 0) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Uses String.split, so reg is a regular expression and trailing empty pieces are dropped:
	 * "a,b,," with "," gives [a, b].
	 */
	public static ArrayList splitStr(String val, String reg) {
		String[] subStrs = val.split(reg);
		int len = subStrs.length;
		ArrayList list = new ArrayList();
		for (int i = 0; i < len; i++) {
			list.add(subStrs[i]);
		}
		return list;
	}
}
