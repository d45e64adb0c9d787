/*
 * A floating titled panel that shows the properties of the single selected figure in an
 * InspectorTable. When zero or several figures are selected, it shows the view's graphic instead.
 * It listens for selection changes in the current view, for view switches in the editor, and for
 * property changes on the shown object, moving that last registration whenever currentInfo
 * changes. Edits made in the table come back as value-change events and are pushed to the editor's
 * undo manager as PropertyChangeUndoable records. One shared instance is handed out by
 * createPropertyEditor.
 */
package com.neusoft.graphics.inspector;

import com.neusoft.graphics.basic.SingleFigureEnumerator;
import com.neusoft.graphics.basic.TitledPanel;
import com.neusoft.graphics.events.FigureSelectionListener;
import com.neusoft.graphics.events.GraphicViewChangeListener;
import com.neusoft.graphics.gui.Figure;
import com.neusoft.graphics.gui.GraphicEditor;
import com.neusoft.graphics.gui.GraphicView;
import com.neusoft.graphics.gui.PropertyEditor;
import com.neusoft.graphics.gui.PropertyInfo;
import com.neusoft.graphics.undo.Undoable;

import java.awt.BorderLayout;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JScrollPane;

/**
 * 属性编辑器的默认实现
 *
 */
public class DefaultPropertyEditor extends TitledPanel
	implements PropertyEditor, FigureSelectionListener, GraphicViewChangeListener,
	PropertyChangeListener, ValueChangeListener
{
	//属性列表
	protected InspectorTable table;

	//属性列表模型
	protected InspectorTableModel tableModel;

	//编辑器
	protected GraphicEditor editor;

	//内容Pane
	protected JScrollPane contentPane;

	//当前属性信息
	private PropertyInfo currentInfo;

	//静态实现，用单例模式
	protected static DefaultPropertyEditor instance = null;

	/**
	 * The first call's title and editor win. Later calls return the same instance and ignore their
	 * arguments.
	 */
	public static DefaultPropertyEditor createPropertyEditor(String title, GraphicEditor editor)
	{
    if (instance == null)
      instance = new DefaultPropertyEditor(title, editor);

		return instance;
	}

	/**
	 * 构造方法
	 *
	 * @param title  Editor的标题
	 * @param editor Editor的实例
	 */
	protected DefaultPropertyEditor(String title, GraphicEditor editor)
	{
		super(title);
		// Builds the resource path "com/neusoft/graphics/images/view_property.gif" from IMAGES.
		setTitleIcon(new StringBuffer(String.valueOf(IMAGES)).append("view_property.gif").toString());

		//保存编辑器
		this.editor = editor;
		// A selection count of exactly 1 picks the figure; 0 or several falls back to the view's
		// graphic.
		PropertyInfo info = null;
		//如果选择了一个Figure，显示这个Figure
		//否则显示Graph属性
		if (editor.view().selectionCount() == 1)
		{
			info = editor.view().selectionElements().nextFigure();
		}
		else
		{
			info = editor.view().graphic();
		}
		currentInfo = info;
		if (info != null)
		{
			tableModel = new InspectorTableModel(info, info.getVisiblePropertyNames());
		}
		else
		{
			tableModel = new InspectorTableModel(info, null);
		}
		table = new InspectorTable(tableModel);
		table.setPropertyInfo(info, info != null ? info.getVisiblePropertyNames() : null);

		// Table edits are reported back to this editor so each one can be recorded for undo.
		tableModel.addValueChangeListener(this);
		addToContent(new JScrollPane(table), BorderLayout.CENTER);
		// Registers on currentInfo so outside changes to the shown object refresh the table.
		addPropertyListener();

		/**
		 * 监听Graphic选择
		 */
		editor.view().addFigureSelectionListener(this);

		/**
		 * 监听Graphic视图切换
		 */
		editor.addGraphicViewChangeListener(this);
	}

	/**
	 * 当Figure选择时信息变化
	 */
	public void figureSelectionChanged(GraphicView view)
	{
		//触发cellEditor后丢失焦点
		if (table.getCellEditor() != null)
		{
			// Stopping the active cell edit commits the pending value to the object being edited
			// before the table switches objects.
			table.getCellEditor().stopCellEditing();
		}
		//回显编辑内容
		if (view.selectionCount() == 1)
		{
			PropertyInfo info = view.selectionElements().nextFigure();
			//如果选择的还是当前的一个，不做操作
			if (currentInfo == info)
			{
				// When the same figure is selected again, only the table's row selection is
				// cleared.
				table.clearSelection();
				return;
			}

			// Must run before currentInfo is reassigned, because it detaches from whatever object
			// currentInfo still names.
			removePropertyListener();
			currentInfo = info;
			addPropertyListener();
			table.setPropertyInfo(info, info.getVisiblePropertyNames());
		}
		else
		{
			PropertyInfo info = view.graphic();

			if (currentInfo == info)
			{
				return;
			}
			removePropertyListener();
			currentInfo = info;
			addPropertyListener();

			if (info != null)
			{
				table.setPropertyInfo(info, info.getVisiblePropertyNames());
			}
		}
	}

	/**
	 * 当View切换时信息变化
	 */
	public void viewSelectionChanged(GraphicView oldView, GraphicView newView)
	{
		// Moves the selection listener from the old view to the new one.
		if (oldView != null)
		{
			oldView.removeFigureSelectionListener(this);
		}

		if (newView != null)
		{
			newView.addFigureSelectionListener(this);

			// The property listener is detached from the old object here and attached to the new
			// one at the end of this branch.
			removePropertyListener();
			if (newView.selectionCount() == 1)
			{
				currentInfo = newView.selectionElements().nextFigure();
				table.setPropertyInfo(currentInfo, currentInfo.getVisiblePropertyNames());
			}
			else
			{
				currentInfo = newView.graphic();
				if (currentInfo != null)
				{
					table.setPropertyInfo(currentInfo, currentInfo.getVisiblePropertyNames());
				}
			}
			addPropertyListener();
		}
	}

	/**
	 * 创建视图时清空属性显示
	 */
	public void viewCreated(GraphicView view)
	{
		// The table is emptied, and the next selection event fills it again.
		currentInfo = null;
		table.setPropertyInfo(null, null);
	}

	/**
	 * 当视图删除时， 移除事件监听
	 */
	public void viewDestroying(GraphicView view)
	{
		view.removeFigureSelectionListener(this);
		table.setPropertyInfo(null, null);
	}

	/**
	 * 监听属性状态变化
	 */
	private void addPropertyListener()
	{
		if (currentInfo != null)
		{
			currentInfo.addPropertyChangeListener(this);
		}
	}

	/**
	 * 移除当前属性状态变化监听
	 */
	private void removePropertyListener()
	{
		if (currentInfo != null)
		{
			currentInfo.removePropertyChangeListener(this);
		}
	}

	/**
	 * 显示方法
	 */
	public void show(int x, int y)
	{
		if (!isVisible())
		{
			//移除所有监听器
			removePropertyListener();
			// Each listener is removed and then added again, so an existing registration is not
			// doubled before the current selection is loaded.
			editor.removeGraphicViewChangeListener(this);
			editor.view().removeFigureSelectionListener(this);

			//重新增加监听器
			editor.view().addFigureSelectionListener(this);
			editor.addGraphicViewChangeListener(this);
			addPropertyListener();

			//load信息
			figureSelectionChanged(editor.view());

			//显示并移动
			setVisible(true);
			setLocation(x, y);
		}
	}

	/**
	 * 隐藏
	 */
	public void close()
	{
		// Overrides TitledPanel.close, so the title bar's close button also detaches all three
		// listeners before hiding.
		editor.view().removeFigureSelectionListener(this);
		editor.removeGraphicViewChangeListener(this);
		removePropertyListener();
		setVisible(false);
	}

	/**
	 * 属性变化时更新列表
	 */
	public void propertyChange(PropertyChangeEvent pce)
	{
		// With nothing shown, the table is only refreshed.
		if (currentInfo == null)
		{
		}
		else
		{
			String name = pce.getPropertyName();
			// Property names that are not attributes of the shown object are ignored.
			if (currentInfo.containAttribute(name))
			{
				String accessorPrefix = currentInfo.getRenderer(name);
				// The table key is the renderer prefix followed by the name, for example prefix
				// "P" and name "width" give "Pwidth".
				table.setValue(pce.getNewValue(),
					new StringBuffer(String.valueOf(accessorPrefix)).append(name).toString());
			}
		}

		//强制刷新界面
		table.revalidate();
		table.repaint();
	}

	/**
	 * 当属性值变化
	 */
	public void valueChanged(ValueChangeEvent vce)
	{
		/**
		 * 记录改变
		 */
		recordValueChange(vce);

		/**
		 * 去除选择
		 */
		editor.view().addToSelection(null);
	}

	/**
	 * 记录属性值改变
	 */
	private void recordValueChange(ValueChangeEvent vce)
	{
		// The undoable keeps this editor so that undo and redo can refresh its table.
		Undoable pcu = new PropertyChangeUndoable(this, editor.view(), vce.getPropertyName(), vce.getOldValue(), vce.getNewValue());
		// The affected figure is the object shown in the table when the edit was made.
		pcu.setAffectedFigures(new SingleFigureEnumerator((Figure) currentInfo));
		editor.getUndoManager().pushUndo(pcu);
	}
}
