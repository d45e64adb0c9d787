package com.neusoft.graphics.basic;

import java.awt.Dimension;

import javax.swing.Icon;
import javax.swing.JButton;

/**
 * A small flat button of a panel's title bar.
 */
public class InnerFrameButton extends JButton
{
	public InnerFrameButton(Icon icon)
	{
		super(icon);
		setBorderPainted(false);
		setContentAreaFilled(false);
		setOpaque(false);
		setPreferredSize(new Dimension(16, 16));
	}
}
