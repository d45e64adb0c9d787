package com.neusoft.graphics.inspector;

import com.neusoft.graphics.gui.PropertyInfo;
import com.neusoft.graphics.util.ResourceHandler;

import java.util.Vector;

import javax.swing.table.AbstractTableModel;

/**
 * The named properties of a property info as rows of display name and value. A value edited in
 * the table is set on the info and told to the value change listeners.
 */
public class InspectorTableModel extends AbstractTableModel
{
	protected PropertyInfo info;
	protected String[] names;
	private Vector valueChangeListeners = new Vector();

	public InspectorTableModel(PropertyInfo info, String[] names)
	{
		this.info = info;
		this.names = names;
	}

	public PropertyInfo getPropertyInfo()
	{
		return info;
	}

	public void setPropertyInfo(PropertyInfo info, String[] names)
	{
		this.info = info;
		this.names = names;
		fireTableDataChanged();
	}

	public String getPropertyName(int row)
	{
		return names[row];
	}

	public int getRowCount()
	{
		return info == null || names == null ? 0 : names.length;
	}

	public int getColumnCount()
	{
		return 2;
	}

	public String getColumnName(int column)
	{
		return ResourceHandler.getResource(column == 0 ? "PROPERTY_NAME" : "PROPERTY_VALUE");
	}

	public Object getValueAt(int row, int column)
	{
		return column == 0 ? info.getPropertyDisplayName(names[row]) : info.getValue(names[row]);
	}

	public boolean isCellEditable(int row, int column)
	{
		return column == 1 && !info.isReadOnly(names[row]);
	}

	public void setValueAt(Object value, int row, int column)
	{
		String name = names[row];
		Object oldValue = info.getValue(name);
		Object newValue = convertValue(name, value, oldValue);
		if (newValue == null ? oldValue == null : newValue.equals(oldValue))
			return;
		info.setValue(name, newValue);
		fireTableCellUpdated(row, column);
		ValueChangeEvent event = new ValueChangeEvent(this, name, oldValue, newValue);
		Object[] listeners = valueChangeListeners.toArray();
		for (int i = 0; i < listeners.length; i++)
			((ValueChangeListener) listeners[i]).valueChanged(event);
	}

	/** The value to set for what was typed; subclasses convert it to the property's type. */
	protected Object convertValue(String name, Object value, Object oldValue)
	{
		return value;
	}

	/** Removes the row's property from the info and the row from the table. */
	public void removeRow(int row)
	{
		info.setProperty(names[row], null);
		String[] rest = new String[names.length - 1];
		System.arraycopy(names, 0, rest, 0, row);
		System.arraycopy(names, row + 1, rest, row, rest.length - row);
		names = rest;
		fireTableRowsDeleted(row, row);
	}

	/** The row whose key (the property's renderer name followed by its name) is the given one, or -1. */
	public int findRow(String key)
	{
		for (int row = 0; row < getRowCount(); row++)
			if (key.equals(String.valueOf(info.getRenderer(names[row])) + names[row]))
				return row;
		return -1;
	}

	public void addValueChangeListener(ValueChangeListener listener)
	{
		valueChangeListeners.add(listener);
	}

	public void removeValueChangeListener(ValueChangeListener listener)
	{
		valueChangeListeners.remove(listener);
	}
}
