/*
 * Holds one sys_bizdata row and persists it with hand-built SQL. A new instance is inserted and an
 * existing one is updated by id. The new flag is cleared after the first write that affects a row.
 * The category field holds a sys_category id, which the manager's category queries join on.
 */
package com.neusoft.uniflow.api.bizhandler;

import com.neusoft.uniflow.api.NWSessionImpl;
import com.neusoft.uniflow.api.mgmt.NWBaseObject;
import com.neusoft.uniflow.common.NWException;

import java.io.Serializable;

public class NWBizMetaDataImpl extends NWBaseObject implements NWBizMetaData
, Serializable {
    private static final long serialVersionUID = -6849794470754667712L;
    public String id = "";
    public String name = "";
    public String colname = "";
    public String type = "";
    public String category = "";
    public String desc = "";
    /**
     * Transient, so a deserialized copy has a null session and update on it throws a
     * NullPointerException.
     */
    private transient NWSessionImpl session;
    public NWBizMetaDataImpl(NWSessionImpl session) {
        this.session = session;
    }
    public String getId() {
        return id;
    }
    public String getName() {
        return name;
    }
    public String getColumnName() {
        return colname;
    }
    public String getType() {
        return type;
    }
    public String getCategory() {
        return category;
    }
    public String getDesc() {
        return desc;
    }
    public void setId(String id) {
        this.id = id;
    }
    public void setName(String name) {
        this.name = name;
    }
    public void setColumnName(String columnName) {
        this.colname = columnName;
    }
    public void setType(String type) {
        this.type = type;
    }
    public void setDesc(String desc) {
        this.desc = desc;
    }
    public void setCategory(String category) {
        this.category = category;
    }

    /**
     * 更新，增加
     * @exception NWException
     * @return int
     */
    public int update() throws NWException {
        StringBuffer sql = new StringBuffer();
        if(getIsNew()){
            sql.append("INSERT INTO sys_bizdata");
            sql.append("(id,name,colname,type,category,des) VALUES('");
            sql.append(quote(id)).append( "','").append(quote(name)).append("','");
            sql.append(quote(colname)).append("','").append(quote(type)).append("','");
            sql.append(quote(category)).append( "','").append(quote(desc)).append("')");
        }
        else{
            // As with categories, id appears in both SET and WHERE, so changing the id before
            // update matches no row and raises 30113 unless another row already has the new id.
            sql.append("UPDATE sys_bizdata SET id='").append(quote(id));
            sql.append("',name='").append(quote(name)).append("',colname='");
            sql.append(quote(colname)).append("',type='").append(quote(type));
            sql.append("',category='").append(quote(category)).append("',des='");
            sql.append(quote(desc)).append("' where id='").append(quote(id)).append("'");
        }
        int ret= session.getPersistence().executeUpdate(sql.toString());
        // A result below 1 means no row was touched; the exception is thrown before the flag is
        // cleared, so calling update again on a new object issues the same INSERT again.
        if(ret < 1) {
            throw new NWException(30113,getId());
        }
        if(getIsNew()) {
            setIsNew(false);
        }
        return ret;
    }

    /**
     * Doubles single quotes for the SQL literal and returns null unchanged.
     */
    private static String quote(String value) {
        return value == null ? null : value.replace("'", "''");
    }
}
