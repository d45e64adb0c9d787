package com.neusoft.uniflow.wsdl.extension.bpel;

import javax.wsdl.extensions.ExtensibilityElement;
import javax.xml.namespace.QName;

/**
 * A BPEL propertyAlias element of a WSDL definition.
 */
public interface IPropertyAlias extends ExtensibilityElement {

	/** the property it is an alias of */
	public QName getPropertyName();

	public QName getMessageType();

	public String getPart();

	/** the query into the part, or null */
	public String getQuery();
}
