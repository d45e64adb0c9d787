package com.neusoft.uniflow.web.toollistener;

import java.util.Hashtable;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Reads mapping.xml: each &lt;command name="..." class="..."/&gt; maps a request name to the
 * command class the servlet runs for it.
 */
public class MappingReader extends DefaultHandler {

	private Hashtable mapping = new Hashtable();

	public void startElement(String uri, String localName, String qName, Attributes attr)
			throws SAXException {
		if ("command".equals(qName)) {
			String name = attr.getValue("name");
			String className = attr.getValue("class");
			if (name != null && className != null) {
				mapping.put(name, className);
			}
		}
	}

	public Hashtable getMapping() {
		return mapping;
	}
}
