/*
 * Stands in for Apache WSIF (not served by Maven Central): the element type and required flag that
 * every WSIF WSDL extensibility element carries.
 */
package org.apache.wsif.wsdl.extensions;

import java.io.Serializable;

import javax.wsdl.extensions.ExtensibilityElement;
import javax.xml.namespace.QName;

public abstract class WSIFExtensibilityElement implements ExtensibilityElement, Serializable {

	private QName mElementType;

	private Boolean mRequired;

	protected WSIFExtensibilityElement(String aNamespace, String aLocalName) {
		mElementType = new QName(aNamespace, aLocalName);
	}

	public void setElementType(QName aElementType) {
		mElementType = aElementType;
	}

	public QName getElementType() {
		return mElementType;
	}

	public void setRequired(Boolean aRequired) {
		mRequired = aRequired;
	}

	public Boolean getRequired() {
		return mRequired;
	}
}
