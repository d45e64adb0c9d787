package com.neusoft.views.graphlayout;

import java.util.EventListener;

public interface GraphLayoutParameterEventListener extends EventListener
{
	void parametersUpToDate(GraphLayoutParameterEvent event);
}
