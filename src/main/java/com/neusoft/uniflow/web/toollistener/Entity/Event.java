/*
 * An entity that also keeps an ordered Vector of EventVar entries, appended by addVar and emptied
 * by removeAllVars.
 */
package com.neusoft.uniflow.web.toollistener.Entity;

import java.util.Vector;

/**
 * 事件类
 */
public class Event extends AbstractEntity{
    //事件变量列表
    private Vector varList;

    public Event(){
        varList = new Vector();
    }

    public void addVar(EventVar var){
        varList.add(var);
    }

    public Vector getVarList(){
        return varList;
    }

    public void removeAllVars(){
        varList.removeAllElements();
    }
}
