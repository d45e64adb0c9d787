/*
 * Holds one sys_category row in memory and writes it back through the session's persistence. The
 * manager makes instances in two ways: from query results, marked not new, or fresh with a
 * generated id, marked new. update then issues an INSERT for a new object and an UPDATE keyed by
 * id for an existing one. It clears the new flag after the first write that affects a row.
 */
package com.neusoft.uniflow.api.bizhandler;

import com.neusoft.uniflow.api.NWSessionImpl;
import com.neusoft.uniflow.api.mgmt.NWBaseObject;
import com.neusoft.uniflow.common.NWException;

import java.io.Serializable;

public class NWBizCategoryImpl extends NWBaseObject implements NWBizCategory , Serializable{
    public String id = "";
    public String category = "";
    public String viewName = "";
    public String desc = "";

    /**
     * Supplies the persistence that update uses; with a null session, update throws a
     * NullPointerException.
     */
    private NWSessionImpl session;
    public NWBizCategoryImpl(NWSessionImpl session) {
        this.session = session;
    }

    public String getCategory() {
        return category;
    }

    public String getDesc() {
        return desc;
    }

    public String getId() {
        return id;
    }

    public String getViewName() {
        return viewName;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setViewName(String viewName) {
        this.viewName = viewName;
    }

    /**
     * 更新
     * @exception NWException
     * @return int
     */
    public int update() throws NWException {
        StringBuffer sql = new StringBuffer();
        if (getIsNew()) {
            sql.append("INSERT INTO sys_category(id,category,viewname,des) ");
            sql.append("VALUES ('");
            sql.append(quote(id)).append("','").append(quote(category));
            sql.append("','").append(quote(viewName)).append("','");
            sql.append(quote(desc)).append("')");
        }
        else {
            // The id is written in SET and matched in WHERE with the same value, so after setId to
            // another value the UPDATE matches no row unless a row with the new id exists.
            sql.append("UPDATE sys_category SET ID='").append(quote(id));
            sql.append("',category='").append(quote(category));
            sql.append("',viewname='").append(quote(viewName));
            sql.append("',des='").append(quote(desc)).append("' WHERE id='");
            sql.append(quote(id)).append("'");
        }
        int ret = session.getPersistence().executeUpdate(sql.toString());
        // Zero affected rows, for example an UPDATE whose id no longer exists, raises error 30113
        // with the id, and the new flag stays as it was.
        if (ret < 1) {
            throw new NWException(30113, getId());
        }
        if (getIsNew()) {
            setIsNew(false);
        }
        return ret;
    }

    /**
     * Doubles each single quote so the value fits inside a quoted SQL literal: it's becomes it''s.
     * Null is returned as is, and StringBuffer then appends it as the text null.
     */
    private static String quote(String value) {
        return value == null ? null : value.replace("'", "''");
    }
}
