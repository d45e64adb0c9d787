package com.neusoft.uniflow.wsdl.extension.bpel;

import java.util.List;

import javax.wsdl.extensions.ExtensibilityElement;

/**
 * A partnerLinkType element of a WSDL definition; ExtendedWSDLDef finds one by its name.
 */
public interface IPartnerLinkType extends ExtensibilityElement {

	public String getName();

	/** its roles (IRole), in document order */
	public List getRoles();
}
