package com.neusoft.uniflow.wsdl.extension.bpel;

import javax.xml.namespace.QName;

/**
 * A role of a partner link type: its name and the port type it offers.
 */
public interface IRole {

	public String getName();

	public void setName(String aName);

	public IPortType getPortType();

	public void setPortType(IPortType aPortType);

	public QName getElementType();

	public void setElementType(QName aElementType);
}
