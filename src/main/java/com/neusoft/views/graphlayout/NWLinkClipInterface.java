package com.neusoft.views.graphlayout;

import com.neusoft.views.NWPoint;
import com.neusoft.views.NWRect;

/**
 * Gives the point where a link meets the border of its end node.
 */
public interface NWLinkClipInterface
{
	/**
	 * @param proposedPoint the unclipped end point of the link
	 * @param neighbor      the next point of the link seen from that end
	 * @param origin        true for the link's from end, false for its to end
	 */
	NWPoint getConnectionPoint(NWGraphModel model, Object node, NWRect nodeBox, Object link,
		NWPoint proposedPoint, NWPoint neighbor, boolean origin);
}
