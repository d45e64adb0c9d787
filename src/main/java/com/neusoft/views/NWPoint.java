package com.neusoft.views;

import java.awt.geom.Point2D;

/**
 * A point of the graph layout, in float coordinates.
 */
public class NWPoint extends Point2D.Float
{
	public NWPoint()
	{
	}

	public NWPoint(float x, float y)
	{
		super(x, y);
	}
}
