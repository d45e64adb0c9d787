/*
 * String helpers that escape and quote values for SQL text and build comma-separated column lists
 * and #-delimited path strings.
 */
package com.neusoft.uniflow.api.util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Vector;

/**
 * 字符串处理工具类
 */
public class StringUtil {
	
	public static final String PRODUCTKEY = "system";
	
	/**
	 * Doubles every single quote, so O'Brien becomes O''Brien; null or empty input gives an empty
	 * string.
	 */
	public static String adaptStringForDB(String str){
		if(str==null || str.length()==0)
				return "";		
		String sep ="'";
		String rep = "''";
		StringBuffer retVal = new StringBuffer();
		int idx = 0;
		for (int jdx=str.indexOf(sep); jdx>=0; jdx=str.indexOf(sep, idx)) {
			retVal.append(str.substring(idx, jdx));
			retVal.append(rep);
			idx = jdx + sep.length();
		}
		retVal.append(str.substring(idx));
			
		return retVal.toString();		
	}
	
	/**
	 * Each element is cast to String and quoted, so a and b'c give 'a','b''c'; an empty list gives
	 * an empty string.
	 */
	public static String adaptArrayForDB(ArrayList args){
		String ret ="";
		Object[] arrays=args.toArray();
		StringBuffer buf = new StringBuffer();
		if(arrays.length>0){
			for(int i=0; i<arrays.length; i++){
				String ctgr = (String)arrays[i];
				buf.append("'");
				buf.append(StringUtil.adaptStringForDB(ctgr));
				buf.append("',");
			}
			ret = buf.substring(0,buf.length()-1);
			return ret;
		}else{
			return ret;
		}		
	}
	
	/**
	 * Whitespace-only strings count as empty.
	 */
	public static boolean isEmptyOrNull(String s){
		boolean result = true;
		if(s!=null && s.trim().length() > 0)
			result = false;
		
		return result;
	}
	/**
	 * 获取属性名和对应数据库字段名, 需要SELECT出来的字段
	 * @param nameAndColumn
	 * @return
	 */
	public static String getBizColumns(HashMap nameAndColumn){
		// Every value gets a leading comma, so {name=NAME} yields ,NAME, ready to follow other
		// columns; the order is whatever the HashMap iterates.
		Iterator it = nameAndColumn.keySet().iterator();
		StringBuffer ret = new StringBuffer();
		String tmp = null;
		while(it.hasNext()){
			tmp = (String)nameAndColumn.get(it.next());
			ret.append(",");
			ret.append(tmp);
		}
		return ret.toString();
	}
	/**
	 * 用于把路径变量转换为路径字符串，最后一级的各项之间用逗号分隔开
	 * @param pathArray : 路径变量，第一行为路径上的各级，最后一列为末级的各项
	 * @return
	 */
	public static String parsePathForArray(Object[][] pathArray){
		// Only the first row supplies the path; later rows add just their last column. For
		// example, [[a,b,c]] gives #a>b#b>c#, and adding a row [x,y,z] gives #a>b#b>c,z#.
		if(pathArray.length<2 && pathArray[0].length<2)
			return "";
		StringBuffer buf = new StringBuffer();
		buf.append("#");
		buf.append(pathArray[0][0]);
		buf.append(">");
		int j=1;
		for(j=1; j<pathArray[0].length-1;j++){
			buf.append(pathArray[0][j]);
			buf.append("#");
			buf.append(pathArray[0][j]);
			buf.append(">");			
		}
		for(int i=0; i<pathArray.length; i++ ){
			buf.append(pathArray[i][j]);
			buf.append(",");
		}
		buf.deleteCharAt(buf.length()-1);
		buf.append("#");
		return buf.toString();
	}
	/**
	 * 用于把一条简单路径变量(只用>号连接)转换为路径字符串，例#a>b#b>c#或#，"#"分开每一段
	 * @param paths 路径向量，取其第一个元素，该元素是String的向量
	 * @return
	 */
	public static String parseSimplePath(Vector paths){
		// Reads only the first element and links consecutive entries, so [a,b,c] gives #a>b#b>c#;
		// one entry or none gives #.
		Vector path =(Vector)paths.get(0);
		StringBuffer sb = new StringBuffer();
		String currPath="";
		String nextPath="";
		for(int i=0; i< path.size()-1; i++){
			currPath=(String)path.get(i);
			nextPath=(String)path.get(i+1);
			sb.append("#");
			sb.append(currPath);
			sb.append(">");
			sb.append(nextPath);
		}
		sb.append("#");
		return sb.toString();
	}

}
