/*
 * Holds the shared state of a related data item: the context instance ID, the data type, the name,
 * the merge option, a serializable object value and an application name. Subclasses supply the
 * typed read, write and XML methods that the interface declares and this abstract class does not
 * implement. It keeps a range check on the type and a field-by-field clone.
 */
package com.neusoft.uniflow.api.handler;

import java.io.Serializable;

/**
 * <p>
 * Title: NWRelDataInstImpl
 * </p>
 * <p>
 * Description:
 * 定义关联数据实例接口[实现]
 * </p>
 */
public abstract class NWRelDataInstImpl implements NWRelDataInst, Serializable {

    /**
     * 流程实例ID
     */
    private String instanceID;

    /**
     * 数据类型
     */
    private int type = 1;

    /**
     * 数据名称
     */
    private String name;

    /**
     * 数据合并选项
     */
    private int mergeType;

    /**
     * 对象数据值
     *  
     */
    private Serializable objValue;

    /**
     * 应用程序名
     *
     */
    private String application = "";

    public NWRelDataInstImpl() {

    }

    /**
     * 返回数据所在的上下文的id:包括流程实例Id,活动实例Id,工作项实例Id
     * @return 数据所在的上下文的id
     */
    public String getInstanceID() {
        return instanceID;
    }

    /**
     * 获得数据类型
     * 
     * @return int
     */
    public int getType() {
        return type;
    }

    /**
     * 获得数据名称
     * 
     * @return 数据名称
     */
    public String getName() {
        return name;
    }

    /**
     * 获得数据Merge类型
     * 
     * @return  数据Merge类型
     */
    public int getMergeType() {
        return mergeType;
    }

    /**
     * 获得数据值
     * 
     * @return 对象型数据值
     */
    public java.io.Serializable getObjectValue() {
        return objValue;
    }

    /**
     * 设置数据名称
     * 
     * @param name
     *            数据名称
     */
    public void setName(String name) {
        this.name = name;
    }

    /**
     * 设置数据所在上下文的id，流程实例Id,活动实例Id,工作项实例Id
     * @param instanceID 数据所在上下文的id
     */
    public void setInstanceID(String instanceID) {
        this.instanceID = instanceID;
    }


    /**
     * 设置数据类型
     * 
     * @param type
     *            数据类型
     */
    public void setType(int type) {
        // Only types 0 through 10 are accepted, so 10 is stored while 11 or -1 throws
        // IllegalArgumentException and leaves the current value, which starts at 1, unchanged.
        if (type > -1 && type < 11) {
            this.type = type;
        } else {
            throw new IllegalArgumentException(" unsupported reldataType:" + type);

        }
    }

    /**
     * 设置数据合并选项
     * @param mergeType 数据合并选项
     */
    public void setMergeType(int mergeType) {
        this.mergeType = mergeType;
    }

    /**
     * 设置对象型实际数据值
     * @param objData 对象型实际数据值
     */
    public void setObjectValue(java.io.Serializable objData) {
        this.objValue = objData;
    }
    
    /* (non-Javadoc)
     * @see com.neusoft.uniflow.api.handler.NWRelDataInst#getApplication()
     */
    public String getApplication() {
        // This starts as an empty string, but setApplication stores whatever it is given,
        // including null.
        return this.application;
    }
    
    /* (non-Javadoc)
     * @see com.neusoft.uniflow.api.handler.NWRelDataInst#setApplication(java.lang.String)
     */
    public void setApplication(String application) {
        this.application = application;
    }

    /**
     * 克隆方法
     */
    public Object clone() throws CloneNotSupportedException {
        // super.clone already copies every field, and the assignments that follow copy the same
        // values again. objValue is copied as a reference, so the clone and the original share one
        // value object, and changing that object shows through both.
        NWRelDataInstImpl _rd = (NWRelDataInstImpl) super.clone();
        _rd.application = this.application;
        _rd.instanceID = this.instanceID;
        _rd.mergeType = this.mergeType;
        _rd.name = this.name;
        _rd.objValue = this.objValue;
        _rd.type = this.type;
        return _rd;
    }
}
