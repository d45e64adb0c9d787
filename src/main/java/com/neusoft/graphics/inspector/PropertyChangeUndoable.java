/*
 * An undo record for one property edit. It stores the property name with the old and new values.
 * Undo writes the old value and redo writes the new value into each affected figure the caller
 * set, and both then revalidate and repaint the owner editor's table. Nothing is changed when the
 * base UndoableAdapter refuses the step.
 */
package com.neusoft.graphics.inspector;

import com.neusoft.graphics.gui.Figure;
import com.neusoft.graphics.gui.FigureEnumeration;
import com.neusoft.graphics.gui.GraphicView;
import com.neusoft.graphics.undo.UndoableAdapter;

/**
 * 属性值改变的Undoable
 *
 *
 */
class PropertyChangeUndoable extends UndoableAdapter
{
	private Object oldValue;
	private Object newValue;
	private String propertyName;
	final DefaultPropertyEditor owner;

	/**
	 * 构造方法
	 *
	 * @param view         图形编辑视图
	 * @param propertyName 修改的属性名称
	 * @param _oldValue    原始属性值
	 * @param _newValue    新属性值
	 */
	public PropertyChangeUndoable(DefaultPropertyEditor spe, GraphicView view, String
		propertyName,
		Object _oldValue, Object _newValue)
	{
		super(view);
		owner = spe;
		oldValue = _oldValue;
		newValue = _newValue;
		this.propertyName = propertyName;
		// Both flags are set so the edit can be undone and then redone.
		setUndoable(true);
		setRedoable(true);
	}

	/**
	 * 还原修改属性
	 *
	 * @return boolean
	 */
	public boolean undo()
	{
		// If the base class refuses, no figure is touched and false is returned.
		if (!super.undo())
			return false;

		FigureEnumeration fe = getAffectedFigures();
		while (fe.hasMoreElements())
		{
			Figure fig = fe.nextFigure();
			//设置属性
			fig.setAttribute(propertyName, oldValue);
		}
		owner.table.revalidate();
		owner.table.repaint();
		return true;
	}

	/**
	 * 重做修改属性
	 *
	 * @return boolean
	 */
	public boolean redo()
	{
		if (!super.redo())
			return false;

		changeProperty();
		owner.table.revalidate();
		owner.table.repaint();
		return true;
	}

	/**
	 * 备份
	 *
	 * @param value 新值
	 */
	public void setBackupValue(Object value)
	{
		// Replaces the value that redo and changeProperty write.
		newValue = value;
	}

	/**
	 * 设置新属性值
	 */
	public void changeProperty()
	{
		// Writes the same new value into every affected figure in enumeration order.
		FigureEnumeration fe = getAffectedFigures();
		while (fe.hasMoreElements())
		{
			Figure fig = fe.nextFigure();
			//设置属性
			fig.setAttribute(propertyName, newValue);
		}
	}
}
