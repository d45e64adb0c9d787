package com.neusoft.graphics.action;

import com.neusoft.graphics.basic.AbstractCommand;
import com.neusoft.graphics.gui.GraphicEditor;

/**
 * Reduces the view of the graphic; the point at the view's origin stays there.
 */
public class ZoomOutCommand extends AbstractCommand
{
	public ZoomOutCommand(String name, GraphicEditor editor)
	{
		super(name, editor);
	}

	public void execute()
	{
		ZoomInCommand.zoom(this, 1.0 / ZoomInCommand.FACTOR);
	}
}
