/*
 * Callback that BusinessEventTask loads by class name and invokes once per message.
 */
package com.neusoft.uniflow.appmgr.work;

public interface NWEventListener {
	abstract void onEvent(String instanceID,int eventID);
}
