package com.neusoft.uniflow.procdef.Node;

import com.neusoft.graphics.gui.Figure;
import com.neusoft.graphics.gui.FigureStyleInfo;
import com.neusoft.graphics.gui.PropertyInfo;
import com.neusoft.graphics.style.StyleHandler;
import com.neusoft.graphics.util.Iconkit;
import com.neusoft.graphics.util.XMLInput;
import com.neusoft.graphics.util.XMLOutput;
import com.neusoft.uniflow.util.NWFigureProperties;
import com.neusoft.uniflow.util.NWPropertyInfo;

import java.awt.Color;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Rectangle;
import java.io.IOException;

/**
 * A node of a process graph (an activity): a rounded box in the color of its style, with the
 * style's icon and the node's name. Its size comes from its style, its place from its "x" and
 * "y" properties when it has them.
 */
public class NWProcNode extends NWFigureProperties implements Figure
{
	private static final int WIDTH = 80;
	private static final int HEIGHT = 40;
	private static final Color FILL = new Color(0xE8F0FF);

	private Rectangle box;

	public NWProcNode()
	{
		this(new NWFigureProperties());
	}

	public NWProcNode(PropertyInfo info)
	{
		super((NWPropertyInfo) info);
		FigureStyleInfo style = style();
		box = new Rectangle(number(getValue("x")), number(getValue("y")),
			style != null && style.getWidth() > 0 ? style.getWidth() : WIDTH,
			style != null && style.getHeight() > 0 ? style.getHeight() : HEIGHT);
	}

	static int number(Object value)
	{
		try
		{
			return value == null ? 0 : (int) Double.parseDouble(value.toString().trim());
		}
		catch (NumberFormatException e)
		{
			return 0;
		}
	}

	/** The node style named by the "style" property, or null. */
	private FigureStyleInfo style()
	{
		Object style = getValue("style");
		return StyleHandler.getInstance().getNodeStyleInfo(style == null ? null : style.toString(), null);
	}

	public String getID()
	{
		Object id = getValue("id");
		return id == null ? "" : id.toString();
	}

	public Rectangle getDisplayBox()
	{
		return new Rectangle(box);
	}

	public void setDisplayBox(Rectangle box)
	{
		this.box = new Rectangle(box);
	}

	public Figure connectorAt(int x, int y)
	{
		return this;
	}

	public boolean containsPoint(int x, int y)
	{
		return box.contains(x, y);
	}

	public void draw(Graphics g)
	{
		FigureStyleInfo style = style();
		g.setColor(style != null && style.getColor() != null ? style.getColor() : FILL);
		g.fillRoundRect(box.x, box.y, box.width, box.height, 10, 10);
		g.setColor(Color.darkGray);
		g.drawRoundRect(box.x, box.y, box.width, box.height, 10, 10);
		int textX = box.x + 4;
		if (style != null && style.getIcon() != null)
		{
			Image icon = Iconkit.instance().loadImageResource(style.getIcon());
			g.drawImage(icon, textX, box.y + (box.height - icon.getHeight(null)) / 2, null);
			textX += icon.getWidth(null) + 4;
		}
		Object name = getValue("name");
		if (name != null)
		{
			FontMetrics metrics = g.getFontMetrics();
			g.setColor(Color.black);
			g.drawString(name.toString(), textX, box.y + (box.height + metrics.getAscent() - metrics.getDescent()) / 2);
		}
	}

	/** Writes the properties and then the box. */
	public void write(XMLOutput out) throws IOException
	{
		super.write(out);
		out.openElement("box");
		out.addAttribute("x", String.valueOf(box.x));
		out.addAttribute("y", String.valueOf(box.y));
		out.addAttribute("width", String.valueOf(box.width));
		out.addAttribute("height", String.valueOf(box.height));
		out.closeElement();
	}

	public void read(XMLInput in) throws IOException
	{
		super.read(in);
		in.openChild("box", 0);
		box = new Rectangle(number(in.getAttribute("x")), number(in.getAttribute("y")),
			number(in.getAttribute("width")), number(in.getAttribute("height")));
		in.closeChild();
	}
}
