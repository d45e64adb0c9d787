package com.neusoft.uniflow.wsdl.extension.bpel;

import com.ibm.wsdl.util.xml.DOMUtils;

import java.io.PrintWriter;
import java.util.Iterator;

import javax.wsdl.Definition;
import javax.wsdl.WSDLException;
import javax.wsdl.extensions.ExtensibilityElement;
import javax.wsdl.extensions.ExtensionDeserializer;
import javax.wsdl.extensions.ExtensionRegistry;
import javax.wsdl.extensions.ExtensionSerializer;
import javax.xml.namespace.QName;

import org.w3c.dom.Element;

/**
 * Reads and writes the BPEL elements of a WSDL definition: partnerLinkType (with its roles and
 * their port types), property and propertyAlias.
 */
public class BPELExtensionSerializer implements ExtensionSerializer, ExtensionDeserializer,
		IBPELExtendedWSDLConst {

	public static final QName Q_PARTNER_LINK_TYPE = new QName(PARTNER_LINK_NAMESPACE, "partnerLinkType");

	public static final QName Q_PROPERTY = new QName(PROPERTY_NAMESPACE, "property");

	public static final QName Q_PROPERTY_ALIAS = new QName(PROPERTY_NAMESPACE, "propertyAlias");

	/**
	 * Registers the three elements as children of the definitions element.
	 */
	public static void registerSerializer(ExtensionRegistry aRegistry) {
		BPELExtensionSerializer ser = new BPELExtensionSerializer();
		QName[] names = { Q_PARTNER_LINK_TYPE, Q_PROPERTY, Q_PROPERTY_ALIAS };
		for (int i = 0; i < names.length; i++) {
			aRegistry.registerSerializer(Definition.class, names[i], ser);
			aRegistry.registerDeserializer(Definition.class, names[i], ser);
		}
	}

	public ExtensibilityElement unmarshall(Class aParentType, QName aElementType, Element aEl, Definition aDef,
			ExtensionRegistry aRegistry) throws WSDLException {
		if (Q_PARTNER_LINK_TYPE.equals(aElementType))
			return new PartnerLinkTypeImpl(aEl, aDef);
		if (Q_PROPERTY.equals(aElementType))
			return new PropertyImpl(aEl, aDef);
		return new PropertyAliasImpl(aEl, aDef);
	}

	public void marshall(Class aParentType, QName aElementType, ExtensibilityElement aExt, PrintWriter aPw,
			Definition aDef, ExtensionRegistry aRegistry) throws WSDLException {
		// A namespace the definition has no prefix for is declared on the element itself.
		String ns = aElementType.getNamespaceURI();
		String prefix = aDef.getPrefix(ns);
		String pre = (prefix == null ? (PARTNER_LINK_NAMESPACE.equals(ns) ? "plnk" : "bpws") : prefix) + ":";
		aPw.print("  <" + pre + aElementType.getLocalPart());
		if (prefix == null)
			DOMUtils.printAttribute("xmlns:" + pre.substring(0, pre.length() - 1), ns, aPw);
		if (aExt instanceof IPartnerLinkType) {
			IPartnerLinkType link = (IPartnerLinkType) aExt;
			DOMUtils.printAttribute("name", link.getName(), aPw);
			aPw.println(">");
			for (Iterator it = link.getRoles().iterator(); it.hasNext();) {
				IRole role = (IRole) it.next();
				aPw.print("    <" + pre + "role");
				DOMUtils.printAttribute("name", role.getName(), aPw);
				if (role.getPortType() == null) {
					aPw.println("/>");
					continue;
				}
				aPw.println(">");
				aPw.print("      <" + pre + "portType");
				DOMUtils.printQualifiedAttribute("name", role.getPortType().getName(), aDef, aPw);
				aPw.println("/>");
				aPw.println("    </" + pre + "role>");
			}
			aPw.println("  </" + pre + aElementType.getLocalPart() + ">");
			return;
		}
		if (aExt instanceof IProperty) {
			DOMUtils.printAttribute("name", ((IProperty) aExt).getName(), aPw);
			DOMUtils.printQualifiedAttribute("type", ((IProperty) aExt).getType(), aDef, aPw);
		} else {
			IPropertyAlias alias = (IPropertyAlias) aExt;
			DOMUtils.printQualifiedAttribute("propertyName", alias.getPropertyName(), aDef, aPw);
			DOMUtils.printQualifiedAttribute("messageType", alias.getMessageType(), aDef, aPw);
			DOMUtils.printAttribute("part", alias.getPart(), aPw);
			DOMUtils.printAttribute("query", alias.getQuery(), aPw);
		}
		aPw.println("/>");
	}
}
