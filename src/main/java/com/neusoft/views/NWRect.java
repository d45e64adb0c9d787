package com.neusoft.views;

import java.awt.geom.Rectangle2D;

/**
 * A rectangle of the graph layout, in float coordinates.
 */
public class NWRect extends Rectangle2D.Float
{
	public NWRect()
	{
	}

	public NWRect(float x, float y, float width, float height)
	{
		super(x, y, width, height);
	}

	public NWRect(NWRect rect)
	{
		super(rect.x, rect.y, rect.width, rect.height);
	}

	public void reshape(float x, float y, float width, float height)
	{
		setRect(x, y, width, height);
	}
}
