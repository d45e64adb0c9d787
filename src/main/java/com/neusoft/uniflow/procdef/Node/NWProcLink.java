package com.neusoft.uniflow.procdef.Node;

import com.neusoft.graphics.gui.Figure;
import com.neusoft.graphics.gui.FigureStyleInfo;
import com.neusoft.graphics.gui.Link;
import com.neusoft.graphics.gui.PropertyInfo;
import com.neusoft.graphics.style.StyleHandler;
import com.neusoft.graphics.util.XMLInput;
import com.neusoft.graphics.util.XMLOutput;
import com.neusoft.uniflow.util.NWFigureProperties;
import com.neusoft.uniflow.util.NWPropertyInfo;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.geom.Line2D;
import java.io.IOException;
import java.util.Vector;

/**
 * A link of a process graph (a transition): an arrow through its points, in the color of its
 * line style. Its ends meet the borders of the figures it connects.
 */
public class NWProcLink extends NWFigureProperties implements Link
{
	private static final int HIT = 4;
	private static final int ARROW = 8;

	private Figure start;
	private Figure end;
	private Vector points = new Vector();

	public NWProcLink()
	{
		this(new NWFigureProperties());
	}

	public NWProcLink(PropertyInfo info)
	{
		super((NWPropertyInfo) info);
		points.add(new Point());
		points.add(new Point());
	}

	public String getID()
	{
		Object id = getValue("id");
		return id == null ? "" : id.toString();
	}

	public void setConnectStart(Figure start)
	{
		this.start = start;
	}

	public void setConnectEnd(Figure end)
	{
		this.end = end;
	}

	public Figure getStartFigure()
	{
		return start;
	}

	public Figure getEndFigure()
	{
		return end;
	}

	public void basicStartPoint(int x, int y)
	{
		points.set(0, new Point(x, y));
	}

	public void basicEndPoint(int x, int y)
	{
		points.set(points.size() - 1, new Point(x, y));
	}

	public Point[] getPoints()
	{
		Point[] copy = new Point[points.size()];
		for (int i = 0; i < copy.length; i++)
			copy[i] = new Point((Point) points.get(i));
		return copy;
	}

	/** Sets the points; fewer than two leave the link as it is. */
	public void setPoints(Point[] newPoints)
	{
		if (newPoints.length < 2)
			return;
		points.clear();
		for (int i = 0; i < newPoints.length; i++)
			points.add(new Point(newPoints[i]));
	}

	// The points as drawn: the ends cut at the borders of the connected figures.
	private Point[] route()
	{
		Point[] route = getPoints();
		int last = route.length - 1;
		Point startCenter = start == null ? null : center(start.getDisplayBox());
		Point endCenter = end == null ? null : center(end.getDisplayBox());
		if (start != null)
			route[0] = chop(start.getDisplayBox(), last == 1 && endCenter != null ? endCenter : route[1]);
		if (end != null)
			route[last] = chop(end.getDisplayBox(), last == 1 && startCenter != null ? startCenter : route[last - 1]);
		return route;
	}

	private static Point center(Rectangle box)
	{
		return new Point((int) box.getCenterX(), (int) box.getCenterY());
	}

	// Where the line from the box's center towards the point leaves the box.
	private static Point chop(Rectangle box, Point toward)
	{
		double cx = box.getCenterX();
		double cy = box.getCenterY();
		double dx = toward.x - cx;
		double dy = toward.y - cy;
		double sx = dx == 0 ? Double.MAX_VALUE : box.width / 2.0 / Math.abs(dx);
		double sy = dy == 0 ? Double.MAX_VALUE : box.height / 2.0 / Math.abs(dy);
		double s = Math.min(1.0, Math.min(sx, sy));
		return new Point((int) Math.round(cx + dx * s), (int) Math.round(cy + dy * s));
	}

	public Rectangle getDisplayBox()
	{
		Point[] route = route();
		Rectangle box = new Rectangle(route[0]);
		for (int i = 1; i < route.length; i++)
			box.add(route[i]);
		box.grow(HIT, HIT);
		return box;
	}

	/** Moves the points as far as the box moves. */
	public void setDisplayBox(Rectangle box)
	{
		Rectangle old = getDisplayBox();
		for (int i = 0; i < points.size(); i++)
			((Point) points.get(i)).translate(box.x - old.x, box.y - old.y);
	}

	public Figure connectorAt(int x, int y)
	{
		return this;
	}

	public boolean containsPoint(int x, int y)
	{
		Point[] route = route();
		for (int i = 1; i < route.length; i++)
			if (Line2D.ptSegDist(route[i - 1].x, route[i - 1].y, route[i].x, route[i].y, x, y) <= HIT)
				return true;
		return false;
	}

	public void draw(Graphics g)
	{
		Object style = getValue("style");
		FigureStyleInfo info = StyleHandler.getInstance().getLineStyleInfo(style == null ? null : style.toString(), null);
		g.setColor(info != null && info.getColor() != null ? info.getColor() : Color.darkGray);
		Point[] route = route();
		for (int i = 1; i < route.length; i++)
			g.drawLine(route[i - 1].x, route[i - 1].y, route[i].x, route[i].y);
		Point tip = route[route.length - 1];
		Point from = route[route.length - 2];
		double angle = Math.atan2(tip.y - from.y, tip.x - from.x);
		for (int side = -1; side <= 1; side += 2)
		{
			double a = angle + Math.PI + side * Math.PI / 7;
			g.drawLine(tip.x, tip.y, tip.x + (int) Math.round(ARROW * Math.cos(a)), tip.y + (int) Math.round(ARROW * Math.sin(a)));
		}
	}

	/** Writes the properties and then the points; the graphic joins the ends again when read. */
	public void write(XMLOutput out) throws IOException
	{
		super.write(out);
		for (int i = 0; i < points.size(); i++)
		{
			Point p = (Point) points.get(i);
			out.openElement("point");
			out.addAttribute("x", String.valueOf(p.x));
			out.addAttribute("y", String.valueOf(p.y));
			out.closeElement();
		}
	}

	public void read(XMLInput in) throws IOException
	{
		super.read(in);
		Point[] read = new Point[in.getChildCount("point")];
		for (int i = 0; i < read.length; i++)
		{
			in.openChild("point", i);
			read[i] = new Point(NWProcNode.number(in.getAttribute("x")), NWProcNode.number(in.getAttribute("y")));
			in.closeChild();
		}
		setPoints(read);
	}
}
