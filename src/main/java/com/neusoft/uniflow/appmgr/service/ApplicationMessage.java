package com.neusoft.uniflow.appmgr.service;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * One row of RT_APPMSGQUEUE as the application manager reads and writes it.
 * type: 0 application invoke, 1 grouped events, 2 work item notify, 3 timer, 4 business event.
 * The body column holds the message items as "instanceID,eventID" joined by ';'.
 */
public class ApplicationMessage implements Serializable, Cloneable {

	private static final long serialVersionUID = 1L;

	private static final String ITEM_SEPARATOR = ";";

	private static final String FIELD_SEPARATOR = ",";

	private String id;

	private String msg_app_type;

	private String buildTime;

	private int state;

	private String host_address;

	private int version;

	private int retries;

	private int priority;

	private String event_source;

	private int source_operation;

	private int type;

	private String exception;

	private List messageItems = new ArrayList();

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getMsg_app_type() {
		return msg_app_type;
	}

	public void setMsg_app_type(String msg_app_type) {
		this.msg_app_type = msg_app_type;
	}

	public String getBuildTime() {
		return buildTime;
	}

	public void setBuildTime(String buildTime) {
		this.buildTime = buildTime;
	}

	public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
	}

	public String getHost_address() {
		return host_address;
	}

	public void setHost_address(String host_address) {
		this.host_address = host_address;
	}

	public int getVersion() {
		return version;
	}

	public void setVersion(int version) {
		this.version = version;
	}

	public int getRetries() {
		return retries;
	}

	public void setRetries(int retries) {
		this.retries = retries;
	}

	public int getPriority() {
		return priority;
	}

	public void setPriority(int priority) {
		this.priority = priority;
	}

	public String getEvent_source() {
		return event_source;
	}

	public void setEvent_source(String event_source) {
		this.event_source = event_source;
	}

	public int getSource_operation() {
		return source_operation;
	}

	public void setSource_operation(int source_operation) {
		this.source_operation = source_operation;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getException() {
		return exception;
	}

	public void setException(String exception) {
		this.exception = exception;
	}

	public void addBodyItem(AppMessageItem item) {
		messageItems.add(item);
	}

	public List getMessageItems() {
		return messageItems;
	}

	/**
	 * The items as stored in the body column.
	 */
	public String getBody() {
		StringBuffer body = new StringBuffer();
		for (int i = 0; i < messageItems.size(); i++) {
			AppMessageItem item = (AppMessageItem) messageItems.get(i);
			if (i > 0)
				body.append(ITEM_SEPARATOR);
			body.append(item.getInstanceID()).append(FIELD_SEPARATOR).append(
					item.getEventID());
		}
		return body.toString();
	}

	/**
	 * Reads the items back from the body column; a null or empty body gives no items.
	 */
	public void setBody(String body) {
		messageItems = new ArrayList();
		if (body == null)
			return;
		String[] items = body.split(ITEM_SEPARATOR);
		for (int i = 0; i < items.length; i++) {
			int index = items[i].lastIndexOf(FIELD_SEPARATOR);
			if (index < 0)
				continue;
			AppMessageItem item = new AppMessageItem();
			item.setInstanceID(items[i].substring(0, index));
			item.setEventID(Integer.parseInt(items[i].substring(index + 1).trim()));
			messageItems.add(item);
		}
	}

	public Object clone() throws CloneNotSupportedException {
		return super.clone();
	}

	public String toString() {
		return new StringBuffer("message[").append(id).append("],type[").append(
				type).append("],eventID[").append(source_operation).append(
				"],instID[").append(event_source).append("]").toString();
	}
}
