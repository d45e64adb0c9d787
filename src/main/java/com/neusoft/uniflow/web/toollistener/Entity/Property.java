package com.neusoft.uniflow.web.toollistener.Entity;

import java.io.Serializable;

/**
 * 实体的一个属性: 名称和值
 */
public class Property implements Serializable {

    private String name;

    private Object val;

    public Property(String name, Object val) {
        this.name = name;
        this.val = val;
    }

    public String getName() {
        return name;
    }

    public Object getVal() {
        return val;
    }

    public void setVal(Object val) {
        this.val = val;
    }
}
