/*
 * Stands in for Apache WSIF (not served by Maven Central): reads and writes the WSIF Java, EJB and
 * format binding elements for wsdl4j, and registers itself for them in an ExtensionRegistry.
 */
package org.apache.wsif.wsdl.extensions;

import java.io.PrintWriter;
import java.io.Serializable;
import java.util.Iterator;

import javax.wsdl.Binding;
import javax.wsdl.BindingOperation;
import javax.wsdl.Definition;
import javax.wsdl.Port;
import javax.wsdl.WSDLException;
import javax.wsdl.extensions.ExtensibilityElement;
import javax.wsdl.extensions.ExtensionDeserializer;
import javax.wsdl.extensions.ExtensionRegistry;
import javax.wsdl.extensions.ExtensionSerializer;
import javax.xml.namespace.QName;

import org.apache.wsif.wsdl.extensions.ejb.EJBBinding;
import org.apache.wsif.wsdl.extensions.format.TypeMap;
import org.apache.wsif.wsdl.extensions.format.TypeMapping;
import org.apache.wsif.wsdl.extensions.java.JavaAddress;
import org.apache.wsif.wsdl.extensions.java.JavaBinding;
import org.apache.wsif.wsdl.extensions.java.JavaOperation;
import org.w3c.dom.Element;

import com.ibm.wsdl.util.xml.DOMUtils;

public class WSIFExtensionSerializer implements ExtensionSerializer, ExtensionDeserializer, Serializable {

	public static final String NS_URI_JAVA = "http://schemas.xmlsoap.org/wsdl/java/";

	public static final String NS_URI_EJB = "http://schemas.xmlsoap.org/wsdl/ejb/";

	public static final String NS_URI_FORMAT = "http://schemas.xmlsoap.org/wsdl/formatbinding/";

	/**
	 * Registers the Java, EJB and format elements where WSDL allows them.
	 */
	public static void registerSerializer(ExtensionRegistry aRegistry) {
		WSIFExtensionSerializer ser = new WSIFExtensionSerializer();
		register(aRegistry, ser, Binding.class, new JavaBinding());
		register(aRegistry, ser, Binding.class, new EJBBinding());
		register(aRegistry, ser, Binding.class, new TypeMapping());
		register(aRegistry, ser, Port.class, new JavaAddress());
		register(aRegistry, ser, BindingOperation.class, new JavaOperation());
		register(aRegistry, ser, Definition.class, new TypeMapping());
		register(aRegistry, ser, Definition.class, new TypeMap());
	}

	private static void register(ExtensionRegistry aRegistry, WSIFExtensionSerializer aSer, Class aParent,
			ExtensibilityElement aElement) {
		aRegistry.registerSerializer(aParent, aElement.getElementType(), aSer);
		aRegistry.registerDeserializer(aParent, aElement.getElementType(), aSer);
		aRegistry.mapExtensionTypes(aParent, aElement.getElementType(), aElement.getClass());
	}

	public void marshall(Class aParentType, QName aElementType, ExtensibilityElement aExt, PrintWriter aPw,
			Definition aDef, ExtensionRegistry aRegistry) throws WSDLException {
		// A namespace the definition has no prefix for is declared on the element itself.
		String prefix = aDef.getPrefix(aElementType.getNamespaceURI());
		String tag = (prefix == null ? "wsif" : prefix) + ":" + aElementType.getLocalPart();
		String indent = aParentType == BindingOperation.class ? "      " : "    ";
		aPw.print(indent + "<" + tag);
		if (prefix == null)
			DOMUtils.printAttribute("xmlns:wsif", aElementType.getNamespaceURI(), aPw);
		if (aExt instanceof JavaAddress) {
			JavaAddress address = (JavaAddress) aExt;
			DOMUtils.printAttribute("className", address.getClassName(), aPw);
			DOMUtils.printAttribute("classPath", address.getClassPath(), aPw);
			DOMUtils.printAttribute("classLoader", address.getClassLoader(), aPw);
		} else if (aExt instanceof JavaOperation) {
			JavaOperation operation = (JavaOperation) aExt;
			DOMUtils.printAttribute("methodName", operation.getMethodName(), aPw);
			DOMUtils.printAttribute("methodType", operation.getMethodType(), aPw);
			DOMUtils.printAttribute("parameterOrder", operation.getParameterOrder(), aPw);
			DOMUtils.printAttribute("returnPart", operation.getReturnPart(), aPw);
		} else if (aExt instanceof TypeMap) {
			printTypeMap((TypeMap) aExt, aPw, aDef);
		} else if (aExt instanceof TypeMapping) {
			TypeMapping mapping = (TypeMapping) aExt;
			DOMUtils.printAttribute("encoding", mapping.getEncoding(), aPw);
			DOMUtils.printAttribute("style", mapping.getStyle(), aPw);
			aPw.println(">");
			for (Iterator it = mapping.getMaps().iterator(); it.hasNext();) {
				TypeMap map = (TypeMap) it.next();
				aPw.print(indent + "  <" + tag.substring(0, tag.indexOf(':') + 1) + map.getElementType().getLocalPart());
				printTypeMap(map, aPw, aDef);
				aPw.println("/>");
			}
			aPw.println(indent + "</" + tag + ">");
			return;
		}
		aPw.println("/>");
	}

	private void printTypeMap(TypeMap aMap, PrintWriter aPw, Definition aDef) throws WSDLException {
		if (aMap.getTypeName() != null)
			DOMUtils.printQualifiedAttribute("typeName", aMap.getTypeName(), aDef, aPw);
		if (aMap.getElementName() != null)
			DOMUtils.printQualifiedAttribute("elementName", aMap.getElementName(), aDef, aPw);
		DOMUtils.printAttribute("formatType", aMap.getFormatType(), aPw);
	}

	public ExtensibilityElement unmarshall(Class aParentType, QName aElementType, Element aEl, Definition aDef,
			ExtensionRegistry aRegistry) throws WSDLException {
		String name = aElementType.getLocalPart();
		if (NS_URI_EJB.equals(aElementType.getNamespaceURI()))
			return new EJBBinding();
		if (NS_URI_FORMAT.equals(aElementType.getNamespaceURI())) {
			if (!"typeMapping".equals(name))
				return readTypeMap(aEl, aDef);
			TypeMapping mapping = new TypeMapping();
			mapping.setEncoding(DOMUtils.getAttribute(aEl, "encoding"));
			mapping.setStyle(DOMUtils.getAttribute(aEl, "style"));
			for (Element child = DOMUtils.getFirstChildElement(aEl); child != null; child = DOMUtils
					.getNextSiblingElement(child))
				mapping.addMap(readTypeMap(child, aDef));
			return mapping;
		}
		if ("address".equals(name)) {
			JavaAddress address = new JavaAddress();
			address.setClassName(DOMUtils.getAttribute(aEl, "className"));
			address.setClassPath(DOMUtils.getAttribute(aEl, "classPath"));
			address.setClassLoader(DOMUtils.getAttribute(aEl, "classLoader"));
			return address;
		}
		if ("operation".equals(name)) {
			JavaOperation operation = new JavaOperation();
			operation.setMethodName(DOMUtils.getAttribute(aEl, "methodName"));
			operation.setMethodType(DOMUtils.getAttribute(aEl, "methodType"));
			operation.setParameterOrder(DOMUtils.getAttribute(aEl, "parameterOrder"));
			operation.setReturnPart(DOMUtils.getAttribute(aEl, "returnPart"));
			return operation;
		}
		return new JavaBinding();
	}

	private TypeMap readTypeMap(Element aEl, Definition aDef) throws WSDLException {
		TypeMap map = new TypeMap();
		map.setTypeName(DOMUtils.getQualifiedAttributeValue(aEl, "typeName", "typeMap", false, aDef));
		map.setElementName(DOMUtils.getQualifiedAttributeValue(aEl, "elementName", "typeMap", false, aDef));
		map.setFormatType(DOMUtils.getAttribute(aEl, "formatType"));
		return map;
	}
}
