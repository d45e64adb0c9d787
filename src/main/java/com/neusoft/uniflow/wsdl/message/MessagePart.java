package com.neusoft.uniflow.wsdl.message;

import java.util.Map;

import org.w3c.dom.Element;

/**
 * A top-level part element of the message data.
 * It contains the part element defined in server side.
 *
 *
 */
public class MessagePart extends AbstractMessageElement
{
	private IMessageData mMessageData;

    public MessagePart(IMessageData aMessageData, Element aPartElement)
    {
    	// A top-level part has no parent element, so prefix lookup and message data are overridden
    	// here. They must be set before init() runs.
    	super(null, aPartElement);
    	setMessageData(aMessageData);
    	init();
    }

    public boolean isPart()
	{
		return true;
	}


	private void setMessageData(IMessageData aMessageData)
	{
		this.mMessageData = aMessageData;
	}

	public IMessageData getMessageData()
	{
		return mMessageData;
	}

	public Map getPrefixToNS()
	{
		return mMessageData.getPrefixToNS();
	}
}
