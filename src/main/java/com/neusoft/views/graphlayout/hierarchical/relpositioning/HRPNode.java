package com.neusoft.views.graphlayout.hierarchical.relpositioning;

/**
 * A node of a relative-positioning graph: its size (spacing to the next node included), the
 * coordinate it would like, and the coordinate it gets.
 */
public class HRPNode
{
	float size;
	float desired;
	float coordinate;

	public HRPNode(float size, float coordinate)
	{
		this.size = size;
		this.coordinate = coordinate;
		desired = coordinate;
	}

	public void setDesired(float desired)
	{
		this.desired = desired;
	}

	public float getCoordinate()
	{
		return coordinate;
	}
}
