package com.neusoft.uniflow.wsdl.extension.bpel;

import javax.xml.namespace.QName;

/**
 * The portType a partner link role names.
 */
public interface IPortType {

	public QName getName();
}
