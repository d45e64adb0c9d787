/*
 * A label styled as a light-gray button that collects Commands into a popup menu.
 * PopupMouseListener opens the menu below the label on a press and brightens the label on hover.
 * The box reports itself visible and enabled only while the menu holds at least one item, whatever
 * setVisible or setEnabled were given.
 */
package com.neusoft.graphics.beans;

import com.neusoft.graphics.action.Command;
import com.neusoft.graphics.action.CommandPopupMenu;

import java.awt.Color;
import java.awt.Image;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JLabel;

public class ButtonComboBox extends JLabel
{
	private CommandPopupMenu popupMenu;

	public ButtonComboBox()
	{
		this("button");
	}

	public ButtonComboBox(String text)
	{
		super(text);
		initialize();
	}

	public ButtonComboBox(Image image)
	{
		super(new ImageIcon(image));
		initialize();
	}

	private void initialize()
	{
		setBackground(Color.lightGray);
		setBorder(BorderFactory.createEmptyBorder(0, 5, 0, 5));
		// Places the text before the icon when both are present.
		setHorizontalTextPosition(LEADING);
		setOpaque(true);
		popupMenu = new CommandPopupMenu("cmd");
		addMouseListener(new PopupMouseListener(this));
	}

	public void addAction(Command action)
	{
		popupMenu.add(action);
	}

	public void addAction(Command action, String text)
	{
		popupMenu.add(action, text);
	}

	public boolean isVisible()
	{
		if (popupMenu.getComponentCount() > 0)
		{
			return true;
		}
		return false;
	}

	public boolean isEnabled()
	{
		return isVisible();
	}

	/**
	 * Package-level access so PopupMouseListener can reach the private menu.
	 */
	static CommandPopupMenu popupMenuOf(ButtonComboBox box)
	{
		return box.popupMenu;
	}
}
