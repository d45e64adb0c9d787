/*
 * Holds one plugin element of engine.xml, its id and implementing class name, with read copying
 * both attributes from the element.
 */
package com.neusoft.uniflow.service.cfg;

import com.neusoft.uniflow.util.Util;

import org.w3c.dom.Element;

/**
 * 
 * engine.xml 的plugin   节点 EnginePluginInfo.java
 * 
 */
public class EnginePluginInfo extends BaseInfo {
	
	private String id;
	
	//节点plugin中未配置class属性时使用的默认插件类
	private String clazz ="com.neusoft.uniflow.appmgr.work.DefaultEventListener";

	private static final String ID = "id";
	
	private static final String CLAZZ = "class";
	
	public void read(Element element) {
		
		setElement(element);
		setId(element.getAttribute(ID));
		setClazz(element.getAttribute(CLAZZ));
	}
	public void write() {
		
	}
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getClazz() {
		return clazz;
	}
	public void setClazz(String clazz) {
		// A missing or empty class attribute keeps the default class, so clazz is never empty.
		if(!Util.isNullOrEmpty(clazz)){
			this.clazz = clazz;
		} 
	}

}
