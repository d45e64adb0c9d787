package com.neusoft.graphics.basic;

import com.neusoft.graphics.action.Command;
import com.neusoft.graphics.gui.GraphicEditor;
import com.neusoft.graphics.gui.GraphicView;

/**
 * A command of an editor. A command that needs a view can run only while the editor shows one.
 */
public abstract class AbstractCommand implements Command
{
	private String name;
	private GraphicEditor editor;
	private boolean viewRequired;

	public AbstractCommand(String name, GraphicEditor editor)
	{
		this(name, editor, true);
	}

	public AbstractCommand(String name, GraphicEditor editor, boolean viewRequired)
	{
		this.name = name;
		this.editor = editor;
		this.viewRequired = viewRequired;
	}

	public String name()
	{
		return name;
	}

	public GraphicEditor editor()
	{
		return editor;
	}

	public GraphicView view()
	{
		return editor.view();
	}

	public boolean isExecutable()
	{
		return !viewRequired || (view() != null && !(view() instanceof NullGraphicView));
	}

	public abstract void execute();
}
