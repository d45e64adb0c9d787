package com.neusoft.uniflow.wsdl.extension.bpel;

import javax.wsdl.extensions.ExtensibilityElement;
import javax.xml.namespace.QName;

/**
 * The element type and required flag of the BPEL extension elements of a WSDL definition.
 */
public abstract class BPELExtensibilityElement implements ExtensibilityElement, IBPELExtendedWSDLConst {

	private QName mElementType;

	private Boolean mRequired;

	public void setElementType(QName aElementType) {
		mElementType = aElementType;
	}

	public QName getElementType() {
		return mElementType;
	}

	public void setRequired(Boolean aRequired) {
		mRequired = aRequired;
	}

	public Boolean getRequired() {
		return mRequired;
	}
}
