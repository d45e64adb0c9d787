package com.neusoft.uniflow.wsdltool.description;

import com.ibm.wsdl.util.xml.DOMUtils;
import com.neusoft.uniflow.wsdl.WSDLConstants;
import com.neusoft.uniflow.wsdltool.InternalException;
import com.neusoft.uniflow.wsdltool.Namespaces;
import com.neusoft.uniflow.wsdltool.encoding.MyTypeMapping;

import java.beans.IntrospectionException;
import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.util.Arrays;
import java.util.List;

import javax.wsdl.Definition;
import javax.xml.XMLConstants;
import javax.xml.namespace.QName;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * The schema of a generated WSDL, in its target namespace. A Java type the service's type mapping
 * does not know is written as a complexType named after the class, with a sequence of one element
 * for each bean property that has both a getter and a setter (properties of the stop classes and
 * above are left out); an array as a sequence of "item" elements of its component type. The
 * mapping then maps the class to that type.
 */
public class Types {

	private Namespaces mNamespaces;

	private String mTargetNS;

	private List mStopClasses;

	private IServiceDesc mServiceDesc;

	private Element mSchema;

	private Class[] mMappedTypes;

	public Types(Definition aDef, Namespaces aNamespaces, String aTargetNS, List aStopClasses,
			IServiceDesc aServiceDesc) throws ParserConfigurationException {
		mNamespaces = aNamespaces;
		mTargetNS = aTargetNS;
		mStopClasses = aStopClasses;
		mServiceDesc = aServiceDesc;
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		factory.setNamespaceAware(true);
		Document doc = factory.newDocumentBuilder().newDocument();
		mSchema = doc.createElementNS(WSDLConstants.SCHEMA_NS, "xsd:schema");
		mSchema.setAttributeNS(XMLConstants.XMLNS_ATTRIBUTE_NS_URI, "xmlns:xsd", WSDLConstants.SCHEMA_NS);
		mSchema.setAttribute("targetNamespace", aTargetNS);
		doc.appendChild(mSchema);
	}

	/**
	 * Classes the type mapping maps to schema types defined elsewhere: their types are not
	 * written. Null for none.
	 */
	public void setMappedType(Class[] aMappedTypes) {
		mMappedTypes = aMappedTypes;
	}

	/**
	 * The schema type of a part of this Java type: the given one, else the one the type mapping
	 * knows, else a complexType written now.
	 */
	public QName writeTypeAndSubTypeForPart(Class aType, QName aTypeQName) throws InternalException {
		MyTypeMapping mapping = mServiceDesc.getTypeMapping();
		QName qname = aTypeQName != null ? aTypeQName : mapping.getTypeQName(aType);
		if (qname != null)
			return qname;
		String name = aType.isArray() ? "ArrayOf" + aType.getComponentType().getSimpleName().replace("[]", "Array")
				: aType.getSimpleName();
		qname = new QName(mTargetNS, name);
		// mapped before its properties are written, so a type that refers to itself ends
		mapping.addTypeAndQName(aType, qname);
		if (mMappedTypes == null || !Arrays.asList(mMappedTypes).contains(aType))
			writeComplexType(aType, qname);
		return qname;
	}

	private void writeComplexType(Class aType, QName aQName) {
		Document doc = mSchema.getOwnerDocument();
		Element complexType = doc.createElementNS(WSDLConstants.SCHEMA_NS, "xsd:complexType");
		complexType.setAttribute("name", aQName.getLocalPart());
		Element sequence = doc.createElementNS(WSDLConstants.SCHEMA_NS, "xsd:sequence");
		complexType.appendChild(sequence);
		mSchema.appendChild(complexType);
		if (aType.isArray()) {
			Element item = writeElement(sequence, "item", writeTypeAndSubTypeForPart(aType.getComponentType(), null));
			item.setAttribute("minOccurs", "0");
			item.setAttribute("maxOccurs", "unbounded");
			return;
		}
		Class stopClass = aType.getSuperclass();
		while (stopClass != null && (mStopClasses == null || !mStopClasses.contains(stopClass.getName())))
			stopClass = stopClass.getSuperclass();
		PropertyDescriptor[] properties;
		try {
			properties = Introspector.getBeanInfo(aType, stopClass).getPropertyDescriptors();
		} catch (IntrospectionException e) {
			throw new InternalException(e);
		}
		for (int i = 0; i < properties.length; i++) {
			if (properties[i].getPropertyType() != null && properties[i].getReadMethod() != null
					&& properties[i].getWriteMethod() != null)
				writeElement(sequence, properties[i].getName(),
						writeTypeAndSubTypeForPart(properties[i].getPropertyType(), null));
		}
	}

	private Element writeElement(Element aSequence, String aName, QName aType) {
		String prefix = mNamespaces.getCreatePrefix(aType.getNamespaceURI());
		mSchema.setAttributeNS(XMLConstants.XMLNS_ATTRIBUTE_NS_URI, "xmlns:" + prefix, aType.getNamespaceURI());
		Element element = aSequence.getOwnerDocument().createElementNS(WSDLConstants.SCHEMA_NS, "xsd:element");
		element.setAttribute("name", aName);
		element.setAttribute("type", prefix + ":" + aType.getLocalPart());
		aSequence.appendChild(element);
		return element;
	}

	/**
	 * Puts the schema, when it holds any type, in a types element of the WSDL document, before its
	 * first element other than import and documentation.
	 */
	public void insertTypesFragment(Document aDoc) {
		if (!mSchema.hasChildNodes())
			return;
		Element root = aDoc.getDocumentElement();
		String prefix = root.getPrefix();
		Element types = aDoc.createElementNS(root.getNamespaceURI(), prefix == null ? "types" : prefix + ":types");
		types.appendChild(aDoc.importNode(mSchema, true));
		Element before = DOMUtils.getFirstChildElement(root);
		while (before != null && ("import".equals(before.getLocalName()) || "documentation".equals(before.getLocalName())))
			before = DOMUtils.getNextSiblingElement(before);
		root.insertBefore(types, before);
	}
}
