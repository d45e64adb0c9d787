/*
 * An EventAction whose init and execute do nothing.
 */
package com.neusoft.uniflow.event;

public class DefaultEventAction extends EventAction {
	public void execute(EventContext context, String eventId, String instId)
			throws Exception {

	}

	public void init() throws Exception {

	}

}
