package com.neusoft.uniflow.wsdl.message;

import org.w3c.dom.Element;

/**
 * This entity class is modeled for a element defined in server side.
 *
 *
 */
public class MessagePartElement extends AbstractMessageElement
{
    /**
     * init() runs here so the parent is already set for prefix resolution.
     */
    public MessagePartElement(IMessageElement aParent, Element aElement)
    {
        super(aParent, aElement);
        init();
    }

	public boolean isPart()
	{
		return false;
	}
}
