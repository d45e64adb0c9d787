package com.neusoft.graphics.gui;

import com.neusoft.graphics.layout.Layout;

import java.awt.Rectangle;

/**
 * A drawing: the figures and links shown in a view. Its own properties are those of the whole
 * drawing.
 */
public interface Graphic extends Figure
{
	void add(Figure figure);

	FigureEnumeration figures();

	/** The top figure at (x, y), or null. */
	Figure findFigure(int x, int y);

	/** The union of the figures' display boxes. */
	Rectangle getBounds();

	Layout getLayout();

	void setLayout(Layout layout);

	/** Runs the layout, if there is one. */
	void layout();

	/** Drops the figures and listeners when the graphic is no longer shown. */
	void release();
}
