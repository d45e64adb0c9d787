package com.neusoft.graphics.basic;

import com.neusoft.graphics.action.Tool;
import com.neusoft.graphics.gui.GraphicEditor;
import com.neusoft.graphics.gui.GraphicView;

import java.awt.event.MouseEvent;

/**
 * A tool that does nothing with the mouse; subclasses handle what they need.
 */
public abstract class AbstractTool implements Tool
{
	private GraphicEditor editor;
	private boolean active;

	public AbstractTool(GraphicEditor editor)
	{
		this.editor = editor;
	}

	public GraphicEditor editor()
	{
		return editor;
	}

	public GraphicView view()
	{
		return editor.view();
	}

	public void activate()
	{
		active = true;
	}

	public void deactivate()
	{
		active = false;
	}

	public boolean isActive()
	{
		return active;
	}

	public void mouseDown(MouseEvent e, int x, int y)
	{
	}

	public void mouseDrag(MouseEvent e, int x, int y)
	{
	}

	public void mouseUp(MouseEvent e, int x, int y)
	{
	}

	public void mouseMove(MouseEvent e, int x, int y)
	{
	}
}
