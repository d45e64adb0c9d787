package com.neusoft.views.graphlayout;

/**
 * Thrown when a link of the model cannot be handled by the layout.
 */
public class NWInappropriateLinkException extends NWGraphLayoutException
{
	public NWInappropriateLinkException(String message)
	{
		super(message);
	}
}
