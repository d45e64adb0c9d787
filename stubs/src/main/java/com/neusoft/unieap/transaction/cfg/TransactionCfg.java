/*
 * Stand-in for the host platform's transaction configuration
 * (com.neusoft.unieap.transaction.cfg.TransactionCfg), which is not served by any registry. load
 * reads the transaction managers' names from the file transaction.xml in the given folder:
 *
 *   <transaction-managers>
 *     <transaction-manager name="..."/>
 *   </transaction-managers>
 */
package com.neusoft.unieap.transaction.cfg;

import java.io.File;
import java.util.Vector;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class TransactionCfg {
	public static final String CONFIG_FILE = "transaction.xml";

	private static Vector names = new Vector();

	public static synchronized void load(String folder) {
		File file = new File(folder, CONFIG_FILE);
		try {
			NodeList list = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(file)
					.getElementsByTagName("transaction-manager");
			for (int i = 0; i < list.getLength(); i++)
				names.add(((Element) list.item(i)).getAttribute("name"));
		} catch (Exception e) {
			throw new IllegalArgumentException("can not read the transaction configuration " + file, e);
		}
	}

	public static synchronized boolean isDefined(String name) {
		return names.contains(name);
	}
}
