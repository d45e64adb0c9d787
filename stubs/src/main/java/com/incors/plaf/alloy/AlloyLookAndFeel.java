/*
 * Stand-in for the commercial Alloy look and feel (com.incors.plaf.alloy), which no registry
 * serves: a plain look and feel on Swing's own Metal look and feel, with the theme it is given.
 */
package com.incors.plaf.alloy;

import javax.swing.plaf.metal.MetalLookAndFeel;
import javax.swing.plaf.metal.MetalTheme;

public class AlloyLookAndFeel extends MetalLookAndFeel
{
	public AlloyLookAndFeel(MetalTheme theme)
	{
		setCurrentTheme(theme);
	}
}
