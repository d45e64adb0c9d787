/*
 * Map used by Engine as each thread's scratch storage; the constants are keys for the current
 * process instance, activity instance and multi-instance flag.
 */
package com.neusoft.uniflow.engine;

import java.util.HashMap;

public class EngineThreadContext extends HashMap
{
	private static final long serialVersionUID = 975538967671563255L;
	public final static String ENGINE_PROCESSINSTANCE="processinstance";
	public final static String ENGINE_ACTIVITYINSTANCE="activityinstance";
	public final static String ENGINE_CONTEXT_ISMULTIINSTANCE="isMultiInstance";
}
