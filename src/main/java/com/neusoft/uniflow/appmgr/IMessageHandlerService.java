package com.neusoft.uniflow.appmgr;

import com.neusoft.uniflow.appmgr.service.ApplicationMessage;
import com.neusoft.uniflow.common.NWException;

/**
 * 消息执行逻辑接口
 */
public interface IMessageHandlerService {

	/**
	 * 
	 * @param message the event instance which need be handled.
	 * @throws NWException
	 */
	public void handleMessage(ApplicationMessage message) throws NWException;
}
