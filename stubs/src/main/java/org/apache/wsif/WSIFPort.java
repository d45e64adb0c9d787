/*
 * Stands in for Apache WSIF (not served by Maven Central): a WSDL port, whose address element
 * decides how its operations run (a Java class, or SOAP over HTTP).
 */
package org.apache.wsif;

import java.util.Iterator;

import javax.wsdl.BindingOperation;
import javax.wsdl.Port;
import javax.wsdl.extensions.soap.SOAPAddress;

import org.apache.wsif.wsdl.extensions.java.JavaAddress;

public class WSIFPort {

	private WSIFService mService;

	private Port mPort;

	WSIFPort(WSIFService aService, Port aPort) {
		mService = aService;
		mPort = aPort;
	}

	/**
	 * The binding operation is found by its name and, where given, its input and output names (an
	 * empty name is none: the program stores an unset name so).
	 */
	public WSIFOperation createOperation(String aName, String aInputName, String aOutputName)
			throws WSIFException {
		aInputName = "".equals(aInputName) ? null : aInputName;
		aOutputName = "".equals(aOutputName) ? null : aOutputName;
		BindingOperation operation = mPort.getBinding() == null ? null
				: mPort.getBinding().getBindingOperation(aName, aInputName, aOutputName);
		if (operation == null)
			throw new WSIFException("No operation " + aName + " in the binding of port " + mPort.getName());
		for (Iterator it = mPort.getExtensibilityElements().iterator(); it.hasNext();) {
			Object address = it.next();
			if (address instanceof JavaAddress)
				return new WSIFOperation_Java(mService, operation, (JavaAddress) address);
			if (address instanceof SOAPAddress)
				return new WSIFOperation_SOAP(operation, mPort.getBinding(), (SOAPAddress) address);
		}
		throw new WSIFException("Port " + mPort.getName() + " has no Java or SOAP address");
	}
}
