package com.neusoft.graphics.basic;

import java.awt.Dimension;
import java.awt.Insets;
import java.awt.Point;
import java.awt.event.MouseEvent;

import javax.swing.event.MouseInputAdapter;

/**
 * Brings a titled panel to the front when pressed, and resizes it while its border is dragged at
 * the lower right corner. An iconified panel keeps its size.
 */
public class PanelDragListener extends MouseInputAdapter
{
	private TitledPanel panel;
	private Point grab;
	private Dimension size;

	public PanelDragListener(TitledPanel panel)
	{
		this.panel = panel;
	}

	public void mousePressed(MouseEvent e)
	{
		panel.toFront();
		Insets insets = panel.getInsets();
		boolean corner = e.getX() >= panel.getWidth() - Math.max(insets.right, 4)
			&& e.getY() >= panel.getHeight() - Math.max(insets.bottom, 4);
		grab = corner && !panel.isIconified() ? e.getPoint() : null;
		size = panel.getSize();
	}

	public void mouseDragged(MouseEvent e)
	{
		if (grab == null)
			return;
		// The panel's origin stays, so the mouse position in the panel measures the new size.
		int width = Math.max(panel.getMinimumSize().width, size.width + e.getX() - grab.x);
		int height = Math.max(panel.getTitleBarHeight(), size.height + e.getY() - grab.y);
		panel.setSize(width, height);
		panel.revalidate();
	}

	public void mouseReleased(MouseEvent e)
	{
		grab = null;
	}
}
