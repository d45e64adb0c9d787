package com.neusoft.graphics;

import java.awt.Dimension;
import java.beans.PropertyVetoException;

import javax.swing.JDesktopPane;
import javax.swing.JInternalFrame;

/**
 * The desktop of the editor's internal frames, which it cascades or tiles.
 */
public class FWDesktopPane extends JDesktopPane
{
	private static final int CASCADE_STEP = 24;

	/** Puts the visible frames one behind the other, each a step lower and to the right. */
	public void cascadeFrames()
	{
		JInternalFrame[] frames = visibleFrames();
		Dimension size = getSize();
		int width = size.width * 2 / 3;
		int height = size.height * 2 / 3;
		for (int i = 0; i < frames.length; i++)
		{
			restore(frames[i]);
			int offset = (i * CASCADE_STEP) % Math.max(1, size.height - height);
			frames[frames.length - 1 - i].setBounds(offset, offset, width, height);
		}
	}

	/** Puts the visible frames side by side in a grid that fills the desktop. */
	public void tileFrames()
	{
		JInternalFrame[] frames = visibleFrames();
		if (frames.length == 0)
			return;
		int columns = (int) Math.ceil(Math.sqrt(frames.length));
		int rows = (frames.length + columns - 1) / columns;
		Dimension size = getSize();
		int width = size.width / columns;
		int height = size.height / rows;
		for (int i = 0; i < frames.length; i++)
		{
			restore(frames[i]);
			frames[i].setBounds((i % columns) * width, (i / columns) * height, width, height);
		}
	}

	private JInternalFrame[] visibleFrames()
	{
		JInternalFrame[] all = getAllFrames();
		int count = 0;
		for (int i = 0; i < all.length; i++)
			if (all[i].isVisible() && !all[i].isIcon())
				all[count++] = all[i];
		JInternalFrame[] frames = new JInternalFrame[count];
		System.arraycopy(all, 0, frames, 0, count);
		return frames;
	}

	private static void restore(JInternalFrame frame)
	{
		try
		{
			frame.setMaximum(false);
		}
		catch (PropertyVetoException e)
		{
		}
	}
}
