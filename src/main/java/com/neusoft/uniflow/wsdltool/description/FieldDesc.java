package com.neusoft.uniflow.wsdltool.description;

import java.io.Serializable;

import javax.xml.namespace.QName;

/**
 * A field of a complex type: written as an XML element or, for an AttributeDesc, an attribute,
 * under its XML name.
 */
public class FieldDesc implements Serializable {

	private boolean mElement;

	private QName mXmlName;

	protected FieldDesc(boolean aElement) {
		mElement = aElement;
	}

	public void setXmlName(QName aXmlName) {
		mXmlName = aXmlName;
	}
}
