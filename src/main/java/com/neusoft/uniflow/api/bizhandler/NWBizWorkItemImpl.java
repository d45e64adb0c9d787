/*
 * Extends a work-item instance with a map of business values, keyed by property name and stored as
 * strings. Values are filled either one at a time, or from a result-set row through a
 * property-to-column mapping that reads each mapped column by name. toString prints the inherited
 * text followed by one name and value line per entry.
 */
package com.neusoft.uniflow.api.bizhandler;

import com.neusoft.uniflow.common.NWResultSet;
import com.neusoft.uniflow.common.StorageException;
import com.neusoft.uniflow.engine.inst.WorkItemInstance;
import com.neusoft.uniflow.util.Util;

import java.io.Serializable;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;

public class NWBizWorkItemImpl extends WorkItemInstance implements NWBizWorkItem, Serializable
{
    /**
     * 业务数据。
     */
    private HashMap bizDatas = new HashMap();

    public NWBizWorkItemImpl(String psnID)
    {
        super(psnID);
    }

    /**
     * Entries follow HashMap iteration order, which is not the order they were added.
     */
    public String toString()
    {
    	StringBuffer buffer = new StringBuffer();
    	
    	buffer.append(super.toString());
    	
        Iterator it = bizDatas.keySet().iterator();
        while (it.hasNext())
        {
            String name = (String) it.next();
            buffer.append(new StringBuffer(String.valueOf(name)).append(":\t")
                    .append(bizDatas.get(name)).append("\n").toString());
        }
        
        return buffer.toString();
    }

    /**
     * 获取业务数据。
     * @return 业务数据的映射。
     */
    public HashMap getBizMetaDatas()
    {
        // Returns the live map, so changes made by the caller show up in this item.
        return bizDatas;
    }

    /**
     * 根据属性名获取业务数据的值(对应的业务类型转化为Object对象)。
     * @param name 属性名
     * @return 返回对应属性的值
     */
    public Object getBizProperty(String name)
    {
        // Values come back as Strings when they were stored by addBizData; an unknown name gives
        // null.
        return bizDatas.get(name);
    }

    /**
     * 添加业务数据。
     * @param name 属性名
     * @param data 属性值
     */
    public void addBizData(String name, Object data)
    {
        // Every value is stored as a String: null becomes the empty string, a Date goes through
        // Util.format, and other types use toString, so Integer 42 is stored as "42".
        String value = "";
        if (data == null)
        {
            value = "";
        }
        else if (data instanceof String)
        {
            value = (String) data;
        }
        else if (data instanceof Date)
        {
            value = Util.format((Date) data);
        }
        else if (data instanceof Integer)
        {
            value = ((Integer) data).toString();
        }
        else if (data instanceof BigDecimal)
            value = ((BigDecimal) data).toString();
        else if (data instanceof BigInteger)
            value = ((BigInteger) data).toString();
        else if (data instanceof Float)
            value = ((Float) data).toString();
        else if (data instanceof Double)
            value = ((Double) data).toString();
        else if (data instanceof Long)
            value = ((Long) data).toString();
        else if (data instanceof Boolean)
            value = ((Boolean) data).toString();
        else
            value = data.toString();
        bizDatas.put(name, value);
    }

    /**
     * 从结果集添加业务数据。
     * @param nameAndColumn 属性名到列名的映射
     * @param rs 结果集
     */
    public void addBizData(HashMap nameAndColumn, NWResultSet rs)
            throws StorageException
    {
        // Each mapping value names the column to read, and its key becomes the property name; an
        // entry amount to AMT_COL stores rs.getObject("AMT_COL") under amount.
        Iterator it = nameAndColumn.keySet().iterator();
        while (it.hasNext())
        {
            String name = (String) it.next();
            addBizData(name, rs.getObject((String) nameAndColumn.get(name)));
        }
    }

}
