package com.neusoft.uniflow.newtasknotify;

/**
 * enotesNotification Interface.
 *
 */

public interface NewTaskNotify {
	/**
	 * Init enotes notification object
	 * @param serverAddr enotes address
	 * @param serverPort enotes port
	 * @param userName notification user name
	 * @param password notification user password
	 * @throws Exception
	 */
	void initialize(String serverAddr, String serverPort,
			String userName, String password) throws Exception;

	/**
	 * notify all users belong to one group new task
	 * @param groupID group id
	 * @param stepName task name
	 * @param procTitle Process title
	 * @param priority task notification priority
	 * @throws Exception
	 */
	void taskNotify(String groupID, String stepName, String procTitle, int priority) throws Exception;

	/**
	 * notify one users new task
	 * @param userID user id
	 * @param procTitle Process title
	 * @param priority task notification priority
	 * @throws Exception
	 */
	void taskNotify(String userID, int priority, String procTitle) throws Exception;

	/**
	 * unInit enotes notification object
	 * @throws Exception
	 */
	void uninitialize() throws Exception;
}
