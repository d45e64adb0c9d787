/*
 * An EventContext whose init only prints a confirmation line to standard output.
 */
package com.neusoft.uniflow.event;

public class DefaultEventContext extends EventContext {

	public void init() throws Exception {
		System.out.println("Event context init successfully.");
	}

}
