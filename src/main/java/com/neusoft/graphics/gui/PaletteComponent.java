package com.neusoft.graphics.gui;

import com.neusoft.graphics.action.Tool;

/**
 * An entry of a tool palette: it selects its tool.
 */
public interface PaletteComponent
{
	Tool tool();

	String getName();

	/** Shows the entry as selected. */
	void select();

	/** Shows the entry as not selected. */
	void reset();
}
