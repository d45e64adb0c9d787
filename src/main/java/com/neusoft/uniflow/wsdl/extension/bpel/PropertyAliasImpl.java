package com.neusoft.uniflow.wsdl.extension.bpel;

import com.ibm.wsdl.util.xml.DOMUtils;

import javax.wsdl.Definition;
import javax.wsdl.WSDLException;
import javax.xml.namespace.QName;

import org.w3c.dom.Element;

/**
 * A BPEL propertyAlias element: where a property's value is found in a part of a message type.
 */
public class PropertyAliasImpl extends BPELExtensibilityElement implements IPropertyAlias {

	private QName mPropertyName;

	private QName mMessageType;

	private String mPart;

	private String mQuery;

	public PropertyAliasImpl(Element aElem, Definition aDefinition) throws WSDLException {
		setElementType(new QName(PROPERTY_NAMESPACE, "propertyAlias"));
		mPropertyName = DOMUtils.getQualifiedAttributeValue(aElem, "propertyName", "propertyAlias", false,
				aDefinition);
		mMessageType = DOMUtils.getQualifiedAttributeValue(aElem, "messageType", "propertyAlias", false,
				aDefinition);
		mPart = DOMUtils.getAttribute(aElem, "part");
		mQuery = DOMUtils.getAttribute(aElem, "query");
	}

	public QName getPropertyName() {
		return mPropertyName;
	}

	public QName getMessageType() {
		return mMessageType;
	}

	public String getPart() {
		return mPart;
	}

	public String getQuery() {
		return mQuery;
	}
}
