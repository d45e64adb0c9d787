/*
 * A FieldDesc whose XML name is built from a plain attribute name with no namespace.
 */
package com.neusoft.uniflow.wsdltool.description;

import java.io.Serializable;

import javax.xml.namespace.QName;

public class AttributeDesc extends FieldDesc implements Serializable {
	
	public AttributeDesc(){
		super(false);
	}

	public void setAttributeName(String name){
		// An empty namespace URI leaves the name unqualified, so "id" becomes QName("", "id").
		QName xmlname = new QName("",name);
		setXmlName(xmlname);
	}
}
