/*
 * Stands in for Apache WSIF (not served by Maven Central): <java:binding/>, marks a binding whose
 * operations are Java methods.
 */
package org.apache.wsif.wsdl.extensions.java;

import org.apache.wsif.wsdl.extensions.WSIFExtensionSerializer;
import org.apache.wsif.wsdl.extensions.WSIFExtensibilityElement;

public class JavaBinding extends WSIFExtensibilityElement {

	public JavaBinding() {
		super(WSIFExtensionSerializer.NS_URI_JAVA, "binding");
	}
}
