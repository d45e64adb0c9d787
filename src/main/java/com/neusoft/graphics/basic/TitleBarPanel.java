/*
 * Paints the title bar of a TitledPanel. It fills a 20-pixel-high band with a gradient whose two
 * end colors are both the owner's title color, so the fill looks flat. Then it draws the child
 * label and buttons on top.
 */
package com.neusoft.graphics.basic;

import java.awt.Dimension;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;

import javax.swing.JPanel;

/**
 * 标题栏Panel
 * 用于绘制标题栏的背景
 *
 */
final class TitleBarPanel extends JPanel
{
	final TitledPanel owner;

	TitleBarPanel(TitledPanel tp)
	{
		owner = tp;
	}

	/**
	 * 获得首选尺寸
	 */
	public Dimension getPreferredSize()
		{
			return new Dimension(200, 20);
		}

	/**
	 * Paints背景和其他Component
	 */
	public void paint(Graphics g)
	{
			Graphics2D g2 = (Graphics2D) g;
			g2.setPaint(new GradientPaint
				(0.0F, 0.0F, TitledPanel.titleColorOf(owner),
					TitledPanel.titleBarOf(owner).getWidth(),
					20.0F,
					TitledPanel.titleColorOf(owner)));
			g2.fillRect(0, 0, TitledPanel.titleBarOf(owner).getWidth(),
				20);

		// Only the children are drawn after the fill, because super.paint is never called and the
		// default background and border painting is skipped.
		super.paintChildren(g);
	}


	/**
	 * Gets the insets. 没有空边，这样x=0就从panel的最左侧开始
	 */
	public Insets getInsets()
	{
		return new Insets(0, 0, 0, 0);
	}
}
