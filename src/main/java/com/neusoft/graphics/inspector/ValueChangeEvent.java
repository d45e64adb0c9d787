package com.neusoft.graphics.inspector;

import java.util.EventObject;

/**
 * A property value changed in the inspector; the new value is already set.
 */
public class ValueChangeEvent extends EventObject
{
	private String propertyName;
	private Object oldValue;
	private Object newValue;

	public ValueChangeEvent(Object source, String propertyName, Object oldValue, Object newValue)
	{
		super(source);
		this.propertyName = propertyName;
		this.oldValue = oldValue;
		this.newValue = newValue;
	}

	public String getPropertyName()
	{
		return propertyName;
	}

	public Object getOldValue()
	{
		return oldValue;
	}

	public Object getNewValue()
	{
		return newValue;
	}
}
