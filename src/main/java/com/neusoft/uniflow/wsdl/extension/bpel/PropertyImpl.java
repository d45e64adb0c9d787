package com.neusoft.uniflow.wsdl.extension.bpel;

import com.ibm.wsdl.util.xml.DOMUtils;

import javax.wsdl.Definition;
import javax.wsdl.WSDLException;
import javax.xml.namespace.QName;

import org.w3c.dom.Element;

/**
 * A BPEL property element: its name and the schema type of its value.
 */
public class PropertyImpl extends BPELExtensibilityElement implements IProperty {

	private String mName;

	private QName mType;

	public PropertyImpl(Element aElem, Definition aDefinition) throws WSDLException {
		setElementType(new QName(PROPERTY_NAMESPACE, "property"));
		mName = aElem.getAttribute("name");
		mType = DOMUtils.getQualifiedAttributeValue(aElem, "type", "property", false, aDefinition);
	}

	public String getName() {
		return mName;
	}

	public QName getType() {
		return mType;
	}
}
