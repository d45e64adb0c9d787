package com.neusoft.uniflow.appmgr.notify;

import com.neusoft.org.NWOrg;
import com.neusoft.org.NWPerson;
import com.neusoft.org.NWRole;
import com.neusoft.uniflow.appmgr.service.ApplicationMessage;
import com.neusoft.uniflow.appmgr.work.task.TaskSupport;
import com.neusoft.uniflow.engine.operator.Operator;
import com.neusoft.uniflow.engine.work.ITask;
import com.neusoft.uniflow.newtasknotify.NewTaskNotify;
import com.neusoft.uniflow.util.Util;

import java.util.Vector;

/**
 * Tells the participant of a new work item (message type 2, event 700) through the configured
 * notifier: the person, or each member of the role, that has an e-mail address.
 */
public class WorkItemTask extends TaskSupport implements ITask {

	private static final long serialVersionUID = 1L;

	private String workitemID;

	private ApplicationMessage message;

	private String participantID;

	private int participantType;

	private NWOrg org;

	private NewTaskNotify notifier;

	/**
	 * The message is deleted once every person is told; a failure is recorded on the message.
	 */
	public void complete() throws Exception {
		try {
			Vector persons = new Vector();
			if (participantType == Operator.OPERATOR_TYPE_ROLE) {
				NWRole role = org.getRole(participantID);
				if (role != null)
					persons = role.openMemberList();
			} else {
				NWPerson person = org.getPerson(participantID);
				if (person != null)
					persons.add(person);
			}
			for (int i = 0; i < persons.size(); i++) {
				NWPerson person = (NWPerson) persons.get(i);
				if (!Util.isNullOrEmpty(person.getEmail()))
					notifier.taskNotify(person.getID(), workitemID, person
							.getEmail(), message.getPriority());
			}
			deleteMessage(message);
		} catch (Exception e) {
			getLogger().error(
					new StringBuffer("new task notify failed,workItemID[").append(
							workitemID).append("],messageId[").append(
							message.getId()).append("]").toString(), e);
			invokeFailed(message.getId(), e);
		}
	}

	public void setWorkitemID(String workitemID) {
		this.workitemID = workitemID;
	}

	public void setMessage(ApplicationMessage message) {
		this.message = message;
	}

	public void setParticipantID(String participantID) {
		this.participantID = participantID;
	}

	public void setParticipantType(int participantType) {
		this.participantType = participantType;
	}

	public void setOrg(NWOrg org) {
		this.org = org;
	}

	public void setNotifier(NewTaskNotify notifier) {
		this.notifier = notifier;
	}
}
