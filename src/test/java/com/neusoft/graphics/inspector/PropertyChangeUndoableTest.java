package com.neusoft.graphics.inspector;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.neusoft.graphics.action.Tool;
import com.neusoft.graphics.basic.StandardGraphicView;
import com.neusoft.graphics.events.GraphicViewChangeListener;
import com.neusoft.graphics.gui.GraphicEditor;
import com.neusoft.graphics.gui.GraphicView;
import com.neusoft.graphics.undo.UndoManager;
import com.neusoft.uniflow.procdef.Graphic.NWProcGraphic;
import com.neusoft.uniflow.procdef.Node.NWProcNode;
import com.neusoft.uniflow.util.NWFigureProperties;
import com.neusoft.uniflow.util.NWProperty;

import org.junit.Test;

public class PropertyChangeUndoableTest
{
	static
	{
		System.setProperty("java.awt.headless", "true");
	}

	private static final class Editor implements GraphicEditor
	{
		final UndoManager undoManager = new UndoManager();
		final GraphicView view = new StandardGraphicView(this, 100, 100);

		public GraphicView view()
		{
			return view;
		}

		public GraphicView[] views()
		{
			return new GraphicView[] {view};
		}

		public Tool tool()
		{
			return null;
		}

		public void toolDone()
		{
		}

		public void figureSelectionChanged(GraphicView view)
		{
		}

		public void addGraphicViewChangeListener(GraphicViewChangeListener listener)
		{
		}

		public void removeGraphicViewChangeListener(GraphicViewChangeListener listener)
		{
		}

		public void showStatus(String info, int index)
		{
		}

		public UndoManager getUndoManager()
		{
			return undoManager;
		}
	}

	/** An edit in the inspector is recorded; undo puts the old value back, redo the new one. */
	@Test
	public void undoAndRedoPropertyEditedInInspector()
	{
		Editor editor = new Editor();
		NWProcGraphic graphic = new NWProcGraphic();
		NWFigureProperties props = new NWFigureProperties();
		props.setProperty("name", new NWProperty("name", "Name", "review", 1, false, true, false, "String", 1, -1));
		NWProcNode node = new NWProcNode(props);
		graphic.add(node);
		editor.view.setGraphic(graphic);
		editor.view.addToSelection(node);

		DefaultPropertyEditor inspector = DefaultPropertyEditor.createPropertyEditor("props", editor);
		inspector.tableModel.setValueAt("approve", 0, 1);

		assertEquals("approve", node.getAttribute("name"));
		assertEquals(0, editor.view.selectionCount());
		assertTrue(editor.undoManager.undo());
		assertEquals("review", node.getAttribute("name"));
		assertFalse(editor.undoManager.undo());
		assertTrue(editor.undoManager.redo());
		assertEquals("approve", node.getAttribute("name"));
		assertFalse(editor.undoManager.redo());
	}

	/** The inspector opens on a view that shows no graphic yet, with an empty table. */
	@Test
	public void opensOnAViewWithoutGraphic()
	{
		DefaultPropertyEditor inspector = new DefaultPropertyEditor("props", new Editor());
		assertEquals(0, inspector.tableModel.getRowCount());
	}
}
