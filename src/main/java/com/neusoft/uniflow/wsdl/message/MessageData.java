/*
 * Holds one WSDL message as a DOM document whose root is named after the message and whose child
 * elements are the parts, and keeps the namespace bookkeeping for that document. It is built in
 * one of two ways: from an existing document, where init reads the namespace declarations off the
 * root, or from a WSDL definition, where constructMessage creates the root, one element per part
 * and, for non-schema types, child elements taken from the Castor schemas. Parts are read back
 * lazily as MessagePart trees, which resolve their type prefixes through getPrefixToNS.
 */
package com.neusoft.uniflow.wsdl.message;

import com.neusoft.uniflow.appmgr.wsif.InvokeException;
import com.neusoft.uniflow.util.Util;
import com.neusoft.uniflow.util.XMLUtil;
import com.neusoft.uniflow.wsdl.ExtendedWSDLDef;
import com.neusoft.uniflow.wsdl.ExtendedWSDLException;
import com.neusoft.uniflow.wsdl.WSDLConstants;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.wsdl.Message;
import javax.wsdl.Part;
import javax.xml.namespace.QName;

import org.exolab.castor.xml.schema.ComplexType;
import org.exolab.castor.xml.schema.ContentModelGroup;
import org.exolab.castor.xml.schema.ElementDecl;
import org.exolab.castor.xml.schema.Group;
import org.exolab.castor.xml.schema.Schema;
import org.exolab.castor.xml.schema.XMLType;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class MessageData
implements IMessageData
{
    private Document mDoc;

    private NodeList mDocNodeList;

    /**
     * Maps each prefix to its namespace URI; MessagePart and its children resolve xsi:type
     * prefixes through this map.
     */
    private Map mPrefixToNS = new HashMap();

    /**
     * Reverse of mPrefixToNS, used by getPrefix to reuse a prefix that is already declared for a
     * namespace.
     */
    private Map mNSToPrefix = new HashMap();

    /**
     * Every namespace seen so far; getPrefix checks membership here before it invents a new
     * prefix.
     */
    private List mNSList = new ArrayList();

    private Element mRootElement;

    private String mDefaultNS;

    private QName mMessageName;

    /**
     * Counter behind generated prefixes: the first new namespace gets ns0 and the next gets ns1.
     */
    private int mCurrentNum = 0;

    private Map mPartsMap;

    public MessageData(Document aDoc)
    {
    	this.mDoc = aDoc;
    	setMessageName(null);
    	init();
    }

    /**
     * Unlike the document constructor, this one does not call init, because constructMessage fills
     * the namespace maps itself while it builds the document.
     */
    public MessageData(ExtendedWSDLDef aDef, QName aMessage)
    throws InvokeException
    {
    	this.mDoc = constructMessage(aDef, aMessage);
    	setMessageName(aMessage);
    }

    private void init()
    {
    	mRootElement = mDoc.getDocumentElement();
		NamedNodeMap atts = mRootElement.getAttributes();
		for(int i = 0; i < atts.getLength(); i++)
		{
			Node node = atts.item(i);
			// For "xmlns:xsd" this yields "xsd", and for a bare "xmlns" it yields "xmlns", which
			// marks the default namespace; any other root attribute is recorded the same way.
			String prefix = parsePrefix(node.getNodeName());
			String value = node.getNodeValue();

			if(prefix.equals("xmlns"))
			{
				mDefaultNS = value;
			}
			else
			{
				// The first declaration wins for both a prefix and a namespace; later duplicates
				// are left out of the maps but are still appended to mNSList.
				if(!mPrefixToNS.containsKey(prefix))
				{
					mPrefixToNS.put(prefix, value);
				}
				if(!mNSToPrefix.containsKey(value))
				{
					mNSToPrefix.put(value, prefix);
				}
			}
			mNSList.add(value);
		}

    }


    private String parsePrefix(String aName)
    {
    	return aName.substring(aName.indexOf(":") + 1);
    }

    private void setMessageName(QName aName)
    {
    	if(aName == null)
    	{
    		if(mDoc != null)
    		{
    			Element message = mDoc.getDocumentElement();
    			// With no name given, the message name comes from the root element's tag and its
    			// xmlns attribute, which DOM returns as "" when it is undeclared.
    			mMessageName = new QName(message.getAttribute("xmlns"), message.getNodeName());
    		}
    	}
    	else
    	{
    		mMessageName = aName;
    	}
    }

    public Document getDocument()
    {
        return mDoc;
    }

    private NodeList getDocNodeList()
    {
    	if(mDocNodeList == null)
    	{
    		mDocNodeList = mDoc.getDocumentElement().getChildNodes();
    	}
    	return mDocNodeList;
    }

    public Document constructMessage(ExtendedWSDLDef aDef, QName aMessage)
    throws InvokeException
    {
		Message message = aDef.getMessage(aMessage);
		Map parts = message.getParts();
		mDefaultNS = aDef.getTargetNamespace();

		Document doc = createDocument();

		// The root has to exist before any part is processed, because getPrefix writes new xmlns
		// declarations onto it.
		mRootElement = doc.createElement(aMessage.getLocalPart());
		mRootElement.setAttribute("xmlns:xsd", "http://www.w3.org/2001/XMLSchema");
		mRootElement.setAttribute("xmlns:xsi", WSDLConstants.SCHEMA_NS_INSTANCE);
		mRootElement.setAttribute("xmlns", mDefaultNS);

		mPrefixToNS.put("xsd", "http://www.w3.org/2001/XMLSchema");
		mPrefixToNS.put("xsi", WSDLConstants.SCHEMA_NS_INSTANCE);
		// tns goes only into mPrefixToNS and not into mNSToPrefix; for the default namespace
		// getPrefix returns "" instead, which leaves such types unprefixed.
		mPrefixToNS.put("tns", mDefaultNS);

		mNSToPrefix.put("http://www.w3.org/2001/XMLSchema", "xsd");
		mNSToPrefix.put(WSDLConstants.SCHEMA_NS_INSTANCE, "xsi");

    	mNSList.add("http://www.w3.org/2001/XMLSchema");
    	mNSList.add(WSDLConstants.SCHEMA_NS_INSTANCE);
    	mNSList.add(mDefaultNS);

		Iterator iter = parts.values().iterator();
		while(iter.hasNext())
		{
			Part part = (Part)iter.next();

			Element partElement = doc.createElement(part.getName());
			// The part's type name is preferred over its element name.
			QName qname = getPartNS(part);
			// Built-in schema types get an xsd-prefixed xsi:type and no children; for example, a
			// part "name" of type xsd:string becomes <name xsi:type="xsd:string"/>.
			if(qname.getNamespaceURI().equals("http://www.w3.org/2001/XMLSchema"))
			{
				partElement.setAttribute("xsi:type",
						new StringBuffer("xsd:").append(part.getTypeName().getLocalPart()).toString());
				mRootElement.appendChild(partElement);
			}
			else
			{
				// Other types are written as prefix:local, or as the bare local name in the
				// default namespace, and serializeComplexPart then expands them into child
				// elements.
				String prefix = getPrefix(qname.getNamespaceURI());
				if(Util.isNullOrEmpty(prefix))
				{
					partElement.setAttribute("xsi:type", qname.getLocalPart());
				}
				else
				{
					partElement.setAttribute("xsi:type",
							new StringBuffer(prefix).append(":").append(qname.getLocalPart()).toString());
				}
				serializeComplexPart(aDef, doc, partElement);
				mRootElement.appendChild(partElement);
			}
		}

		doc.appendChild(mRootElement);
		return doc;
    }

    private QName getPartNS(Part part)
    {
    	if(part.getTypeName() != null)
    	{
    		return part.getTypeName();
    	}
    	if(part.getElementName() != null)
    	{
    		return part.getElementName();
    	}
    	return null;
    }

    /**
     * Example: the first unseen namespace "urn:a" gets ns0, declared on the root as
     * xmlns:ns0="urn:a" and added to all three lookups, so a later call for "urn:a" returns ns0
     * from mNSToPrefix.
     */
    private String getPrefix(String aNS)
    {
    	if(!mNSList.contains(aNS))
    	{
			String prefix = new StringBuffer("ns").append(getNextNum()).toString();
			mRootElement.setAttribute(new StringBuffer("xmlns:").append(prefix).toString(), aNS);
			mNSList.add(aNS);
			mPrefixToNS.put(prefix, aNS);
			mNSToPrefix.put(aNS, prefix);
			return prefix ;
    	}
    	else
    	{
    		if(aNS.equals(mDefaultNS))
    		{
    			return "";
    		}
    		else
    		{
    			return (String)mNSToPrefix.get(aNS);
    		}
    	}
    }


    private void serializeComplexPart(ExtendedWSDLDef aDef, Document aDoc, Element aParentElement)
    throws InvokeException
    {
    	ComplexType complexType = null;
    	ElementDecl decl = null;

    	Schema schema = null;
    	String typeValue = aParentElement.getAttribute("xsi:type");
    	// Only the local name after the colon is used in the schema lookup, so the type's
    	// namespace is not checked.
    	String typeName = typeValue.substring(typeValue.indexOf(":") + 1);
    	try
		{
			Iterator it = aDef.getSchemas();
			while(it.hasNext())
			{
				schema = (Schema)it.next();
				complexType = schema.getComplexType(typeName);

				// Within each schema a named complex type is tried before a global element
				// declaration, and the first schema that has either one ends the search.
				if(complexType == null)
				{
					// Fall back to a global element declaration
					decl  = schema.getElementDecl(typeName);
				}

				if(complexType != null || decl != null)
				{
					break;
				}
			}

		}
		catch (ExtendedWSDLException e)
		{
			e.printStackTrace();
			throw new InvokeException(e);
		}
		// If no schema declares the name, the part element keeps only its xsi:type and gets no
		// children.
		if(complexType != null)
		{
			serializeComplexType(complexType, aDoc, aParentElement);
		}
		else if(decl != null)
		{
			serializeComplexElement(decl, aDoc, aParentElement);
		}
    }

    private void serializeComplexType(XMLType xmlType, Document aDoc, Element parentElement)
    {
   		ComplexType complexType = (ComplexType)xmlType;
   		String complexTypeName = complexType.getName();
		// For a named type, the parent's xsi:type is rewritten with a prefix taken from the
		// schema's target namespace when extractPrefix gives none; an anonymous type leaves the
		// caller's value in place.
		if(complexTypeName != null)
		{
		    String prefix = XMLUtil.extractPrefix(complexType.getName());
		    String ns = null;
		    if(prefix == null)
		    {
		    	ns = complexType.getSchema().getTargetNamespace();
		    	prefix = getPrefix(ns);
		    }

			if(Util.isNullOrEmpty(prefix))
			{
				parentElement.setAttribute("xsi:type",
						complexType.getName());
			}
			else
			{
				parentElement.setAttribute("xsi:type",
						new StringBuffer(prefix).append(":").append(complexType.getName()).toString());
			}
    	}

		// Each group's element declarations become child elements in declaration order, and other
		// particles are skipped.
		Enumeration en = complexType.enumerate();
		while(en.hasMoreElements())
		{
			Group group = (Group)en.nextElement();
			ContentModelGroup cGroup = group.getContentModelGroup();
			Enumeration en2 = cGroup.enumerate();
			while(en2.hasMoreElements())
			{
				Object particle = en2.nextElement();
				if(!(particle instanceof ElementDecl))
				{
					continue;
				}
				ElementDecl object = (ElementDecl)particle;
				Element element = aDoc.createElement(object.getName());
			   XMLType childXMLType = object.getType();
			   // Simple children get xsd:<type name>; complex children get the bare type name
			   // here, which the recursive call replaces with a prefixed one if the type is named;
			   // children of neither kind are not added.
			   if(childXMLType.isSimpleType())
			   {
			   		element.setAttribute("xsi:type",
			   				new StringBuffer("xsd:").append(childXMLType.getName()).toString());
			   		parentElement.appendChild(element);
			   }
			   else if(childXMLType.isComplexType())
			   {
			   		element.setAttribute("xsi:type", childXMLType.getName());
			   		serializeComplexType(childXMLType, aDoc, element);
			   		parentElement.appendChild(element);
			   }
			}

		}
    }

    /**
     * Used when a part's type names a global element: xsi:type is first set to the element name,
     * and if the element's type is complex, serializeComplexType adds the children and, for a
     * named type, replaces xsi:type with the type's name.
     */
    private void serializeComplexElement(ElementDecl elementDecl, Document aDoc, Element parentElement)
    {
   		String prefix = XMLUtil.extractPrefix(elementDecl.getName());
   		String ns = null;
   		if(prefix == null)
   		{
   			ns = elementDecl.getSchema().getTargetNamespace();
   			prefix = getPrefix(ns);
   		}

   		if(Util.isNullOrEmpty(prefix))
   		{
   			parentElement.setAttribute("xsi:type", elementDecl.getName());
   		}
   		else
   		{
   			parentElement.setAttribute("xsi:type", new StringBuffer(prefix).append(":").append(elementDecl.getName()).toString());
   		}
   		XMLType childType = elementDecl.getType();

   		if(childType.isComplexType())
   		{
   			serializeComplexType(childType, aDoc, parentElement);
   		}
    }

    public QName getMessageName()
    {
        return mMessageName;
    }

    private int getNextNum()
    {
    	return mCurrentNum++;
    }

    private Document createDocument()
    {
    	try
    	{
    		return XMLUtil.getDocumentBuilder().newDocument();
    	}
    	catch(Exception exp)
    	{
    		exp.printStackTrace();
    		return null;
    	}
    }

	public Map getPrefixToNS()
	{
		return mPrefixToNS;
	}

	/**
	 * Built once, on the first call, from the root's element children, with one MessagePart tree
	 * per part keyed by tag name; later changes to the root's children are not picked up, and a
	 * repeated tag keeps only the last element.
	 */
	public Map getParts()
	{
		if(mPartsMap == null)
		{
			mPartsMap = new HashMap();
			for(int i = 0; i < getDocNodeList().getLength(); i++)
			{
				Node node = mDocNodeList.item(i);
				if(node instanceof Element)
				{
					IMessageElement part = new MessagePart(this, (Element)node);
					mPartsMap.put(part.getName(), part);
				}
			}
		}
		return mPartsMap;
	}

	public IMessageElement getPart(String aPartName)
	{
		return (IMessageElement)getParts().get(aPartName);
	}

    public String toString()
    {
        return XMLUtil.documentToString(getDocument());
    }
}
