package com.neusoft.graphics.action;

/**
 * An action of the editor, shown as a button or menu item.
 */
public interface Command
{
	void execute();

	boolean isExecutable();

	String name();
}
