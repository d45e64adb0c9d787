package com.neusoft.graphics.events;

import com.neusoft.graphics.gui.GraphicView;

import java.util.EventListener;

public interface GraphicViewChangeListener extends EventListener
{
	void viewSelectionChanged(GraphicView oldView, GraphicView newView);

	void viewCreated(GraphicView view);

	void viewDestroying(GraphicView view);
}
