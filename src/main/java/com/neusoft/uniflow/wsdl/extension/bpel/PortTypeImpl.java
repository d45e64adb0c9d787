package com.neusoft.uniflow.wsdl.extension.bpel;

import com.ibm.wsdl.util.xml.DOMUtils;

import javax.wsdl.Definition;
import javax.wsdl.WSDLException;
import javax.xml.namespace.QName;

import org.w3c.dom.Element;

/**
 * The portType element of a partner link role; its name attribute is a QName such as tns:OrderPT,
 * resolved with the namespaces in scope of the element and the definition.
 */
public class PortTypeImpl implements IPortType, IBPELExtendedWSDLConst {

	private QName mName;

	public PortTypeImpl(Element aPortTypeElem, Definition aDefinition) {
		try {
			mName = DOMUtils.getQualifiedAttributeValue(aPortTypeElem, "name", "portType", false, aDefinition);
		} catch (WSDLException e) {
			// a prefix that is declared nowhere leaves the port type unnamed
			e.printStackTrace();
		}
	}

	public QName getName() {
		return mName;
	}
}
