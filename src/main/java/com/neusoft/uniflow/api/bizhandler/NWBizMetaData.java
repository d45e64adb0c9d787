/*
 * Declares one business attribute: an id, a display name, the column it maps to, a type, the
 * owning category and a description, with update to persist it.
 */
package com.neusoft.uniflow.api.bizhandler;

import com.neusoft.uniflow.common.NWException;

public interface NWBizMetaData {
    public String getId();

    public void setId(String id);

    public String getName();

    public void setName(String name);

    public String getColumnName();

    public void setColumnName(String columnName);

    public String getType();

    public void setType(String type);

    public String getDesc();

    public void setDesc(String desc);

    public String getCategory();

    public void setCategory(String category);

    /**
     * 更新，增加
     * 
     * @exception NWException
     * @return int
     */
    public int update() throws NWException;
}
