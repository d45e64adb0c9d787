/*
 * Event activity that holds its event definition and a list of event-to-variable mappings.
 */
package com.neusoft.uniflow.engine.def;

import java.util.Vector;

public class EventActDef extends ActivityDef
{
	private EventDef actEvent;
	private Vector actEventParaList = new Vector();

	public EventActDef(String id, String versionName)
	{
        super(id, versionName);
	}

	public EventActDef()
	{
		super();
	}

	/**
	 * Builds a new list of [eventVarID, variableName, eventVarName] triples, taken only from
	 * mappings whose activity id matches this activity's id, ignoring case. An empty list or a
	 * list with no match yields an empty Vector.
	 */
	public Vector getEventActVarMapList()
	{
		Vector vMapList = new Vector();

 		for (int j = 0; j < actEventParaList.size(); j++)
		{
			EventActDataMap dataMap = (EventActDataMap) actEventParaList.elementAt(j);
			if (dataMap.getActDefID().equalsIgnoreCase(getID()))
			{
				Vector vMapItem = new Vector();
				vMapItem.addElement(dataMap.getEventVarID());
				vMapItem.addElement(dataMap.getVariableName());
				vMapItem.addElement(dataMap.getEventVarName());
				vMapList.addElement(vMapItem);
			}
		}

		return vMapList;
	}


	public EventDef getActEvent()
	{
		return actEvent;
	}

	public void setActEvent(EventDef actEvent)
	{
		this.actEvent = actEvent;
	}

    public Vector getActEventParaList() {
		return actEventParaList;
	}
	/**
	 * Replaces the list reference, and the filter above then reads the new list.
	 */
	public void setActEventParaList(Vector actEventParaList) {
		this.actEventParaList = actEventParaList;
	}
}
