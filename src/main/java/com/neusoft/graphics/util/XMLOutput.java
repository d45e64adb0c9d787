package com.neusoft.graphics.util;

import com.neusoft.graphics.gui.Figure;

import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.Vector;

/**
 * Writes figures as XML: each one an element "figure" with its class, whose content the figure
 * writes itself with openElement, addAttribute, addText and closeElement.
 */
public class XMLOutput
{
	private Writer writer;
	// The names of the open elements; for each, whether it has child elements.
	private Vector open = new Vector();
	private Vector nested = new Vector();
	private boolean startTagOpen;

	public XMLOutput(OutputStream out)
	{
		try
		{
			writer = new OutputStreamWriter(out, "UTF-8");
		}
		catch (java.io.UnsupportedEncodingException e)
		{
			throw new IllegalStateException(e.getMessage());
		}
	}

	/** Writes the figure; at the top level as a whole document, which is then flushed. */
	public void writeStorable(Figure figure) throws IOException
	{
		boolean top = open.isEmpty();
		if (top)
			writer.write("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
		openElement("figure");
		addAttribute("class", figure.getClass().getName());
		figure.write(this);
		closeElement();
		if (top)
		{
			writer.write("\n");
			writer.flush();
		}
	}

	public void openElement(String name) throws IOException
	{
		finishStartTag();
		if (!nested.isEmpty())
			nested.set(nested.size() - 1, Boolean.TRUE);
		newLine(open.size());
		writer.write("<" + name);
		open.add(name);
		nested.add(Boolean.FALSE);
		startTagOpen = true;
	}

	public void addAttribute(String name, String value) throws IOException
	{
		writer.write(" " + name + "=\"" + escape(value) + "\"");
	}

	public void addText(String text) throws IOException
	{
		finishStartTag();
		writer.write(escape(text));
	}

	public void closeElement() throws IOException
	{
		String name = (String) open.remove(open.size() - 1);
		boolean hasChildren = ((Boolean) nested.remove(nested.size() - 1)).booleanValue();
		if (startTagOpen)
		{
			writer.write("/>");
			startTagOpen = false;
			return;
		}
		if (hasChildren)
			newLine(open.size());
		writer.write("</" + name + ">");
	}

	private void finishStartTag() throws IOException
	{
		if (startTagOpen)
		{
			writer.write(">");
			startTagOpen = false;
		}
	}

	private void newLine(int depth) throws IOException
	{
		writer.write("\n");
		for (int i = 0; i < depth; i++)
			writer.write("  ");
	}

	private static String escape(String text)
	{
		StringBuffer buffer = new StringBuffer();
		for (int i = 0; i < text.length(); i++)
		{
			char c = text.charAt(i);
			switch (c)
			{
			case '&': buffer.append("&amp;"); break;
			case '<': buffer.append("&lt;"); break;
			case '>': buffer.append("&gt;"); break;
			case '"': buffer.append("&quot;"); break;
			case '\n': buffer.append("&#10;"); break;
			case '\r': buffer.append("&#13;"); break;
			default: buffer.append(c);
			}
		}
		return buffer.toString();
	}
}
