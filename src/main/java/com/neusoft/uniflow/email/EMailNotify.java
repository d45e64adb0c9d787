/*
 * Mails a fixed "new task" subject with a body built from the work item's name, limit time and
 * description. After a send failure, each later call probes the server before sending again.
 */
package com.neusoft.uniflow.email;

import com.neusoft.uniflow.api.NWSession;
import com.neusoft.uniflow.api.handler.NWWorkItem;
import com.neusoft.uniflow.newtasknotify.NewTaskNotify;
import com.neusoft.uniflow.web.util.UniflowManager;

public class EMailNotify implements NewTaskNotify {
	private NWSession session = UniflowManager.getNWSession();

	private boolean isMailServerRunning = true;

	private String mailServer;

	private String from;

	private String account;

	private String pwd;

	public void initialize(String mailServer, String from, String account,
			String pwd) throws Exception {
		this.mailServer = mailServer;
		this.from = from;
		this.account = account;
		this.pwd = pwd;
	}

	public void taskNotify(String psnID, String instanceID, String target,
			int type) throws Exception {

		String subject = "new task";
		// The content is built before the server check, so the work item is read even when no mail
		// goes out.
		String content = getContent(psnID, instanceID);
		if (!isMailServerRunning) {// Check the mail server status
			try {
				if (NotifyUtil.isEmailServerRuning(mailServer, account, pwd)) {
					isMailServerRunning = true;
				} else {
					isMailServerRunning = false;
				}
			} catch (Exception ex) {
				// 发送邮件失败
				return;
			}
		}
		if (isMailServerRunning) {
			try {
				NotifyUtil.sendMail(mailServer, from, target, subject, content,
						account, pwd);
			} catch (Exception e) {
				isMailServerRunning = false;
				throw e;
			}
		}

	}

	/**
	 * new task notification
	 * 
	 * @param participantID
	 * @param participantType
	 * @param objID
	 * @throws Exception
	 */
	public void taskNotify(String participantID, int participantType,
			String objID) throws Exception {

	}

	public void uninitialize() throws Exception {

	}

	/**
	 * Builds the mail body from the work item; empty if it cannot be read.
	 */
	private String getContent(String psnID, String objID) {
		String taskInfo = "";
		try {
			NWWorkItem workItem = session.getWorkItem(psnID, objID);

			taskInfo = "你好，你有新的工作项："+workItem.getName()+" "+"完成时间："
				+workItem.getLimitTime()+" "+"详述："+workItem.getDescription();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return taskInfo;
	}
}
