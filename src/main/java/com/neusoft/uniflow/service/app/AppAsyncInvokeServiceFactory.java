/*
 * Lazily creates one GroupAppAsyncInvokeService on the first getService call and returns that same
 * instance afterwards as the shared asynchronous invoker.
 */
package com.neusoft.uniflow.service.app;

import com.neusoft.uniflow.service.app.impl.GroupAppAsyncInvokeService;

/**
 * 异步调用服务工厂，默认使用GroupAppAsyncInvokeService
 */
public class AppAsyncInvokeServiceFactory {
	
	private static AppAsyncInvokeService service;
	
	public static AppAsyncInvokeService getService(){
		if (service == null){
			service = new GroupAppAsyncInvokeService();
		}
		return service;
	}

}
