package com.neusoft.graphics.action;

import com.neusoft.graphics.util.Iconkit;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ImageIcon;
import javax.swing.JButton;

/**
 * A tool bar button that runs a command.
 */
public class CommandButton extends JButton implements ActionListener
{
	private Command command;

	public CommandButton(Command command, String iconPath)
	{
		super(new ImageIcon(Iconkit.instance().loadImageResource(iconPath)));
		this.command = command;
		setToolTipText(command.name());
		setFocusPainted(false);
		addActionListener(this);
		checkEnabled();
	}

	public void actionPerformed(ActionEvent e)
	{
		if (command.isExecutable())
			command.execute();
	}

	/** Enables the button while its command can run. */
	public void checkEnabled()
	{
		setEnabled(command.isExecutable());
	}
}
