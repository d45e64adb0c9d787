package com.neusoft.uniflow.wsdl.extension.bpel;

import javax.wsdl.extensions.ExtensibilityElement;

/**
 * A BPEL propertyAlias element of a WSDL definition.
 */
public interface IPropertyAlias extends ExtensibilityElement {
}
