package com.neusoft.graphics.gui;

import java.beans.PropertyChangeListener;

/**
 * Named properties, each with a display name, a value and flags, as the property inspector
 * shows and edits them. A change of a value is told to the property change listeners.
 */
public interface PropertyInfo
{
	String[] getPropertyNames();

	String[] getVisiblePropertyNames();

	boolean containAttribute(String name);

	String getPropertyDisplayName(String name);

	Object getValue(String name);

	void setValue(String name, Object value);

	boolean isVisible(String name);

	boolean isReadOnly(String name);

	/** The name of the renderer that shows the property. */
	String getRenderer(String name);

	/** The property's whole description. */
	Object getProperty(String name);

	/** Adds or replaces a property; null removes it. */
	void setProperty(String name, Object property);

	void addPropertyChangeListener(PropertyChangeListener listener);

	void removePropertyChangeListener(PropertyChangeListener listener);
}
