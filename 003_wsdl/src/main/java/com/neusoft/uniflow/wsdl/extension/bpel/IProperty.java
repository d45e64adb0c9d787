package com.neusoft.uniflow.wsdl.extension.bpel;

import javax.wsdl.extensions.ExtensibilityElement;

/**
 * A BPEL message property element of a WSDL definition.
 */
public interface IProperty extends ExtensibilityElement {
}
