package com.neusoft.graphics.basic;

import com.neusoft.graphics.events.FigureSelectionListener;
import com.neusoft.graphics.gui.Figure;
import com.neusoft.graphics.gui.FigureEnumeration;
import com.neusoft.graphics.gui.Graphic;
import com.neusoft.graphics.gui.GraphicEditor;
import com.neusoft.graphics.gui.GraphicView;

import java.awt.Dimension;
import java.awt.geom.AffineTransform;
import java.util.Vector;

/**
 * The view of an editor that shows no graphic: it has no graphic and no selection, and ignores
 * every change.
 */
public class NullGraphicView implements GraphicView
{
	private GraphicEditor editor;

	public NullGraphicView(GraphicEditor editor)
	{
		this.editor = editor;
	}

	public GraphicEditor editor()
	{
		return editor;
	}

	public Graphic graphic()
	{
		return null;
	}

	public void setGraphic(Graphic graphic)
	{
	}

	public AffineTransform getTransform()
	{
		return new AffineTransform();
	}

	public void setTransform(AffineTransform transform)
	{
	}

	public void setSize(Dimension size)
	{
	}

	public void addToSelection(Figure figure)
	{
	}

	public void clearSelection()
	{
	}

	public boolean isFigureSelected(Figure figure)
	{
		return false;
	}

	public int selectionCount()
	{
		return 0;
	}

	public FigureEnumeration selectionElements()
	{
		return new FigureEnumerator(new Vector());
	}

	public void setFigureSelectionAdjusting(boolean adjusting)
	{
	}

	public boolean isFigureSelectionAdjusting()
	{
		return false;
	}

	public void addFigureSelectionListener(FigureSelectionListener listener)
	{
	}

	public void removeFigureSelectionListener(FigureSelectionListener listener)
	{
	}

	public void repairDamage()
	{
	}
}
