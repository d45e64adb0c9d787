package com.neusoft.views.graphlayout.internalutil;

import com.neusoft.views.NWRect;
import com.neusoft.views.graphlayout.NWGraphLayout;
import com.neusoft.views.graphlayout.NWGraphModel;
import com.neusoft.views.graphlayout.NWInappropriateLinkException;

import java.util.Enumeration;

public final class LayoutUtil
{
	private LayoutUtil()
	{
	}

	public static boolean IsEmpty(NWGraphModel model)
	{
		return !model.getNodes().hasMoreElements();
	}

	/** Throws on the first link the layout does not accept (checkAppropriateLink not 0). */
	public static void CheckAppropriateLinks(NWGraphLayout layout, Enumeration links)
		throws NWInappropriateLinkException
	{
		while (links.hasMoreElements())
		{
			Object link = links.nextElement();
			int code = layout.checkAppropriateLink(link);
			if (code != 0)
				throw new NWInappropriateLinkException("inappropriate link " + link + " (code " + code + ")");
		}
	}

	/** The union of the nodes' bounding boxes, or null for a model without nodes. */
	public static NWRect GetEstimatedLayoutRegion(NWGraphModel model)
	{
		NWRect region = null;
		for (Enumeration nodes = model.getNodes(); nodes.hasMoreElements();)
		{
			NWRect box = model.boundingBox(nodes.nextElement());
			if (region == null)
				region = new NWRect(box);
			else
				region.add(box);
		}
		return region;
	}
}
