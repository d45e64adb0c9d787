/*
 * A placeholder handler: both handle methods only print a line and return RETURN_OK, ignoring the
 * receiver, event id, instance id and states.
 */
package com.neusoft.uniflow.event;

public class DefaultEventHandler extends EngineEventHandler {

	/**
	 * Reached through EngineEventHandler.init.
	 */
	public void customInit() {
		System.out.println("Custom init do nothing.");
	}

	public int handleEventAsyn(String eventReciever, int eventId, String instId) {
		System.out.println("Handle Asyn event.");
		return EngineEventHandler.RETURN_OK;
	}

	public int handleEventSyn(String eventReciever, int eventId, String instId,
			int oldState, int newState) {
		System.out.println("Handle Syn event.");
		return EngineEventHandler.RETURN_OK;
	}

}
