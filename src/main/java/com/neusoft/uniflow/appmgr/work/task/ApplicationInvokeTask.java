/*
 * Invokes the application attached to a single message whose source operation is one of five event
 * IDs. Each ID resolves the application ID in its own way: 600 reads it from the activity instance
 * through the session, and the others run a SqlPopulate query keyed by the message's event source.
 * The session then loads the application by that ID. complete passes the message to the inherited
 * completeMessage, which checks the application, invokes it and deletes the message. Only case 600
 * sets defID, which invokeApplication hands on for WebService applications.
 */
package com.neusoft.uniflow.appmgr.work.task;

import com.neusoft.uniflow.api.handler.NWActInst;
import com.neusoft.uniflow.api.res.NWApplication;
import com.neusoft.uniflow.appmgr.service.ApplicationMessage;
import com.neusoft.uniflow.appmgr.sql.SqlPopulate;
import com.neusoft.uniflow.common.NWException;
import com.neusoft.uniflow.common.NWResultSet;
import com.neusoft.uniflow.common.StorageException;
import com.neusoft.uniflow.util.Util;

public class ApplicationInvokeTask extends InvokeAppTask{
	protected String processVersion;
	
	public ApplicationInvokeTask(ApplicationMessage message){
		super(message);
	}
	/**
	 * The event source is an activity instance ID for 600 and 601, a process instance ID for 602
	 * and 604, and a work item ID for 603, as the helper each case calls shows.
	 */
	protected NWApplication getApplication(ApplicationMessage message) throws NWException {
		NWApplication application = null;
		int eventID = message.getSource_operation();
		String instanceID = message.getEvent_source();
		switch (eventID) {
		case 600: {
			// Storing the activity definition ID here lets a WebService agent read its parameters
			// from that definition.
			NWActInst actInst = session.getActInst("", instanceID);
			String appID = actInst.getAppDefID();
			defID = actInst.getActDefID();
			application = session.getApplication(appID);
			break;
		}
		case 601: {
			String appID = getTimerLimitAppIDByActInstID(instanceID);
			application = session.getApplication(appID);
			break;
		}
		case 602: {
			String appID = selectProcInstLimitAppIDByProcInstID(instanceID);
			application = session.getApplication(appID);
			break;
		}
		case 603: {
			String appID = getWorkItemWarningAppIDByWorkItemID(instanceID);
			application = session.getApplication(appID);
			break;
		}
		case 604: {
			String appID = selectProcInstWarningAppIDByProcInstID(instanceID);
			application = session.getApplication(appID);
			break;

		}
		// Any other event ID leaves the application null, which completeMessage records as a
		// failed invocation without calling an agent.
		default:
			break;
		}
		return application;
	}

	/**
	 * Runs the message through the inherited check, invoke and delete sequence; NWException from
	 * getApplication or from the agent call propagates to the caller.
	 */
	public void complete() throws Exception {
		completeMessage(message);
	}

	/**
	 * Returns "" when the query finds no row, or the stored value when it does; an empty or null
	 * result is only logged and is still returned. The other three query helpers below follow the
	 * same pattern.
	 */
	private String getTimerLimitAppIDByActInstID(String actInstID)
			throws StorageException {
		String sql = SqlPopulate.selectTimerLimitAppIDByActInst(actInstID);
		NWResultSet rs = persistence.executeQuery(sql);
		String appID = "";
		if (rs.next())
			appID = rs.getString(1);
		// Only logged, not thrown, so the session lookup still runs with the empty ID.
		if (Util.isNullOrEmpty(appID))
			this
					.getLogger()
					.info(
							new StringBuffer(
									"AppManager: get the application ID is null by activity instance ID,actInstID[")
									.append(actInstID).append(
											"],please check the data has been delete,sql[")
									.append(sql).append("]").toString());
		return appID;
	}

	private String getWorkItemWarningAppIDByWorkItemID(String workItemID)
			throws StorageException {
		String sql = SqlPopulate.selectWorkItemWarningAppIDByWorkItemID(workItemID);
		NWResultSet rs = persistence.executeQuery(sql);
		String appID = "";
		if (rs.next())
			appID = rs.getString(1);
		if (Util.isNullOrEmpty(appID))
			this
					.getLogger()
					.info(
							new StringBuffer(
									"AppManager: get the application ID is null by workItem ID,workItemID[")
									.append(workItemID).append(
											"],please check the data has been delete,sql[")
									.append(sql).append("]").toString());
		return appID;
	}

	private String selectProcInstWarningAppIDByProcInstID(String procInstID) throws StorageException {
		String sql = SqlPopulate.selectPIWarningAppIDByPIID(procInstID);
		NWResultSet rs = persistence.executeQuery(sql);
		String appID = "";
		if (rs.next())
			appID = rs.getString(1);
		if (Util.isNullOrEmpty(appID))
			this
					.getLogger()
					.info(
							new StringBuffer(
									"AppManager: get the application ID is null by procInst ID,procInstID[")
									.append(procInstID).append(
											"],please check the data has been delete,sql[")
									.append(sql).append("]").toString());
		return appID;
	}

	private String selectProcInstLimitAppIDByProcInstID(String procInstID) throws StorageException {
		String sql = SqlPopulate.selectPILimitAppIDByPIID(procInstID);
		NWResultSet rs = persistence.executeQuery(sql);
		String appID = "";
		if (rs.next())
			appID = rs.getString(1);
		if (Util.isNullOrEmpty(appID))
			this
					.getLogger()
					.info(
							new StringBuffer(
									"AppManager: get the application ID is null by procInst ID,procInstID")
									.append(procInstID).append(
											"],please check the data has been delete,sql[")
									.append(sql).append("]").toString());
		return appID;
	}

	public ApplicationMessage getMessage() {
		return super.message;
	}
}
