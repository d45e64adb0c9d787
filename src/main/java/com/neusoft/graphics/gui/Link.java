package com.neusoft.graphics.gui;

import java.awt.Point;

/**
 * A figure that joins two figures by a line through its points.
 */
public interface Link extends Figure
{
	void setConnectStart(Figure start);

	void setConnectEnd(Figure end);

	Figure getStartFigure();

	Figure getEndFigure();

	void basicStartPoint(int x, int y);

	void basicEndPoint(int x, int y);

	/** The points, start and end included. */
	Point[] getPoints();

	void setPoints(Point[] points);
}
