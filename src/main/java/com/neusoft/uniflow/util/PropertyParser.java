package com.neusoft.uniflow.util;

import java.util.Hashtable;
import java.util.ListIterator;
import java.util.Vector;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Reads a property description file; subclasses make the property infos and properties of its
 * elements in parseStartElement and hand each info to addPropertyInfo.
 */
public abstract class PropertyParser extends DefaultHandler
{
	/** The info the properties read go to. */
	protected NWPropertyInfo propertyInfo;

	/** The property read last. */
	protected NWProperty property;

	private Vector types = new Vector();
	private Hashtable infos = new Hashtable();

	public void startElement(String uri, String localName, String qName, Attributes attributes)
	{
		// A parser that is not namespace aware gives no local name.
		parseStartElement(uri, localName.length() == 0 ? qName : localName, qName, attributes);
	}

	protected abstract void parseStartElement(String uri, String localName, String qName, Attributes attributes);

	/** Keeps the info for the type; a type read again keeps its first place in the order. */
	protected void addPropertyInfo(String type, NWPropertyInfo info)
	{
		if (!infos.containsKey(type))
			types.add(type);
		infos.put(type, info);
	}

	/** The types in the order they were read. */
	public ListIterator types()
	{
		return types.listIterator();
	}

	public NWPropertyInfo getPropertyInfo(String type)
	{
		return (NWPropertyInfo) infos.get(type);
	}
}
