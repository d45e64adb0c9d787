package com.neusoft.graphics.action;

import java.awt.event.MouseEvent;

/**
 * Handles the mouse in a view. The coordinates are those of the graphic.
 */
public interface Tool
{
	void activate();

	void deactivate();

	boolean isActive();

	void mouseDown(MouseEvent e, int x, int y);

	void mouseDrag(MouseEvent e, int x, int y);

	void mouseUp(MouseEvent e, int x, int y);

	void mouseMove(MouseEvent e, int x, int y);
}
