package com.neusoft.uniflow.graphlayout;

import com.neusoft.graphics.gui.Figure;
import com.neusoft.graphics.gui.FigureEnumeration;
import com.neusoft.graphics.gui.Graphic;
import com.neusoft.graphics.gui.Link;
import com.neusoft.graphics.layout.Layout;
import com.neusoft.views.NWPoint;
import com.neusoft.views.NWRect;
import com.neusoft.views.graphlayout.NWGraphLayout;
import com.neusoft.views.graphlayout.NWGraphLayoutException;
import com.neusoft.views.graphlayout.NWGraphModel;
import com.neusoft.views.graphlayout.hierarchical.LayoutContext;

import java.awt.Point;
import java.awt.Rectangle;
import java.util.Enumeration;
import java.util.Vector;

/**
 * Lays a process graph out in levels from top to bottom: each activity a level below the ones
 * its transitions come from (transitions that go back are left out of that order), the
 * activities of a level ordered to cut crossings, and long transitions bent around the levels
 * they cross.
 */
public class NWProcHierarchicalLayout extends NWGraphLayout implements Layout
{
	private static final float LEVEL_SPACING = 40.0F;
	private static final float NODE_SPACING = 30.0F;

	private Graphic graphic;

	public NWProcHierarchicalLayout(Graphic graphic)
	{
		this.graphic = graphic;
		attach(new ProcessModel(graphic));
	}

	private NWProcHierarchicalLayout(NWProcHierarchicalLayout source)
	{
		super(source);
		graphic = source.graphic;
		attach(new ProcessModel(graphic));
	}

	public NWGraphLayout copy()
	{
		return new NWProcHierarchicalLayout(this);
	}

	protected void layout(boolean redraw)
	{
		new LayoutContext(getGraphModel(), 1, LEVEL_SPACING, NODE_SPACING).layout(redraw);
		getLayoutReport().setCode(5);
	}

	/** Lays the graphic out now. */
	public void layout()
	{
		try
		{
			performLayout(true, true);
		}
		catch (NWGraphLayoutException e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * The graphic as a graph model: the figures that are not links are the nodes, the links
	 * between two of them are the links.
	 */
	private static final class ProcessModel extends NWGraphModel
	{
		private Graphic graphic;

		ProcessModel(Graphic graphic)
		{
			this.graphic = graphic;
		}

		private Vector figures(boolean links)
		{
			Vector nodes = new Vector();
			Vector found = new Vector();
			for (FigureEnumeration e = graphic.figures(); e.hasMoreElements();)
			{
				Figure figure = e.nextFigure();
				if (!(figure instanceof Link))
					nodes.add(figure);
			}
			if (!links)
				return nodes;
			for (FigureEnumeration e = graphic.figures(); e.hasMoreElements();)
			{
				Figure figure = e.nextFigure();
				if (figure instanceof Link && nodes.contains(((Link) figure).getStartFigure())
					&& nodes.contains(((Link) figure).getEndFigure()))
					found.add(figure);
			}
			return found;
		}

		public Enumeration getNodes()
		{
			return figures(false).elements();
		}

		public Enumeration getLinks()
		{
			return figures(true).elements();
		}

		public Object getFrom(Object link)
		{
			return ((Link) link).getStartFigure();
		}

		public Object getTo(Object link)
		{
			return ((Link) link).getEndFigure();
		}

		public NWRect boundingBox(Object node)
		{
			Rectangle box = ((Figure) node).getDisplayBox();
			return new NWRect(box.x, box.y, box.width, box.height);
		}

		public void move(Object node, float x, float y, boolean redraw)
		{
			Rectangle box = ((Figure) node).getDisplayBox();
			box.setLocation(Math.round(x), Math.round(y));
			((Figure) node).setDisplayBox(box);
			fireGraphModelEvent(2);
		}

		public NWPoint[] getLinkPoints(Object link)
		{
			Point[] points = ((Link) link).getPoints();
			NWPoint[] result = new NWPoint[points.length];
			for (int i = 0; i < points.length; i++)
				result[i] = new NWPoint(points[i].x, points[i].y);
			return result;
		}

		public void setLinkPoints(Object link, NWPoint[] points, boolean redraw)
		{
			Point[] result = new Point[points.length];
			for (int i = 0; i < points.length; i++)
				result[i] = new Point(Math.round(points[i].x), Math.round(points[i].y));
			((Link) link).setPoints(result);
			fireGraphModelEvent(2);
		}
	}
}
