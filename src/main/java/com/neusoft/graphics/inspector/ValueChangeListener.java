package com.neusoft.graphics.inspector;

import java.util.EventListener;

public interface ValueChangeListener extends EventListener
{
	void valueChanged(ValueChangeEvent event);
}
