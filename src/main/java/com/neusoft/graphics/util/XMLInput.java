package com.neusoft.graphics.util;

import com.neusoft.graphics.gui.Figure;
import com.neusoft.graphics.gui.Graphic;
import com.neusoft.uniflow.util.XMLUtil;

import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * Reads figures written by XMLOutput. Each figure is made by its class's constructor without
 * arguments and reads its content from the element that is open, moving to child elements with
 * openChild and back with closeChild.
 */
public class XMLInput
{
	private InputStream in;
	private String encoding;
	private Element current;
	private Vector parents = new Vector();

	public XMLInput(InputStream in, String encoding)
	{
		this.in = in;
		this.encoding = encoding;
	}

	public Graphic readGraphic() throws IOException, SAXException
	{
		InputSource source = new InputSource(in);
		source.setEncoding(encoding);
		try
		{
			current = XMLUtil.getDocumentBuilder().parse(source).getDocumentElement();
		}
		finally
		{
			in.close();
		}
		return (Graphic) readStorable();
	}

	/** Makes the figure the open element describes and lets it read its content. */
	public Figure readStorable() throws IOException
	{
		String className = getAttribute("class");
		Figure figure;
		try
		{
			figure = Class.forName(className, false, XMLInput.class.getClassLoader()).asSubclass(Figure.class).getDeclaredConstructor().newInstance();
		}
		catch (Exception e)
		{
			throw new IOException("cannot make figure " + className + ": " + e);
		}
		figure.read(this);
		return figure;
	}

	public int getChildCount(String name)
	{
		int count = 0;
		for (Node node = current.getFirstChild(); node != null; node = node.getNextSibling())
			if (node instanceof Element && node.getNodeName().equals(name))
				count++;
		return count;
	}

	/** Opens the index-th child element of that name. */
	public void openChild(String name, int index) throws IOException
	{
		int count = 0;
		for (Node node = current.getFirstChild(); node != null; node = node.getNextSibling())
			if (node instanceof Element && node.getNodeName().equals(name) && count++ == index)
			{
				parents.add(current);
				current = (Element) node;
				return;
			}
		throw new IOException("no element " + name + " number " + index + " in " + current.getNodeName());
	}

	public void closeChild()
	{
		current = (Element) parents.remove(parents.size() - 1);
	}

	/** The open element's attribute, or null when it has none of that name. */
	public String getAttribute(String name)
	{
		return current.hasAttribute(name) ? current.getAttribute(name) : null;
	}

	public String getText()
	{
		return current.getTextContent();
	}
}
