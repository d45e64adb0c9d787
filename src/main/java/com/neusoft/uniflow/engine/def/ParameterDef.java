package com.neusoft.uniflow.engine.def;

import java.io.Serializable;

/**
 * 用于定义子流程的参数,用在子流程结点上
 */
public class ParameterDef implements Serializable, Cloneable {

    /**
     * Fields default to empty strings, and entryType to -1, meaning no direction set.
     */
    private String procDefID = "";

    /**
     * 流程版本名字段
     */
    private String versionName = "";

    /**
     * 子流程活动节点定义ID字段
     */
    private String actDefID = "";

    /**
     * 父流程变量参数
     */
    private String subActProcVarName = "";

    /**
     * 子流程变量参数
     */
    private String subProcVarName = "";

    /**
     * 参数进入流程虚拟机的方式
     */
    private int entryType = -1;
    
    /** 传入参数 */
    public static final int INPUT = 0;

    /** 传出参数 */
    public static final int OUTPUT = 1;
    
    /** 传入传出参数 */
    public static final int INPUT_OUTPUT = 2;

    /**
     * @param subActProcVarName
     * @param subProcVarName
     * @param entryType
     */
    public ParameterDef( String subActProcVarName, String subProcVarName, int entryType) {

        // Only these three fields are set; the IDs and version stay empty until their setters are
        // called.
        this.subActProcVarName = subActProcVarName;
        this.subProcVarName = subProcVarName;
        this.entryType = entryType;

    }
    
    
    /**
     * 逐字段复制参数定义
     * 
     * @return 参数定义
     */
    public Object clone() {

        try {

            // super.clone already copies every field; the assignments below repeat that, and
            // strings are immutable so the copy is independent.
            ParameterDef parameterDef = (ParameterDef)super.clone();

            parameterDef.actDefID = this.actDefID;
            parameterDef.entryType = this.entryType;
            parameterDef.procDefID = this.procDefID;
            parameterDef.subActProcVarName = this.subActProcVarName;
            parameterDef.subProcVarName = this.subProcVarName;
            parameterDef.versionName = this.versionName;

            return parameterDef;
        }
        catch (CloneNotSupportedException e) {

            System.err.println("Operator is not cloneable!");
            // Cannot happen while the class implements Cloneable, so it is treated as an internal
            // error.
            throw new InternalError();
        }

    }

    /**
     * @return Returns the actDefID.
     */
    public String getActDefID() {

        return actDefID;
    }

    /**
     * @param actDefID The actDefID to set.
     */
    public void setActDefID(String actDefID) {

        this.actDefID = actDefID;
    }

    /**
     * @return Returns the entryType.
     */
    public int getEntryType() {

        return entryType;
    }

    /**
     * @param entryType The entryType to set.
     */
    public void setEntryType(int entryType) {

        this.entryType = entryType;
    }

    /**
     * @return Returns the procDefID.
     */
    public String getProcDefID() {

        return procDefID;
    }

    /**
     * @param procDefID The procDefID to set.
     */
    public void setProcDefID(String procDefID) {

        this.procDefID = procDefID;
    }
    
    public String getSubActProcVarName() {

        return subActProcVarName;
    }

    /**
     * @param subActProcVarName The subActProcVarName to set.
     */
    public void setSubActProcVarName(String subActProcVarName) {

        this.subActProcVarName = subActProcVarName;
    }

    /**
     * @return Returns the subProcVarName.
     */
    public String getSubProcVarName() {

        return subProcVarName;
    }

    /**
     * @param subProcVarName The subProcVarName to set.
     */
    public void setSubProcVarName(String subProcVarName) {

        this.subProcVarName = subProcVarName;
    }

    /**
     * @return Returns the versionName.
     */
    public String getVersionName() {

        return versionName;
    }

    /**
     * @param versionName The versionName to set.
     */
    public void setVersionName(String versionName) {

        this.versionName = versionName;
    }

}
