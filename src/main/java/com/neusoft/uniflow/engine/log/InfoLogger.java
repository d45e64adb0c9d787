/*
 * Collects message strings in insertion order and joins them on request.
 */
package com.neusoft.uniflow.engine.log;

import java.util.ArrayList;
import java.util.List;

public class InfoLogger {
	
	private List infoList = new ArrayList();
	public void addInfo(String info){
		infoList.add(info);
	}
	
	public void clear(){
		infoList.clear();
	}
	public String getInfo(){
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < infoList.size(); i++) {
			// Each entry is preceded by "\r\n", so entries A and B give "\r\nA\r\nB", and an empty
			// list gives "".
			sb.append("\r\n").append((String)infoList.get(i));
		}
		
		return sb.toString();
	}
}
