package com.neusoft.views.graphlayout.hierarchical;

/**
 * The base of the objects of one hierarchical layout run: each belongs to the run's context and
 * has an id in it.
 */
abstract class LayoutBase
{
	private final LayoutContext context;
	private final int id;

	LayoutBase(Object context, int id)
	{
		this.context = (LayoutContext) context;
		this.id = id;
	}

	LayoutContext getContext()
	{
		return context;
	}

	int getId()
	{
		return id;
	}
}
