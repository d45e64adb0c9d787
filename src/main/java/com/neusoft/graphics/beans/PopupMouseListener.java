/*
 * Handles mouse events for a ButtonComboBox. A press opens its command menu just below the label,
 * shifted left when the menu would pass the screen's right edge. Entering and leaving the label
 * switch its background between a brighter and the normal light gray.
 */
package com.neusoft.graphics.beans;

import java.awt.Color;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

final class PopupMouseListener extends MouseAdapter
{
	final ButtonComboBox owner;

	PopupMouseListener(ButtonComboBox cb)
	{
		owner = cb;
	}

	public void mousePressed(MouseEvent me)
	{
		// An empty menu is never shown.
		if (ButtonComboBox.popupMenuOf(owner).getComponentCount() == 0)
		{
			return;
		}

		Point p = owner.getLocationOnScreen();
		// The default position is the label's bottom-left corner, relative to the label.
		Point popup = new Point(0, owner.getHeight());

		// 如果超出屏幕右侧，移到屏幕内
		if (p.x + ButtonComboBox.popupMenuOf(owner).getPreferredSize().width >
			Toolkit.getDefaultToolkit().getScreenSize().width)
		{
			// For example, with a 1920-pixel screen, a 300-pixel menu and the label at x=1800,
			// popup.x is 1920-300-1800 = -180, so the menu's right edge meets the screen edge.
			popup.x = Toolkit.getDefaultToolkit().getScreenSize().width -
				ButtonComboBox.popupMenuOf(owner).getPreferredSize().width - p.x;
		}

		ButtonComboBox.popupMenuOf(owner).checkEnabled();
			ButtonComboBox.popupMenuOf(owner).show(owner, popup.x, popup.y);
	}

	public void mouseEntered(MouseEvent me)
	{
		owner.setBackground(Color.lightGray.brighter());
	}

	public void mouseExited(MouseEvent me)
	{
		owner.setBackground(Color.lightGray);
	}
}
