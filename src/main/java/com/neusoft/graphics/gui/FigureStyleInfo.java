package com.neusoft.graphics.gui;

import java.awt.Color;

/**
 * A style of the style file: the figure class that draws it, its icon, size and color.
 */
public class FigureStyleInfo
{
	private String name;
	private String className;
	private String icon;
	private int width;
	private int height;
	private Color color;

	public FigureStyleInfo(String name, String className, String icon, int width, int height, Color color)
	{
		this.name = name;
		this.className = className;
		this.icon = icon;
		this.width = width;
		this.height = height;
		this.color = color;
	}

	public String getName()
	{
		return name;
	}

	public String getClassName()
	{
		return className;
	}

	/** The icon's resource path, or null. */
	public String getIcon()
	{
		return icon;
	}

	public int getWidth()
	{
		return width;
	}

	public int getHeight()
	{
		return height;
	}

	public Color getColor()
	{
		return color;
	}
}
