package com.neusoft.uniflow.engine.inst;

/**
 * Trigger event carried between process and activity instances. The string fields default to "".
 */
public class Event {
	private String procInstID = ""; //流程实例标识
	private String actInstID = ""; //活动步骤标识
	private String eventID = ""; //触发串ID
	private String eventKey = ""; //触发串key
	private String eventKeyValue = ""; //触发串keyValue
	private int transDirect = 0; //传递方向
	private int isNeedResponse = 0;//是否控制事件响应
	
	public Event() {
	}
	public Event(String eventID, String eventKey, String eventValue, String procInstID, String actInstID, int needResponse){
		this.eventID = eventID;
		this.eventKey = eventKey;
		this.eventKeyValue = eventValue;
		this.procInstID = procInstID;
		this.actInstID = actInstID;
		// The byte cast keeps only the low 8 bits, so 300 becomes 44. The setter stores the full
		// int.
		this.isNeedResponse = (byte)needResponse;
		// The 5-argument constructor does not set isNeedResponse, so it stays 0. It does not set
		// transDirect either, which also keeps its default of 0.
		this.transDirect = 0;
	}

    public Event(String eventID, String eventKey, String eventValue, String procInstID, String actInstID){
        this.eventID = eventID;
        this.eventKey = eventKey;
        this.eventKeyValue = eventValue;
        this.procInstID = procInstID;
        this.actInstID = actInstID;
    }
    
    /**
     * @return Returns the isNeedResponse.
     */
    public int getIsNeedResponse() {
        return isNeedResponse;
    }
    /**
     * @param isNeedResponse The isNeedResponse to set.
     */
    public void setIsNeedResponse(int isNeedResponse) {
        this.isNeedResponse = isNeedResponse;
    }
    /**
     * @return Returns the transDirect.
     */
    public int getTransDirect() {
        return transDirect;
    }
    /**
     * @param transDirect The transDirect to set.
     */
    public void setTransDirect(int transDirect) {
        this.transDirect = transDirect;
    }
    /**
     * @return Returns the eventKeyValue.
     */
    public String getEventKeyValue() {
        return eventKeyValue;
    }
    
    /**
     * @param eventKeyValue The eventKeyValue to set.
     */
    public void setEventKeyValue(String eventKeyValue) {
        this.eventKeyValue = eventKeyValue;
    }
	
	/**
	 * @return Returns the eventKey.
	 */
	public String getEventKey() {
		return eventKey;
	}
	/**
	 * @param eventKey The eventKey to set.
	 */
	public void setEventKey(String eventKey) {
		this.eventKey = eventKey;
	}
	/**
	 * @return Returns the eventID.
	 */
	public String getEventID() {
		return eventID;
	}
	/**
	 * @param eventID The eventID to set.
	 */
	public void setEventID(String eventID) {
		this.eventID = eventID;
	}
	/**
	 * @return Returns the actInstID.
	 */
	public String getActInstID() {
		return actInstID;
	}
	/**
	 * @param actInstID The actInstID to set.
	 */
	public void setActInstID(String actInstID) {
		this.actInstID = actInstID;
	}
	/**
	 * @return Returns the procInstID.
	 */
	public String getProcInstID() {
		return procInstID;
	}
	/**
	 * @param procInstID The procInstID to set.
	 */
	public void setProcInstID(String procInstID) {
		this.procInstID = procInstID;
	}
}
