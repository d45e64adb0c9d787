package com.neusoft.graphics.style;

import com.neusoft.graphics.gui.FigureStyleInfo;
import com.neusoft.graphics.util.Iconkit;

import java.awt.Color;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.net.URL;
import java.util.Hashtable;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * The figure styles of the style file:
 * <pre>
 * &lt;styles&gt;
 *   &lt;node name="..." class="figure class" icon="image path" width="80" height="40" color="#RRGGBB"/&gt;
 *   &lt;line name="..." class="link class" color="#RRGGBB"/&gt;
 * &lt;/styles&gt;
 * </pre>
 * Only name and class are required.
 */
public class StyleHandler
{
	private static StyleHandler instance;

	private Hashtable nodeStyles = new Hashtable();
	private Hashtable lineStyles = new Hashtable();

	public static synchronized StyleHandler getInstance()
	{
		if (instance == null)
			instance = new StyleHandler();
		return instance;
	}

	/** Reads the style file, found on the class path, as a file or relative to the base. */
	public void init(URL base, String path) throws Exception
	{
		URL url = Iconkit.findURL(base, StyleHandler.class, path);
		if (url == null)
			throw new FileNotFoundException(path);
		Element root;
		InputStream in = url.openStream();
		try
		{
			root = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in).getDocumentElement();
		}
		finally
		{
			in.close();
		}
		read(root.getElementsByTagName("node"), nodeStyles);
		read(root.getElementsByTagName("line"), lineStyles);
	}

	private static void read(NodeList elements, Hashtable styles)
	{
		for (int i = 0; i < elements.getLength(); i++)
		{
			Element e = (Element) elements.item(i);
			String name = e.getAttribute("name");
			String icon = e.getAttribute("icon");
			String color = e.getAttribute("color");
			styles.put(name, new FigureStyleInfo(name, e.getAttribute("class"), icon.length() == 0 ? null : icon,
				number(e.getAttribute("width")), number(e.getAttribute("height")),
				color.length() == 0 ? null : Color.decode(color)));
		}
	}

	private static int number(String value)
	{
		return value.length() == 0 ? 0 : Integer.parseInt(value.trim());
	}

	/** The node style of that name, else the one named fallback, else null. */
	public FigureStyleInfo getNodeStyleInfo(String name, String fallback)
	{
		return find(nodeStyles, name, fallback);
	}

	/** The line style of that name, else the one named fallback, else null. */
	public FigureStyleInfo getLineStyleInfo(String name, String fallback)
	{
		return find(lineStyles, name, fallback);
	}

	private static FigureStyleInfo find(Hashtable styles, String name, String fallback)
	{
		FigureStyleInfo info = name == null ? null : (FigureStyleInfo) styles.get(name);
		return info != null || fallback == null ? info : (FigureStyleInfo) styles.get(fallback);
	}
}
