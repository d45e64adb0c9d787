package com.neusoft.uniflow.procdef.Graphic;

import com.neusoft.graphics.basic.FigureEnumerator;
import com.neusoft.graphics.gui.Figure;
import com.neusoft.graphics.gui.FigureEnumeration;
import com.neusoft.graphics.gui.Graphic;
import com.neusoft.graphics.gui.Link;
import com.neusoft.graphics.layout.Layout;
import com.neusoft.graphics.util.XMLInput;
import com.neusoft.graphics.util.XMLOutput;
import com.neusoft.uniflow.util.NWFigureProperties;
import com.neusoft.uniflow.util.NWPropertyInfo;

import java.awt.Graphics;
import java.awt.Rectangle;
import java.io.IOException;
import java.util.Vector;

/**
 * The graph of a process: its nodes and links, and the process's properties. A link joins the
 * nodes whose ids its "from" and "to" properties name.
 */
public class NWProcGraphic extends NWFigureProperties implements Graphic
{
	private Vector figures = new Vector();
	private Layout layout;

	public NWProcGraphic()
	{
	}

	public NWProcGraphic(NWPropertyInfo info)
	{
		super(info);
	}

	public String getID()
	{
		Object id = getValue("id");
		return id == null ? "" : id.toString();
	}

	public void add(Figure figure)
	{
		figures.add(figure);
	}

	public FigureEnumeration figures()
	{
		return new FigureEnumerator(figures);
	}

	/** The top node at the point, else the top link there, else null. */
	public Figure findFigure(int x, int y)
	{
		for (int pass = 0; pass < 2; pass++)
			for (int i = figures.size() - 1; i >= 0; i--)
			{
				Figure figure = (Figure) figures.get(i);
				if ((figure instanceof Link) == (pass == 1) && figure.containsPoint(x, y))
					return figure;
			}
		return null;
	}

	public Rectangle getBounds()
	{
		Rectangle bounds = null;
		for (int i = 0; i < figures.size(); i++)
		{
			Rectangle box = ((Figure) figures.get(i)).getDisplayBox();
			if (bounds == null)
				bounds = box;
			else
				bounds.add(box);
		}
		return bounds == null ? new Rectangle() : bounds;
	}

	public Rectangle getDisplayBox()
	{
		return getBounds();
	}

	/** Moves all figures as far as the box moves. */
	public void setDisplayBox(Rectangle box)
	{
		Rectangle old = getBounds();
		for (int i = 0; i < figures.size(); i++)
		{
			Figure figure = (Figure) figures.get(i);
			if (figure instanceof Link)
				continue;
			Rectangle r = figure.getDisplayBox();
			r.translate(box.x - old.x, box.y - old.y);
			figure.setDisplayBox(r);
		}
		for (int i = 0; i < figures.size(); i++)
		{
			Figure figure = (Figure) figures.get(i);
			if (!(figure instanceof Link))
				continue;
			Rectangle r = figure.getDisplayBox();
			r.translate(box.x - old.x, box.y - old.y);
			figure.setDisplayBox(r);
		}
	}

	public Figure connectorAt(int x, int y)
	{
		return this;
	}

	public boolean containsPoint(int x, int y)
	{
		return getBounds().contains(x, y);
	}

	public Layout getLayout()
	{
		return layout;
	}

	public void setLayout(Layout layout)
	{
		this.layout = layout;
	}

	public void layout()
	{
		if (layout != null)
			layout.layout();
	}

	public void release()
	{
		figures.clear();
		layout = null;
	}

	/** Draws the links, then the nodes over them. */
	public void draw(Graphics g)
	{
		for (int pass = 0; pass < 2; pass++)
			for (int i = 0; i < figures.size(); i++)
			{
				Figure figure = (Figure) figures.get(i);
				if ((figure instanceof Link) == (pass == 0))
					figure.draw(g);
			}
	}

	/** Writes the process's properties, then each figure. */
	public void write(XMLOutput out) throws IOException
	{
		super.write(out);
		for (int i = 0; i < figures.size(); i++)
			out.writeStorable((Figure) figures.get(i));
	}

	/** Reads the properties and figures, then joins each link to the nodes it names. */
	public void read(XMLInput in) throws IOException
	{
		super.read(in);
		int count = in.getChildCount("figure");
		for (int i = 0; i < count; i++)
		{
			in.openChild("figure", i);
			add(in.readStorable());
			in.closeChild();
		}
		for (int i = 0; i < figures.size(); i++)
			if (figures.get(i) instanceof Link)
			{
				Link link = (Link) figures.get(i);
				link.setConnectStart(node(link.getAttribute("from")));
				link.setConnectEnd(node(link.getAttribute("to")));
			}
	}

	private Figure node(Object id)
	{
		for (int i = 0; i < figures.size(); i++)
		{
			Figure figure = (Figure) figures.get(i);
			if (!(figure instanceof Link) && id != null && figure.getID().equals(id.toString()))
				return figure;
		}
		return null;
	}
}
