package com.neusoft.uniflow.web.toollistener.Util;

import java.rmi.server.UID;

public class NWGUIDGenerator {
	private static NWGUIDGenerator guidGenerator = null;

	/*
	 * Get a GUID. UID is use to implement this function.
	 */
	public String getID() {
		// Each call builds a new UID, so ids differ across calls within one JVM host.
		return new UID().toString();
	}

	public static NWGUIDGenerator getInstance() {
		if (guidGenerator == null)
			guidGenerator = new NWGUIDGenerator();
		return guidGenerator;

	}

}
