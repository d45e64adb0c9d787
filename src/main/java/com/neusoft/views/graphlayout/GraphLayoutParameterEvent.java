package com.neusoft.views.graphlayout;

import java.util.EventObject;

/**
 * Sent when a layout's parameters are marked up to date or out of date.
 */
public class GraphLayoutParameterEvent extends EventObject
{
	private boolean parametersUpToDate;

	public GraphLayoutParameterEvent(NWGraphLayout layout, boolean upToDate)
	{
		super(layout);
		parametersUpToDate = upToDate;
	}

	public boolean isParametersUpToDate()
	{
		return parametersUpToDate;
	}
}
