package com.neusoft.uniflow.engine.variable;

/**
 * Base class for application-supplied variable values; the default getObjectValue returns null, so
 * subclasses are expected to override it.
 */
public abstract class NWRelDataApplication {
    /**
     * 通过引用相关数据表（或者视图）的数据，动态的获得
     * 变量值。实现本方法，使得用户机动的获得业务数据值。
     * 主要实现从存在的业务数据表（或视图）获得变量值，
     * 或者从定制的DataFactory获得变量值。
     * 
     * @param processInstID
     * @param variableName
     * @return Object
     */
    public Object getObjectValue(String processInstID, String variableName)
            throws Exception {
        return null;
    }    
}
