/*
 * Base for engine event handlers: init delegates to the subclass's customInit, and both handle
 * methods return an int status, with RETURN_OK and RETURN_ERROR defined here; the synchronous one
 * also gets the old and new state.
 */
package com.neusoft.uniflow.event;

import com.neusoft.uniflow.common.NWMessageConst;

public abstract class EngineEventHandler extends NWMessageConst {
	public static final int RETURN_OK = 0;
	public static final int RETURN_ERROR = 1;

	public abstract void customInit();

	public abstract int handleEventAsyn(String eventReciever, int eventId,
			String instId);

	public abstract int handleEventSyn(String eventReciever, int eventId,
			String instId, int oldState, int newState);

	public void init() {
		customInit();
	}
}
