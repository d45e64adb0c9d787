/*
 * Turns application messages into engine tasks and runs them. The lazily created singleton needs
 * init() first. init() loads the agent table and the new-task notifier from the workflow
 * configuration, takes this class's loader and registers with the directory scanner.
 * handleMessage() picks a task kind by message type, hands the task the current shared state and
 * calls complete(). onChange() swaps the class loader when the scanner reports an update, so only
 * tasks built afterwards see the new plugin classes.
 */
package com.neusoft.uniflow.appmgr;

import com.neusoft.uniflow.api.NWSession;
import com.neusoft.uniflow.api.handler.NWWorkItem;
import com.neusoft.uniflow.api.util.NWSessionFactoryUtil;
import com.neusoft.uniflow.appmgr.notify.WorkItemTask;
import com.neusoft.uniflow.appmgr.scanner.DirectoryScanner;
import com.neusoft.uniflow.appmgr.scanner.IScannerListener;
import com.neusoft.uniflow.appmgr.scanner.ScanEvent;
import com.neusoft.uniflow.appmgr.service.ApplicationMessage;
import com.neusoft.uniflow.appmgr.work.task.ApplicationInvokeTask;
import com.neusoft.uniflow.appmgr.work.task.BusinessEventTask;
import com.neusoft.uniflow.appmgr.work.task.EventInvokeTask;
import com.neusoft.uniflow.common.NWException;
import com.neusoft.uniflow.engine.work.ITask;
import com.neusoft.uniflow.newtasknotify.NewTaskNotify;
import com.neusoft.uniflow.service.WorkFlowContext;
import com.neusoft.uniflow.service.cfg.Configuration;
import com.neusoft.uniflow.service.cfg.TimerNotifyInfo;

import java.net.URLClassLoader;
import java.util.Hashtable;

/**
 * 程序监控服务
 * 处理消息
 */
public class MessageHandlerService implements IMessageHandlerService,
		IScannerListener {

	private AppLogger logger = AppLogger.getInstance();

	/**
	 * Built reflectively in initNotifier and handed only to work-item tasks.
	 */
	private NewTaskNotify taskNotify;

	/**
	 * Agent list from the app-manager configuration, passed unchanged to application and
	 * process-event tasks.
	 */
	private Hashtable agentTable;

	/**
	 * Loader given to each new task. It starts as this class's loader and is replaced by onChange,
	 * so tasks already created keep the loader they got.
	 */
	private ClassLoader classLoader;

	// Singleton
	private static IMessageHandlerService messageHandlerService;

	/**
	 * Synchronized singleton
	 */
	public static synchronized IMessageHandlerService getInstance() {
		// This only creates the instance; init() is not run here, so the configuration fields stay
		// null until a caller invokes it.
		if (messageHandlerService == null)
			messageHandlerService = new MessageHandlerService();

		return messageHandlerService;
	}

	/**
	 * Private constructor
	 */
	private MessageHandlerService() {
	}

	/*
	 * Init service
	 */
	public void init() {
		Configuration config = WorkFlowContext.getInstance().getConfiguration();
		this.agentTable = config.getAppMgrCfg().getAgentInfo().getAgentList();

		this.initNotifier();

		// This is assigned before the scanner is started, so a loader installed by onChange during
		// scanning is not overwritten afterwards.
		this.classLoader = this.getClass().getClassLoader();

		DirectoryScanner scaner = DirectoryScanner.getInstance();
		scaner.addListener(this);
		scaner.scanFile();
		scaner.start();
	}

	/*
	 * 初始化通知程序 包括设置邮件等重要信息
	 */
	private void initNotifier() {
		Configuration config = WorkFlowContext.getInstance().getConfiguration();
		TimerNotifyInfo notifyInfo = config.getAppMgrCfg().getNotifyInfo();

		try {
			// Any failure here, including a configured class that is not a NewTaskNotify, becomes
			// a RuntimeException that aborts init() before the class loader and scanner are set
			// up.
			Class clz = Class.forName(notifyInfo
					.getClassName());

			this.taskNotify = (NewTaskNotify) clz.newInstance();
			this.taskNotify.initialize(notifyInfo.getMailServer(), notifyInfo
					.getFrom(), notifyInfo.getAccount(), notifyInfo.getPassword());

		} catch (Exception e) {
			throw new RuntimeException("cannot initialize newTaskNotify!!", e);
		}
	}

	/**
	 * 处理消息 建立任务后执行
	 * 
	 * @param message
	 * @throws NWException
	 */
	public void handleMessage(ApplicationMessage message) throws NWException {
		try {
			// create task
			ITask task = this.createTask(message);

			// Complete
			task.complete();
		} catch (Exception ex) {
			// Any exception from building or completing the task is wrapped with the message id,
			// including a message type that has no matching case.
			throw new NWException("handling of message:" + message.getId()
					+ " failed!!!", ex);
		}
	}

	/**
	 * 当扫描器扫描到新的自定义插件时回调这个函数 参数 event 触发事件类 返回值
	 */
	public void onChange(ScanEvent event) {
		if (event.isUpdateEvent()) {
			// Each update builds a fresh loader over the event's URLs whose parent is this class's
			// loader, not the previous plugin loader.
			ClassLoader newClassLoader = new URLClassLoader(event.getURL(), this
					.getClass().getClassLoader());
			this.classLoader = newClassLoader;
		}
	}

	/**
	 * 建立任务 根据不同的消息调用不同的方法
	 * 
	 * @param message
	 * @return
	 * @throws NWException
	 */
	private ITask createTask(ApplicationMessage message) throws NWException {
		ITask task = null;

		int eventID = message.getType();

		// Types 0 and 3 share the application task; types outside 0–4 reach default and leave the
		// result null.
		switch (eventID) {
		// process invoke
		case 0:
		case 3:
			task = this.createApplicationTask(message);
			break;
		case 1: // 流程事件
			task = this.createProcessEventTask(message);
			break;
		case 2: // 工作项状态变化
			task = this.createWorkItemTask(message);
			break;
		case 4:
			task = this.createBusinessEventTask(message);
			break;
		default:
			break;
		}

		return task;
	}

	/**
	 * 建立流程调用类型任务 直接根据读入的消息内容建立任务
	 * 
	 * @param message
	 * @return
	 * @throws NWException
	 */
	private ITask createApplicationTask(ApplicationMessage message)
			throws NWException {
		ApplicationInvokeTask applicationTask = new ApplicationInvokeTask(
				message);

		applicationTask.setAppAgentTable(this.agentTable);
		applicationTask.setClassLoader(this.classLoader);
		applicationTask.setLogger(this.logger);

		return applicationTask;
	}

	/**
	 * 建立流程事件类型任务 直接根据读入的消息内容建立任务
	 * 
	 * @param message
	 * @return
	 * @throws NWException
	 */
	private ITask createProcessEventTask(ApplicationMessage message)
			throws NWException {
		EventInvokeTask task = new EventInvokeTask(message);

		task.setAppAgentTable(this.agentTable);
		task.setClassLoader(this.classLoader);
		task.setLogger(this.logger);

		return task;
	}

	/**
	 * 
	 * 方法描述: 创建业务事件并调用
	 * 
	 * 参数 message 消息体 返回值 BusinessEventTask 业务事件任务
	 */
	private ITask createBusinessEventTask(ApplicationMessage message)
			throws NWException {

		BusinessEventTask task = new BusinessEventTask(message);

		// Unlike the other task kinds, no agent table is set here; the operation field supplies
		// the event ID and the event source supplies the instance ID.
		task.setEventID(message.getSource_operation());

		// 保存了实例id
		task.setInstanceID(message.getEvent_source());

		task.setClassLoader(this.classLoader);

		task.setLogger(this.logger);

		return task;
	}

	/**
	 * 建立工作项状态变化触发的任务 先建工作项后建任务
	 * 
	 * @param message
	 * @return
	 * @throws NWException
	 */
	private WorkItemTask createWorkItemTask(ApplicationMessage message)
			throws NWException {
		NWSession session = NWSessionFactoryUtil.getGlobalNWSession();

		WorkItemTask task = null;

		try {
			String workItemID = message.getEvent_source();

			// The event source is read as a work-item ID and looked up through the global session
			// with an empty first argument.
			NWWorkItem workItem = session.getWorkItem("", workItemID);

			task = new WorkItemTask();
			
			task.setWorkitemID(workItemID);

			task.setMessage(message);

			task.setParticipantID(workItem.getUserID());

			task.setParticipantType(workItem.getUserType());

			task.setOrg(WorkFlowContext.getInstance().getOrg());

			task.setLogger(this.logger);

			task.setNotifier(this.taskNotify);

			return task;
		} catch (NWException e) {
			// Only NWException is logged and rewrapped here; other exceptions reach handleMessage
			// unchanged.
			this.logger.error("Get workItem for workItemTask error"
					+ e.getMessage());
			throw new NWException(e);
		}

	}
}
