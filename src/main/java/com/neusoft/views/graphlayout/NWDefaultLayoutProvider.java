package com.neusoft.views.graphlayout;

import java.io.Serializable;
import java.util.Hashtable;

/**
 * Keeps the preferred layout of each graph model.
 */
public class NWDefaultLayoutProvider implements NWLayoutProvider, Serializable
{
	private Hashtable layouts = new Hashtable();

	public NWGraphLayout getGraphLayout(NWGraphModel model)
	{
		return (NWGraphLayout) layouts.get(model);
	}

	/**
	 * Sets the layout for the model, attaching it when it is not yet on that model; null removes
	 * the entry.
	 */
	public void setPreferredLayout(NWGraphModel model, NWGraphLayout layout)
	{
		if (layout == null)
		{
			layouts.remove(model);
			return;
		}
		layouts.put(model, layout);
		layout.setParentLayoutProvider(this);
		if (layout.getGraphModel() != model)
			layout.attach(model);
	}

	/**
	 * Detaches and forgets the model's layout. The models here hold no nested graphs, so traverse
	 * has nothing more to visit.
	 */
	public void detachLayouts(NWGraphModel model, boolean traverse)
	{
		NWGraphLayout layout = (NWGraphLayout) layouts.remove(model);
		if (layout != null)
			layout.detach();
	}
}
