/*
 * Serializable field holder behind NWParticipantEntity, built empty by
 * NWActTempletImpl.createParticipant or filled per row in openParticipantList.
 */
package com.neusoft.uniflow.api.def;

import java.io.Serializable;

public class NWParticipantEntityImpl implements NWParticipantEntity,Serializable
{
    private String entityID = "";

    /**
     * Starts at 0, which equals PTCPTENTITY_TYPE_PERSON, so an unset entity type reads as a single
     * person.
     */
    private int entityType;
    
    private String participantScript = "";

    /**
     * Starts at 0, the OPERATION_TYPE_OPTIONAL value.
     */
    private int actionType;

    public String getEntityID()
    {
        return entityID;
    }

    public int getEntityType()
    {
        return entityType;
    }

    public int getActionType()
    {
        return actionType;
    }

    public String getParticipantScript()
    {
        return participantScript;
    }

    public void setEntityID(String entityID)
    {
        this.entityID = entityID;
    }

    public void setEntityType(int entityType)
    {
        this.entityType = entityType;
    }

    public void setParticipantScript(String participantScript)
    {
        this.participantScript = participantScript;
    }

    public void setActionType(int actionType)
    {
        this.actionType = actionType;
    }
}
