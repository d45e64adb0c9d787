package com.neusoft.uniflow.procdef.Property;

import com.neusoft.graphics.inspector.InspectorTable;
import com.neusoft.graphics.inspector.InspectorTableModel;

/**
 * The inspector table of the process properties.
 */
public class NWProcInspectorTable extends InspectorTable
{
	public NWProcInspectorTable(InspectorTableModel model)
	{
		super(model);
	}
}
