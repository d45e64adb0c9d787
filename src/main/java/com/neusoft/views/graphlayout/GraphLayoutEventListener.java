package com.neusoft.views.graphlayout;

import java.util.EventListener;

public interface GraphLayoutEventListener extends EventListener
{
	void layoutStepPerformed(GraphLayoutEvent event);
}
