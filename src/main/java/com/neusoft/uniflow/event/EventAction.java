/*
 * An abstract action with an init step and an execute step that takes an EventContext, an event id
 * and an instance id; both may throw any Exception.
 */
package com.neusoft.uniflow.event;

import com.neusoft.uniflow.common.NWMessageConst;

public abstract class EventAction extends NWMessageConst {
	public abstract void init() throws Exception;

	public abstract void execute(EventContext context, String eventId,
			String instId) throws Exception;
}
