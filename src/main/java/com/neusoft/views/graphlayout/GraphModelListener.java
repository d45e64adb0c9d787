package com.neusoft.views.graphlayout;

import java.util.EventListener;

public interface GraphModelListener extends EventListener
{
	void contentsChanged(GraphModelEvent event);
}
