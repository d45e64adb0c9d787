/*
 * Maps the properties element of engine.xml to three boolean flags. read stores the element and
 * converts its preManualActName, preManualActPart and isCcSubmit attributes, and write sets the
 * same three attributes back from the current flag values.
 */
package com.neusoft.uniflow.service.cfg;

import org.w3c.dom.Element;

/**
 * 
 * engine.xml 的properties   节点
 * 
 *
 */
public class EnginePropertiesInfo extends BaseInfo{
	
	public static final String ACTPARTICIPANT = "preManualActPart";
	
	public static final String ACTNAME = "preManualActName";

	public static final String CCSUBMIT = "isCcSubmit";
	
	private boolean isCcSubmit = false;
	
	private boolean preManualActPart = false;
	
	private boolean preManualActName = false;
	
	public void read(Element element) {
		
		// The element is kept for write, which therefore needs read to have run first. A null
		// element fails on the attribute reads below.
		setElement(element);
		setPreManualActName(toBoolean(element.getAttribute(ACTNAME)));
		setPreManualActPart(toBoolean(element.getAttribute(ACTPARTICIPANT)));
		setCcSubmit(toBoolean(element.getAttribute(CCSUBMIT)));
		
	}
	public void write() {
	
		getElement().setAttribute(ACTNAME,toString(isPreManualActName()));
		getElement().setAttribute(ACTPARTICIPANT, toString(isPreManualActPart()));
		getElement().setAttribute(CCSUBMIT, toString(isCcSubmit()));
		
	}
	public boolean isPreManualActName() {
		return preManualActName;
	}
	public void setPreManualActName(boolean preManualActName) {
		this.preManualActName = preManualActName;
	}
	public boolean isPreManualActPart() {
		return preManualActPart;
	}
	public void setPreManualActPart(boolean preManualActPart) {
		this.preManualActPart = preManualActPart;
	}
	public boolean isCcSubmit() {
		return isCcSubmit;
	}
	public void setCcSubmit(boolean isCcSubmit) {
		this.isCcSubmit = isCcSubmit;
	}
	
}
