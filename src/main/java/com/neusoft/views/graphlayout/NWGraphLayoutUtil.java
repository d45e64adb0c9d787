package com.neusoft.views.graphlayout;

import com.neusoft.views.NWPoint;
import com.neusoft.views.NWRect;
import com.neusoft.views.graphlayout.internalutil.LayoutUtil;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public final class NWGraphLayoutUtil
{
	private NWGraphLayoutUtil()
	{
	}

	/** True when every node can be reached from every other over links, in either direction. */
	public static boolean IsConnected(NWGraphModel model)
	{
		return components(model).size() <= 1;
	}

	/**
	 * A model whose nodes are graph models, one for each connected component of the given model.
	 * Moving such a node moves all nodes and links of its component in the given model.
	 */
	public static NWGraphModel createConnectedComponentsModel(NWGraphModel model,
		boolean connectivityKnown)
	{
		Vector components = components(model);
		Vector subgraphs = new Vector();
		for (int i = 0; i < components.size(); i++)
		{
			Vector nodes = (Vector) components.get(i);
			Vector links = new Vector();
			for (Enumeration e = model.getLinks(); e.hasMoreElements();)
			{
				Object link = e.nextElement();
				if (nodes.contains(model.getFrom(link)))
					links.add(link);
			}
			subgraphs.add(new SubgraphModel(model, nodes, links));
		}
		return new SubgraphModel(model, subgraphs, new Vector());
	}

	// The node sets of the connected components, each in the model's node order.
	private static Vector components(NWGraphModel model)
	{
		Hashtable neighbors = new Hashtable();
		Vector order = new Vector();
		for (Enumeration e = model.getNodes(); e.hasMoreElements();)
		{
			Object node = e.nextElement();
			neighbors.put(node, new Vector());
			order.add(node);
		}
		for (Enumeration e = model.getLinks(); e.hasMoreElements();)
		{
			Object link = e.nextElement();
			Vector from = (Vector) neighbors.get(model.getFrom(link));
			Vector to = (Vector) neighbors.get(model.getTo(link));
			if (from != null && to != null)
			{
				from.add(model.getTo(link));
				to.add(model.getFrom(link));
			}
		}
		Vector components = new Vector();
		Hashtable seen = new Hashtable();
		for (int i = 0; i < order.size(); i++)
		{
			if (seen.containsKey(order.get(i)))
				continue;
			Vector component = new Vector();
			Vector stack = new Vector();
			stack.add(order.get(i));
			seen.put(order.get(i), order.get(i));
			while (!stack.isEmpty())
			{
				Object node = stack.remove(stack.size() - 1);
				component.add(node);
				Vector next = (Vector) neighbors.get(node);
				for (int j = 0; j < next.size(); j++)
					if (!seen.containsKey(next.get(j)))
					{
						seen.put(next.get(j), next.get(j));
						stack.add(next.get(j));
					}
			}
			components.add(component);
		}
		return components;
	}

	/**
	 * A part of a model. Its nodes are nodes of that model, or are themselves SubgraphModels
	 * (then their box is the box of their nodes, and moving them moves all their nodes and links).
	 */
	private static final class SubgraphModel extends NWGraphModel
	{
		private NWGraphModel parent;
		private Vector nodes;
		private Vector links;

		SubgraphModel(NWGraphModel parent, Vector nodes, Vector links)
		{
			this.parent = parent;
			this.nodes = nodes;
			this.links = links;
		}

		public Enumeration getNodes()
		{
			return nodes.elements();
		}

		public Enumeration getLinks()
		{
			return links.elements();
		}

		public Object getFrom(Object link)
		{
			return parent.getFrom(link);
		}

		public Object getTo(Object link)
		{
			return parent.getTo(link);
		}

		public NWRect boundingBox(Object node)
		{
			if (node instanceof SubgraphModel)
				return LayoutUtil.GetEstimatedLayoutRegion((SubgraphModel) node);
			return parent.boundingBox(node);
		}

		public void move(Object node, float x, float y, boolean redraw)
		{
			if (!(node instanceof SubgraphModel))
			{
				parent.move(node, x, y, redraw);
				return;
			}
			SubgraphModel subgraph = (SubgraphModel) node;
			NWRect box = boundingBox(node);
			float dx = x - box.x;
			float dy = y - box.y;
			for (Enumeration e = subgraph.getNodes(); e.hasMoreElements();)
			{
				Object child = e.nextElement();
				NWRect childBox = subgraph.boundingBox(child);
				subgraph.move(child, childBox.x + dx, childBox.y + dy, redraw);
			}
			for (Enumeration e = subgraph.getLinks(); e.hasMoreElements();)
			{
				Object link = e.nextElement();
				NWPoint[] points = parent.getLinkPoints(link);
				for (int i = 0; i < points.length; i++)
					points[i] = new NWPoint(points[i].x + dx, points[i].y + dy);
				parent.setLinkPoints(link, points, redraw);
			}
		}

		public NWPoint[] getLinkPoints(Object link)
		{
			return parent.getLinkPoints(link);
		}

		public void setLinkPoints(Object link, NWPoint[] points, boolean redraw)
		{
			parent.setLinkPoints(link, points, redraw);
		}
	}
}
