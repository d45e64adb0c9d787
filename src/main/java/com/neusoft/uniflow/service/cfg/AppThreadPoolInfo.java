package com.neusoft.uniflow.service.cfg;

import org.w3c.dom.Element;

/**
 * One threadpool entry of appmgr.xml: the pool name that message services refer to and its
 * thread counts.
 */
public class AppThreadPoolInfo extends BaseInfo {
	private static final String NAME = "name";
	private static final String MIN_THREADS = "minThreads";
	private static final String MAX_THREADS = "maxThreads";

	private String name;

	private int minThreadCount;

	private int maxThreadCount;

	/**
	 * An absent or non-numeric count reads as 0.
	 */
	public void read(Element element) {
		setElement(element);
		this.name = element.getAttribute(NAME);
		this.minThreadCount = toInt(element.getAttribute(MIN_THREADS));
		this.maxThreadCount = toInt(element.getAttribute(MAX_THREADS));
	}

	/**
	 * Does nothing: thread pools are read but never written back, as AppmgrCfg.write says.
	 */
	public void write() {
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getMinThreadCount() {
		return minThreadCount;
	}

	public void setMinThreadCount(int minThreadCount) {
		this.minThreadCount = minThreadCount;
	}

	public int getMaxThreadCount() {
		return maxThreadCount;
	}

	public void setMaxThreadCount(int maxThreadCount) {
		this.maxThreadCount = maxThreadCount;
	}
}
