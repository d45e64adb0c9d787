package com.neusoft.views.graphlayout;

import com.neusoft.views.NWPoint;
import com.neusoft.views.NWRect;
import com.neusoft.views.event.NWListenerList;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * The graph a layout works on: its nodes and links, their geometry, and properties the layouts
 * store on them. Subclasses adapt a concrete graph.
 */
public abstract class NWGraphModel
{
	private NWListenerList listeners = new NWListenerList();

	// node or link -> (key -> value)
	private Hashtable properties = new Hashtable();

	public abstract Enumeration getNodes();

	public abstract Enumeration getLinks();

	public abstract Object getFrom(Object link);

	public abstract Object getTo(Object link);

	public abstract NWRect boundingBox(Object node);

	/** Moves the node so that its bounding box starts at (x, y). */
	public abstract void move(Object node, float x, float y, boolean redraw);

	/** The link's points, its end points included. */
	public abstract NWPoint[] getLinkPoints(Object link);

	public abstract void setLinkPoints(Object link, NWPoint[] points, boolean redraw);

	public int getNodesCount()
	{
		return count(getNodes());
	}

	public int getLinksCount()
	{
		return count(getLinks());
	}

	private static int count(Enumeration enumeration)
	{
		int count = 0;
		for (; enumeration.hasMoreElements(); enumeration.nextElement())
			count++;
		return count;
	}

	public boolean isNode(Object object)
	{
		return contains(getNodes(), object);
	}

	public boolean isLink(Object object)
	{
		return contains(getLinks(), object);
	}

	private static boolean contains(Enumeration enumeration, Object object)
	{
		while (enumeration.hasMoreElements())
			if (enumeration.nextElement() == object)
				return true;
		return false;
	}

	/** The models here hold no nested graphs, so no link leads into one. */
	public boolean isInterGraphLink(Object object)
	{
		return false;
	}

	public int getLinkPointsCount(Object link)
	{
		return getLinkPoints(link).length;
	}

	/**
	 * Gives the link new end points (null keeps the old one) and the inner points
	 * points[start] .. points[start + count - 1].
	 */
	public void reshapeLink(Object link, NWPoint fromPoint, NWPoint[] points, int start, int count,
		NWPoint toPoint, boolean redraw)
	{
		NWPoint[] old = getLinkPoints(link);
		NWPoint[] shape = new NWPoint[count + 2];
		shape[0] = fromPoint != null ? fromPoint : old[0];
		System.arraycopy(points, start, shape, 1, count);
		shape[count + 1] = toPoint != null ? toPoint : old[old.length - 1];
		setLinkPoints(link, shape, redraw);
	}

	public void setProperty(Object nodeOrLink, String key, Object value)
	{
		Hashtable table = (Hashtable) properties.get(nodeOrLink);
		if (value == null)
		{
			if (table != null)
			{
				table.remove(key);
				if (table.isEmpty())
					properties.remove(nodeOrLink);
			}
			return;
		}
		if (table == null)
		{
			table = new Hashtable();
			properties.put(nodeOrLink, table);
		}
		table.put(key, value);
	}

	public Object getProperty(Object nodeOrLink, String key)
	{
		Hashtable table = (Hashtable) properties.get(nodeOrLink);
		return table == null ? null : table.get(key);
	}

	public void addGraphModelListener(GraphModelListener listener)
	{
		listeners.add(listener);
	}

	public void removeGraphModelListener(GraphModelListener listener)
	{
		listeners.remove(listener);
	}

	/** Tells the listeners of a change: type 1 structure, type 2 geometry. */
	protected void fireGraphModelEvent(int type)
	{
		Object[] list = listeners.getListenerList();
		GraphModelEvent event = new GraphModelEvent(this, type);
		for (int i = list.length - 1; i >= 0; i--)
			((GraphModelListener) list[i]).contentsChanged(event);
	}

	/** Runs the provider's layout for this model and returns the report code. */
	public int performLayout(NWLayoutProvider provider, boolean force, boolean redraw, boolean traverse)
		throws NWGraphLayoutException
	{
		NWGraphLayout layout = provider.getGraphLayout(this);
		if (layout == null)
			throw new NWGraphLayoutException("no layout for the graph model");
		if (layout.getGraphModel() != this)
			layout.attach(this);
		return layout.performLayout(force, redraw).getCode();
	}

	public Enumeration getLayouts(NWLayoutProvider provider, boolean traverse)
	{
		Vector layouts = new Vector();
		NWGraphLayout layout = provider.getGraphLayout(this);
		if (layout != null)
			layouts.add(layout);
		return layouts.elements();
	}

	/** A layout needs to run unless its structure, geometry and parameters are all up to date. */
	public boolean isLayoutNeeded(NWGraphLayout layout)
	{
		return !layout.isStructureUpToDate() || !layout.isGeometryUpToDate()
			|| !layout.isParametersUpToDate();
	}

	/** Called before a layout run; subclasses may prepare their graph. */
	public void beforeLayout(NWGraphLayout layout, boolean redraw)
	{
	}

	/** Called after a layout run, also a failed one; subclasses may redraw their graph. */
	public void afterLayout(NWGraphLayout layout, NWGraphLayoutReport report, boolean redraw)
	{
	}

	/** Called when a layout leaves this model; the model keeps no state of its layouts. */
	public void detachLayout(NWGraphLayout layout)
	{
	}

	public void dispose()
	{
		listeners = new NWListenerList();
		properties.clear();
	}
}
