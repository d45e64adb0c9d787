/*
 * Converts between XML strings and XMLVariable objects. The XML form has a root "var" element with
 * one "part" element per participant operator (type, id, action, dpID, bizKey attributes) and one
 * "sub" element per sub-process key. getXMLVariable parses the text and passes the root to read,
 * which rebuilds the participants and sub-process keys. xmlObjectToString walks the same two lists
 * to produce the string; sub-process variable maps are not written, and read registers each key
 * with an empty map.
 */
package com.neusoft.uniflow.engine.util;

import com.neusoft.uniflow.engine.operator.Operator;
import com.neusoft.uniflow.engine.variable.XMLVariable;
import com.neusoft.uniflow.util.XMLUtil;

import java.util.HashMap;
import java.util.Vector;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * @function    xml变量工具类
 */

public class VariableUtil {
	private static String ROOT_TAG="var";
	private static String PARTICIPANT="part";
	private static String SUBPROCESS="sub";
	
	/**
	 * 将xml内容转为XMLObject对象
	 * @param variable
	 * @return xmlVariable
	 */
	public static XMLVariable getXMLVariable(String variable) {		
		XMLVariable xmlVariable=new XMLVariable();
    	// Only text starting with "<?xml" at index 0 is parsed; anything else, including an empty
    	// string, yields an empty XMLVariable, and the argument must be non-null.
    	if (variable.indexOf("<?xml") == 0) {
			Document doc = XMLUtil.parse(variable);
			Element element = doc.getDocumentElement();
			read(element, xmlVariable);
		}
	    return xmlVariable;
	}
	
	/**
	 * 将xmlObject对象转为xml的字符串内容
	 * @param xmlVariable
	 * @return
	 */
	public static String xmlObjectToString(XMLVariable xmlVariable) {
		Document doc = XMLUtil.newDocument();
		Element rootElement=doc.createElement(ROOT_TAG);  
		
		Vector partis=xmlVariable.getParti();
		// Elements are written in list order, participants before sub-processes, and read restores
		// that order.
		for(int i=0;i<partis.size();i++){
			Operator opr=(Operator)partis.get(i);
			Element element=doc.createElement(PARTICIPANT);
			element.setAttribute("type", toString(opr.getEntityType()));
			element.setAttribute("id", opr.getEntityID());
			element.setAttribute("action", toString(opr.getActionType()));
			element.setAttribute("dpID", opr.getDepartID());
			element.setAttribute("bizKey", opr.getBusinessKey());					
			rootElement.appendChild(element);
		}
		
		Vector subProc=xmlVariable.getSubProcessKey();
		for(int i=0;i<subProc.size();i++){
			String bizKey=(String)subProc.get(i);						
			Element element=doc.createElement(SUBPROCESS);	
			element.setAttribute("key", bizKey);	
			rootElement.appendChild(element);
		}

		doc.appendChild(rootElement);
		return XMLUtil.documentToString(doc);	
	}
	
	/**
	 * 从xml的根节点读取属性值
	 * @param element
	 * @param xmlVariable
	 */
	private static void read(Element element,XMLVariable xmlVariable) {
        // getElementsByTagName matches at any depth below the root, in document order.
        NodeList partis = element.getElementsByTagName(PARTICIPANT);		
		for (int i=0; i<partis.getLength(); i++) {
			Element partiElement = (Element) partis.item(i);
			// Missing attributes read as empty strings under DOM, and toInt turns those or any
			// non-numeric text into 0.
			int type=toInt(partiElement.getAttribute("type"));
			String id=partiElement.getAttribute("id");
			int action=toInt(partiElement.getAttribute("action"));
			String departID=partiElement.getAttribute("dpID");
			String bizKey=partiElement.getAttribute("bizKey");
			xmlVariable.addParticipant(type, id, action, departID,bizKey);
		}
		
        NodeList subProcess = element.getElementsByTagName(SUBPROCESS);		
		for (int i=0; i<subProcess.getLength(); i++) {
			Element subElement = (Element) subProcess.item(i);
			String key=subElement.getAttribute("key");			
			// addSubProcess does not store an empty map, so only the key is kept.
			HashMap variableMap=new HashMap(); //将子流程的所有变量设置为空
			xmlVariable.addSubProcess(key, variableMap);
			
		}   
	}
	
	/**
	 * Returns 0 for any unparsable input, e.g. "" or "abc".
	 */
	private static int toInt(String s){
		int ret = 0;

		try {
			ret = Integer.parseInt(s);
		} catch (Exception e) {
		}
		return ret;
	}

    private static String toString(int s){
    	return String.valueOf(s);
    }	
}
