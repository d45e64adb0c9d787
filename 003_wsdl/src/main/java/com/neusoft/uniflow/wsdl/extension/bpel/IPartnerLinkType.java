package com.neusoft.uniflow.wsdl.extension.bpel;

import javax.wsdl.extensions.ExtensibilityElement;

/**
 * A partnerLinkType element of a WSDL definition; ExtendedWSDLDef finds one by its name.
 */
public interface IPartnerLinkType extends ExtensibilityElement {

	public String getName();
}
