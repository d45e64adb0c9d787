package com.neusoft.views.graphlayout.hierarchical;

interface SegmentIterator
{
	boolean hasNext();

	Segment next();

	void remove();
}
