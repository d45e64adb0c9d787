package com.neusoft.uniflow.engine.persist;

import com.neusoft.uniflow.common.StorageException;
import com.neusoft.uniflow.engine.inst.CompensationMessage;

/**
 * compensation message persistence abstract class
 * 
 * 
 */
public abstract class ICompPersistAdaptor extends BusinessPersistence {

	/**
	 * get compensation message by message id
	 * 
	 * @param messageId
	 *            message id
	 * @return messages
	 * @throws StorageException
	 *             database exception
	 */
	public abstract CompensationMessage getMessageByID(String messageId)
			throws StorageException;
	/**
	 * get compensation message by activity instance id and executable flag
	 * 
	 * @param actInstId,executable
	 * 
	 * @return messages
	 * @throws StorageException
	 *             database exception
	 */
	public abstract CompensationMessage getMessageByActIDAndExecutable(
			String actInstId,int executable) throws StorageException;

	/**
	 * insert compensation message
	 * 
	 * @param msg
	 *            compensation message
	 * @return
	 * @throws StorageException
	 *             database exception
	 */
	public abstract int insertMessage(CompensationMessage msg)
			throws StorageException;

	/**
	 * update compensation message
	 * 
	 * @param msg
	 *            compensation message
	 * @return
	 * @throws StorageException
	 *             database exception
	 */
	public abstract int updateMessage(CompensationMessage msg)
			throws StorageException;

	/**
	 * delete compensation message by id
	 * 
	 * @param messageId
	 *            message id
	 * @return
	 * @throws StorageException
	 *             database exception
	 */
	public abstract int deleteMessage(String messageId) 
			throws StorageException;
	/**
	 * delete compensation message by activity instance id and executable flag
	 * 
	 * @param actInstId
	 *            activity instance id
	 * @param executable
	 *            executable flag
	 * @return
	 * @throws StorageException
	 *             database exception
	 */
	public abstract int deleteMessage(String actInstId,int executable) 
			throws StorageException;

}
