package com.neusoft.views.graphlayout;

public class NWGraphLayoutException extends Exception
{
	public NWGraphLayoutException(String message)
	{
		super(message);
	}
}
