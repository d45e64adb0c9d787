/*
 * Edits a Tomcat server.xml document held by the base class. It sets the port of the first
 * Connector and rebuilds the Context entries under the first Host. read finds those two elements
 * and removes every existing Context below the Host. write then sets the port, adds a business and
 * a console Context only when needWebB or needWebC is set, and finishes with print; it uses the
 * elements read stores, so read must come first.
 */
package com.neusoft.uniflow.service.cfg;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * WebTomcatCfg.java
 * 解析TOMCAT的配置文件，设置相关的配置项目
 * 
 */


public class WebTomcatCfg extends BaseCfg {

    private String fileName = "server.xml";
    private Element portElement;
    private Element contextParentElement;
    /**
     * These defaults apply when the setters are not called; the docBase fields have no default.
     */
    private String mTomcatPort="8080";
    private String mBusinessContextPath="/webbusiness";
    private String mConsoleContextPath="/webconsole";
    private String businessContextDocBase;
    private String consoleContextDocBase;
    private String tomcatHome;
    private boolean needWebB;
    private boolean needWebC;
    /**
     * Created by the first write that needs them and reused afterwards, so repeated writes update
     * one Context each instead of adding more.
     */
    private Element businessElement;
    private Element consoleElement;
    
    
    
	public String getBusinessContextDocBase() {
		return businessContextDocBase;
	}

	public void setBusinessContextDocBase(String businessContextDocBase) {
		this.businessContextDocBase = businessContextDocBase;
	}

	public String getConsoleContextDocBase() {
		return consoleContextDocBase;
	}

	public void setConsoleContextDocBase(String consoleContextDocBase) {
		this.consoleContextDocBase = consoleContextDocBase;
	}

	public String getBusinessContextPath() {
		return mBusinessContextPath;
	}

	public void setBusinessContextPath(String businessContextPath) {
		this.mBusinessContextPath = businessContextPath;
	}

	public String getConsoleContextPath() {
		return mConsoleContextPath;
	}

	public void setConsoleContextPath(String consoleContextPath) {
		this.mConsoleContextPath = consoleContextPath;
	}

	public String getTomcatHome() {
		return tomcatHome;
	}

	public void setTomcatHome(String tomcatHome) {
		this.tomcatHome = tomcatHome;
	}

	public String getTomcatPort() {
		return mTomcatPort;
	}

	public void setTomcatPort(String tomcatPort) {
		this.mTomcatPort = tomcatPort;
	}

	public boolean isNeedWebB() {
		return needWebB;
	}

	public void setNeedWebB(boolean needWebB) {
		this.needWebB = needWebB;
	}

	public boolean isNeedWebC() {
		return needWebC;
	}

	public void setNeedWebC(boolean needWebC) {
		this.needWebC = needWebC;
	}

	protected void read() {
		// item(0) is null when the document has no Connector or no Host, so server.xml must
		// contain both.
		portElement = (Element) getDocument().getElementsByTagName("Connector").item(0);
		contextParentElement = (Element)getDocument().getElementsByTagName("Host").item(0);
		NodeList nodeList = contextParentElement.getElementsByTagName("Context");
		// The NodeList is live, so each removal moves the next Context to index 0, and the loop
		// ends once none are left. removeChild needs each match to be a direct child of the Host,
		// because getElementsByTagName also finds deeper ones.
		while(nodeList.item(0) != null){
			contextParentElement.removeChild(nodeList.item(0));
		}
	}
	
	public void write() {
		portElement.setAttribute("port", getTomcatPort());
		if (isNeedWebB()) {
			if (businessElement == null) {
				businessElement = createContextElement();
			}			
			businessElement.setAttribute("docBase", getBusinessContextDocBase());
			businessElement.setAttribute("path", getBusinessContextPath());
		}
		if (isNeedWebC()) {
			if (consoleElement == null) {
				consoleElement = createContextElement();
			}			
			consoleElement.setAttribute("docBase", getConsoleContextDocBase());
			consoleElement.setAttribute("path", getConsoleContextPath());
		}		
		print();
	}
	
	/**
	 * write overwrites the blank docBase and path right after creation. The new element is
	 * appended as the last child of the Host.
	 */
	private Element createContextElement(){
		Element element = getDocument().createElement("Context");
		element.setAttribute("debug","0");
		element.setAttribute("docBase","");
		element.setAttribute("path","");
		element.setAttribute("reloadable","true");
		contextParentElement.appendChild(element);
		return element;
	}

	public String getFileName() {
		return fileName;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}
}
