package com.neusoft.views.graphlayout.hierarchical;

/**
 * The straight line between the centers of the two real ends of a link, taken when the range is
 * made: which level coordinates it spans, and where it crosses a level coordinate.
 */
final class NodeRange
{
	private final GraphNode source;
	private final GraphNode target;
	private final float sourceLevel;
	private final float targetLevel;
	private final float sourceCoordinate;
	private final float targetCoordinate;

	NodeRange(GraphNode source, GraphNode target, int levelDimension, int orthogonalDimension)
	{
		this.source = source;
		this.target = target;
		sourceLevel = source.getCenter(levelDimension);
		targetLevel = target.getCenter(levelDimension);
		sourceCoordinate = source.getCenter(orthogonalDimension);
		targetCoordinate = target.getCenter(orthogonalDimension);
	}

	GraphNode getSource()
	{
		return source;
	}

	GraphNode getTarget()
	{
		return target;
	}

	boolean contains(float level)
	{
		return level >= Math.min(sourceLevel, targetLevel) && level <= Math.max(sourceLevel, targetLevel);
	}

	/** The orthogonal coordinate of the line at the given level coordinate. */
	float coordinateAt(float level)
	{
		if (targetLevel == sourceLevel)
			return sourceCoordinate;
		return sourceCoordinate + (targetCoordinate - sourceCoordinate) * (level - sourceLevel)
			/ (targetLevel - sourceLevel);
	}
}
