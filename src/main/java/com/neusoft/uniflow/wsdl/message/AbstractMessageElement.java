/*
 * Wraps one DOM element of message data as a node in a tree. init reads the element's tag name and
 * xsi:type, resolves the type prefix through the namespace map reached via the parent chain, and
 * then either builds child nodes for a complex type or exposes the value attribute for a simple
 * one. The constructor only stores the parent and the element, so subclasses must call init
 * themselves once getPrefixToNS can answer.
 */
package com.neusoft.uniflow.wsdl.message;

import com.neusoft.uniflow.util.Util;

import java.util.HashMap;
import java.util.Map;

import javax.xml.namespace.QName;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public abstract class AbstractMessageElement
implements IMessageElement
{
	private IMessageElement mParentElement;

	private String mName;

	private QName mType;

	private Element mElement;

	private Map mElements;

	protected AbstractMessageElement(IMessageElement aParentElement , Element aElement)
	{
		setParentElement(aParentElement);
		setElement(aElement);
	}
	protected void init()
	{
		setName(getElement().getNodeName());
		setType(parse( getElement().getAttribute("xsi:type")));
		if(isComplexType())
		{
			setSimpleValue(null);
			setElements(configComplexElements());
		}
		else
		{
			mElements = null;
			setSimpleValue(getElementValue());
		}
	}

	private String getElementValue()
	{
		return getElement().getAttribute("value")!= null?getElement().getAttribute("value"):"";
	}

	private void setElementValue(String aValue)
	{
		getElement().setAttribute("value", aValue);
	}

	protected Map configComplexElements()
	{
		Map elements = new HashMap();
		NodeList list = getElement().getChildNodes();
		for(int i = 0; i < list.getLength(); i++)
		{
			Node node = list.item(i);
			if(node instanceof Element)
			{
				// Each child element becomes a MessagePartElement whose own constructor runs init,
				// so the whole subtree is built recursively; children sharing a tag name overwrite
				// earlier ones in the map.
				IMessageElement meesageElement = new MessagePartElement(this , (Element)node);
				elements.put(meesageElement.getName(), meesageElement);
			}
		}
		return elements;
	}

	public boolean isComplexType()
	{
		 // Any namespace other than XML Schema counts as complex, including the empty namespace
		 // that parse gives for an unknown prefix.
		 String ns = getType().getNamespaceURI();
		 if(ns.equals("http://www.w3.org/2001/XMLSchema"))
		 {
			 return false;
		 }
		 else
		 {
			 return true;
		 }
	}

	protected QName parse(String aType)
	{
		// Example: "xsd:int" with xsd mapped to the schema namespace gives QName(schema namespace,
		// "int"), while "Order" with no colon takes the namespace mapped to tns.
		int index = aType.indexOf(":");
		String ns, localName = "";
		if(index > 0)
		{
			String prefix = aType.substring(0, index);
			localName = aType.substring(index + 1);
			ns = (String)getPrefixToNS().get(prefix);
		    if(Util.isNullOrEmpty(ns))
		    {
		    	ns = "";
		    }
		}
		else
		{
			ns = (String)getPrefixToNS().get("tns");
			localName = aType;
		}

		return new QName(ns, localName);
	}


	public Map getElements()
	{
		return mElements;
	}


	public IMessageElement getMessageElement(String aName)
	{
		if(isComplexType())
		{
			return (IMessageElement)getElements().get(aName);
		}
		else
		{
			return null;
		}
	}

	protected void setElements(Map elements)
	{
		this.mElements = elements;
	}

	public String getName()
	{
		return mName;
	}

	protected void setName(String name)
	{
		this.mName = name;
	}

	public Map getPrefixToNS()
	{
		// The base class delegates to the parent; MessagePart has no parent and overrides this to
		// use the message data's map.
		return mParentElement.getPrefixToNS();
	}

	public QName getType()
	{
		return mType;
	}

	protected void setType(QName type)
	{
		this.mType = type;
	}

	/**
	 * Reads the value attribute on every call, so a value written straight into the DOM shows up
	 * here.
	 */
	public String getSimpleValue()
	{
		return getElementValue();
	}

	public void setSimpleValue(String value)
	{
		setElementValue(value);
	}

	public IMessageData getMessageData()
	{
		return mParentElement.getMessageData();
	}

	protected void setElement(Element aElement)
	{
		mElement = aElement;
	}

	public Element getElement() {
		return mElement;
	}

	protected void setParentElement(IMessageElement aPareantElement) {
		this.mParentElement = aPareantElement;
	}


}
