/*
 * Serializable bean holding one activity event. It stores the response flag as an int and exposes
 * it as a boolean.
 */
package com.neusoft.uniflow.api.def;

import java.io.Serializable;

public class NWActEventImpl implements NWActEvent,Serializable{

	/**
	 * Fixed so that serialized instances stay compatible while the fields are unchanged.
	 */
	private static final long serialVersionUID = 506064439682700768L;

	//定义事件的方向
	private  int eventDirection;
	//事件名称
	private String eventID="";
	//事件的值-外部应用名
	private String eventValue="";
	/**
	 * Holds 1 for "needs response" and 0 otherwise, as written by setEventNeedResponse.
	 */
	private int eventNeedResponse;
	public int getEventDirection() {
		return eventDirection;
	}
	public String getEventID() {
		return eventID;
	}
	public String getEventValue() {
		return eventValue;
	}
	public boolean isEventNeedResponse() {
		// Only the value 1 counts as true; any other stored value reads as false.
		if(this.eventNeedResponse==1){
			return true;
		}else{
			return false;
		}
	}
	public void setEventDirection(int eventDirection) {
		this.eventDirection=eventDirection;
		
	}
	public void setEventID(String eventID) {
		this.eventID=eventID;
		
	}
	public void setEventValue(String eventValue) {
		this.eventValue=eventValue;
		
	}
	public void setEventNeedResponse(boolean needResponse) {
		if(needResponse){
			this.eventNeedResponse=1;	
		}else
		{
			this.eventNeedResponse=0;
		}
	}

}
