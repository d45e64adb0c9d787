package com.neusoft.graphics.basic;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Insets;

import javax.swing.UIManager;
import javax.swing.border.AbstractBorder;

/**
 * The frame around a titled panel: a line in the title's color, with a wider edge at the lower
 * right where the panel is resized.
 */
public class TitledPanelBorder extends AbstractBorder
{
	public void paintBorder(Component c, Graphics g, int x, int y, int width, int height)
	{
		Color color = c instanceof TitledPanel ? ((TitledPanel) c).getTitleColor() : null;
		g.setColor(color != null ? color : UIManager.getColor("controlShadow"));
		g.drawRect(x, y, width - 1, height - 1);
		g.drawLine(x + 1, y + height - 2, x + width - 2, y + height - 2);
		g.drawLine(x + width - 2, y + 1, x + width - 2, y + height - 2);
	}

	public Insets getBorderInsets(Component c)
	{
		return new Insets(1, 1, 2, 2);
	}
}
