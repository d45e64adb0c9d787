package com.neusoft.uniflow.web.toollistener.Entity;

import java.util.ArrayList;

/**
*
* 实体方法接口类
*/
public interface EntityProps {

    //增加属性
    public void addProp(String name, Object value);

    //设置属性
    public void setProp(String name, Object value);

    //获得属性
    public Property getProp(String name);

    //获得属性的值
    public Object getPropVal(String name);

    //获得属性列表
    public ArrayList getPropList();

    //删除属性
    public void removeProp(String name);

    //删除所有属性
    public void removeAllProps();
}
