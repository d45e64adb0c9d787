package com.neusoft.views.graphlayout.hierarchical.relpositioning;

import java.util.Vector;

/**
 * The nodes of one level in their order, each to start at least its size after the one before.
 * solve() gives each node the coordinate nearest to the one it desires (least squares) that keeps
 * this order and spacing.
 */
public class HRPGraph
{
	// The start and end nodes keep their coordinate: they weigh this much more than the others.
	private static final float PIN_WEIGHT = 1000.0F;

	private final Vector nodes = new Vector();
	private HRPNode start;
	private HRPNode end;

	public void addNode(HRPNode node)
	{
		nodes.add(node);
	}

	/** Names the nodes (either may be null) that are to keep their coordinate. */
	public void init(HRPNode start, HRPNode end)
	{
		this.start = start;
		this.end = end;
	}

	public void solve()
	{
		int n = nodes.size();
		// Shifted by the sizes before each node, the spacing rule becomes "never decreasing", which
		// pooling adjacent violators solves exactly.
		float[] value = new float[n];
		float[] weight = new float[n];
		int[] count = new int[n];
		int blocks = 0;
		float offset = 0.0F;
		for (int i = 0; i < n; i++)
		{
			HRPNode node = (HRPNode) nodes.get(i);
			boolean pinned = node == start || node == end;
			value[blocks] = (pinned ? node.coordinate : node.desired) - offset;
			weight[blocks] = pinned ? PIN_WEIGHT : 1.0F;
			count[blocks] = 1;
			blocks++;
			while (blocks > 1 && value[blocks - 2] > value[blocks - 1])
			{
				float w = weight[blocks - 2] + weight[blocks - 1];
				value[blocks - 2] = (value[blocks - 2] * weight[blocks - 2] + value[blocks - 1] * weight[blocks - 1]) / w;
				weight[blocks - 2] = w;
				count[blocks - 2] += count[blocks - 1];
				blocks--;
			}
			offset += node.size;
		}
		offset = 0.0F;
		int i = 0;
		for (int b = 0; b < blocks; b++)
			for (int c = 0; c < count[b]; c++)
			{
				HRPNode node = (HRPNode) nodes.get(i++);
				node.coordinate = value[b] + offset;
				offset += node.size;
			}
	}
}
