package com.neusoft.uniflow.wsdl.extension.bpel;

/**
 * Namespaces of the BPEL extensions of WSDL: partner link types (with their roles and port types),
 * and message properties with their aliases.
 */
public interface IBPELExtendedWSDLConst {

	public static final String PARTNER_LINK_NAMESPACE = "http://schemas.xmlsoap.org/ws/2003/05/partner-link/";

	public static final String PROPERTY_NAMESPACE = "http://schemas.xmlsoap.org/ws/2003/03/business-process/";
}
