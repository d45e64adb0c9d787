package com.neusoft.graphics.basic;

import com.neusoft.graphics.gui.Figure;
import com.neusoft.graphics.gui.FigureEnumeration;

import java.util.NoSuchElementException;

/**
 * Enumerates one figure.
 */
public class SingleFigureEnumerator implements FigureEnumeration
{
	private Figure figure;

	public SingleFigureEnumerator(Figure figure)
	{
		this.figure = figure;
	}

	public boolean hasMoreElements()
	{
		return figure != null;
	}

	public Object nextElement()
	{
		return nextFigure();
	}

	public Figure nextFigure()
	{
		if (figure == null)
			throw new NoSuchElementException();
		Figure next = figure;
		figure = null;
		return next;
	}
}
