package com.neusoft.graphics.action;

import com.neusoft.graphics.util.Iconkit;

import java.awt.MenuShortcut;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ImageIcon;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.KeyStroke;

/**
 * A menu whose items run commands.
 */
public class CommandMenu extends JMenu
{
	public CommandMenu(String name)
	{
		super(name);
	}

	/** Adds an item with an icon and a shortcut (the menu shortcut key with the given key). */
	public JMenuItem add(Command command, String iconPath, MenuShortcut shortcut)
	{
		JMenuItem item = add(command, iconPath);
		item.setAccelerator(KeyStroke.getKeyStroke(Character.toUpperCase((char) shortcut.getKey()),
			Toolkit.getDefaultToolkit().getMenuShortcutKeyMaskEx()));
		return item;
	}

	/** Adds an item with a mnemonic and an icon ("" for none). */
	public JMenuItem add(Command command, char mnemonic, String iconPath)
	{
		JMenuItem item = add(command, iconPath);
		item.setMnemonic(mnemonic);
		return item;
	}

	/** Adds the given (check box) item, which runs the command. */
	public JMenuItem addCheckItem(Command command, JMenuItem item)
	{
		bind(command, item);
		return add(item);
	}

	private JMenuItem add(Command command, String iconPath)
	{
		JMenuItem item = new JMenuItem(command.name());
		if (iconPath != null && iconPath.length() > 0)
			item.setIcon(new ImageIcon(Iconkit.instance().loadImageResource(iconPath)));
		bind(command, item);
		return add(item);
	}

	static void bind(final Command command, JMenuItem item)
	{
		item.setEnabled(command.isExecutable());
		item.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				if (command.isExecutable())
					command.execute();
			}
		});
	}
}
