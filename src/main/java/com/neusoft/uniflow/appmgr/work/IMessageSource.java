package com.neusoft.uniflow.appmgr.work;

import com.neusoft.uniflow.common.StorageException;

import java.util.List;

/**
 * Source of pending messages for a work manager.
 */
public interface IMessageSource {
	/**
	 * 过了一会时间后，取出可以处理的消息列表。（可能有来自客户端的修改） 调用后可以被锁定，也可以不被锁定。
	 * @return 消息列表
	 * @throws StorageException 
	 */
	public abstract List getMessages() throws StorageException;

	/**
	 * 判断本模块（WorkManager）是否处于锁定状态。 在处理消息时锁定，处理完毕时解锁。 保证一次只有一个模块可以处理消息。
	 * 
	 * @return 模块是否处于锁定状态
	 */
	public abstract boolean isLocked();

}
