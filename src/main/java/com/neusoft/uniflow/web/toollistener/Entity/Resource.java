/*
 * An entity that also holds two ordered Vectors, one of Program and one of Event entries. Each is
 * exposed live by its getter and emptied by its removeAll method.
 */
package com.neusoft.uniflow.web.toollistener.Entity;

import java.util.Vector;

/*
*
* 资源类
*/
public class Resource extends AbstractEntity{
    //程序列表
    private Vector programList;
    //事件列表
    private Vector eventList;
    public Resource(){
        programList = new Vector();
        eventList = new Vector();
    }

    public void addProgram(Program program){
        programList.add(program);
    }

    public Vector getProgramList(){
        return programList;
    }

    public void removeAllPrograms(){
        programList.removeAllElements();
    }

    public void addEvent(Event event){
        eventList.add(event);
    }

    public Vector getEventList(){
        return eventList;
    }

    public void removeAllEvents(){
        eventList.removeAllElements();
    }
}
