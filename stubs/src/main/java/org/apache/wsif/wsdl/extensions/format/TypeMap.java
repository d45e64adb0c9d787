/*
 * Stands in for Apache WSIF (not served by Maven Central): <format:typeMap typeName="tns:T"
 * formatType="a.b.T"/>, pairs a schema type (or element) with the Java class that carries it.
 */
package org.apache.wsif.wsdl.extensions.format;

import javax.xml.namespace.QName;

import org.apache.wsif.wsdl.extensions.WSIFExtensionSerializer;
import org.apache.wsif.wsdl.extensions.WSIFExtensibilityElement;

public class TypeMap extends WSIFExtensibilityElement {

	private QName mTypeName;

	private QName mElementName;

	private String mFormatType;

	public TypeMap() {
		super(WSIFExtensionSerializer.NS_URI_FORMAT, "typeMap");
	}

	public QName getTypeName() {
		return mTypeName;
	}

	public void setTypeName(QName aTypeName) {
		mTypeName = aTypeName;
	}

	public QName getElementName() {
		return mElementName;
	}

	public void setElementName(QName aElementName) {
		mElementName = aElementName;
	}

	public String getFormatType() {
		return mFormatType;
	}

	public void setFormatType(String aFormatType) {
		mFormatType = aFormatType;
	}
}
