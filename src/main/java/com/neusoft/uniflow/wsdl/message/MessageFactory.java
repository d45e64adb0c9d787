package com.neusoft.uniflow.wsdl.message;

import com.neusoft.uniflow.appmgr.wsif.InvokeException;
import com.neusoft.uniflow.util.XMLUtil;
import com.neusoft.uniflow.wsdl.ExtendedWSDLDef;

import javax.xml.namespace.QName;

import org.w3c.dom.Document;

public class MessageFactory
{
	/**
	 * Builds message data for the given WSDL message; returns null if it cannot be built.
	 */
	public static IMessageData createMessageData(ExtendedWSDLDef aDef, QName aQName)
	{
		MessageData messageData = null;
		try
		{
			messageData = new MessageData(aDef, aQName);
		}
		catch (InvokeException e)
		{
			e.printStackTrace();
		}
		return messageData;
	}

	/**
	 * Parses the XML text and reads the namespace declarations from its root element.
	 */
	public static IMessageData createMessageData(String aInput)
	{
		Document doc = XMLUtil.parse(aInput);
		return new MessageData(doc);
	}
}
