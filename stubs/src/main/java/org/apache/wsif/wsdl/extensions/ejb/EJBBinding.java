/*
 * Stands in for Apache WSIF (not served by Maven Central): <ejb:binding/>, marks a binding whose
 * operations are EJB methods.
 */
package org.apache.wsif.wsdl.extensions.ejb;

import org.apache.wsif.wsdl.extensions.WSIFExtensionSerializer;
import org.apache.wsif.wsdl.extensions.WSIFExtensibilityElement;

public class EJBBinding extends WSIFExtensibilityElement {

	public EJBBinding() {
		super(WSIFExtensionSerializer.NS_URI_EJB, "binding");
	}
}
