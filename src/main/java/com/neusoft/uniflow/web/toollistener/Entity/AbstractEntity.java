/*
 * Keeps named values as an ordered list of Property objects, which every entity class here
 * inherits. Lookups, updates and removals each scan the list linearly and act on the first entry
 * whose name matches.
 */
package com.neusoft.uniflow.web.toollistener.Entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;

/**
* 抽象实体类
*/
public abstract class AbstractEntity implements EntityProps, Serializable{
    //属性列表
    protected ArrayList properties;

    public AbstractEntity(){
        properties = new ArrayList();
    }

    /**
     * Appends without looking for an existing name, so duplicates can build up. A null value is
     * silently dropped.
     */
    public void addProp(String name, Object value){
        if(value == null)
            return;
        properties.add(new Property(name, value));
    }

    /**
     * Overwrites the first matching entry in place, or appends if none matches. A null value
     * changes nothing.
     */
    public void setProp(String name, Object value){
        if(value == null)
            return;
        Iterator i = properties.iterator();
        while(i.hasNext()){
            Property p = (Property)i.next();
            if(name.equals(p.getName())){
                p.setVal(value);
                return;
            }
        }
        properties.add(new Property(name, value));
    }

    public Object getPropVal(String name){
        Property p = getProp(name);
        if(p != null)
            return p.getVal();
        return null;
    }

    /**
     * A null name throws NullPointerException once the list has an entry. No match returns null.
     */
    public Property getProp(String name){
        Iterator i = properties.iterator();
        while(i.hasNext()){
            Property p = (Property)i.next();
            if(name.equals(p.getName()))
                return p;
        }
        return null;
    }

    public ArrayList getPropList(){
        return properties;
    }

    /**
     * Only the first entry with this name is removed; later duplicates added by addProp stay.
     */
    public void removeProp(String name){
        Iterator i = properties.iterator();
        while(i.hasNext()){
            Property p = (Property)i.next();
            if(name.equals(p.getName())){
                properties.remove(p);
                return;
            }
        }
    }

    public void removeAllProps(){
        properties.clear();
    }
}
