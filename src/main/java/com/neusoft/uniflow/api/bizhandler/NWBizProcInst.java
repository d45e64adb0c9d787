package com.neusoft.uniflow.api.bizhandler;

import com.neusoft.uniflow.api.handler.NWProcInst;

import java.util.HashMap;

/**
 * A process instance carrying business data values looked up by attribute name.
 */
public interface NWBizProcInst extends NWProcInst {
    /**
     * 返回业务数据
     * 
     * @return HashMap
     */
    public HashMap getBizMetaDatas();

    /**
     * 根据业务数据名来取业务数据值。
     * 
     * @param name
     *            String
     * @return Object
     */
    public Object getBizProperty(String name);
}
