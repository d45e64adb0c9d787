package com.neusoft.uniflow.procdef.Property;

import com.neusoft.graphics.gui.PropertyInfo;
import com.neusoft.graphics.inspector.InspectorTableModel;
import com.neusoft.uniflow.util.NWProperty;
import com.neusoft.uniflow.util.NWPropertyInfo;

/**
 * The inspector's rows for process properties: a typed text becomes a value of the property's
 * type; a text that is not of that type leaves the value as it was.
 */
public class NWProcInspectorTableModel extends InspectorTableModel
{
	public NWProcInspectorTableModel(PropertyInfo info, String[] names)
	{
		super(info, names);
	}

	protected Object convertValue(String name, Object value, Object oldValue)
	{
		if (!(value instanceof String) || !(info instanceof NWPropertyInfo))
			return value;
		try
		{
			return NWProperty.toValue((String) value, ((NWPropertyInfo) info).getType(name));
		}
		catch (IllegalArgumentException e)
		{
			return oldValue;
		}
	}
}
