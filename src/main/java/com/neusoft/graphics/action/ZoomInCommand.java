package com.neusoft.graphics.action;

import com.neusoft.graphics.basic.AbstractCommand;
import com.neusoft.graphics.gui.GraphicEditor;

import java.awt.geom.AffineTransform;

/**
 * Enlarges the view of the graphic; the point at the view's origin stays there.
 */
public class ZoomInCommand extends AbstractCommand
{
	static final double FACTOR = 1.25;

	public ZoomInCommand(String name, GraphicEditor editor)
	{
		super(name, editor);
	}

	public void execute()
	{
		zoom(this, FACTOR);
	}

	static void zoom(AbstractCommand command, double factor)
	{
		AffineTransform transform = command.view().getTransform();
		transform.preConcatenate(AffineTransform.getScaleInstance(factor, factor));
		command.view().setTransform(transform);
	}
}
