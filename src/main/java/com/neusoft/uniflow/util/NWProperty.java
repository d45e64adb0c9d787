package com.neusoft.uniflow.util;

import java.awt.Color;
import java.awt.Font;
import java.io.Serializable;

/**
 * One property of a figure: its name, display name, value and how it is shown and edited.
 * Types: 1 string, 2 int, 3 long, 4 float, 5 double, 6 boolean, 7 color, 8 font.
 * Levels: 1 reserved, 2 application, 3 user.
 */
public class NWProperty implements Cloneable, Serializable
{
	private String name;
	private String displayName;
	private Object value;
	private int type;
	private boolean readOnly;
	private boolean visible;
	private boolean required;
	private String rendererClass;
	private int level;
	private int maxLen;

	public NWProperty(String name, String displayName, Object value, int type, boolean readOnly,
		boolean visible, boolean required, String rendererClass, int level, int maxLen)
	{
		this.name = name;
		this.displayName = displayName;
		this.value = value;
		this.type = type;
		this.readOnly = readOnly;
		this.visible = visible;
		this.required = required;
		this.rendererClass = rendererClass;
		this.level = level;
		this.maxLen = maxLen;
	}

	public String getName()
	{
		return name;
	}

	public String getDisplayName()
	{
		return displayName;
	}

	public Object getValue()
	{
		return value;
	}

	public void setValue(Object value)
	{
		this.value = value;
	}

	public int getType()
	{
		return type;
	}

	public boolean isReadOnly()
	{
		return readOnly;
	}

	public boolean isVisible()
	{
		return visible;
	}

	public boolean isRequired()
	{
		return required;
	}

	public String getRendererClass()
	{
		return rendererClass;
	}

	public int getLevel()
	{
		return level;
	}

	/** The longest value allowed, or -1 for no limit. */
	public int getMaxLen()
	{
		return maxLen;
	}

	public NWProperty copy()
	{
		try
		{
			return (NWProperty) clone();
		}
		catch (CloneNotSupportedException e)
		{
			throw new IllegalStateException(e.getMessage());
		}
	}

	/**
	 * The value of the type that the text stands for; null for null, and for an empty text of a
	 * type other than string. A text that is not of the type throws an IllegalArgumentException
	 * (NumberFormatException for numbers).
	 */
	public static Object toValue(String text, int type)
	{
		if (text == null || (type != 1 && text.trim().length() == 0))
			return null;
		switch (type)
		{
		case 2: return Integer.valueOf(text.trim());
		case 3: return Long.valueOf(text.trim());
		case 4: return Float.valueOf(text.trim());
		case 5: return Double.valueOf(text.trim());
		case 6: return Boolean.valueOf(text.trim());
		case 7: return Color.decode(text.trim());
		case 8: return Font.decode(text.trim());
		default: return text;
		}
	}

	/** The text toValue reads back as the value. */
	public static String toText(Object value)
	{
		if (value instanceof Color)
			return "#" + Integer.toHexString(((Color) value).getRGB() & 0xFFFFFF | 0x1000000).substring(1);
		if (value instanceof Font)
		{
			Font font = (Font) value;
			String[] styles = {"PLAIN", "BOLD", "ITALIC", "BOLDITALIC"};
			return font.getName() + "-" + styles[font.getStyle()] + "-" + font.getSize();
		}
		return String.valueOf(value);
	}
}
