package com.neusoft.graphics.gui;

/**
 * A panel that shows and edits the properties of the selection.
 */
public interface PropertyEditor
{
	void show(int x, int y);

	void close();
}
