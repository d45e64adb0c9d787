package com.neusoft.uniflow.webauth.client;

import com.neusoft.graphics.gui.Figure;

import netscape.javascript.JSObject;

/**
 * 选择人工节点时，在另一线程中调用页面的JavaScript函数showWindow(节点ID, 参与者)显示参与者窗口。
 * 参与者的格式为"类型,值;类型,值"。
 */
public class ShowWindowThread extends Thread
{
    private Figure figure;
    private JSObject window;
    private String participants;

    public ShowWindowThread(Figure figure, JSObject window, String participants)
    {
        this.figure = figure;
        this.window = window;
        this.participants = participants;
    }

    public void run()
    {
        if (window != null) {
            window.call("showWindow", new Object[] {figure.getID(), participants});
        }
    }
}
