package com.neusoft.uniflow.webauth.client;

import com.neusoft.graphics.basic.StandardGraphicView;

/**
 * 流程图Applet的绘图区域
 */
public class MonitorView extends StandardGraphicView
{
    public MonitorView(MonitorApplet applet, int width, int height)
    {
        super(applet, width, height);
    }
}
