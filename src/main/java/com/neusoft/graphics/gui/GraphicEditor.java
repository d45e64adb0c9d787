package com.neusoft.graphics.gui;

import com.neusoft.graphics.action.Tool;
import com.neusoft.graphics.events.GraphicViewChangeListener;
import com.neusoft.graphics.undo.UndoManager;

/**
 * The application that shows graphics in views and edits them with tools.
 */
public interface GraphicEditor
{
	GraphicView view();

	GraphicView[] views();

	Tool tool();

	/** Called by a tool when it has finished. */
	void toolDone();

	/** Called by a view when its selection has changed. */
	void figureSelectionChanged(GraphicView view);

	void addGraphicViewChangeListener(GraphicViewChangeListener listener);

	void removeGraphicViewChangeListener(GraphicViewChangeListener listener);

	void showStatus(String info, int index);

	UndoManager getUndoManager();
}
