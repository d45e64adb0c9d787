/*
 * Holds the settings of one message service, read from the attributes of its XML element: name,
 * implementing class, condition, ordering, count, referenced thread pool and buffer size. read
 * fills every field in one pass and write does nothing, so values only flow from the XML to the
 * getters.
 */
package com.neusoft.uniflow.service.cfg;

import org.w3c.dom.Element;

/**
 * info of app message service
 * 
 */
public class AppMessageServiceInfo extends BaseInfo {
	private static final String NAME = "name";

	private static final String CLASSNAME = "class";

	private static final String CONDITION = "condition";

	private static final String ORDERBY = "orderBy";

	private static final String COUNT = "count";

	private static final String ISASC = "isAsc";
	
	private static final String REFTHREADPOOL = "refThreadPool";
	
	private static final String MESSAGEBUFFER = "messageBufferSize";

	private String name;

	private String className;

	private String condition;

	private String orderBy;

	private boolean isAsc;

	private int count;
	
	private int messageBufferSize;
	
	private String refThreadPool;

	/**
	 * read the configuration infomation of message service from configuration
	 * file
	 * 
	 * @param element
	 *            XML fragment
	 */
	public void read(Element element) {
		// DOM getAttribute returns an empty string for a missing attribute, so these text fields
		// are not null after read.
		this.name = element.getAttribute(NAME);
		this.className = element.getAttribute(CLASSNAME);
		this.condition = element.getAttribute(CONDITION);
		this.orderBy = element.getAttribute(ORDERBY);
		this.refThreadPool = element.getAttribute(REFTHREADPOOL);
		String ac = element.getAttribute(ISASC);
		// Boolean.valueOf gives true only for "true" in any letter case; a missing or other value
		// gives false.
		this.isAsc = Boolean.valueOf(ac).booleanValue();
		String c = element.getAttribute(COUNT);
		// count is required: a missing attribute yields an empty string, and parseInt then throws
		// NumberFormatException, as it does for any non-numeric value.
		this.count = Integer.parseInt(c);
		// messageBufferSize is optional and is -1 when the attribute is absent; an attribute that
		// is present but empty still makes parseInt throw.
		if(element.hasAttribute(MESSAGEBUFFER)){
			String mbs = element.getAttribute(MESSAGEBUFFER);
			this.messageBufferSize = Integer.parseInt(mbs);	
		}else{
			this.messageBufferSize = -1;
		}
	}

	public String getClassName() {
		return className;
	}

	public String getCondition() {
		return condition;
	}

	public int getCount() {
		return count;
	}
	
	public String getRefThreadPool(){
		return refThreadPool;
	}

	public void write() {

	}

	public String getOrderBy() {
		return orderBy;
	}

	/**
	 * @return Returns the isAsc.
	 */
	public boolean isAsc() {
		return isAsc;
	}

	/**
	 * @return Returns the name.
	 */
	public String getName() {
		return name;
	}

	/**
	 * @param name
	 *            The name to set.
	 */
	public void setName(String name) {
		this.name = name;
	}

	/**
	 * @return the messageBufferSize
	 */
	public int getMessageBufferSize() {
		return messageBufferSize;
	}

}
