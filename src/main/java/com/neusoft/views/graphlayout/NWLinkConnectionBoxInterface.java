package com.neusoft.views.graphlayout;

import com.neusoft.views.NWRect;

/**
 * Gives the box that links connect to, when it differs from a node's bounding box, and the
 * offset of the connection point along a side (side 1 top, 2 bottom, 4 left, 8 right).
 */
public interface NWLinkConnectionBoxInterface
{
	NWRect getBox(NWGraphModel model, Object node);

	float getTangentialOffset(NWGraphModel model, Object node, int side);
}
