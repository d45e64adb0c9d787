/*
 * Serializable, cloneable description of an event that an activity raises or waits for: its id,
 * key and key value, direction, response flag and attached variable data. clone copies field
 * values into a new object, so the copy shares the same variableData Vector with the original.
 */
package com.neusoft.uniflow.engine.def;

import java.io.Serializable;
import java.util.Vector;

public class EventDef implements Serializable,Cloneable
{
	private String procDefID = "";
	private String versionName = "";
	private String actDefID = ""; //事件触发的活动ID
	private String eventID = ""; //事件ID
	private String eventKey = ""; //事件key
	private String eventKeyValue = ""; //事件keyValue
	/**
	 * Null until setVariableData is called, unlike the String fields, which start empty.
	 */
	private Vector variableData = null;

	/**
	 * Defaults to TRANS_SEND (0). TRANS_RECEIVE (1) is the other defined value, but the setter
	 * accepts any int.
	 */
	private int transDirect = TRANS_SEND; //0:send out;1:receive

	public static final int TRANS_SEND = 0;
	public static final int TRANS_RECEIVE = 1;
	/**
	 * Int flag that is 0 by default, and setNeedResponse stores any value it is given.
	 */
	private int needResponse = 0;

	/**
	 * The class implements Cloneable, so super.clone succeeds and the catch path, which would
	 * return null, is not reached.
	 */
	public Object clone()
	{
		EventDef eventDef = null;
		try
		{
			eventDef = (EventDef) super.clone();
		}
		catch (CloneNotSupportedException e)
		{
			System.err.println("EventDef is not cloneable!");
		}
		return eventDef;
	}

	public int getNeedResponse()
	{
		return needResponse;
	}

	public String getEventKeyValue()
	{
		return eventKeyValue;
	}

	public void setEventKeyValue(String eventKeyValue)
	{
		this.eventKeyValue = eventKeyValue;
	}

	public Vector getVariableData()
	{
		return variableData;
	}
	public void setVariableData(Vector variableData)
	{
		this.variableData = variableData;
	}
	public void setNeedResponse(int need_response)
	{
		this.needResponse = need_response;
	}

	public int getTransDirect()
	{
		return transDirect;
	}

	public void setTransDirect(int trans_direct)
	{
		this.transDirect = trans_direct;
	}

	public String getActDefID()
	{
		return actDefID;
	}

	public void setActDefID(String actDefID)
	{
		this.actDefID = actDefID;
	}

	public String getEventKey()
	{
		return eventKey;
	}


	public void setEventKey(String event_key)
	{
		this.eventKey = event_key;
	}

	public String getEventID()
	{
		return eventID;
	}

	public void setEventID(String eventID)
	{
		this.eventID = eventID;
	}

	public String getProcDefID()
	{
		return procDefID;
	}

	public void setProcDefID(String procDefID)
	{
		this.procDefID = procDefID;
	}

	public String getVersionName()
	{
		return versionName;
	}

	public void setVersionName(String versionName)
	{
		this.versionName = versionName;
	}

}
