package com.neusoft.graphics.basic;

import com.neusoft.graphics.gui.Figure;
import com.neusoft.graphics.gui.FigureEnumeration;

import java.util.Collection;
import java.util.Iterator;
import java.util.Vector;

/**
 * Enumerates a copy of a collection of figures, so the collection may change meanwhile.
 */
public class FigureEnumerator implements FigureEnumeration
{
	private Iterator iterator;

	public FigureEnumerator(Collection figures)
	{
		iterator = new Vector(figures).iterator();
	}

	public boolean hasMoreElements()
	{
		return iterator.hasNext();
	}

	public Object nextElement()
	{
		return iterator.next();
	}

	public Figure nextFigure()
	{
		return (Figure) iterator.next();
	}
}
