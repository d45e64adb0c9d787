package com.neusoft.graphics.util;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager;

/**
 * Stacks the visible components from top to bottom, each at its preferred height and the full
 * width, with a gap between them.
 */
public class VerticalLayout implements LayoutManager
{
	private int gap;

	public VerticalLayout(int gap)
	{
		this.gap = gap;
	}

	public void addLayoutComponent(String name, Component component)
	{
	}

	public void removeLayoutComponent(Component component)
	{
	}

	public Dimension preferredLayoutSize(Container parent)
	{
		return size(parent, false);
	}

	public Dimension minimumLayoutSize(Container parent)
	{
		return size(parent, true);
	}

	private Dimension size(Container parent, boolean minimum)
	{
		Insets insets = parent.getInsets();
		int width = 0;
		int height = 0;
		int count = 0;
		for (int i = 0; i < parent.getComponentCount(); i++)
		{
			Component c = parent.getComponent(i);
			if (!c.isVisible())
				continue;
			Dimension d = minimum ? c.getMinimumSize() : c.getPreferredSize();
			width = Math.max(width, d.width);
			height += d.height;
			count++;
		}
		height += Math.max(0, count - 1) * gap;
		return new Dimension(width + insets.left + insets.right, height + insets.top + insets.bottom);
	}

	public void layoutContainer(Container parent)
	{
		Insets insets = parent.getInsets();
		int width = parent.getWidth() - insets.left - insets.right;
		int y = insets.top;
		for (int i = 0; i < parent.getComponentCount(); i++)
		{
			Component c = parent.getComponent(i);
			if (!c.isVisible())
				continue;
			int height = c.getPreferredSize().height;
			c.setBounds(insets.left, y, width, height);
			y += height + gap;
		}
	}
}
