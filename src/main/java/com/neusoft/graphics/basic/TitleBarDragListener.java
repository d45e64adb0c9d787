package com.neusoft.graphics.basic;

import java.awt.Point;
import java.awt.event.MouseEvent;

import javax.swing.event.MouseInputAdapter;

/**
 * Moves a titled panel while its title bar is dragged, and brings it to the front when pressed.
 */
public class TitleBarDragListener extends MouseInputAdapter
{
	private TitledPanel panel;
	private Point grab;

	public TitleBarDragListener(TitledPanel panel)
	{
		this.panel = panel;
	}

	public void mousePressed(MouseEvent e)
	{
		grab = e.getPoint();
		panel.toFront();
	}

	public void mouseDragged(MouseEvent e)
	{
		if (grab != null)
			panel.setLocation(panel.getX() + e.getX() - grab.x, panel.getY() + e.getY() - grab.y);
	}

	public void mouseReleased(MouseEvent e)
	{
		grab = null;
	}
}
