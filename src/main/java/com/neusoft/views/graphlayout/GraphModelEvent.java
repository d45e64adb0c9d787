package com.neusoft.views.graphlayout;

import java.util.EventObject;

/**
 * A change of a graph model: type 1 for its structure (nodes or links added or removed), type 2
 * for its geometry (nodes moved or resized, links reshaped).
 */
public class GraphModelEvent extends EventObject
{
	private int type;

	public GraphModelEvent(NWGraphModel model, int type)
	{
		super(model);
		this.type = type;
	}

	public int getType()
	{
		return type;
	}
}
