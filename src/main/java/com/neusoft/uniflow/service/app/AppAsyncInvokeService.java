/*
 * Declares asynchronous ways to start applications: by application type, name and id with an async
 * level and key, or for a named event.
 */
package com.neusoft.uniflow.service.app;

import com.neusoft.uniflow.common.NWException;

/**
 * 提供异步调用应用的方法
 */
public interface AppAsyncInvokeService {

	public void invokeApp( final int appType, final String appName, final int appId,
			final int asyncLevel, final String asyncKey ) throws NWException;

	public void invokeEventAppFlush( String eventName, int eventType, int eventID )
			throws NWException;

	public void invokeEventApp( final int appType, final String eventName,
			final String eventInfo ) throws NWException;
	
}
