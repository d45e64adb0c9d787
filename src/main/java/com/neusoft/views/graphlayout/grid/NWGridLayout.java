package com.neusoft.views.graphlayout.grid;

import com.neusoft.views.NWRect;
import com.neusoft.views.graphlayout.NWGraphLayout;
import com.neusoft.views.graphlayout.NWGraphModel;

import java.util.Enumeration;

/**
 * Places the nodes side by side in rows (mode 0) or columns (mode 1), in model order, starting a
 * new row or column where the layout region ends.
 */
public class NWGridLayout extends NWGraphLayout
{
	private static final float SPACING = 20.0F;

	private int layoutMode;

	public NWGridLayout()
	{
	}

	public NWGridLayout(NWGridLayout source)
	{
		super(source);
		layoutMode = source.layoutMode;
	}

	public NWGraphLayout copy()
	{
		return new NWGridLayout(this);
	}

	public void setLayoutMode(int mode)
	{
		if (mode != layoutMode)
			setParametersUpToDate(false);
		layoutMode = mode;
	}

	public int getLayoutMode()
	{
		return layoutMode;
	}

	public boolean supportsLayoutRegion()
	{
		return true;
	}

	protected void layout(boolean redraw)
	{
		NWGraphModel model = getGraphModel();
		NWRect region = getCalcLayoutRegion();
		// "along" runs with a row (x) or column (y), "across" goes from one row or column to the next.
		boolean rows = layoutMode == 0;
		float limit = rows ? region.x + region.width : region.y + region.height;
		float along = rows ? region.x : region.y;
		float across = rows ? region.y : region.x;
		float thickness = 0.0F;
		for (Enumeration nodes = model.getNodes(); nodes.hasMoreElements();)
		{
			Object node = nodes.nextElement();
			NWRect box = model.boundingBox(node);
			float length = rows ? box.width : box.height;
			float start = rows ? region.x : region.y;
			if (along > start && along + length > limit)
			{
				along = start;
				across += thickness + SPACING;
				thickness = 0.0F;
			}
			if (rows)
				model.move(node, along, across, redraw);
			else
				model.move(node, across, along, redraw);
			along += length + SPACING;
			thickness = Math.max(thickness, rows ? box.height : box.width);
		}
		getLayoutReport().setCode(5);
	}
}
