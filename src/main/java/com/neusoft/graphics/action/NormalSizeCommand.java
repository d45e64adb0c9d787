package com.neusoft.graphics.action;

import com.neusoft.graphics.basic.AbstractCommand;
import com.neusoft.graphics.gui.GraphicEditor;

import java.awt.geom.AffineTransform;

/**
 * Shows the graphic at its own size (1:1); the point at the view's origin stays there.
 */
public class NormalSizeCommand extends AbstractCommand
{
	public NormalSizeCommand(String name, GraphicEditor editor)
	{
		super(name, editor);
	}

	public void execute()
	{
		AffineTransform transform = view().getTransform();
		ZoomInCommand.zoom(this, 1.0 / transform.getScaleX());
	}
}
