/*
 * Builds event messages from EngineEventLog descriptions and buffers them per thread through
 * InfoLogManager instead of writing them at once. Each info method formats one message and appends
 * it to the calling thread's InfoLogger. print writes everything buffered on that thread as one
 * info entry through the inherited logger and then empties the buffer; cancel empties it without
 * writing. EngineEventLog.init must have run before any info call, because every description
 * lookup reads its bundle.
 */
package com.neusoft.uniflow.engine.log;

import com.neusoft.uniflow.log.WorkflowLogger;
import com.neusoft.uniflow.util.Util;

public class EngineLogger extends WorkflowLogger {

	private String name = "com.neusoft.uniflow.engine.WorkflowObject";
	private static EngineLogger instance;
	private InfoLogManager infoManager; 
	
	public static EngineLogger getInstance() {
		
		if (instance == null) {
			instance = new EngineLogger();
		}
		
		return instance;
	}
	
	private EngineLogger() {
		infoManager = InfoLogManager.getInstance();
	}
	
	
	public void infoEngineWorkItemEvent(int engineEvent, String instID,  String account){
		addInfo(formatWorkItem(engineEvent,instID,account));
	}
	public void infoEngineEvent(int engineEvent, String name, String instID,String defID){
		addInfo(format(engineEvent,name,instID,defID));
	}
	
	public void infoEngineEvent(int engineEvent, String name, String instID){
		addInfo(format(engineEvent,name,instID));
	}
	
	private  void addInfo(String info){
		infoManager.getInfoLogger().addInfo(info);
	}
	/**
	 * Clears the buffer even when there was nothing to log, so the next print on this thread
	 * starts fresh; a non-empty result begins with a line break because InfoLogger prefixes every
	 * entry.
	 */
	public void print(){
		String info = getInfo();
		if(!Util.isNullOrEmpty(info))
		getLogger().info(info);
		infoManager.getInfoLogger().clear();
	}
	
	public void cancel(){
		infoManager.getInfoLogger().clear();
	}
	
	/**
	 * Same layout as format but with the account instead of the name and definition id; the
	 * instance id is wrapped in angle brackets and the account is not.
	 */
	private String formatWorkItem(int engineEvent, String instID, String account){
		StringBuffer message = new StringBuffer();
		message.append(EngineEventLog.getDescription(engineEvent));
		message.append(" [");
		message.append(EngineEventLog.getDescription(EngineEventLog.INST_ID));
		message.append(":<");
		message.append(instID);
		message.append(">,");
		message.append(EngineEventLog.getDescription(EngineEventLog.ACCOUNT));
		message.append(":");
		message.append(account);
		message.append("]");
		return message.toString();
		
	}
	/**
	 * For format(40002, "Leave", "17", "3") the result is the text for 40002, then " [",
	 * label(49997), ":Leave,", label(49998), ":<17>,", label(49999), ":<3>]". The name is left
	 * bare while both ids are bracketed.
	 */
	private String format(int engineEvent, String name, String instID,String defID){
		
		StringBuffer message = new StringBuffer();
		message.append(EngineEventLog.getDescription(engineEvent));
		message.append(" [");
		message.append(EngineEventLog.getDescription(EngineEventLog.NAME));
		message.append(":");
		message.append(name);
		message.append(",");
		message.append(EngineEventLog.getDescription(EngineEventLog.INST_ID));
		message.append(":<");
		message.append(instID);
		message.append(">,");
		message.append(EngineEventLog.getDescription(EngineEventLog.DEF_ID));
		message.append(":<");
		message.append(defID);
		message.append(">]");
		return message.toString();
		
	}
	
	/**
	 * Ends after the instance id, for events logged without a definition id.
	 */
	private String format(int engineEvent, String name, String instID){
			
			StringBuffer message = new StringBuffer();
			message.append(EngineEventLog.getDescription(engineEvent));
			message.append(" [");
			message.append(EngineEventLog.getDescription(EngineEventLog.NAME));
			message.append(":");
			message.append(name);
			message.append(",");
			message.append(EngineEventLog.getDescription(EngineEventLog.INST_ID));
			message.append(":<");
			message.append(instID);
			message.append(">]");
			return message.toString();
			
		}
	private String getInfo(){
		return infoManager.getInfoLogger().getInfo();
	}
	protected String getLoggerClassName() {
		return name;
	}

}
