package com.neusoft.graphics.gui;

import com.neusoft.graphics.events.FigureSelectionListener;

import java.awt.Dimension;
import java.awt.geom.AffineTransform;

/**
 * Shows a graphic through a transform (scroll and zoom) and holds the selected figures.
 */
public interface GraphicView
{
	GraphicEditor editor();

	Graphic graphic();

	void setGraphic(Graphic graphic);

	/** A copy of the transform from graphic to view coordinates. */
	AffineTransform getTransform();

	void setTransform(AffineTransform transform);

	void setSize(Dimension size);

	/** Selects the figure; null clears the selection. Either way the listeners are told. */
	void addToSelection(Figure figure);

	void clearSelection();

	boolean isFigureSelected(Figure figure);

	int selectionCount();

	FigureEnumeration selectionElements();

	/** While adjusting, selection changes are not told to the listeners. */
	void setFigureSelectionAdjusting(boolean adjusting);

	boolean isFigureSelectionAdjusting();

	void addFigureSelectionListener(FigureSelectionListener listener);

	void removeFigureSelectionListener(FigureSelectionListener listener);

	/** Redraws the view. */
	void repairDamage();
}
