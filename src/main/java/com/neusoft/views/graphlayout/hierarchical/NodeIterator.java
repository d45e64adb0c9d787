package com.neusoft.views.graphlayout.hierarchical;

interface NodeIterator
{
	/** Goes on from the given node: the next call of next() returns it. */
	void seek(GraphNode node);

	boolean hasNext();

	GraphNode next();
}
