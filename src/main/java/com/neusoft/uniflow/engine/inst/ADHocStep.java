/*
 * Holds one step of an ad-hoc flow as a serializable bean, with string IDs for the step, its
 * definition, its source and target steps and its operator, plus int operator type and authority.
 * Strings start empty and ints start at zero, and every setter stores its argument as given, with
 * no checks.
 */
package com.neusoft.uniflow.engine.inst;

import java.io.Serializable;

/**
 * 自由流程的步骤
 */

public class ADHocStep implements Serializable {
    private String id = ""; // 步骤的ID
    private String stepID = ""; // 步骤的定义ID
    private String sourceStepID = ""; // 源步骤的 ID
    private String targetStepID = ""; // 目标步骤的 ID
    private String operatorID = ""; // 代表的执行者(角色或人)
    private String operatorAccount = ""; // 步骤执行者的帐号
    /**
     * Any int is accepted for operatorType and operatorAuth, because no range is checked in this
     * class.
     */
    private int operatorType = 0; // 操作者的类型
    private int operatorAuth = 0; // 操作者的权限

    // ID 的get/set
    public String getId() {
        return id;
    }

    /**
     * No setter guards against null, so a getter can return null after a setter is passed null,
     * even though the field started empty.
     */
    public void setId(String id) {
        this.id = id;
    }

    // operatorAccount的get/set
    public String getOperatorAccount() {
        return operatorAccount;
    }

    public void setOperatorAccount(String val) {
        operatorAccount = val;
    }

    // operator Auth的get和set
    public int getOperatorAuth() {
        return operatorAuth;
    }

    public void setOperatorAuth(int val) {
        operatorAuth = val;
    }

    // OperatorID 的get/set
    public String getOperatorID() {
        return operatorID;
    }

    public void setOperatorID(String val) {
        operatorID = val;
    }

    // operatorType 的get/set
    public int getOperatorType() {
        return operatorType;
    }

    public void setOperatorType(int val) {
        operatorType = val;
    }

    // sourceStepID 的get/set
    public String getSourceStepID() {
        return sourceStepID;
    }

    public void setSourceStepID(String val) {
        sourceStepID = val;
    }

    // stepID 的get和set
    public String getStepID() {
        return stepID;
    }

    public void setStepID(String val) {
        stepID = val;
    }

    // targetStepID 的get/set
    public String getTargetStepID() {
        return targetStepID;
    }

    public void setTargetStepID(String val) {
        targetStepID = val;
    }
}
