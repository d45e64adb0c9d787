/*
 * Mails a new-task notice whose subject and body come from the work item's "$msg" relevant data,
 * written as the subject, '#', then the body. After a failed send, mailing stops until a later
 * call finds the server reachable again.
 */
package com.neusoft.uniflow.email;

import com.neusoft.uniflow.api.NWSession;
import com.neusoft.uniflow.api.handler.NWRelDataInst;
import com.neusoft.uniflow.api.handler.NWWorkItem;
import com.neusoft.uniflow.newtasknotify.NewTaskNotify;
import com.neusoft.uniflow.web.util.UniflowManager;

public class EMailCustomNotify implements NewTaskNotify {
	private NWSession session = UniflowManager.getNWSession();

	/**
	 * Starts true and is cleared when sending throws, which makes the next taskNotify probe the
	 * server first.
	 */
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

		NWWorkItem workItem = session.getWorkItem(psnID, instanceID);
		NWRelDataInst notifyInfo = workItem.getRelData("$msg");
        // When this is false nothing is sent, though the work item is still fetched.
        boolean isSending =  IsSending(psnID,notifyInfo);
		if (!isMailServerRunning) {// Check the mail server status
			try {
				// If the probe itself throws, the call returns quietly without mailing.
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
		if (isMailServerRunning && isSending  ) {
			try {
				String subject =getSubject(psnID, notifyInfo);
				String content = getContent(psnID,notifyInfo);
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
	 * @param psnID
	 * @param participantType
	 * @param instanceID
	 * @throws Exception
	 */
	public void taskNotify(String psnID, int participantType, String instanceID)
			throws Exception {

	}

	public void uninitialize() throws Exception {
	}

	/**
	 * Subject is the text before the first '#'.
	 */
	private String getSubject(String psnID, NWRelDataInst notifyInfo) throws Exception {
		// Only reached after IsSending passed, so a '#' exists past index 0; "Approve#Please
		// review" gives "Approve".
		int index = notifyInfo.getValue().indexOf("#");
		String subject = notifyInfo.getValue().substring(0, index);
		return subject;
	}
	
	/**
	 * Content is the text after the first '#'.
	 */
	private String getContent(String psnID, NWRelDataInst notifyInfo) throws Exception {
		String content = "";
		int index = notifyInfo.getValue().indexOf("#");
		// "Approve#Please review" gives "Please review"; a value ending in '#' gives an empty
		// body.
		content = notifyInfo.getValue().substring(index+1);
		return content;
		
	}
	private boolean  IsSending(String psnID, NWRelDataInst notifyInfo) throws Exception {
		boolean issending = false;
		// A '#' at index 0 would mean an empty subject, so such values are skipped, along with
		// null, empty or '#'-less ones.
		if (notifyInfo.getValue() != null && !notifyInfo.getValue().equals("") && notifyInfo.getValue().indexOf("#") > 0) {
			issending = true;
		}
		return  issending;
		
	}
}
