package com.neusoft.views.graphlayout.hierarchical;

import com.neusoft.views.NWPoint;
import com.neusoft.views.NWRect;
import com.neusoft.views.graphlayout.NWGraphModel;
import com.neusoft.views.graphlayout.hierarchical.relpositioning.HRPGraph;
import com.neusoft.views.graphlayout.hierarchical.relpositioning.HRPNode;
import com.neusoft.views.graphlayout.internalutil.LayoutUtil;

import java.util.Arrays;
import java.util.Comparator;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * One run of the hierarchical layout on a graph model: links are turned to point one way (links
 * that close a cycle are reversed), nodes are put on levels by their longest path from a start,
 * links spanning several levels get dummy nodes, each level is ordered to cut crossings, then the
 * levels are stacked along the level dimension and their nodes spread along the other one.
 */
public final class LayoutContext
{
	private static final int PASSES = 8;

	private final NWGraphModel model;
	private final int levelDimension;
	private final float levelSpacing;
	private final float nodeSpacing;
	private int ids;
	// The real nodes in the order a depth-first walk from the starts meets them.
	private final Vector order = new Vector();
	// model node -> GraphNode
	private final Hashtable graphNodes = new Hashtable();
	// GraphNode -> Vector of Object[] {link, GraphNode}
	private final Hashtable outLinks = new Hashtable();
	// The links as Segments, turned so that the graph has no cycle.
	private final Vector edges = new Vector();
	private final Hashtable reversed = new Hashtable();
	// link -> Vector of GraphNode from its from end to its to end
	private final Hashtable chains = new Hashtable();
	private HierarchicalLayerNode[] levels;

	/**
	 * @param levelDimension 1 to stack the levels from top to bottom, 0 from left to right
	 */
	public LayoutContext(NWGraphModel model, int levelDimension, float levelSpacing, float nodeSpacing)
	{
		this.model = model;
		this.levelDimension = levelDimension;
		this.levelSpacing = levelSpacing;
		this.nodeSpacing = nodeSpacing;
	}

	int getLevelDimension()
	{
		return levelDimension;
	}

	int getOrthogonalDimension()
	{
		return 1 - levelDimension;
	}

	HRPNode toHRPNode(GraphNode node)
	{
		if (node.getHRPNode() == null)
		{
			int dimension = getOrthogonalDimension();
			node.setHRPNode(new HRPNode(node.getSize(dimension) + nodeSpacing, node.getPosition(dimension)));
		}
		return node.getHRPNode();
	}

	void addToGraph(GraphNode node, HRPGraph graph)
	{
		graph.addNode(toHRPNode(node));
	}

	/** Lays the model out and moves its nodes and reshapes its links. */
	public void layout(boolean redraw)
	{
		NWRect region = LayoutUtil.GetEstimatedLayoutRegion(model);
		if (region == null)
			return;
		buildNodes();
		breakCycles();
		buildLevels();
		for (int pass = 0; pass < PASSES; pass++)
		{
			boolean changed = false;
			for (int l = 1; l < levels.length; l++)
				changed |= reorder(levels[l], levels[l - 1], true);
			for (int l = levels.length - 2; l >= 0; l--)
				changed |= reorder(levels[l], levels[l + 1], false);
			if (!changed)
				break;
		}
		placeLevels();
		placeInLevels();
		write(region.x, region.y, redraw);
	}

	private void buildNodes()
	{
		for (Enumeration e = model.getNodes(); e.hasMoreElements();)
		{
			Object node = e.nextElement();
			NWRect box = model.boundingBox(node);
			GraphNode graphNode = new GraphNode(this, ids++, node, box.x, box.y, box.width, box.height);
			graphNodes.put(node, graphNode);
			outLinks.put(graphNode, new Vector());
		}
		for (Enumeration e = model.getLinks(); e.hasMoreElements();)
		{
			Object link = e.nextElement();
			GraphNode from = (GraphNode) graphNodes.get(model.getFrom(link));
			GraphNode to = (GraphNode) graphNodes.get(model.getTo(link));
			// Links to themselves or to no node are left as they are.
			if (from != null && to != null && from != to)
				((Vector) outLinks.get(from)).add(new Object[] {link, to});
		}
	}

	private void breakCycles()
	{
		Hashtable incoming = new Hashtable();
		for (Enumeration e = outLinks.elements(); e.hasMoreElements();)
		{
			Vector out = (Vector) e.nextElement();
			for (int i = 0; i < out.size(); i++)
				incoming.put(((Object[]) out.get(i))[1], Boolean.TRUE);
		}
		Hashtable state = new Hashtable();
		// The walk starts from the nodes no link leads to, so a process's start comes first.
		for (Enumeration e = model.getNodes(); e.hasMoreElements();)
		{
			GraphNode node = (GraphNode) graphNodes.get(e.nextElement());
			if (!incoming.containsKey(node) && !state.containsKey(node))
				walk(node, state);
		}
		for (Enumeration e = model.getNodes(); e.hasMoreElements();)
		{
			GraphNode node = (GraphNode) graphNodes.get(e.nextElement());
			if (!state.containsKey(node))
				walk(node, state);
		}
	}

	// Depth first: a link back to a node still on the walk closes a cycle and is reversed.
	private void walk(GraphNode node, Hashtable state)
	{
		state.put(node, Boolean.FALSE);
		order.add(node);
		Vector out = (Vector) outLinks.get(node);
		for (int i = 0; i < out.size(); i++)
		{
			Object link = ((Object[]) out.get(i))[0];
			GraphNode to = (GraphNode) ((Object[]) out.get(i))[1];
			Object seen = state.get(to);
			if (Boolean.FALSE.equals(seen))
			{
				edges.add(new Segment(to, node, link));
				reversed.put(link, link);
			}
			else
			{
				edges.add(new Segment(node, to, link));
				if (seen == null)
					walk(to, state);
			}
		}
		state.put(node, Boolean.TRUE);
	}

	private void buildLevels()
	{
		// Longest path: a node's level is one more than the highest level of the nodes before it.
		Hashtable before = new Hashtable();
		for (int i = 0; i < edges.size(); i++)
		{
			Segment edge = (Segment) edges.get(i);
			Integer n = (Integer) before.get(edge.getTo());
			before.put(edge.getTo(), new Integer(n == null ? 1 : n.intValue() + 1));
		}
		Vector ready = new Vector();
		for (int i = 0; i < order.size(); i++)
			if (!before.containsKey(order.get(i)))
				ready.add(order.get(i));
		int levelCount = 1;
		while (!ready.isEmpty())
		{
			GraphNode node = (GraphNode) ready.remove(0);
			for (int i = 0; i < edges.size(); i++)
			{
				Segment edge = (Segment) edges.get(i);
				if (edge.getFrom() != node)
					continue;
				GraphNode to = edge.getTo();
				to.level = Math.max(to.level, node.level + 1);
				levelCount = Math.max(levelCount, to.level + 1);
				int n = ((Integer) before.get(to)).intValue() - 1;
				before.put(to, new Integer(n));
				if (n == 0)
					ready.add(to);
			}
		}
		Vector[] members = new Vector[levelCount];
		for (int l = 0; l < levelCount; l++)
			members[l] = new Vector();
		for (int i = 0; i < order.size(); i++)
		{
			GraphNode node = (GraphNode) order.get(i);
			members[node.level].add(node);
		}
		for (int i = 0; i < edges.size(); i++)
		{
			Segment edge = (Segment) edges.get(i);
			Vector chain = new Vector();
			chain.add(edge.getFrom());
			GraphNode previous = edge.getFrom();
			for (int l = edge.getFrom().level + 1; l <= edge.getTo().level; l++)
			{
				GraphNode next = edge.getTo();
				if (l < edge.getTo().level)
				{
					next = new GraphNode(this, ids++, edge.getFrom(), edge.getTo());
					next.level = l;
					members[l].add(next);
				}
				previous.addVSegment(new Segment(previous, next, edge.getLink()));
				chain.add(next);
				previous = next;
			}
			chains.put(edge.getLink(), chain);
		}
		levels = new HierarchicalLayerNode[levelCount];
		for (int l = 0; l < levelCount; l++)
		{
			levels[l] = new HierarchicalLayerNode(this, ids++);
			levels[l].setLevel(l);
			levels[l].ensureCapacity(members[l].size());
			for (int i = 0; i < members[l].size(); i++)
				levels[l].addNode((GraphNode) members[l].get(i));
			levels[l].renumber(0, false);
		}
	}

	// Clears the sums, then adds up the values of each node's neighbours in the other level.
	private void collect(HierarchicalLayerNode level, HierarchicalLayerNode other, boolean fromAbove,
		boolean centers)
	{
		for (NodeIterator i = level.iterator(); i.hasNext();)
		{
			GraphNode node = i.next();
			node.sum = 0.0F;
			node.count = 0;
		}
		int dimension = getOrthogonalDimension();
		SegmentIterator segments = fromAbove ? other.vSegmentIterator() : level.vSegmentIterator();
		while (segments.hasNext())
		{
			Segment segment = segments.next();
			GraphNode node = fromAbove ? segment.getTo() : segment.getFrom();
			GraphNode neighbour = fromAbove ? segment.getFrom() : segment.getTo();
			node.sum += centers ? neighbour.getCenter(dimension) : neighbour.getIndex();
			node.count++;
		}
	}

	// Sorts the level by the mean place of each node's neighbours (barycenter); a node without
	// neighbours there keeps its own place as its key.
	private boolean reorder(HierarchicalLayerNode level, HierarchicalLayerNode other, boolean fromAbove)
	{
		collect(level, other, fromAbove, false);
		GraphNode[] nodes = level.getNodes();
		int size = level.size();
		final float[] keys = new float[ids];
		for (int i = 0; i < size; i++)
			keys[nodes[i].getId()] = nodes[i].count > 0 ? nodes[i].sum / nodes[i].count : nodes[i].getIndex();
		Arrays.sort(nodes, 0, size, new Comparator()
		{
			public int compare(Object a, Object b)
			{
				return Float.compare(keys[((GraphNode) a).getId()], keys[((GraphNode) b).getId()]);
			}
		});
		for (int i = 0; i < size; i++)
			nodes[i].setGroupIndex(nodes[i].getIndex() != i ? i : -1);
		level.renumber(0, false);
		level.updateChangedFlag();
		return level.isChanged();
	}

	private void placeLevels()
	{
		float position = 0.0F;
		for (int l = 0; l < levels.length; l++)
		{
			float thickness = levels[l].maxExtent(levelDimension);
			levels[l].alignNodes(levelDimension, position, position + thickness, 0);
			position += thickness + levelSpacing;
		}
	}

	private void placeInLevels()
	{
		int dimension = getOrthogonalDimension();
		for (int l = 0; l < levels.length; l++)
		{
			float position = 0.0F;
			for (NodeIterator i = levels[l].iterator(); i.hasNext();)
			{
				GraphNode node = i.next();
				node.moveTo(dimension, position);
				position += node.getSize(dimension) + nodeSpacing;
			}
		}
		// Each pass moves the nodes of a level towards the mean center of their neighbours in the
		// level above (going down) or below (going up), keeping order and spacing.
		for (int pass = 0; pass < PASSES; pass++)
		{
			for (int l = 1; l < levels.length; l++)
				place(levels[l], levels[l - 1], true);
			for (int l = levels.length - 2; l >= 0; l--)
				place(levels[l], levels[l + 1], false);
		}
	}

	private void place(HierarchicalLayerNode level, HierarchicalLayerNode other, boolean fromAbove)
	{
		int dimension = getOrthogonalDimension();
		collect(level, other, fromAbove, true);
		HRPGraph graph = level.buildGraph();
		for (NodeIterator i = level.iterator(); i.hasNext();)
		{
			GraphNode node = i.next();
			toHRPNode(node).setDesired(node.count > 0 ? node.sum / node.count - 0.5F * node.getSize(dimension)
				: node.getPosition(dimension));
		}
		graph.solve();
		for (NodeIterator i = level.iterator(); i.hasNext();)
		{
			GraphNode node = i.next();
			node.moveTo(dimension, toHRPNode(node).getCoordinate());
		}
	}

	// Moves the result to start at (x, y), then writes it to the model.
	private void write(float x, float y, boolean redraw)
	{
		float minX = Float.MAX_VALUE;
		float minY = Float.MAX_VALUE;
		for (int l = 0; l < levels.length; l++)
			for (NodeIterator i = levels[l].iterator(); i.hasNext();)
			{
				GraphNode node = i.next();
				minX = Math.min(minX, node.getPosition(0));
				minY = Math.min(minY, node.getPosition(1));
			}
		float dx = x - minX;
		float dy = y - minY;
		for (int i = 0; i < order.size(); i++)
		{
			GraphNode node = (GraphNode) order.get(i);
			model.move(node.getModelNode(), node.getPosition(0) + dx, node.getPosition(1) + dy, redraw);
		}
		for (Enumeration e = chains.keys(); e.hasMoreElements();)
		{
			Object link = e.nextElement();
			Vector chain = (Vector) chains.get(link);
			NWPoint[] points = new NWPoint[chain.size()];
			for (int i = 0; i < points.length; i++)
			{
				GraphNode node = (GraphNode) chain.get(i);
				// A reversed link is drawn from its real from end again.
				int at = reversed.containsKey(link) ? points.length - 1 - i : i;
				points[at] = new NWPoint(node.getCenter(0) + dx, node.getCenter(1) + dy);
			}
			model.setLinkPoints(link, points, redraw);
		}
	}
}
