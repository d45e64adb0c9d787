/*
 * An abstract context passed to EventAction.execute, with a single init step that may throw.
 */
package com.neusoft.uniflow.event;

public abstract class EventContext{
	public abstract void init() throws Exception;
}
