package com.neusoft.uniflow.wsdl.extension.bpel;

import javax.wsdl.extensions.ExtensibilityElement;
import javax.xml.namespace.QName;

/**
 * A BPEL message property element of a WSDL definition.
 */
public interface IProperty extends ExtensibilityElement {

	public String getName();

	/** the XML schema type of the property's value */
	public QName getType();
}
