package com.neusoft.uniflow.service.cfg;

import org.w3c.dom.Element;

/**
 * One &lt;service&gt; element of serviceCommand.xml, known by its name attribute.
 */
public class CommandInfo extends BaseInfo {
	public static final String NAME = "name";

	private String name = "";

	public void read(Element element) {
		setElement(element);
		this.name = element.getAttribute(NAME);
	}

	public void write() {
		getElement().setAttribute(NAME, name);
	}

	public String getName() {
		return name;
	}
}
