package com.neusoft.views.graphlayout.hierarchical;

import com.neusoft.views.graphlayout.hierarchical.relpositioning.HRPNode;

import java.util.Vector;

/**
 * A node of the layered graph: a node of the model, or a dummy node where a link crosses a level.
 * Positions and sizes are indexed by dimension, 0 for x and 1 for y.
 */
final class GraphNode extends LayoutBase
{
	private final Object node;
	private final float[] position = new float[2];
	private final float[] size = new float[2];
	private final float[] resetPosition = new float[2];
	private int index;
	private int groupIndex = -1;
	// Segments to nodes of the next level.
	private final Vector vSegments = new Vector();
	// For a dummy: the real ends of its link.
	private GraphNode rangeSource;
	private GraphNode rangeTarget;
	private NodeRange range;
	private HRPNode hrpNode;

	int level;
	// Sum and count of the neighbour values a reordering or placing pass collects.
	float sum;
	int count;

	/** A node of the model, with its bounding box. */
	GraphNode(LayoutContext context, int id, Object node, float x, float y, float width, float height)
	{
		super(context, id);
		this.node = node;
		position[0] = resetPosition[0] = x;
		position[1] = resetPosition[1] = y;
		size[0] = width;
		size[1] = height;
	}

	/** A dummy node, of no size, on the link from source to target. */
	GraphNode(LayoutContext context, int id, GraphNode source, GraphNode target)
	{
		super(context, id);
		node = null;
		rangeSource = source;
		rangeTarget = target;
	}

	Object getModelNode()
	{
		return node;
	}

	boolean isDummy()
	{
		return node == null;
	}

	/** Dummies of this layout always sit in the middle of their level band. */
	boolean isAlignedToStart()
	{
		return false;
	}

	boolean isAlignedToEnd()
	{
		return false;
	}

	/** Dummies do not count when a level numbers its real nodes. */
	boolean isSkipped()
	{
		return isDummy();
	}

	/** This layout moves every node: it keeps no node fixed. */
	boolean isFixed()
	{
		return false;
	}

	int getIndex()
	{
		return index;
	}

	void setIndex(int index)
	{
		this.index = index;
	}

	/** The node's new place when the last reordering of its level moved it, else -1. */
	int getGroupIndex()
	{
		return groupIndex;
	}

	void setGroupIndex(int groupIndex)
	{
		this.groupIndex = groupIndex;
	}

	float getSize(int dimension)
	{
		return size[dimension];
	}

	float getPosition(int dimension)
	{
		return position[dimension];
	}

	void setPosition(int dimension, float value)
	{
		position[dimension] = value;
	}

	float getCenter(int dimension)
	{
		return position[dimension] + 0.5F * size[dimension];
	}

	/** Sets the position and keeps it as the one resetPosition goes back to. */
	void moveTo(int dimension, float value)
	{
		position[dimension] = resetPosition[dimension] = value;
	}

	void resetPosition()
	{
		position[0] = resetPosition[0];
		position[1] = resetPosition[1];
	}

	void computeRange()
	{
		if (rangeSource != null)
			range = new NodeRange(rangeSource, rangeTarget, getContext().getLevelDimension(),
				getContext().getOrthogonalDimension());
	}

	NodeRange getRange()
	{
		return range;
	}

	void addVSegment(Segment segment)
	{
		vSegments.add(segment);
	}

	int getVSegmentCount()
	{
		return vSegments.size();
	}

	SegmentIterator vSegmentIterator()
	{
		return iterator(vSegments);
	}

	/** The layering puts the ends of every link on different levels, so no segment runs inside a level. */
	int getHSegmentCount()
	{
		return 0;
	}

	SegmentIterator hSegmentIterator()
	{
		return iterator(new Vector());
	}

	HRPNode getHRPNode()
	{
		return hrpNode;
	}

	void setHRPNode(HRPNode hrpNode)
	{
		this.hrpNode = hrpNode;
	}

	private static SegmentIterator iterator(final Vector segments)
	{
		return new SegmentIterator()
		{
			int next = 0;

			public boolean hasNext()
			{
				return next < segments.size();
			}

			public Segment next()
			{
				return (Segment) segments.get(next++);
			}

			public void remove()
			{
				segments.remove(--next);
			}
		};
	}
}
