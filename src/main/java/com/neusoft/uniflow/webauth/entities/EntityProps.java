package com.neusoft.uniflow.webauth.entities;

import java.io.Serializable;
import java.util.Hashtable;

/**
 * 流程图实体的属性（名称 -> 值）。服务端填写，序列化后传给流程图Applet。
 */
public class EntityProps implements Serializable
{
    private Hashtable propList = new Hashtable();

    /** 设置属性；值为null时不设置 */
    public void setProp(String name, Object value)
    {
        if (value != null) {
            propList.put(name, value);
        }
    }

    public Object getProp(String name)
    {
        return propList.get(name);
    }

    public Hashtable getPropList()
    {
        return propList;
    }
}
