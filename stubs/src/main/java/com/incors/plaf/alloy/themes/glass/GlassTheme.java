/*
 * Stand-in for the Alloy look and feel's glass theme (com.incors.plaf.alloy.themes.glass), which
 * no registry serves: Swing's default Metal theme.
 */
package com.incors.plaf.alloy.themes.glass;

import javax.swing.plaf.metal.DefaultMetalTheme;

public class GlassTheme extends DefaultMetalTheme
{
}
