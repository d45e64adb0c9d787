/*
 * An event identified by a key and a description, owning a list of variables that can be read,
 * created, removed and persisted through update().
 */
package com.neusoft.uniflow.api.res;

import com.neusoft.uniflow.common.NWException;

import java.util.Vector;

public interface NWEvent {
	
	public static final String EVENT_ID = "EVENT_ID";
	public static final String EVENT_NAME = "EVENT_KEY";
	public static final String EVENT_DESC = "EVENT_DESC";

	public String getID();
	public String getKey();
	public String getDescription();
	public void setKey(String key) ;
	public void setDescription(String description);

	public Vector openVarList()	throws NWException;
	public NWEventVar getVar(String applicationVarID)throws NWException ;
	public NWEventVar createVar(String applicationVarID) throws NWException;
	public int removeVar(String applicationVarID)throws NWException ;
	public int removeAllVars() throws NWException ;
	public int update() throws NWException ;

}
