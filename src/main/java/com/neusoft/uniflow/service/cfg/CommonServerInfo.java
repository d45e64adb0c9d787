package com.neusoft.uniflow.service.cfg;

import org.w3c.dom.Element;

/**
 * la classe CommonServerInfo contient les proprietes caracteristique d'un
 * <code>CommonServerInfo</code> et les methodes d'acces aux proprietes,par
 * exemple : &lt;server serverURI="%%ServerURI%%"
 * serverAddress="%%ServerName%%" /&gt;
 */

public class CommonServerInfo extends BaseInfo {
	/**
	 * the <code>ServerURI</code> attribute name.
	 */
	private static final String SERVERURI = "serverURI";

	/**
	 * the <code>ServerAddress</code> attribute name.
	 */
	private static final String SERVERADDRESS = "serverAddress";

	/**
	 * the <code>ServerURI</code> value.
	 */
	private String serverURI = "";

	/**
	 * the <code>ServerAddress</code> value.
	 */
	private String serverAddress = "";

	/**
	 * create the element <code>CommonServerInfo</code> and using it.
	 * @see com.neusoft.uniflow.service.cfg.BaseInfo#read(
	 *      org.w3c.dom.Element)
	 */
	public void read(Element element) {
		// A null element leaves the URI and address empty and the element unset; this is what lets
		// the server section be optional.
		if (element != null) {
			setElement(element);
			setServerURI(element.getAttribute(SERVERURI));
			setServerAddress(element.getAttribute(SERVERADDRESS));
		}
	}

	/**
	 * Intentionally writes nothing, so server settings are never saved back.
	 */
	public void write() {

	}

	/**
	 * gets the <code>ServerAddress</code> value.
	 * 
	 * @return String
	 */
	public String getServerAddress() {
		return serverAddress;
	}

	/**
	 * sets the <code>ServerAddress</code> value.
	 * 
	 * @param serverAddress
	 */
	public void setServerAddress(String serverAddress) {
		this.serverAddress = serverAddress;
	}

	/**
	 * gets the <code>ServerURI</code> value.
	 * 
	 * @return String
	 */
	public String getServerURI() {
		return serverURI;
	}

	/**
	 * sets the <code>ServerURI</code> value.
	 * 
	 * @param serverURI
	 */
	public void setServerURI(String serverURI) {
		this.serverURI = serverURI;
	}

}
