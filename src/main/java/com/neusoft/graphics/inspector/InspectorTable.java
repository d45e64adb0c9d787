package com.neusoft.graphics.inspector;

import com.neusoft.graphics.gui.PropertyInfo;

import javax.swing.JTable;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;

/**
 * The property inspector's table. Boolean values show as check boxes.
 */
public class InspectorTable extends JTable
{
	public InspectorTable(InspectorTableModel model)
	{
		super(model);
		putClientProperty("terminateEditOnFocusLost", Boolean.TRUE);
		getTableHeader().setReorderingAllowed(false);
	}

	public void setPropertyInfo(PropertyInfo info, String[] names)
	{
		if (isEditing())
			getCellEditor().cancelCellEditing();
		((InspectorTableModel) getModel()).setPropertyInfo(info, names);
	}

	/**
	 * Shows the new value in the row with the given key (renderer name followed by property name);
	 * the value is already in the property info the rows read.
	 */
	public void setValue(Object value, String key)
	{
		int row = ((InspectorTableModel) getModel()).findRow(key);
		if (row >= 0)
			((InspectorTableModel) getModel()).fireTableCellUpdated(row, 1);
	}

	public TableCellEditor getCellEditor(int row, int column)
	{
		if (getValueAt(row, column) instanceof Boolean)
			return getDefaultEditor(Boolean.class);
		return super.getCellEditor(row, column);
	}

	public TableCellRenderer getCellRenderer(int row, int column)
	{
		if (getValueAt(row, column) instanceof Boolean)
			return getDefaultRenderer(Boolean.class);
		return super.getCellRenderer(row, column);
	}
}
