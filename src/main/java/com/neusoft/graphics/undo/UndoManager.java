package com.neusoft.graphics.undo;

import java.util.Vector;

/**
 * The stacks of changes to undo and to redo. A new change clears the redo stack; the undo stack
 * keeps the last changes up to its limit.
 */
public class UndoManager
{
	private static final int LIMIT = 100;

	private Vector undoStack = new Vector();
	private Vector redoStack = new Vector();

	public void pushUndo(Undoable undoable)
	{
		undoStack.add(undoable);
		if (undoStack.size() > LIMIT)
			undoStack.remove(0);
		redoStack.clear();
	}

	public boolean isUndoable()
	{
		return !undoStack.isEmpty();
	}

	public boolean isRedoable()
	{
		return !redoStack.isEmpty();
	}

	/** Undoes the last change; false when there is none or it refused. */
	public boolean undo()
	{
		if (undoStack.isEmpty())
			return false;
		Undoable undoable = (Undoable) undoStack.remove(undoStack.size() - 1);
		if (!undoable.undo())
			return false;
		if (undoable.isRedoable())
			redoStack.add(undoable);
		return true;
	}

	/** Redoes the last undone change; false when there is none or it refused. */
	public boolean redo()
	{
		if (redoStack.isEmpty())
			return false;
		Undoable undoable = (Undoable) redoStack.remove(redoStack.size() - 1);
		if (!undoable.redo())
			return false;
		undoStack.add(undoable);
		return true;
	}
}
