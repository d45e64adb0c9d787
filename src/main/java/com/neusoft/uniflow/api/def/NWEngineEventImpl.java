/*
 * Serializable holder for an engine event, filled by WorkflowObjectInitializer from a result row
 * or by NWActTempletImpl.createEventEntity, which sets the definition id and version name. The
 * interface's type is kept in the eventId field.
 */
package com.neusoft.uniflow.api.def;

import java.io.Serializable;

public class NWEngineEventImpl implements NWEngineEvent,Serializable
{
	private String defId = "";
	
    /**
     * Backs getType and setType; 0 until set.
     */
    private int eventId;

    private String action = "";

    private String procVersionName = "";
    
    private String procDefID = "";
    
    public String getAction()
    {
        return action;
    }

    public void setType(int eventId)
    {
        this.eventId = eventId;
    }

    public void setAction(String action)
    {
        this.action = action;
    }

    public String getDefId()
    {
        return defId;
    }

    public void setDefId(String defId)
    {
        this.defId = defId;
    }    

    public String getProcVersionName()
    {
        return procVersionName;
    }

    public void setProcVersionName(String procVersionName)
    {
        this.procVersionName = procVersionName;
    }

    public int getType()
    {
    	return eventId;
    }

    public String getProcDefID()
	{
		return procDefID;
	}

	public void setProcDefID(String procDefID)
	{
		this.procDefID = procDefID;
	}
}
