package com.neusoft.graphics.events;

import com.neusoft.graphics.gui.GraphicView;

import java.util.EventListener;

public interface FigureSelectionListener extends EventListener
{
	void figureSelectionChanged(GraphicView view);
}
