package com.neusoft.graphics.events;

import com.neusoft.graphics.gui.PaletteComponent;

import java.util.EventListener;

public interface PaletteListener extends EventListener
{
	void paletteUserSelected(PaletteComponent component);

	void paletteUserOver(PaletteComponent component, boolean inside);
}
