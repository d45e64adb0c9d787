/*
 * Stands in for Apache WSIF (not served by Maven Central): the services of one WSDL definition, with
 * the schema types mapped to Java classes.
 */
package org.apache.wsif;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.wsdl.Definition;
import javax.wsdl.Port;
import javax.wsdl.Service;
import javax.xml.namespace.QName;

public class WSIFService {

	private Definition mDef;

	private Map mTypeMap = new HashMap();

	WSIFService(Definition aDef) {
		mDef = aDef;
	}

	/**
	 * The port of that name in the definition's services; a null name takes the first port found.
	 */
	public WSIFPort getPort(String aPortName) throws WSIFException {
		for (Iterator it = mDef.getServices().values().iterator(); it.hasNext();) {
			Service service = (Service) it.next();
			Port port = aPortName != null ? service.getPort(aPortName)
					: service.getPorts().isEmpty() ? null : (Port) service.getPorts().values().iterator().next();
			if (port != null)
				return new WSIFPort(this, port);
		}
		throw new WSIFException("No port " + aPortName + " in the WSDL definition");
	}

	public void mapType(QName aTypeName, Class aType) throws WSIFException {
		mTypeMap.put(aTypeName, aType);
	}

	/**
	 * The class mapped to the schema type, or null.
	 */
	Class getMappedType(QName aTypeName) {
		return (Class) mTypeMap.get(aTypeName);
	}
}
