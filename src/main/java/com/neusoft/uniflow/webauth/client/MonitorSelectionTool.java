/*
 * Selection tool for a monitor view: a press selects the figure under the pointer, clearing other
 * selections only when that figure is not already selected, then gathers display data for it. On
 * release, a right button goes to handlePopupMenu, a double click to handleMouseDoubleClick, and
 * anything else to the base class, then handleMouseUp and handleMouseClick. Those four handlers
 * are empty here, so a subclass can override them. Dragging does nothing.
 */
package com.neusoft.uniflow.webauth.client;

import com.neusoft.graphics.basic.AbstractTool;
import com.neusoft.graphics.gui.Figure;
import com.neusoft.graphics.gui.GraphicEditor;
import com.neusoft.graphics.gui.Link;
import com.neusoft.graphics.gui.PropertyInfo;
import com.neusoft.uniflow.util.NWPropertyInfo;
import com.neusoft.uniflow.webauth.entities.ProcessDef;
import com.neusoft.uniflow.webauth.entities.RelData;

import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.util.Vector;

/**
 * 单击选择工具。单击选择图形或连线。
 */
public class MonitorSelectionTool extends AbstractTool
{
    /** 创建选择工具 */
    public MonitorSelectionTool(GraphicEditor editor)
    {
        super(editor);
    }

    /** 如果点下鼠标，同时处理点下的是一个未被选择的图形（或连线）时，先取消已被选择的图形，再将该图形选择。 */
    public void mouseDown(MouseEvent e, int x, int y)
    {
        Figure f = view().graphic().findFigure(x, y);
        // Modifiers must equal BUTTON3_MASK exactly, so a right press with a modifier key held is
        // handled like a left press.
        if (e.getModifiers() != InputEvent.BUTTON3_MASK)
        {
            // 如果左键双击，不触发MouseDown事件
            if (e.getClickCount() != 2)
            {
                // 如果mouseDown的时候已选择指定图形，不清除其他图形的选择
                if (!view().isFigureSelected(f))
                {
                    // 清除选择期间禁止选择变动事件
                    view().setFigureSelectionAdjusting(true);
                    view().clearSelection();
                    view().setFigureSelectionAdjusting(false);

                    // The figure is selected after the clearing ends, so only this addition raises
                    // a selection change.
                    view().addToSelection(f);
                }

                handleMouseDown(e, x, y);
            }
        }
    }

    public void mouseDrag(MouseEvent e, int x, int y)
    {
    }

    /** 释放鼠标：右键弹出菜单，双击处理双击，否则处理单击 */
    public void mouseUp(MouseEvent e, int x, int y)
    {
        if (e.getModifiers() == InputEvent.BUTTON3_MASK)
        {
            handlePopupMenu(e, x, y);
            return;
        }

        if (e.getClickCount() == 2)
        {
            handleMouseDoubleClick(e, x, y);
            return;
        }

        super.mouseUp(e, x, y);

        handleMouseUp(e, x, y);

        handleMouseClick(e, x, y);
    }

    /** 收集当前图形（或整个图）的可见属性及附加数据 */
    protected void handleMouseDown(MouseEvent e, int x, int y)
    {
        //默认取整个图的属性，点中图形时取该图形的属性
        PropertyInfo props=view().graphic();
        // The figure is found again at the same point; with no figure there, the whole graphic's
        // properties are used.
        Figure f = view().graphic().findFigure(x,y);
        //先进行 判断此处是不是有图形，
        if(f!=null)
            props=f;
        boolean firstFlag=true;
        String figureID = ""+props.getValue("type");
        //用于存放图形属性的字符串
        StringBuffer propFlnm = new StringBuffer();
        StringBuffer propValue = new StringBuffer();
        String[] vpns=props.getVisiblePropertyNames();
        for(int i=0;i<vpns.length;i++){
            // 跳过用户级属性
            if(((NWPropertyInfo)props).getLevel(vpns[i])!=3){
                Object obj = props.getValue(vpns[i]);
                if(firstFlag){
                  firstFlag=false;
                  propFlnm.append(props.getPropertyDisplayName(vpns[i]));
                  propValue.append(obj);
                }
                else{
                  propFlnm.append('#');
                  propFlnm.append(props.getPropertyDisplayName(vpns[i]));
                  propValue.append('#');
                  propValue.append(obj);
                }
            }
        }
//        获取当前图形的附加信息
        Vector reldata=null;
        // The view's editor must be a MonitorApplet; without a process definition the related-data
        // step is skipped.
        ProcessDef pd=((MonitorApplet)view().editor()).getProcessDef();
        if(pd==null){
            return;
        }
        // With nothing selected the process-level related data is used; a selected link leaves
        // reldata null, so no related data is gathered.
        if(view().selectionCount()==0)
        {
            reldata=pd.getRelDataList();
        }
        else{
            if(!(f instanceof Link))
            {
                // The activity is looked up by the figure's ID, so the figure must match an
                // activity in the process definition.
                reldata=pd.getActivityByID(f.getID()).getRelDataList();
            }
        }
        StringBuffer propN2=new StringBuffer();
        StringBuffer propV2=new StringBuffer();
        if(reldata!=null){
            for(int i=0;i<reldata.size();i++)
            {
                RelData relData=(RelData)reldata.get(i);
                // '#' is added after every entry but the last, so names a, b, c give "a#b#c".
                if(i<reldata.size()-1)
                {
                    propN2.append(relData.getProp("name"));
                    propN2.append('#');
                    propV2.append(relData.getProp("value"));
                    propV2.append('#');
                }
                else{
                    propN2.append(relData.getProp("name"));
                    propV2.append(relData.getProp("value"));
                }
            }
        }
    }
    // 鼠标按钮释放时的处理
    protected void handleMouseUp(MouseEvent e, int x, int y)
    {
    }
    // 鼠标单击时的处理
    protected void handleMouseClick(MouseEvent e, int x, int y)
    {
    }

    // 响应双击的动作
    protected void handleMouseDoubleClick(MouseEvent e, int x, int y)
    {
    }
    // 鼠标右键点击时的处理
    protected void handlePopupMenu(MouseEvent e, int x, int y)
    {
    }


}
