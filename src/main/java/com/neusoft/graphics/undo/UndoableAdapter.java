package com.neusoft.graphics.undo;

import com.neusoft.graphics.basic.FigureEnumerator;
import com.neusoft.graphics.gui.FigureEnumeration;
import com.neusoft.graphics.gui.GraphicView;

import java.util.Vector;

/**
 * Holds the affected figures and the undoable and redoable flags; undo and redo only check the
 * flags, subclasses do the change.
 */
public class UndoableAdapter implements Undoable
{
	private GraphicView view;
	private Vector affectedFigures = new Vector();
	private boolean undoable;
	private boolean redoable;

	public UndoableAdapter(GraphicView view)
	{
		this.view = view;
	}

	public boolean undo()
	{
		return isUndoable();
	}

	public boolean redo()
	{
		return isRedoable();
	}

	public boolean isUndoable()
	{
		return undoable;
	}

	public void setUndoable(boolean undoable)
	{
		this.undoable = undoable;
	}

	public boolean isRedoable()
	{
		return redoable;
	}

	public void setRedoable(boolean redoable)
	{
		this.redoable = redoable;
	}

	public void setAffectedFigures(FigureEnumeration figures)
	{
		affectedFigures.clear();
		while (figures.hasMoreElements())
			affectedFigures.add(figures.nextFigure());
	}

	public FigureEnumeration getAffectedFigures()
	{
		return new FigureEnumerator(affectedFigures);
	}

	public GraphicView getView()
	{
		return view;
	}
}
