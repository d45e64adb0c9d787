/*
 * Reloads the process named by the applet's processID parameter and shows it, then calls
 * addToSelection with null as init does.
 */
package com.neusoft.uniflow.webauth.client;

import com.neusoft.graphics.basic.AbstractCommand;
import com.neusoft.graphics.gui.Graphic;
import com.neusoft.graphics.gui.GraphicEditor;

/** 
 * 
 * 流程图刷新
 */
final class RefreshCommand extends AbstractCommand
{
    final MonitorApplet applet;
    RefreshCommand(MonitorApplet applet, String name, GraphicEditor editor,
        boolean enabled)
    {
        super(name, editor, enabled);
        this.applet = applet;
    }

    public void execute()
    {
        String processID = applet.getParameter("processID");

        Graphic processGraphic = applet.loadGraphic(processID);
        // loadGraphic returns null on any failure, so the view then keeps its current graphic.
        if (processGraphic != null) {
            applet.setGraphic(processGraphic);
        }

        view().addToSelection(null);
    }
}
