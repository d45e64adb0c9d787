package com.neusoft.graphics.util;

import com.neusoft.graphics.gui.PropertyInfo;
import com.neusoft.uniflow.util.PropertyParser;

import java.io.InputStream;
import java.net.URL;
import java.util.Hashtable;
import java.util.ListIterator;

import javax.xml.parsers.SAXParserFactory;

/**
 * The property infos of each figure type, read from an XML file by the parser a subclass makes.
 */
public abstract class PropertyDescription
{
	protected static PropertyDescription instance;

	protected String propertyFileName;
	protected String encoding = "UTF-8";
	protected PropertyParser parser;
	private Hashtable infos = new Hashtable();

	protected abstract PropertyParser createParser();

	/** Reads the file, found on the class path, as a file or beside the document base. */
	public void load(String fileName) throws Exception
	{
		URL url = Iconkit.findURL(ResourceHandler.getInstance().getDocumentBase(), getClass(), fileName);
		if (url == null)
			throw new java.io.FileNotFoundException(fileName);
		PropertyParser fileParser = createParser();
		SAXParserFactory factory = SAXParserFactory.newInstance();
		factory.setNamespaceAware(true);
		InputStream in = url.openStream();
		try
		{
			factory.newSAXParser().parse(in, fileParser);
		}
		finally
		{
			in.close();
		}
		propertyFileName = fileName;
		parser = fileParser;
		for (ListIterator types = parser.types(); types.hasNext();)
		{
			String type = (String) types.next();
			setPropertyInfo(type, parser.getPropertyInfo(type));
		}
	}

	public void setPropertyInfo(String infoType, PropertyInfo info)
	{
		infos.put(infoType, info);
	}

	/** The stored property info of the type, or null. */
	public Object get(String infoType)
	{
		return infos.get(infoType);
	}

	public PropertyInfo getPropertyInfo(String infoType)
	{
		return (PropertyInfo) get(infoType);
	}
}
