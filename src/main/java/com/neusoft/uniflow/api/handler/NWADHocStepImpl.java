package com.neusoft.uniflow.api.handler;

import java.io.Serializable;

/**
 * ADHoc步骤：工作项、后续步骤、参与者和是否允许提交。
 */
public class NWADHocStepImpl implements NWADHocStep, Serializable {

	private String stepID;

	private String workitemID;

	private String postStepID;

	private int participantType;

	private String participantID;

	private boolean commitPermitted;

	public NWADHocStepImpl(String stepID) {
		this.stepID = stepID;
	}

	public String getWorkitemID() {
		return workitemID;
	}

	public String getStepID() {
		return stepID;
	}

	public String getPostStepID() {
		return postStepID;
	}

	public int getParticipantType() {
		return participantType;
	}

	public String getParticipantID() {
		return participantID;
	}

	public boolean isCommitPermitted() {
		return commitPermitted;
	}

	public void setWorkitemID(String workitemID) {
		this.workitemID = workitemID;
	}

	public void setPostStepID(String postStepID) {
		this.postStepID = postStepID;
	}

	public void setParticipantType(int participantType) {
		this.participantType = participantType;
	}

	public void setParticipantID(String participantID) {
		this.participantID = participantID;
	}

	public void setCommitPermitted(boolean commitPermitted) {
		this.commitPermitted = commitPermitted;
	}
}
