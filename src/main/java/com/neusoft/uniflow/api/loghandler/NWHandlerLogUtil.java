/*
 * Static string helpers for the log handlers. parseExtProp turns "key,value;key,value" text into a
 * Hashtable. getStrOflist joins strings with commas. replaceString doubles single quotes for SQL
 * literals. getSqlStrOflist builds a quoted, comma-separated list for SQL WHERE conditions.
 */
package com.neusoft.uniflow.api.loghandler;

import java.util.Collection;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.StringTokenizer;
import java.util.Vector;

/** * <b>ClassName: </b> NWHandlerLogUtil 提供API内部使用的一些特殊的工具 */
public class NWHandlerLogUtil {

	/**
	 * 字符串转换成hashtable
	 * 
	 * @param extProp
	 *            字符串
	 * @return Hashtable
	 */
	public static Hashtable parseExtProp(String extProp) {
		Hashtable extPropList = null;
		// Null or empty input returns null, not an empty table.
		if (extProp != null && !extProp.equals("")) {
			extPropList = new Hashtable();
			StringTokenizer st = new StringTokenizer(extProp, ";"); // 按照;分组
			while (st.hasMoreTokens()) {
				String onProp = st.nextToken();
				// 由于下面按照,分组时,如果没有值的情况,就不能得到元素,最后
				// 这样就能保证有值的情况也能分开,即不管如何都有#,
				onProp = new StringBuffer(onProp).append(onProp.indexOf(",") < 0 ? ",#" : "#,").toString();
				StringTokenizer st1 = new StringTokenizer(onProp, ","); // 按照,分组
				String key = st1.nextToken();
				String value = st1.nextToken();
				if (value.equals("#")) {
					value = "";
				} else {
					value = value.substring(0, value.length() - 1);
				}
				// A repeated key overwrites the earlier value.
				extPropList.put(key, value);
			}
			return extPropList;
		}
		return extPropList;
	}

	/**
	 * 返回逗号隔开的字符串
	 * 
	 * @param strList
	 *            字符串列表
	 * @return ---String
	 */
	public static String getStrOflist(Vector strList) {
		// Null or empty input gives "", and every element must be a String.
		if (strList != null && strList.size() != 0) {
			StringBuffer sb = new StringBuffer();
			for (int i = 0; i < strList.size(); i++) {
				sb.append((String) strList.elementAt(i));
				sb.append(",");
			}
			// Removes the trailing comma, so [x, y] gives "x,y".
			sb.deleteCharAt(sb.length() - 1);
			return sb.toString();
		} else {
			return "";
		}
	}

	/**
	 * 替换数据库查询字符串的'例如own's替换成'own''s'
	 * 
	 * @param str
	 *            传入字符串
	 * @return ---String替换后的字符串
	 */
	public static String replaceString(String str) {
		String sep = "'";
		String rep = "''";
		StringBuffer retVal = new StringBuffer();
		int idx = 0;
		// Copies the text between quotes and replaces each quote with two, so own's becomes
		// own''s. A null str throws NullPointerException.
		for(int jdx = str.indexOf(sep); jdx >= 0; jdx = str.indexOf(sep, idx)) {
			retVal.append(str.substring(idx, jdx));
			retVal.append(rep);
			idx = jdx + sep.length();
		}
		retVal.append(str.substring(idx));
		return retVal.toString();
	}
	
	/**
	 * 用在SQL的Where条件中,字符串之间用','号分割
	 * 
	 * @param strList
	 *            字符串列表
	 * @return ---String
	 */
	public static String getSqlStrOflist(Collection strList) {
		StringBuffer sb = new StringBuffer();
		
		Iterator i = strList.iterator();
		
		// An empty collection gives "". Otherwise each element is wrapped in quotes, so [a, b]
		// gives 'a','b'.
		if (i.hasNext()) {
			sb.append("'");
			sb.append((String)i.next());
			sb.append("'");
		}
		
		while (i.hasNext()) {
			sb.append(",'");
			sb.append((String)i.next());
			sb.append("'");
		}
		
		return sb.toString();
	}

}
