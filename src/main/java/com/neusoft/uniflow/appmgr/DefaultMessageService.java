/*
 * Polls the RT_APPMSGQUEUE table on its own thread, claims a batch of messages for this server
 * with one lock-owner update, and schedules each claimed message as a MessageTask on a work
 * manager pool. ApplicationManager sets the configuration fields, then calls init, then start;
 * stop halts the pool and interrupts the thread. Each cycle selects up to count new messages,
 * locks them in a transaction and hands them off. When no message is found, or after a storage or
 * runtime error, the thread sleeps for interval seconds.
 */
package com.neusoft.uniflow.appmgr;

import com.neusoft.uniflow.appmgr.service.ApplicationMessage;
import com.neusoft.uniflow.appmgr.sql.SqlPopulate;
import com.neusoft.uniflow.appmgr.work.AppWorkManager;
import com.neusoft.uniflow.appmgr.work.task.MessageTask;
import com.neusoft.uniflow.common.NWException;
import com.neusoft.uniflow.common.NWResultSet;
import com.neusoft.uniflow.common.StorageException;
import com.neusoft.uniflow.engine.work.ITask;
import com.neusoft.uniflow.engine.work.IWorkManager;
import com.neusoft.uniflow.persistence.IPersistence;
import com.neusoft.uniflow.service.ConfigHandler;
import com.neusoft.uniflow.service.WorkFlowContext;
import com.neusoft.uniflow.service.cfg.AppmgrCfg;
import com.neusoft.uniflow.util.Util;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.List;

/**
 * 消息轮询服务 线程池消息 服务位于ACTIVE状态下，轮询数据库的RT_APPMSGQUEUE
 */
public class DefaultMessageService implements Runnable {

	private String serviceName;

	/**
	 * A raw SQL fragment appended with AND to the select; no parameters are bound for it, so it
	 * must contain no placeholders.
	 */
	private String condition;

	private String orderBy;

	private boolean isAsc = true;

	/**
	 * The maximum number of rows read per poll; it is passed as the page size to executeQuery.
	 */
	private int count;

	private String refThreadPool;

	private IWorkManager workManager;

	private Thread messageChecker;

	/**
	 * The loop flag for run: start sets it to true, and stop or an interrupt sets it to false.
	 */
	private boolean running = true;

	private AppLogger logger;

	/**
	 * The sleep time in seconds, replaced in init by the configured value.
	 */
	private int interval = 1;

	private boolean isDebug = false;

	/**
	 * Serves both as the checker thread's name and as the lock owner written to messages; for
	 * example, server "s1" and service "svc" give "AppWorkManager-DbChecker(s1#svc)".
	 */
	private String currentServerName;

	private int messageBufferSize;

	/**
	 * The leading and trailing spaces let this column list sit between "SELECT" and "FROM" without
	 * further padding.
	 */
	public static final String MESSAGE_SELECT_SQL = " message_id,priority,event_source,source_operation,type,body,version,buildtime,state,msg_app_type,host_address ";

	// 消息配置
	private AppmgrCfg mgrCfg = WorkFlowContext.getInstance().getConfiguration()
			.getAppMgrCfg();

	protected void init(String serverID) {
		logger = AppLogger.getInstance();
		interval = mgrCfg.getInterval();
		currentServerName = new StringBuffer("AppWorkManager-DbChecker(")
				.append(serverID).append("#").append(serviceName).append(")")
				.toString();
		// The pool name is serverID, "#" and refThreadPool; for example, "s1#pool". String.valueOf
		// turns a null serverID into the text "null".
		String poolName = new StringBuffer(String.valueOf(serverID)).append("#").append(
				refThreadPool).toString();
		workManager = AppWorkManager.getWorkManager(poolName, messageBufferSize);
		isDebug = mgrCfg.getIsDebug();
	}

	protected void start() {
		running = true;
		workManager.start();
		messageChecker = new Thread(this, currentServerName);
		messageChecker.start();
	}

	protected void stop() {
		workManager.stop();
		// The interrupt wakes the thread from Thread.sleep, and run then catches
		// InterruptedException and exits its loop.
		if (messageChecker != null && messageChecker.isAlive()) {
			messageChecker.interrupt();
		}
		running = false;
	}

	public void run() {
		try {
			while (running) {
				try {
					// Storage and runtime errors are logged and followed by a sleep, so the loop
					// goes on; only an interrupt ends the thread.
					processMessage();
				} catch (StorageException re) {
					logger.error("Encount Exception,sleep and go on!", re);
					Thread.sleep(interval * 1000);
				} catch (RuntimeException re) {
					logger.error("Encount RuntimeException,sleep and go on!",
							re);
					Thread.sleep(interval * 1000);
				}
			}
		} catch (InterruptedException e) {
			running = false;
		}
	}

	/**
	 * 实现消息分发
	 * 
	 * @throws StorageException
	 * @throws InterruptedException
	 */
	private void processMessage() throws StorageException,
			InterruptedException {
		List messagesToLock = getPreparedMessages();
		// The thread sleeps only when nothing was selected; if locking yields an empty list, the
		// next poll starts at once.
		if (messagesToLock.size() > 0) {
			List lockedMessages = lockMessages(messagesToLock);
			if (lockedMessages.size() > 0) {
				handleMessages(lockedMessages);
			}
		} else {
			Thread.sleep(interval * 1000);
		}
	}

	/**
	 * get all messages which could be locked and handled
	 * 
	 * @return
	 * @throws StorageException
	 */
	private List getPreparedMessages() throws StorageException {
		List messages = new ArrayList();
		// 0 新任务
		int initState = 0;
		String managerName = mgrCfg.getManagerName();
		// Database time is used instead of the local clock, so the buildtime comparison is the
		// same on every server.
		Timestamp currentDate = new Timestamp(getPersistence().getDBTime().getTime());
		Object[] firstEventParams = null;
		// The values fill buildtime<?, state=?, version=?, msg_app_type=? and, in debug mode,
		// host_address=?, in that order; state and version are both bound to 0.
		if (isDebug) {
			String ipAddress = ConfigHandler.getLocaleIP();
			firstEventParams = new Object[] { currentDate, new Integer(0),
					new Integer(0), managerName, ipAddress };// new_task
		} else {
			firstEventParams = new Object[] { currentDate, new Integer(0),
					new Integer(0), managerName };// new_task
		}
		String selectInstSql = getMessageSql();
		// Reads rows from offset 1, up to count of them, sorted by the configured orderBy column
		// and direction.
		NWResultSet result = getPersistence().executeQuery(selectInstSql,
				firstEventParams, 1, count, orderBy, isAsc);
		while (result.next()) {
			ApplicationMessage message = new ApplicationMessage();
			message.setId(result.getString("message_id"));
			// msg_app_type is set from the manager name instead of being read from the row; the
			// query already filters on that value.
			message.setMsg_app_type(managerName);
			message.setState(initState);
			message.setPriority(result.getInt("priority"));
			message.setBody(result.getString("body"));
			message.setType(result.getInt("type"));
			message.setVersion(result.getInt("version"));
			message.setEvent_source(result
					.getString("event_source"));
			message.setSource_operation(result
					.getInt("source_operation"));
			messages.add(message);
			// Each selected message is logged under event 42020 with this checker's name.
			logger.formatInfo(42020, message,
					currentServerName);
		}
		return messages;
	}

	private String getMessageSql() {
		String sourceMessageSql = prepareMessageSql();
		StringBuffer sqlBuffer = new StringBuffer(sourceMessageSql);

		// The filters are always present; the optional condition and the debug host filter are
		// appended after them.
		sqlBuffer.append(" priority>=-1 AND buildtime<? AND state=? AND version=? AND msg_app_type = ? ");
		if (!Util.isNullOrEmpty(condition)) {
			sqlBuffer.append(" AND ").append(condition);
		}
		if (isDebug) {
			sqlBuffer.append(" AND host_address= ? ");
		}
		return sqlBuffer.toString();
	}

	public String prepareMessageSql() {
		StringBuffer sqlBuffer = new StringBuffer();
		sqlBuffer.append("SELECT ").append(MESSAGE_SELECT_SQL);
		sqlBuffer.append("FROM rt_appmsgqueue WHERE ");
		return sqlBuffer.toString();
	}

	/**
	 * lock message in datapool. set many locks in one sql.
	 * 
	 * @param messagesToLock
	 * @return
	 * @throws StorageException
	 */
	private List lockMessages(List messagesToLock) throws StorageException {
		StringBuffer strBuffer = new StringBuffer();
		for (int i = 0; i < messagesToLock.size(); i++) {
			ApplicationMessage message = (ApplicationMessage) messagesToLock
					.get(i);
			// The ids are quoted into the SQL text itself as 'id1','id2',…; the last comma is
			// removed on the next line.
			strBuffer.append("'").append(message.getId()).append("',");
		}
		String messageIDs = strBuffer.toString();
		messageIDs = messageIDs.substring(0, messageIDs.length() - 1);
		String sql = SqlPopulate
				.updateLockOwner(currentServerName, messageIDs);
		Object[] params = new Object[] { new Timestamp(getPersistence().getDBTime().getTime()) };
		try {
			getPersistence().begin();
			int ret = getPersistence().executeUpdate(sql, params);
			// If fewer rows were locked than were selected, an NWException is thrown. The generic
			// catch then rolls back and returns an empty list, so the whole batch is skipped for
			// this cycle.
			if (ret != messagesToLock.size()) {
				throw new NWException(new StringBuffer("lock message error! locked:")
						.append(ret).append(",should locked:").append(
								messagesToLock.size()).toString());
			}
			getPersistence().commit();
			return messagesToLock;
		} catch (StorageException e) {
			// A StorageException is rethrown after the rollback, so run() logs it and sleeps.
			getPersistence().rollback();
			throw e;
		} catch (Exception e) {
			getPersistence().rollback();
			logger.debug(e.getMessage());
			return new ArrayList();
		}
	}

	private void handleMessages(List messages) {
		for (int i = 0; i < messages.size(); i++) {
			ApplicationMessage message = (ApplicationMessage) messages.get(i);
			// Each message's state is set to 1 before its task is scheduled on the pool.
			message.setState(1);
			ITask task = new MessageTask(message);
			workManager.schedule(task);
		}
	}

	/**
	 * Persistence is fetched from the context on every call instead of being kept in a field.
	 */
	private IPersistence getPersistence() {
		return WorkFlowContext.getInstance().getPersistence();
	}

	public void setCondition(String condition) {
		this.condition = condition;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public void setRefThreadPool(String refThreadPool) {
		this.refThreadPool = refThreadPool;
	}

	public void setAsc(boolean isAsc) {
		this.isAsc = isAsc;
	}

	public void setOrderBy(String orderBy) {
		this.orderBy = orderBy;
	}

	public void setServiceName(String serviceName) {
		this.serviceName = serviceName;
	}

	public int getMessageBufferSize() {
		return messageBufferSize;
	}

	public void setMessageBufferSize(int messageBufferSize) {
		this.messageBufferSize = messageBufferSize;
	}

}
