/*
 * Default NWEventListener that only logs the handled instance ID and event ID at info level and
 * does nothing else.
 */
package com.neusoft.uniflow.appmgr.work;

import org.apache.log4j.Logger;

public class DefaultEventListener implements NWEventListener {
	private Logger logger = Logger.getLogger(getClass());

	public void onEvent(String instanceID, int eventID) {
		StringBuffer strBuilder = new StringBuffer(128);
		strBuilder.append(" handler event successfully,instanceID:").append(
				instanceID).append(",eventID:").append(eventID);
		logger.info(strBuilder.toString());
	}
}
