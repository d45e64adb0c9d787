package com.neusoft.views.graphlayout.hierarchical;

/**
 * A piece of a link between two nodes of adjacent levels; a link that spans several levels is a
 * chain of segments through dummy nodes.
 */
final class Segment
{
	private final GraphNode from;
	private final GraphNode to;
	private final Object link;

	Segment(GraphNode from, GraphNode to, Object link)
	{
		this.from = from;
		this.to = to;
		this.link = link;
	}

	GraphNode getFrom()
	{
		return from;
	}

	GraphNode getTo()
	{
		return to;
	}

	Object getLink()
	{
		return link;
	}
}
