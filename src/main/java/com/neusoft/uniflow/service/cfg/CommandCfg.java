package com.neusoft.uniflow.service.cfg;

import java.util.Hashtable;
import java.util.Iterator;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * la classe CommandCfg contient une relation avec un fichier de configuration
 * "serviceCommand.xml" ; chaque element &lt;service&gt; y est lu comme un
 * <code>CommandInfo</code>.
 */
public class CommandCfg extends BaseCfg {

	/**
	 * the configuration fileName, it is a default value.
	 */
	private String fileName = "serviceCommand.xml";

	/**
	 * the <code>CommandInfo</code> element name.
	 */
	public static final String SERVICE = "service";

	/**
	 * the table of service.
	 */
	private Hashtable serviceTable = new Hashtable();

	/**
	 * gets the configuration fileName, it is a default value.
	 * 
	 * @return serviceCommand.xml
	 */
	public String getFileName() {
		return fileName;
	}

	/**
	 * sets the configuration fileName.
	 * 
	 * @param fileName
	 */
	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	/**
	 * reads every <code>CommandInfo</code> element into the table.
	 */
	protected void read() {
		super.read();

		// Matches every descendant named "service" at any depth, not only direct children of the
		// root.
		NodeList services = getElement().getElementsByTagName(SERVICE);
		Element serviceElement;
		for (int i = 0; i < services.getLength(); i++) {
			serviceElement = (Element) services.item(i);
			CommandInfo service = new CommandInfo();
			service.read(serviceElement);
			// Keyed by service name: a later element with the same name replaces an earlier one,
			// and entries from a previous read are kept, not cleared.
			serviceTable.put(service.getName(), service);
		}
	}

	/**
	 * this method is used to obtain all command information.
	 * 
	 * @return Hashtable
	 */
	public Hashtable getCommandTable() {
		// Returns the live table, so changes made by callers are written by write().
		return serviceTable;
	}

	/**
	 * writes every command back and saves the file.
	 */
	public void write() {
		// Each CommandInfo writes into its own element of the shared document, so all must be
		// written before print() saves it.
		Iterator it = serviceTable.values().iterator();
		CommandInfo service;
		while (it.hasNext()) {
			service = (CommandInfo) it.next();
			service.write();
		}
		print();
	}
}
