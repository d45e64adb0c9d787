/*
 * Maps agent type names to AppAgent entries that hold a class name. The table is filled from the
 * appAgent elements under a configuration element or, when no element is given, from four built-in
 * types. write pushes the table back into the DOM: it updates the class attribute of an existing
 * element with the same type and appends a new element otherwise. write uses agentNodes and the
 * element kept by read, so read must first have been given a non-null element.
 */
package com.neusoft.uniflow.service.cfg;

import java.util.Hashtable;
import java.util.Iterator;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class AppAgentInfo extends BaseInfo {
	private String APPAGENT = "appAgent";
	private Hashtable agentList = new Hashtable();
	/**
	 * Node list captured by the last read with an element; write scans it to find elements to
	 * update.
	 */
	private NodeList agentNodes;

	/**
	 * Reads the configured agents, or registers the default agents when no
	 * element is given.
	 */
	public void read(Element element) {
		if (element != null) {
			setElement(element);
			// getElementsByTagName searches all descendants, not just direct children.
			this.agentNodes = element.getElementsByTagName(this.APPAGENT);
			for (int i = 0; i < agentNodes.getLength(); i++) {
				Element appAgentElement = (Element) agentNodes.item(i);
				AppAgent appAgent = new AppAgent();
				appAgent.setType(appAgentElement.getAttribute("type"));
				appAgent.setClassName(appAgentElement.getAttribute("class"));
				// Entries are keyed by the type attribute, so a later element with a duplicate
				// type replaces the earlier entry.
				agentList.put(appAgent.getType(), appAgent);
			}
		} else {
			// Without an element, four default types are registered: WebService, Java, EXE and
			// Dll.
			AppAgent appAgent = new AppAgent();
			appAgent.setType("WebService");
			appAgent.setClassName("com.neusoft.uniflow.appmgr.agent.NWServiceAgent");
			agentList.put(appAgent.getType(), appAgent);
			appAgent = new AppAgent();
			appAgent.setType("Java");
			appAgent.setClassName("com.neusoft.uniflow.appmgr.agent.NWJavaAppAgent");
			agentList.put(appAgent.getType(), appAgent);
			appAgent = new AppAgent();
			appAgent.setType("EXE");
			appAgent.setClassName("com.neusoft.uniflow.appmgr.agent.NWEXEAppAgent");
			agentList.put(appAgent.getType(), appAgent);
			appAgent = new AppAgent();
			appAgent.setType("Dll");
			appAgent.setClassName("com.neusoft.uniflow.appmgr.agent.NWDllAppAgent");
			agentList.put(appAgent.getType(), appAgent);
		}
	}

	/**
	 * Updates existing agent elements and appends elements for new agents.
	 */
	public void write() {
		Iterator it = agentList.values().iterator();
		while (it.hasNext()) {
			AppAgent newAppAgent = (AppAgent) it.next();
			boolean isNew = true;
			for (int i = 0; i < agentNodes.getLength(); i++) {
				Element oldAppAgentElement = (Element) agentNodes.item(i);
				AppAgent oldAppAgent = new AppAgent();
				oldAppAgent.setType(oldAppAgentElement.getAttribute("type"));
				oldAppAgent.setClassName(oldAppAgentElement
						.getAttribute("class"));
				if (newAppAgent.getType().equals(oldAppAgent.getType())) {
					oldAppAgentElement.setAttribute("class", newAppAgent
							.getClassName());
					// The scan stops at the first element whose type matches, so only that
					// element's class attribute is updated.
					isNew = false;
					break;
				}
			}
			if (isNew) {
				// A new element is created in the owner document of the stored element and
				// appended to it as a child; elements whose type is no longer in the table are
				// left as they are.
				Element appAgentElement = getElement().getOwnerDocument()
						.createElement(APPAGENT);
				appAgentElement.setAttribute("type", newAppAgent.getType());
				appAgentElement
						.setAttribute("class", newAppAgent.getClassName());
				getElement().appendChild(appAgentElement);
			}

		}
	}

	public Hashtable getAgentList() {
		return agentList;
	}

	/**
	 * The given table replaces the current one as-is, and write will persist its entries.
	 */
	public void setAgentList(Hashtable agentList) {
		this.agentList = agentList;
	}

}
