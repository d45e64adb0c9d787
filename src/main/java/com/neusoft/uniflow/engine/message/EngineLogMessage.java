package com.neusoft.uniflow.engine.message;

/**
 * An engine event to record in log_enginemsg (EventNotifier.logEngineMessage): which event, who
 * caused it, on which object (parameters) and with what result.
 */
public class EngineLogMessage {
	/** message_id */
	private String id;

	/** receiver_account; engine events have no receiver */
	private String recieverAccount = "";

	/** sender_account: the person who caused the event */
	private String senderAccount;

	/** event_id */
	private int eventId;

	/** message_type */
	private int type;

	/** parameter: the id of the definition or instance concerned */
	private String parameters;

	/** return_value */
	private String returnValue;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getRecieverAccount() {
		return recieverAccount;
	}

	public String getSenderAccount() {
		return senderAccount;
	}

	public void setSenderAccount(String senderAccount) {
		this.senderAccount = senderAccount;
	}

	public int getEventId() {
		return eventId;
	}

	public void setEventId(int eventId) {
		this.eventId = eventId;
	}

	public int getType() {
		return type;
	}

	public String getParameters() {
		return parameters;
	}

	public void setParameters(String parameters) {
		this.parameters = parameters;
	}

	public String getReturnValue() {
		return returnValue;
	}

	public void setReturnValue(String returnValue) {
		this.returnValue = returnValue;
	}
}
