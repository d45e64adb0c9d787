/*
 * Serializable bean for one running activity instance. It records which definition the instance
 * comes from, its instance id, and its links to the preceding, order-preceding, parent, owning
 * process and sub-process instances, plus a start time and a referenced data field id. It only
 * stores values and enforces no relation between the ids.
 */
package com.neusoft.uniflow.engine.def;

import java.io.Serializable;
import java.util.Date;

/**
 *   活动实例类
 */

public class BasicActInst implements Serializable
{
    /**活动定义ID**/
    private String defID;

    /**对应于流程实例中的实例信息**/
    private String instID;

    /**前续活动ID(实例ActInstID)**/
    private String preActInstID = "";

    /**活动类型**/
    private int type = -1;

    /**顺序前序活动实例ID**/
    private String orderPreActInstId = "";

    /**活动实例所属的子流程实例ID**/
    private String subProcInstId = "";

    /**活动实例所属的流程实例ID**/
    private String procInstId = "";

    /**活动实例所属的父活动实例ID**/
    private String parentActInstid = "";

    /**活动实例启动时间**/
    private java.util.Date startTime;

    /**引用数据字段ID**/
    private String r_data_id;

    /**
     * preActInstID, orderPreActInstId, subProcInstId, procInstId and parentActInstid start as
     * empty strings, while defID, instID, startTime and r_data_id start as null. Callers must
     * therefore handle both "" and null for an unset value.
     */
    public String getDefID()
    {
        return defID;
    }

    public void setDefID(String defID)
    {
        this.defID = defID;

    }

    public String getInstID()
    {
        return instID;
    }

    public void setInstID(String instID)
    {
        this.instID = instID;
    }

    public String getPreActInstID()
    {
        return preActInstID;
    }

    /**
     * The parameter name differs from the field, but the value is stored in preActInstID.
     */
    public void setPreActInstID(String preInstActID)
    {
        this.preActInstID = preInstActID;
    }

    /**
     * Returns -1 until setType is called.
     */
    public int getType()
    {
        return type;
    }

    public void setType(int type)
    {
        this.type = type;
    }

    public String getSubProcInstId()
    {
        return subProcInstId;
    }

    public void setSubProcInstId(String subProcInstId)
    {
        this.subProcInstId = subProcInstId;
    }

    public String getProcInstId()
    {
        return procInstId;
    }

    public String getParentActInstid()
    {
        return parentActInstid;
    }

    public void setParentActInstid(String parentActInstid)
    {
        this.parentActInstid = parentActInstid;
    }

    public void setProcInstId(String string)
    {
        procInstId = string;
    }

    public String getOrderPreActInstId()
    {
        return orderPreActInstId;
    }

    public void setOrderPreActInstId(String orderPreActInstId)
    {
        this.orderPreActInstId = orderPreActInstId;
    }

    /**
     * Getter and setter pass the same Date reference through, so mutating it changes this
     * instance's start time.
     */
    public Date getStartTime()
    {
        return startTime;
    }
    public void setStartTime(java.util.Date startTime)
    {
        this.startTime = startTime;
    }

    public String getR_data_id()
    {
        return r_data_id;
    }

    public void setR_data_id(String string)
    {
        r_data_id = string;
    }

}
