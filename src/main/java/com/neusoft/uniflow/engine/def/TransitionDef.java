package com.neusoft.uniflow.engine.def;

import com.neusoft.uniflow.api.def.NWTransitionImpl;

/**
 * 流程转移
 */
public class TransitionDef extends NWTransitionImpl {

    /**
     * Both fields default to empty strings rather than null.
     */
    private String procDefID = "";

    /**
     * 流程版本名
     */
    private String versionName = "";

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
