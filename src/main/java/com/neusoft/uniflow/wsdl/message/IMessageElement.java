/*
 * Node in a tree of message data, either a part or a nested element, exposing its tag name,
 * resolved xsi:type, simple value or named children.
 */
package com.neusoft.uniflow.wsdl.message;

import java.util.Map;

import javax.xml.namespace.QName;

import org.w3c.dom.Element;

/**
 * This class is parent of complex element defined in server side.
 *
 *
 */
public interface IMessageElement
{
    public String getName();

    public QName getType();

    /**
     * True for MessagePart, false for MessagePartElement.
     */
    public boolean isPart();

    public String getSimpleValue();

    public void setSimpleValue(String aValue);

    public Map getElements();

    public IMessageElement getMessageElement(String aName);

    public Element getElement();

    public boolean isComplexType();

    public IMessageData getMessageData();

    public Map getPrefixToNS();

    public String toString();
}
