/*
 * Swing action holding only a display name and the applet; firing it does nothing.
 */
package com.neusoft.uniflow.webauth.client;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/** 
 * 
 * none action class
 */
final class NoOpAction extends AbstractAction
{
    final MonitorApplet applet;
    NoOpAction(MonitorApplet applet, String string)
    {
        super(string);
        this.applet = applet;
    }

    public void actionPerformed(ActionEvent ae)
    {

    }
}
