package com.neusoft.uniflow.engine.inst;

import com.neusoft.uniflow.common.NWException;
import com.neusoft.uniflow.common.StorageException;
import com.neusoft.uniflow.engine.def.EventActDef;
import com.neusoft.uniflow.engine.def.EventDef;
import com.neusoft.uniflow.engine.def.ProcessDef;
import com.neusoft.uniflow.engine.exception.EngineException;
import com.neusoft.uniflow.engine.exception.StateChangeException;
import com.neusoft.uniflow.engine.variable.Variable;

import java.util.Vector;

/**
 * This class maintains an event activity instance.
 * <p>
 * This is the extension of the class BusinessActInst, which maintains a business activity instance.
 * <p>
 * It provides the methods to operate a event activity instance object.
 */
public class EventActivityInstance extends BusinessActInst {
	
	/**
	 * Cached on first use by getEventActDef; assumes the activity's definition is always an
	 * EventActDef.
	 */
	private EventActDef actDef;
/** constructor	
 *
 */
public EventActivityInstance()
{
}

/** constructor	
 *
 */
public EventActivityInstance(String psnID)
{
	super(psnID);
}
/**
 * Executes 'Act_Start' when the activity is an event activity instance.
 * <p>
 * Check the pre-condition, build the event and send or receive it.
 * @exception NWException
 * @see Event
 * @see Variable
 */
public void execute() throws NWException{
	// Captured before any work so the notification below reports the state the activity was in
	// when execution began.
	int oldState = this.getCurState();
	if(variables==null){
		variables = this.getVariableList();
	}
	// When the pre-condition fails, only the condition flag is persisted and the method returns
	// without building or matching any event.
	boolean ok = this.checkCondition(this.getPreCondition(),variables);
	if(!ok){
		conditionStatus = IExecutableObject.PRE_NO_MET;
		this.getActInstPersistAdaptor().updateConditionFlag(this,conditionStatus);
		return;
	}
	Event event = new Event();
	EventDef eventDef = this.getEventActDef().getActEvent();
	if(eventDef==null){
		// An event activity must carry an event definition; without one nothing can be sent or
		// received.
		throw new EngineException(10116,"act def id <"+this.getActDefID()+">");
	}
	event.setEventID(eventDef.getEventID());
	event.setEventKey(eventDef.getEventKey());
	// judge that if it is a variable
	String strKv=getVarValueByName(eventDef.getEventKeyValue());
	if(strKv==null)
		event.setEventKeyValue(eventDef.getEventKeyValue());
	else
		event.setEventKeyValue(strKv);
	event.setTransDirect(eventDef.getTransDirect());
	event.setIsNeedResponse(eventDef.getNeedResponse());
	event.setActInstID(this.getActInstID());
	event.setProcInstID(this.getProcInstID());
	//check whether send event activity
	if(event.getTransDirect()==0){
		doSendEventAct(event);
	}else{
		doReceiveEvent(event);
	}
	//write activity log
	this.actInstLogEvent(41002);
	//notify
	this.notify(1024,522,oldState);
}

/**
 * Resolves the definition lazily from the process definition and keeps it for later calls; the
 * cast fails if the activity is not an event activity.
 */
private EventActDef getEventActDef() throws NWException{
	if(this.actDef==null){
		ProcessDef processDef = this.getProcessInstance().getProcessDefine();
		this.actDef = (EventActDef)processDef.getActDef(this.getActDefID());
	}
	return this.actDef;
	
}

/**
 * Matches the variable name case-insensitively and loads the variable list when the instance has
 * none cached. Returns a new empty Variable rather than null when no name matches.
 */
private Variable getMapDataValue(ActivityInstance actInst,String varName) throws StorageException,EngineException{
	Variable var = null;
	Vector vars = actInst.variables;
	if(vars==null){
		vars = actInst.getVariableList();
	}
	for(int i=0;i < vars.size();i++){
		var = (Variable)vars.elementAt(i);
		if(var.getName().equalsIgnoreCase(varName))
			return var;
	}
	return new Variable();
	
}

private void storeCurrEvent(Event event) throws StorageException,EngineException{
	this.getEventPersistAdaptor().addEventWatch(event);
}

private void doSendEventAct(Event sendEvent) throws NWException{
	// A sender first looks for a receiver already waiting on the same event ID and key value.
	Event receiveEvent = this.getEventPersistAdaptor().getReceiveEvent(sendEvent.getEventID(),sendEvent.getEventKeyValue());
	if(receiveEvent ==null){ 
		// No receiver is waiting yet, so the send is stored as a watch for a later receiver to
		// find.
		this.storeCurrEvent(sendEvent);
		//if this send event act does not need response,complete it.
		if(sendEvent.getIsNeedResponse()==0){
			// A send that expects no response completes at once; one that expects a response stays
			// open until a receiver arrives.
			this.com_complete();
		}
	}else{
		ActivityInstance recAct = this.getActInstPersistAdaptor().getActInst(receiveEvent.getActInstID());
		if(recAct ==null){
			throw new EngineException(10108,"act inst id <"+receiveEvent.getActInstID()+">");
		}
		// Data is copied to the receiver before either side completes, so the receiver's variables
		// are in place when it finishes.
		this.transferRelData(receiveEvent,recAct);
		recAct.com_complete();
		this.com_complete();
	}
}

private void doReceiveEvent(Event receiveEvent) throws NWException{
	// A receiver looks for a send already stored under the same event ID and key value; if none
	// exists, it waits as a watch.
	Event sendEvent = this.getEventPersistAdaptor().getSendEvent(receiveEvent.getEventID(),receiveEvent.getEventKeyValue());
	if(sendEvent == null){
		this.storeCurrEvent(receiveEvent);
	}else{
		ActivityInstance sendAct = this.getActInstPersistAdaptor().getActInst(sendEvent.getActInstID());
		if(sendAct ==null){
			throw new EngineException(10108,"act inst id <"+sendEvent.getActInstID()+">");
		}
		this.transferRelDataforReceive(sendEvent,sendAct);
		//if the send act needs response, complete it as well
		if(sendEvent.getIsNeedResponse() == 1){
			sendAct.com_complete();
		}
		this.com_complete();
	}
}
/**
 * transferReldata for sender.the sender is current act.
 */
private void transferRelData(Event receiveEvent,ActivityInstance recAct) throws NWException{
	// Each map entry is a Vector; index 1 holds this activity's variable name and index 2 the key
	// used to pair entries with the receiver's map.
	Vector vMap = this.getEventActDef().getEventActVarMapList();
	ProcessDef recProcDef = this.getDefManager().getProcDefByActDefID(recAct.getActDefID());
	EventActDef receiveEventActDef =(EventActDef)recProcDef.getActDef(recAct.getActDefID());
	Vector vReceiveMap = receiveEventActDef.getEventActVarMapList();
	for (int i=0;i< vMap.size();i++){
		Vector vMapItem=(Vector)vMap.elementAt(i);
		String strVarName=(String)vMapItem.elementAt(2);
		//get value of send act's data.
		Variable sendVariable = this.getMapDataValue(this,(String)vMapItem.elementAt(1));
		//set variable list of receive act's data .
		for(int j=0;j<vReceiveMap.size();j++){
			Vector vMapItems = (Vector)vReceiveMap.elementAt(j);
			String strVarNames=(String)vMapItems.elementAt(2);
			Variable receiveVariable = this.getMapDataValue(recAct,(String)vMapItems.elementAt(1));
			// Only the first receiver entry with an equal key gets the value; later matches are
			// skipped by the break.
			if(strVarName.equals(strVarNames)){
				receiveVariable.setValue(sendVariable.getValue());
				this.getEventPersistAdaptor().setActVariable(receiveVariable);
				break;
			}

		}
	}
	// The matched receive watch is removed so another sender cannot consume it again.
	this.getEventPersistAdaptor().removeReceiveEvent(receiveEvent.getActInstID(),receiveEvent.getEventID());
}

/**
 * transferReldata for receiver (the receiver is current act)
 */
private void transferRelDataforReceive(Event sendEvent,ActivityInstance sendAct) throws NWException{
	ProcessDef sendProcDef = this.getDefManager().getProcDefByActDefID(sendAct.getActDefID());
	EventActDef sendEventActDef =(EventActDef)sendProcDef.getActDef(sendAct.getActDefID());
	Vector map = sendEventActDef.getEventActVarMapList();
	Vector vReceiveMap = this.getEventActDef().getEventActVarMapList();
	for (int i=0;i< map.size();i++){
		Vector vMapItem=(Vector)map.elementAt(i);
		String strVarName=(String)vMapItem.elementAt(2);
		//get value of send act's data.
		Variable sendVariable = this.getMapDataValue(sendAct,(String)vMapItem.elementAt(1));
		//set variable list of receive act's data .
		for(int j=0;j<vReceiveMap.size();j++){
			Vector vMapItems = (Vector)vReceiveMap.elementAt(j);
			// Here the receiver's key is read from index 2, as is the sender's key.
			String strVarNames=(String)vMapItems.elementAt(2);
			Variable receiveVariable = this.getMapDataValue(this,(String)vMapItems.elementAt(1));
			if(strVarName.equals(strVarNames)){
				receiveVariable.setValue(sendVariable.getValue());
				this.getEventPersistAdaptor().setActVariable(receiveVariable);
				break;
			}

		}
	}

	// The matched send watch is removed after the data transfer so it is not paired twice.
	this.getEventPersistAdaptor().removeSendEvent(sendEvent.getActInstID(),sendEvent.getEventID());
	
}
/**
 * Aborts in consequence of 'Abort' action.
 * <p>
 * This is called when  a runningActivity is withdrawn, aborted.<br>
 * If it has a prolongation time, delete its overtime object.<br>
 * Removes the watched event, writes the log and notifies the observers.
 * @throws StateChangeException
 * @exception NWException
 */
public void abort() throws NWException{
	int oldState = this.getCurState();
	// States 1, 3 and 0 move to state 5; state 2 is refused with an exception; any other state is
	// left unchanged and the cleanup still runs.
	if(this.getCurState()==1||
	this.getCurState()==3||
	this.getCurState()==0){
		this.setState(5);
	}else if(this.getCurState()==2){
		throw new StateChangeException(10103,this.getCurState(),5,this.getActInstID());
	}
	//delete the overtime object if this act instance has a prolongation time
	if(this.prolongTime>0){
		this.getActInstPersistAdaptor().deleteOverTimeObject(this);
	}
	this.getEventPersistAdaptor().removeEvent(this.getActInstID());
	this.actInstLogEvent(41005);
	//notify the observers
	this.notify(512,523,oldState,-1);

}

/**
 * Withdraw in consequence of 'WithDraw' action.
 * <p>
 * This is called when  a runningActivity is withdrawn, aborted.<br>
 * Delete the activity.<br>
 * Delete the overtime object.<br>
 * @exception NWException
 */
public void withDraw() throws NWException{
	// Variables, the instance, its overtime object and both kinds of event watches are deleted;
	// the instance itself is not notified or logged.
	this.getVariablePersistAdaptor().deleteActInstVariable(this.getActInstID());
	this.getActInstPersistAdaptor().delete(this);
	this.getActInstPersistAdaptor().deleteOverTimeObject(this);
	//delete the event
	this.getEventPersistAdaptor().deleteSendEventByAIID(this.getActInstID());
	this.getEventPersistAdaptor().deleteReceiveEventByAIID(this.getActInstID());
}


}
