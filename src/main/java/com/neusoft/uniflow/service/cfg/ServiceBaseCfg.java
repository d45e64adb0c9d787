package com.neusoft.uniflow.service.cfg;

/**
 * Base of the configuration files of the engine's services (engine.xml, timer.xml, appmgr.xml,
 * logger.xml): the file is read through BaseCfg.read(String), and each root element carries the
 * service's name.
 */
public abstract class ServiceBaseCfg extends BaseCfg {

	/**
	 * the service name, the root element's name attribute.
	 */
	private String name = "";

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
