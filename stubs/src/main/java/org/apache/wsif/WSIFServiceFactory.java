/*
 * Stands in for Apache WSIF (not served by Maven Central): makes a WSIFService from a wsdl4j
 * Definition.
 */
package org.apache.wsif;

import javax.wsdl.Definition;

public class WSIFServiceFactory {

	public static WSIFServiceFactory newInstance() {
		return new WSIFServiceFactory();
	}

	public WSIFService getService(Definition aDef) throws WSIFException {
		if (aDef == null || aDef.getServices().isEmpty())
			throw new WSIFException("The WSDL definition names no service");
		return new WSIFService(aDef);
	}
}
