/*
 * Declares an engine event's type, action and process version name as get and set pairs.
 */
package com.neusoft.uniflow.api.def;

public interface NWEngineEvent
{
    public int getType();

    public String getAction();

    public void setType(int type);

    public void setAction(String action);

    String getProcVersionName();

    void setProcVersionName(String procVersionName);
}
