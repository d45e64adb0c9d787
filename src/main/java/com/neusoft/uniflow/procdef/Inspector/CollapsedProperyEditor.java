/*
 * Shows the properties of the current selection in three collapsible panels: basic, advanced and
 * customized, holding level 1, 2 and 3 properties. The constructor builds the tables from the
 * view's selection and then registers for figure selection and view change events. Each later
 * event re-reads the selected PropertyInfo and pushes its filtered property names into the same
 * three tables; the tables are never rebuilt. Panels stay enabled only while their table has rows.
 * Activating one panel commits and clears edits and selection in the other two. Any edited value
 * triggers a repaint of the view.
 */
package com.neusoft.uniflow.procdef.Inspector;

import com.neusoft.graphics.basic.AbstractCommand;
import com.neusoft.graphics.basic.NullGraphicView;
import com.neusoft.graphics.events.FigureSelectionListener;
import com.neusoft.graphics.events.GraphicViewChangeListener;
import com.neusoft.graphics.gui.Figure;
import com.neusoft.graphics.gui.GraphicEditor;
import com.neusoft.graphics.gui.GraphicView;
import com.neusoft.graphics.gui.PropertyEditor;
import com.neusoft.graphics.gui.PropertyInfo;
import com.neusoft.graphics.inspector.InspectorTable;
import com.neusoft.graphics.inspector.InspectorTableModel;
import com.neusoft.graphics.inspector.ValueChangeEvent;
import com.neusoft.graphics.inspector.ValueChangeListener;
import com.neusoft.graphics.util.Iconkit;
import com.neusoft.graphics.util.ResourceHandler;
import com.neusoft.graphics.util.VerticalLayout;
import com.neusoft.uniflow.procdef.Property.NWProcInspectorTableModel;
import com.neusoft.uniflow.util.NWPropertyDescription;
import com.neusoft.uniflow.util.NWPropertyInfo;

import java.awt.BorderLayout;
import java.awt.Image;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Title:        collapsed property editor
 *
 */
public class CollapsedProperyEditor extends JPanel
    implements PropertyEditor, FigureSelectionListener, GraphicViewChangeListener, PropertyChangeListener, ValueChangeListener {

    protected GraphicEditor editor;

    /**
     * Index 0 is basic, 1 advanced and 2 customized; tableModel uses the same indexes, and every
     * method that reads these arrays relies on initTables having filled all three slots.
     */
    protected InspectorTable[] table = new InspectorTable[3];
    protected InspectorTableModel[] tableModel = new InspectorTableModel[3];
    /**
     * The object whose properties are shown; this editor is registered as a property change
     * listener on it, so it must be swapped only between removePropertyListener and
     * addPropertyListener.
     */
    protected PropertyInfo currentInfo;

    private CollapsedComponent basicComponent;
    private CollapsedComponent advancedComponent;
    private CollapsedComponent customizedComponent;

    /**
     * Loaded once when the class is initialised, so every editor instance shares the same image.
     */
    public static Image actionIcon = Iconkit.instance().loadImageResource("com/neusoft/graphics/images/menuarrow.gif");

    /**
     * initComponents must run first because initTables sets currentInfo, which addPropertyListener
     * then reads; selection events come only from the view current at construction until a view
     * change moves the listener.
     */
    public CollapsedProperyEditor(GraphicEditor editor) {
        this.editor = editor;
        initComponents();
        addPropertyListener();
        editor.view().addFigureSelectionListener(this);
        editor.addGraphicViewChangeListener(this);
    }

    public void initComponents() {
        this.setLayout(new BorderLayout());
        initTables();
        basicComponent = new CollapsedComponent();
        basicComponent.setContent(table[0]);
        basicComponent.setTitle(ResourceHandler.getResource("TAB_FOUNDAMENTAL"));
        // Activating a panel ends edits and clears selections in the other two, so only one table
        // at a time holds a selection or open editor.
        basicComponent.addActiveChangeListener(new ChangeListener() {
            public void stateChanged(ChangeEvent e) {
                if (((CollapsedComponent) e.getSource()).isActive()) {
                    clearTable(1);
                    clearTable(2);
                }
            }
        });

        advancedComponent = new CollapsedComponent();
        advancedComponent.setContent(table[1]);
        advancedComponent.setTitle(ResourceHandler.getResource("TAB_ADVANCED"));
        advancedComponent.addActiveChangeListener(new ChangeListener() {
            public void stateChanged(ChangeEvent e) {
                if (((CollapsedComponent) e.getSource()).isActive()) {
                    clearTable(0);
                    clearTable(2);
                }
            }
        });
        customizedComponent = new CollapsedComponent();
        customizedComponent.setContent(table[2]);
        customizedComponent.setTitle(ResourceHandler.getResource("TAB_CUSTOMIZED"));
        customizedComponent.addActiveChangeListener(new ChangeListener() {
            public void stateChanged(ChangeEvent e) {
                if (((CollapsedComponent) e.getSource()).isActive()) {
                    clearTable(0);
                    clearTable(1);
                }
            }
        });
        // VerticalLayout stacks the three panels, and the scroll pane lets them scroll together
        // when expanded content exceeds the available height.
        JPanel subPanel = new JPanel();
        subPanel.setLayout(new VerticalLayout(2));
        subPanel.add(basicComponent);
        subPanel.add(advancedComponent);
        subPanel.add(customizedComponent);
        JScrollPane scrollPane = new JScrollPane(subPanel);
        this.add(scrollPane, BorderLayout.CENTER);
        // Disables panels whose table has no rows, such as all three when nothing is selected.
        checkEnabled();
    }

    /**
     * Adds an add/edit action that copies customized properties and a remove action that is
     * executable only while the customized table has a selected row.
     */
    protected void addCommands(CollapsedComponent component) {
        component.addExternalAction(
            new AbstractCommand(
                ResourceHandler.getResource("BUTTON_ADD")
                    + "/"
                    + ResourceHandler.getResource("BUTTON_EDIT"),
                editor) {
                public void execute() {
                    copyCustomizedProperties();
                }
            },
            "com/neusoft/graphics/images/transparent.gif");
        component.addExternalAction(
            new AbstractCommand(ResourceHandler.getResource("BUTTON_REMOVE"), editor) {
                public void execute() {
                    removeSelectedCustomRow();
                }
                public boolean isExecutable() {
                    if (table[2].getSelectedRowCount() > 0)
                        return true;
                    else
                        return false;
                }
            },
            "com/neusoft/graphics/images/edit_delete.gif");
    }

    protected void initTables() {
        // Level 1 fills the basic model, level 2 the advanced and level 3 the customized; with no
        // selection, empty models are made so the tables and listeners still exist for later
        // updates.
        currentInfo = getSelectedPropertyInfo(editor.view());
        if (currentInfo != null) {
            tableModel[0] =
                createInspectorTableModel(
                    currentInfo,
                    getPropertyies(currentInfo, 1));
            tableModel[1] =
                createInspectorTableModel(
                    currentInfo,
                    getPropertyies(currentInfo, 2));
            tableModel[2] =
                createInspectorTableModel(
                    currentInfo,
                    getPropertyies(currentInfo, 3));
        }
        else {
            tableModel[0] = createInspectorTableModel(null, null);
            tableModel[1] = createInspectorTableModel(null, null);
            tableModel[2] = createInspectorTableModel(null, null);
        }

        table[0] = createInspectorTable(tableModel[0]);
        table[1] = createInspectorTable(tableModel[1]);
        table[2] = createInspectorTable(tableModel[2]);
        // Pressing the mouse in a table activates its panel, which in turn clears the other two
        // tables.
        table[0].addMouseListener(new MouseAdapter() {
            public void mousePressed(MouseEvent e) {
                basicComponent.setActive(true);
            }
        });
        table[1].addMouseListener(new MouseAdapter() {
            public void mousePressed(MouseEvent e) {
                advancedComponent.setActive(true);
            }
        });
        table[2].addMouseListener(new MouseAdapter() {
            public void mousePressed(MouseEvent e) {
                customizedComponent.setActive(true);
            }
        });
        // Registering this editor lets every cell edit in any of the three tables trigger a view
        // repaint.
        tableModel[0].addValueChangeListener(this);
        tableModel[1].addValueChangeListener(this);
        tableModel[2].addValueChangeListener(this);

    }

    protected void checkEnabled() {
        // Guards against being called before initTables has created the tables.
        if (table[0] == null)
            return;

        basicComponent.setEnabled(table[0].getRowCount() > 0);
        advancedComponent.setEnabled(table[1].getRowCount() > 0);
        customizedComponent.setEnabled(table[2].getRowCount() > 0);
    }

    /**
     * With exactly one selected figure that figure is returned; with zero or several, the view's
     * whole graphic is returned instead, and a null or NullGraphicView gives null.
     */
    protected PropertyInfo getSelectedPropertyInfo(GraphicView view) {
        Figure selectedFigure = null;
        if (view == null || view instanceof NullGraphicView)
            return selectedFigure;
        if (view.selectionCount() == 1)
            selectedFigure = view.selectionElements().nextFigure();
        else
            selectedFigure = view.graphic();
        return selectedFigure;
    }

    /**
     * Keeps the names whose level equals the given one and that are visible, in the order
     * getPropertyNames returns them. For example, names a, b, c with levels 1, 2, 1 and all
     * visible give a, c for level 1. The info must be an NWPropertyInfo, since the cast otherwise
     * throws ClassCastException.
     */
    protected String[] getPropertyies(PropertyInfo info, int level) {
        ArrayList propers = new ArrayList();
        String[] propertyList = info.getPropertyNames();
        for (int i = 0; i < propertyList.length; i++) {
            if ( (((NWPropertyInfo) info).getLevel(propertyList[i]) == level) &&
                (info.isVisible(propertyList[i])))
                propers.add(propertyList[i]);
        }
        String[] comp = new String[propers.size()];
        for (int i = 0; i < propers.size(); i++)
            comp[i] = (String) propers.get(i);
        return comp;
    }

    /**
     * Factory methods that subclasses may override to supply other table or model types.
     */
    protected InspectorTable createInspectorTable(InspectorTableModel model) {
        return new com.neusoft.uniflow.procdef.Property.NWProcInspectorTable(model);
    }

    protected InspectorTableModel createInspectorTableModel(PropertyInfo info, String[] propertyComp) {
        return new NWProcInspectorTableModel(info, propertyComp);
    }

    /**
     * Any open cell editor is committed before the shown object changes, so the edit lands on the
     * old object.
     */
    public void figureSelectionChanged(GraphicView view) {
        stopEditing();
        PropertyInfo info = getSelectedPropertyInfo(view);
        if (info != null) {
            // Reselecting the object already shown leaves tables and listeners as they are and
            // also skips checkEnabled.
            if (info.equals(currentInfo))
                return;
            // The property listener moves from the old object to the new one before the tables are
            // refilled.
            removePropertyListener();
            currentInfo = info;
            addPropertyListener();
            table[0].setPropertyInfo(currentInfo, getPropertyies(currentInfo, 1));
            table[1].setPropertyInfo(currentInfo, getPropertyies(currentInfo, 2));
            table[2].setPropertyInfo(currentInfo, getPropertyies(currentInfo, 3));
        }
        else {
            currentInfo = null;
            table[0].setPropertyInfo(null, null);
            table[1].setPropertyInfo(null, null);
            table[2].setPropertyInfo(null, null);
        }
        checkEnabled();
    }

    /**
     * The figure selection listener is moved from the old view to the new view, so selections in
     * the old view no longer reach this editor.
     */
    public void viewSelectionChanged(GraphicView oldView, GraphicView newView) {
        if (oldView != null)
            oldView.removeFigureSelectionListener(this);
        if (newView != null) {
            newView.addFigureSelectionListener(this);
            currentInfo = getSelectedPropertyInfo(newView);
            if (currentInfo != null) {
                table[0].setPropertyInfo(currentInfo, getPropertyies(currentInfo, 1));
                table[1].setPropertyInfo(currentInfo, getPropertyies(currentInfo, 2));
                table[2].setPropertyInfo(currentInfo, getPropertyies(currentInfo, 3));
            }
        }
        checkEnabled();
    }

    /**
     * A new view starts with empty tables until its selection is reported.
     */
    public void viewCreated(GraphicView view) {
        currentInfo = null;
        table[0].setPropertyInfo(null, null);
        table[1].setPropertyInfo(null, null);
        table[2].setPropertyInfo(null, null);
    }

    /**
     * Unregisters from the view being destroyed and empties the tables, so none of them keep
     * showing objects from that view.
     */
    public void viewDestroying(GraphicView view) {
        currentInfo = null;
        view.removeFigureSelectionListener(this);
        table[0].setPropertyInfo(null, null);
        table[1].setPropertyInfo(null, null);
        table[2].setPropertyInfo(null, null);
    }

    protected void addPropertyListener() {
        if (currentInfo != null)
            currentInfo.addPropertyChangeListener(this);
    }

    protected void removePropertyListener() {
        if (currentInfo != null)
            currentInfo.removePropertyChangeListener(this);
    }

    public void propertyChange(PropertyChangeEvent evt) {
    }

    /**
     * Repaints the damaged areas of the current view so a changed property value shows on the
     * figures.
     */
    public void valueChanged(ValueChangeEvent evt) {
        editor.view().repairDamage();
    }

    // 以下函数为满足PropertyEditor接口而使用
    public void show(int x, int y) {
    }

    public void close() {
    }

    /**
     * Looks up the shared property description whose key is the customized object's "type" value
     * turned into a string, then copies each property name that description does not yet contain.
     * For example, if the object has names a and b and the description already has a, only b is
     * set. Names already present are never overwritten.
     */
    private void copyCustomizedProperties() {
        PropertyInfo info = tableModel[2].getPropertyInfo();
        PropertyInfo sourceInfo =
            NWPropertyDescription.getInstance().getPropertyInfo(String.valueOf(info.getValue("type")));
        String[] customizedProperty = info.getPropertyNames();
        for (int i = 0; i < customizedProperty.length; i++) {
            if (!sourceInfo.containAttribute(customizedProperty[i]))
                sourceInfo.setProperty(customizedProperty[i], info.getProperty(customizedProperty[i]));
        }
        table[2].revalidate();
        table[2].repaint();
    }

    private void removeSelectedCustomRow() {
        // getSelectedRow returns -1 when nothing is selected, so the check turns a remove with no
        // selection into a no-op.
        int rowNum = table[2].getSelectedRow();
        if (rowNum >= 0)
            tableModel[2].removeRow(rowNum);
    }

    private void clearTable(int index) {
        // Stopping the cell editor first commits the pending value; moving the focus away then
        // keeps the table from holding keyboard focus after its selection is cleared.
        if (table[index].getCellEditor() != null) {
            table[index].getCellEditor().stopCellEditing();
            table[index].transferFocus();
        }
        table[index].clearSelection();
        table[index].invalidate();
        table[index].repaint();

    }

    protected void stopEditing() {

        // Covers all three tables so an edit in an inactive panel is also committed before the
        // selection changes; tables without an open editor are left untouched.
        for (int i = 0; i <= 2; i++) {
            if (table[i].getCellEditor() != null) {
                table[i].getCellEditor().stopCellEditing();
                table[i].transferFocus();
                table[i].invalidate();
                table[i].repaint();
            }
        }
    }
}
