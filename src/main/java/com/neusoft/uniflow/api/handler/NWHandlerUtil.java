/*
 * Static string helpers for handlers. They read and write the "key,value;key,value"
 * extended-property format, turn a six-bit state mask into an OR-ed current_state condition, and
 * join lists, with replaceString doubling single quotes for SQL literals. The class holds no state
 * and cannot be instantiated.
 */
package com.neusoft.uniflow.api.handler;

import com.neusoft.uniflow.util.Util;

import java.io.Serializable;
import java.util.Collection;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.StringTokenizer;
import java.util.Vector;

public class NWHandlerUtil  implements Serializable {

	private static final long serialVersionUID = -583646508414419118L;

	private NWHandlerUtil() {
	}

	/**
	 * 从 "key,value;key,value" 形式的扩展属性字符串中取出指定键的值，找不到时返回空串
	 */
	public static String getValueFromExt(String extProp, String key) {
		String ret = "";
		if (!Util.isNullOrEmpty(extProp)) {
			// The trailing ";" makes the last value end at a semicolon like every other value.
			if (!extProp.endsWith(";"))
				extProp = new StringBuffer(String.valueOf(extProp)).append(";").toString();
			// A key at the very start must be followed by a comma; anywhere else it is found as
			// ";key,". Example: for "a,1;b,2" and key b the text becomes "a,1;b,2;", ";b," sits at
			// 3, and the value runs from 6 to the ";" at 7, giving "2". A missing key leaves "".
			int index = extProp.indexOf(key);
			if (index == 0 && extProp.startsWith(new StringBuffer(key).append(",").toString())) {
				int endKey = extProp.indexOf(";");
				ret = extProp.substring(index + key.length() + 1, endKey);
			} else {
				int indexKey = extProp.indexOf(new StringBuffer(";").append(key).append(",").toString());
				if (indexKey > 0) {
					int endKey = extProp.indexOf(";", indexKey + 1);
					ret = extProp.substring(indexKey + key.length() + 2, endKey);
				}
			}
		}
		return ret;
	}

	/**
	 * Splits on ";" then ",". Adding "#," (or ",#" when there is no comma) guarantees a second token, so "k" alone maps to "" and
	 * "k,v" gives token "v#", whose last character is then trimmed.
	 */
	public static Hashtable parseExtProp(String extProp) {
		Hashtable extPropList = new Hashtable();
		if (extProp == null || extProp.equals(""))
			return extPropList;
		// Empty segments, as in "a,1;;b,2", are skipped by StringTokenizer.
		StringTokenizer st = new StringTokenizer(extProp, ";");
		while (st.hasMoreTokens()) {
			String oneProp = st.nextToken();
			oneProp = new StringBuffer(oneProp).append(oneProp.indexOf(",") < 0 ? ",#" : "#,").toString();
			StringTokenizer st1 = new StringTokenizer(oneProp, ",");
			String key = st1.nextToken();
			String value = st1.nextToken();
			if (value.equals("#"))
				value = "";
			else
				value = value.substring(0, value.length() - 1);
			// A repeated key overwrites the earlier entry, so the last value wins.
			extPropList.put(key, value);
		}
		return extPropList;
	}

	/**
	 * Reverse of parseExtProp: writes key,value pairs joined by ";" and cuts the final ";". The
	 * order follows Hashtable iteration, not insertion order. Null or empty input gives "".
	 */
	public static String parseExtPropToString(Hashtable extProp) {
		if (extProp != null && !extProp.isEmpty()) {
			Iterator iterator = extProp.keySet().iterator();
			StringBuffer buf = new StringBuffer();
			String key;
			for (; iterator.hasNext(); buf.append(";")) {
				key = (String) iterator.next();
				buf.append(key);
				buf.append(",");
				buf.append((String) extProp.get(key));
			}

			String ret = buf.substring(0, buf.length() - 1);
			return ret;
		} else {
			return "";
		}
	}

	/**
	 * -1 and 63 (all six bits set) produce no condition. Otherwise each bit 1<<i adds
	 * "current_state=i", joined by " OR ": 5 gives "current_state=0 OR current_state=2". Bits
	 * above 32 are ignored, and 0 gives "".
	 */
	public static String getStateString(long state) {
		if (state == -1L || state == 63L) {
			return "";
		} else {
			String strStateString = "";
			String arrStateString[] = new String[6];
			long arrState[] = { 1L, 2L, 4L, 8L, 16L, 32L };
			for (int i = 0; i < 6; i++)
				arrStateString[i] = "";

			for (int i = 0; i < 6; i++)
				if ((state & arrState[i]) == arrState[i])
					arrStateString[i] = (new StringBuffer("current_state=")).append(i).toString();

			for (int i = 0; i < 6; i++)
				if (strStateString.length() == 0
						&& arrStateString[i].length() != 0)
					strStateString = arrStateString[i];
				else if (arrStateString[i].length() != 0)
					strStateString = new StringBuffer(String.valueOf(strStateString)).append(" OR ").append(arrStateString[i]).toString();

			return strStateString;
		}
	}

	/**
	 * Joins with commas and deletes the trailing one; null or empty gives "".
	 */
	public static String getStrOflist(Vector strList) {
		if (strList == null || strList.size() == 0)
			return "";
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < strList.size(); i++) {
			sb.append((String) strList.elementAt(i));
			sb.append(",");
		}

		sb.deleteCharAt(sb.length() - 1);
		return sb.toString();
	}

	/**
	 * Doubles each single quote for an SQL string literal, e.g. it's becomes it''s. The search
	 * resumes after each quote, so "''" becomes "''''". Input must not be null.
	 */
	public static String replaceString(String str) {
		String sep = "'";
		String rep = "''";
		StringBuffer retVal = new StringBuffer();
		int idx = 0;
		for (int jdx = str.indexOf(sep); jdx >= 0; jdx = str
				.indexOf(sep, idx)) {
			retVal.append(str.substring(idx, jdx));
			retVal.append(rep);
			idx = jdx + sep.length();
		}

		retVal.append(str.substring(idx));
		return retVal.toString();
	}

	/**
	 * Builds the body of an SQL IN list with each element escaped and quoted: a and b'c give
	 * 'a','b''c'. An empty collection gives "", and a null element becomes 'null'.
	 */
	public static String getSqlStrOflist(Collection strList) {
		StringBuffer sb = new StringBuffer();
		Iterator i = strList.iterator();
		if (i.hasNext()) {
			sb.append("'");
			sb.append(replaceString(String.valueOf((String) i.next())));
			sb.append("'");
		}
		while (i.hasNext()) {
			sb.append(",'");
			sb.append(replaceString(String.valueOf((String) i.next())));
			sb.append("'");
		}
		return sb.toString();
	}
}
