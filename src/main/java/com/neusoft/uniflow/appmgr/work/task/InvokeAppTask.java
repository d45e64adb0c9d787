/*
 * Base task that turns one application message into a call to an external application agent. A
 * subclass's getApplication picks the application from the message's event source and source
 * operation. completeMessage checks it, then invokeApplication picks an agent class by application
 * type from the agent table and calls it with an NWInvokeInfo built from the message, the
 * application and the task's class loader. The message is deleted only after the agent returns,
 * and each failure it checks or catches is reported through invokeFailed with the message ID.
 * setAppAgentTable must be called before the first completeMessage.
 */
package com.neusoft.uniflow.appmgr.work.task;

import com.neusoft.uniflow.api.res.NWApplication;
import com.neusoft.uniflow.appmgr.NWIAppAgent;
import com.neusoft.uniflow.appmgr.agent.NWInvokeInfo;
import com.neusoft.uniflow.appmgr.service.ApplicationMessage;
import com.neusoft.uniflow.appmgr.sql.SqlPopulate;
import com.neusoft.uniflow.common.NWException;
import com.neusoft.uniflow.common.StorageException;
import com.neusoft.uniflow.engine.work.ITask;
import com.neusoft.uniflow.service.cfg.AppAgent;
import com.neusoft.uniflow.util.DBUtil;
import com.neusoft.uniflow.util.Util;

import java.util.Hashtable;

public abstract class InvokeAppTask extends TaskSupport implements ITask {
	/**
	 * Maps an application type string to the AppAgent configuration naming the agent class for
	 * that type.
	 */
	private Hashtable appAgentTable;
	protected ApplicationMessage message;
	/**
	 * Set only by subclasses that know the definition; stays null otherwise.
	 */
	protected String defID;

	public InvokeAppTask(ApplicationMessage message) {
		this.message = message;
	}

	public void setAppAgentTable(Hashtable appAgentTable) {
		this.appAgentTable = appAgentTable;
	}

	/**
	 * Failing to get an application rethrows the NWException after recording it. A null
	 * application or a Java application without a URL is recorded and returns normally, so the
	 * caller carries on.
	 */
	protected void completeMessage(ApplicationMessage message)
			throws NWException {
		NWApplication application;
		try {
			this.getLogger().info(
					new StringBuffer(
							"Application manager: handling event message,msgID[")
							.append(message.getId()).append("],instID[").append(
									message.getEvent_source()).append(
									"],eventID[").append(
									message.getSource_operation()).append("]")
							.toString());
			application = getApplication(message);
		} catch (NWException e) {
			this
					.getLogger()
					.error(
							new StringBuffer(
									"Application manager: an error accured when getting an application.Inst id[")
									.append(message.getEvent_source()).append(
											"],event id[").append(
											message.getSource_operation())
									.append("]").toString(), e);
			this.invokeFailed(message.getId(), new NWException(e));
			throw e;
		}
		if (application == null) {
			String exception = new StringBuffer(
					"Application manager: an error accured application is null. inst id<")
					.append(message.getEvent_source()).append(
							">,event id<").append(
							message.getSource_operation()).append(">")
					.toString();
			this.getLogger().error(exception);
			this.invokeFailed(message.getId(), new NWException(exception));
			return;
		}
		// Example: type "Java" with an empty URL stops here; a "WebService" application with an
		// empty URL goes on to the agent.
		if ((application.getType().equals("Java"))
				&& (Util.isNullOrEmpty(application.getURL()))) {
			String exception = new StringBuffer(
					"Application manager: an error accured,because the application's url is null. inst id<")
					.append(message.getEvent_source()).append(
							">,event id<").append(
							message.getSource_operation()).append(">")
					.toString();
			this.getLogger().error(exception);
			this.invokeFailed(message.getId(), new NWException(exception));
			return;
		}
		invokeApplication(application, message);
	}

	protected abstract NWApplication getApplication(ApplicationMessage message)
			throws NWException;

	/**
	 * A type missing from the table, or mapped to a blank class name, throws NWException inside
	 * the try. That is caught below and recorded like any agent failure.
	 */
	private void invokeApplication(NWApplication application,
			ApplicationMessage message) throws NWException {
		try {
			String agentClassName = null;
			AppAgent appAgent = (AppAgent) appAgentTable
					.get(application.getType());
			if (appAgent != null) {
				agentClassName = appAgent.getClassName();
			}
			this.getLogger().debug(
					new StringBuffer("[url] ").append(application.getURL())
							.append("  [class name] ").append(agentClassName)
							.toString());
			if ((agentClassName == null) || (agentClassName.equals(""))) {
				throw new NWException(new StringBuffer(
						"App agentClassName is null:").append(
						application.getType()).toString());
			}
			// The agent class is loaded by name and must have a public no-argument constructor and
			// implement NWIAppAgent.
			NWIAppAgent agent = (NWIAppAgent) Class.forName(agentClassName)
					.newInstance();
			NWInvokeInfo invokeInfo = new NWInvokeInfo(message, application);
			invokeInfo.setClassLoader(getClassLoader());
			// the web service agent reads its parameters by the definition the task found
			if (application.getType().equals("WebService"))
				invokeInfo.setDefID(defID);
			else if (application.getType().equals("Java"));

			agent.invokeApplication(invokeInfo);

			this.getLogger().info(
					new StringBuffer(
							"Application manager:application Invoke sucessful url[")
							.append(application.getURL()).append("] messageId[")
							.append(message.getId()).append("]InstId[").append(
									message.getEvent_source()).append("]")
							.append("EventId[").append(
									message.getSource_operation()).append("]")
							.toString());
			// Reached only after the agent returns; if deleting fails, the matching catch records
			// the failure and rethrows.
			deleteMessage(message);
		} catch (NWException e) {
			String exceptionLog = new StringBuffer(
					"Wrong appliction type,eventID[").append(message).append(
					"],instID[").append(message.getEvent_source()).append("]")
					.toString();
			this.invokeFailed(message.getId(), e);
			this.getLogger().error(exceptionLog, e);
			throw e;
		} catch (ClassNotFoundException e) {
			String exceptionLog = new StringBuffer("class not found,eventID[")
					.append(message.getSource_operation()).append("],instID[")
					.append(message.getEvent_source()).append("]").toString();
			this.invokeFailed(message.getId(), e);
			this.getLogger().error(exceptionLog, e);
			throw new NWException(e);
		} catch (Exception e) {
			String exceptionLog = new StringBuffer("Invoke app message error,eventID[")
					.append(message.getSource_operation()).append("],instID[")
					.append(message.getEvent_source()).append("]").toString();
			this.invokeFailed(message.getId(), e);
			this.getLogger().error(exceptionLog, e);
			throw new NWException(e);
		}
	}

	/**
	 * Turns the exception into a cause string, passes it through DBUtil.replaceString before
	 * building the SQL, and binds the message ID as the only parameter.
	 */
	protected void recordException(String id, Exception exception)
			throws StorageException {
		String errorCause = Util.parseExceptionCause(exception);
		errorCause = DBUtil.replaceString(errorCause);
		String sql = SqlPopulate.recordException(errorCause);
		Object[] param = { id };
		persistence.executeUpdate(sql, param);
	}

	public ApplicationMessage getMessage() {
		return message;
	}
}
