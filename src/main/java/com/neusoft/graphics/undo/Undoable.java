package com.neusoft.graphics.undo;

import com.neusoft.graphics.gui.FigureEnumeration;
import com.neusoft.graphics.gui.GraphicView;

/**
 * A change that can be undone and redone.
 */
public interface Undoable
{
	/** Undoes the change; false when it cannot be undone. */
	boolean undo();

	/** Redoes the change; false when it cannot be redone. */
	boolean redo();

	boolean isUndoable();

	void setUndoable(boolean undoable);

	boolean isRedoable();

	void setRedoable(boolean redoable);

	void setAffectedFigures(FigureEnumeration figures);

	/** A new enumeration of the affected figures on each call. */
	FigureEnumeration getAffectedFigures();

	GraphicView getView();
}
