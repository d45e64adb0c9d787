/*
 * Holds one data source entry: an id, a name, a query, a user timeout, and connection settings
 * kept in a CommonDBInfo. read copies the attributes of one DOM element into these fields and
 * keeps that element. write sets the same attribute names on it again, so any attribute added to
 * one method must be added to the other.
 */
package com.neusoft.uniflow.service.cfg;

import org.w3c.dom.Element;

public class WebFormDBInfo extends BaseInfo{

	private CommonDBInfo dbInfo = new CommonDBInfo();
	
	private String ID = "";

	private String name = "";

	/**
	 * The default of 15 lasts only until read, which always replaces it with toInt of the
	 * userTimeout attribute.
	 */
	private int userTimeout = 15;
	
	private String query = "";
	
	/**
	 * getAttribute returns an empty string rather than null for a missing attribute, so every
	 * field is set on each call. The url, maxConnNum, minConnNum and connTimeout attributes go to
	 * the source, maxNum, minNum and delayTime of dbInfo.
	 */
	public void read(Element element) {
		setElement(element);
		setID(element.getAttribute("id"));
		setName(element.getAttribute("name"));
		getDbInfo().setSource(element.getAttribute("url"));
		getDbInfo().setDriver(element.getAttribute("driver"));
		getDbInfo().setUser(element.getAttribute("user"));
		getDbInfo().setPwd(element.getAttribute("pwd"));
		getDbInfo().setMaxNum(toInt(element.getAttribute("maxConnNum")));
		getDbInfo().setMinNum(toInt(element.getAttribute("minConnNum")));
		getDbInfo().setDelayTime(toInt(element.getAttribute("connTimeout")));
		setQuery(element.getAttribute("query"));
		setUserTimeout(toInt(element.getAttribute("userTimeout")));
	}
	
	/**
	 * Writes to the element that read stored through setElement, so read must run first.
	 */
	public void write() {
		getElement().setAttribute("id", getID());
		getElement().setAttribute("name", getName());

		getElement().setAttribute("url", getDbInfo().getSource());
		getElement().setAttribute("driver", getDbInfo().getDriver());
		getElement().setAttribute("user", getDbInfo().getUser());
		getElement().setAttribute("pwd", getDbInfo().getPwd());
	
		getElement().setAttribute("maxConnNum", toString(getDbInfo().getMaxNum()));
		getElement().setAttribute("minConnNum", toString(getDbInfo().getMinNum()));
		getElement().setAttribute("connTimeout", toString(getDbInfo().getDelayTime()));
		
	
		getElement().setAttribute("query", getQuery());
		getElement().setAttribute("userTimeout", toString(getUserTimeout()));
	}

	public CommonDBInfo getDbInfo() {
		return dbInfo;
	}

	public void setDbInfo(CommonDBInfo dbInfo) {
		this.dbInfo = dbInfo;
	}

	public String getID() {
		return ID;
	}

	public void setID(String id) {
		ID = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getQuery() {
		return query;
	}

	public void setQuery(String query) {
		this.query = query;
	}

	public int getUserTimeout() {
		return userTimeout;
	}

	public void setUserTimeout(int userTimeout) {
		this.userTimeout = userTimeout;
	}
	
	/**
	 * Returns only the name, so an entry read without a name attribute prints as an empty string.
	 */
	public String toString() {
		return getName();
	}
}
