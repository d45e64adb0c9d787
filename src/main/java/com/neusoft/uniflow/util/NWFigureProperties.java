package com.neusoft.uniflow.util;

import com.neusoft.graphics.util.XMLInput;
import com.neusoft.graphics.util.XMLOutput;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.io.IOException;
import java.util.Hashtable;
import java.util.Vector;

/**
 * The properties of a figure, in the order they were set. Figures extend it, so their properties
 * are their attributes; a value set for a name without a property makes a hidden user property.
 */
public class NWFigureProperties implements NWPropertyInfo
{
	private Vector names = new Vector();
	private Hashtable properties = new Hashtable();
	private PropertyChangeSupport changes = new PropertyChangeSupport(this);

	public NWFigureProperties()
	{
	}

	/** A copy of the info, each property copied. */
	public NWFigureProperties(NWPropertyInfo info)
	{
		String[] infoNames = info.getPropertyNames();
		for (int i = 0; i < infoNames.length; i++)
			setProperty(infoNames[i], ((NWProperty) info.getProperty(infoNames[i])).copy());
	}

	private NWProperty property(String name)
	{
		return name == null ? null : (NWProperty) properties.get(name);
	}

	public String[] getPropertyNames()
	{
		return (String[]) names.toArray(new String[names.size()]);
	}

	public String[] getVisiblePropertyNames()
	{
		Vector visible = new Vector();
		for (int i = 0; i < names.size(); i++)
			if (property((String) names.get(i)).isVisible())
				visible.add(names.get(i));
		return (String[]) visible.toArray(new String[visible.size()]);
	}

	public boolean containAttribute(String name)
	{
		return property(name) != null;
	}

	public String getPropertyDisplayName(String name)
	{
		NWProperty property = property(name);
		return property == null ? name : property.getDisplayName();
	}

	public Object getValue(String name)
	{
		NWProperty property = property(name);
		return property == null ? null : property.getValue();
	}

	public void setValue(String name, Object value)
	{
		NWProperty property = property(name);
		Object oldValue = null;
		if (property == null)
			setProperty(name, new NWProperty(name, name, value, 1, false, false, false, "String", 3, -1));
		else
		{
			oldValue = property.getValue();
			property.setValue(value);
		}
		changes.firePropertyChange(name, oldValue, value);
	}

	public Object getAttribute(String name)
	{
		return getValue(name);
	}

	public void setAttribute(String name, Object value)
	{
		setValue(name, value);
	}

	public boolean isVisible(String name)
	{
		NWProperty property = property(name);
		return property != null && property.isVisible();
	}

	public boolean isReadOnly(String name)
	{
		NWProperty property = property(name);
		return property == null || property.isReadOnly();
	}

	public String getRenderer(String name)
	{
		NWProperty property = property(name);
		return property == null ? null : property.getRendererClass();
	}

	public int getLevel(String name)
	{
		NWProperty property = property(name);
		return property == null ? 0 : property.getLevel();
	}

	public int getType(String name)
	{
		NWProperty property = property(name);
		return property == null ? 1 : property.getType();
	}

	public Object getProperty(String name)
	{
		return property(name);
	}

	public void setProperty(String name, Object property)
	{
		if (property == null)
		{
			names.remove(name);
			properties.remove(name);
			return;
		}
		if (!properties.containsKey(name))
			names.add(name);
		properties.put(name, property);
	}

	public void addPropertyChangeListener(PropertyChangeListener listener)
	{
		changes.addPropertyChangeListener(listener);
	}

	public void removePropertyChangeListener(PropertyChangeListener listener)
	{
		changes.removePropertyChangeListener(listener);
	}

	/** Writes each property as an element "property" with its flags and its value as text. */
	public void write(XMLOutput out) throws IOException
	{
		for (int i = 0; i < names.size(); i++)
		{
			NWProperty p = property((String) names.get(i));
			out.openElement("property");
			out.addAttribute("name", p.getName());
			out.addAttribute("displayName", String.valueOf(p.getDisplayName()));
			out.addAttribute("type", String.valueOf(p.getType()));
			out.addAttribute("readOnly", String.valueOf(p.isReadOnly()));
			out.addAttribute("visible", String.valueOf(p.isVisible()));
			out.addAttribute("required", String.valueOf(p.isRequired()));
			out.addAttribute("renderer", String.valueOf(p.getRendererClass()));
			out.addAttribute("level", String.valueOf(p.getLevel()));
			out.addAttribute("maxLen", String.valueOf(p.getMaxLen()));
			if (p.getValue() == null)
				out.addAttribute("null", "true");
			else
				out.addText(NWProperty.toText(p.getValue()));
			out.closeElement();
		}
	}

	/** Reads the properties write wrote, each typed value made from its text again. */
	public void read(XMLInput in) throws IOException
	{
		int count = in.getChildCount("property");
		for (int i = 0; i < count; i++)
		{
			in.openChild("property", i);
			int type = Integer.parseInt(in.getAttribute("type"));
			Object value = "true".equals(in.getAttribute("null")) ? null : NWProperty.toValue(in.getText(), type);
			setProperty(in.getAttribute("name"), new NWProperty(in.getAttribute("name"), in.getAttribute("displayName"),
				value, type, Boolean.valueOf(in.getAttribute("readOnly")).booleanValue(),
				Boolean.valueOf(in.getAttribute("visible")).booleanValue(),
				Boolean.valueOf(in.getAttribute("required")).booleanValue(), in.getAttribute("renderer"),
				Integer.parseInt(in.getAttribute("level")), Integer.parseInt(in.getAttribute("maxLen"))));
			in.closeChild();
		}
	}
}
