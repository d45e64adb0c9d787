package com.neusoft.views.graphlayout;

/**
 * Gives the layout to run on a graph model.
 */
public interface NWLayoutProvider
{
	NWGraphLayout getGraphLayout(NWGraphModel model);
}
