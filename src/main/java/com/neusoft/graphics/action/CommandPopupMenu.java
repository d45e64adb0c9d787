package com.neusoft.graphics.action;

import com.neusoft.graphics.util.Iconkit;

import java.util.Hashtable;

import javax.swing.ImageIcon;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

/**
 * A popup menu whose items run commands.
 */
public class CommandPopupMenu extends JPopupMenu
{
	// item -> its command
	private Hashtable commands = new Hashtable();

	public CommandPopupMenu(String name)
	{
		super(name);
	}

	public JMenuItem add(Command command)
	{
		return add(command, null);
	}

	/** Adds an item with the icon at iconPath (null for none). */
	public JMenuItem add(Command command, String iconPath)
	{
		JMenuItem item = new JMenuItem(command.name());
		if (iconPath != null)
			item.setIcon(new ImageIcon(Iconkit.instance().loadImageResource(iconPath)));
		CommandMenu.bind(command, item);
		commands.put(item, command);
		return add(item);
	}

	/** Enables each item while its command can run. */
	public void checkEnabled()
	{
		for (int i = 0; i < getComponentCount(); i++)
		{
			Command command = (Command) commands.get(getComponent(i));
			if (command != null)
				((JMenuItem) getComponent(i)).setEnabled(command.isExecutable());
		}
	}
}
