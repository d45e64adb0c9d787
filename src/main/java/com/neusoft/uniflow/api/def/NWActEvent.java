/*
 * Defines an activity event: its direction (send or receive, per the two constants), its ID, its
 * value, and whether it needs a response.
 */
package com.neusoft.uniflow.api.def;

public interface NWActEvent {
	//定义 0代表流程引擎向外发事件
	public static final int ACTEVENT_TRANSDIRECTION_SEND=0;
	//在定义 1代表外部应用调用流程引擎事件
	public static final int ACTEVENT_TRANSDIRECTION_RECEIVE=1;
	/**
	 * Expected to return ACTEVENT_TRANSDIRECTION_SEND or ACTEVENT_TRANSDIRECTION_RECEIVE.
	 */
	public abstract int getEventDirection();
	public abstract String getEventID();
	public abstract String getEventValue();
	public abstract boolean isEventNeedResponse();
	public abstract void setEventDirection(int eventDirection);
	public abstract void setEventID(String eventName);
	public abstract void setEventValue(String eventValue);
	public abstract void setEventNeedResponse(boolean needResponse);

}
