package com.neusoft.uniflow.wsdl.extension.bpel;

import com.ibm.wsdl.util.xml.DOMUtils;

import java.util.ArrayList;
import java.util.List;

import javax.wsdl.Definition;
import javax.xml.namespace.QName;

import org.w3c.dom.Element;

/**
 * A partnerLinkType element: its name and its roles (RoleImpl), each naming the port type it offers.
 */
public class PartnerLinkTypeImpl extends BPELExtensibilityElement implements IPartnerLinkType {

	private String mName;

	private List mRoles = new ArrayList();

	public PartnerLinkTypeImpl(Element aElem, Definition aDefinition) {
		setElementType(new QName(PARTNER_LINK_NAMESPACE, "partnerLinkType"));
		mName = aElem.getAttribute("name");
		for (Element child = DOMUtils.getFirstChildElement(aElem); child != null; child = DOMUtils
				.getNextSiblingElement(child)) {
			if (PARTNER_LINK_NAMESPACE.equals(child.getNamespaceURI()) && "role".equals(child.getLocalName()))
				mRoles.add(new RoleImpl(child, aDefinition));
		}
	}

	public String getName() {
		return mName;
	}

	public List getRoles() {
		return mRoles;
	}
}
