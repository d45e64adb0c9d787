package com.neusoft.views.graphlayout;

import java.util.EventObject;

/**
 * Sent to a layout's listeners at its start, at each step and at its end.
 */
public class GraphLayoutEvent extends EventObject
{
	private boolean layoutStarted;
	private boolean layoutFinished;

	public GraphLayoutEvent(NWGraphLayout layout)
	{
		super(layout);
	}

	public NWGraphLayout getGraphLayout()
	{
		return (NWGraphLayout) getSource();
	}

	public void setLayoutStarted(boolean started)
	{
		layoutStarted = started;
	}

	public boolean isLayoutStarted()
	{
		return layoutStarted;
	}

	public void setLayoutFinished(boolean finished)
	{
		layoutFinished = finished;
	}

	public boolean isLayoutFinished()
	{
		return layoutFinished;
	}
}
