/*
 * Passes process, activity and work item events on to an external handler, whose class is loaded
 * by reflection from the engine configuration at construction. Each notify overload first checks
 * whether the relevant definition registers the event ID, then either hands it to the asynchronous
 * application service or calls the handler synchronously. logEngineMessage writes a log row when
 * statistics are enabled. setEngine must be called before logging or the definition-miss logging
 * path, since both read the engine field. The sequence helpers reach the per-thread
 * EventSequenceManager, and finallyDealMessageResource clears it.
 */
package com.neusoft.uniflow.engine.message;

import com.neusoft.uniflow.api.def.NWEngineEvent;
import com.neusoft.uniflow.appmgr.AppMessage;
import com.neusoft.uniflow.common.NWException;
import com.neusoft.uniflow.common.StorageException;
import com.neusoft.uniflow.engine.Engine;
import com.neusoft.uniflow.engine.EngineContext;
import com.neusoft.uniflow.engine.def.ActivityDef;
import com.neusoft.uniflow.engine.def.ProcessDef;
import com.neusoft.uniflow.engine.exception.EngineException;
import com.neusoft.uniflow.engine.inst.ActivityInstance;
import com.neusoft.uniflow.engine.inst.ProcessInstance;
import com.neusoft.uniflow.engine.inst.WorkItemInstance;
import com.neusoft.uniflow.event.EngineEventHandler;
import com.neusoft.uniflow.persistence.IPersistence;
import com.neusoft.uniflow.service.app.AppAsyncInvokeServiceFactory;
import com.neusoft.uniflow.util.DBUtil;

import java.io.Serializable;
import java.sql.Timestamp;
import java.util.Vector;

/**
 * 事件通知器，当流程实例，活动实例，工作项实例出现事件时，通知外部程序
 *
 */
public class EventNotifier implements Serializable{
    
    /**
     * Built once in init; every synchronous notification goes through this one handler.
     */
    private EngineEventHandler eventReceiver;
    
    public Vector messages = new Vector();
    
    private Engine engine;
    
    /**
     * Cached singleton, fetched lazily by getGroupId, getCount and finallyDealMessageResource; the
     * real per-thread state sits behind it.
     */
    private EventSequenceManager sequenceManager;

    public EventNotifier(EngineContext engContext) throws EngineException{
        init(engContext);
    }
    
    /**
     * 初始化，根据配置文件的要求，创建指定类型的事件监听类
     * @param engContext
     * @throws EngineException
     */
    private void init(EngineContext engContext)throws EngineException{
        try{
        	// The class must implement EngineEventHandler and have a public no-argument
        	// constructor; any load, instantiation or cast failure is wrapped as
        	// INIT_EVENT_NOTIFIER_ERR, so construction fails outright.
        	Class clz = Class.forName(engContext.getEventReceiver().getEventClass());
            eventReceiver = (EngineEventHandler)clz.newInstance();
        }catch(Exception e){
            throw new EngineException(EngineException.INIT_EVENT_NOTIFIER_ERR,e);
        }
    }
    
    /**
     * 用于设置引擎类，以便事件处理类得到运行时参数
     * @param engine
     */
    public void setEngine(Engine engine){
    	// Must be set before logEngineMessage, the persistence helpers or the missing-definition
    	// logging run, because they all dereference this field.
    	this.engine = engine;
    }
    
    /**
     * 得到引擎类，这样可以得到运行时参数
     * @return
     */
    public Engine getEngine() {
    	return this.engine;
    }
    /**
     * 得到数据访问类。
     * @return
     */
    private IPersistence getPersistence(){
    	return this.engine.getContext().getPersistence();
    }
    
    /**
     * 记录引擎消息日志，为客户界面提供查询信息
     * @param message
     * @throws StorageException
     * @return void
     */
    public void logEngineMessage(EngineLogMessage message)throws StorageException{
    	
    	// When statistics are off, nothing is written and the method returns quietly.
    	if(engine.getContext().isStatistic()){
        	StringBuffer sb = new StringBuffer("insert into ");
        	sb.append("log_enginemsg(message_id,receiver_account,");
        	sb.append("sender_account,event_id,event_time,message_type,");
        	sb.append("parameter,return_value) values(");
        	sb.append("?");
        	sb.append(",");
        	sb.append("?");
        	sb.append(",");
        	sb.append("?");
        	sb.append(","); 
        	// Event ID and message type are ints written straight into the SQL text, so the
        	// statement has eight columns but only six placeholders.
        	sb.append(message.getEventId());
        	sb.append(",");
        	sb.append("?");
        	sb.append(","); 
        	sb.append(message.getType());
        	sb.append(",");
        	sb.append("?");
        	sb.append(",");
        	sb.append("?");
        	sb.append(")");
        	
        	// Order must match the placeholders: message id, receiver, sender, event time,
        	// parameters, return value; a message with id 42 binds "42" first.
        	Object[] value = new Object[6];
        	value[0] = String.valueOf(message.getId());
        	value[1] = message.getRecieverAccount();
        	value[2] = message.getSenderAccount();
        	// The event time comes from the database clock via the persistence adaptor, not from
        	// the JVM.
        	value[3] = new Timestamp(getPersistAdaptor().getDBTime().getTime());
        	value[4] = message.getParameters();
        	value[5] = String.valueOf(message.getReturnValue());

        	getPersistAdaptor().executeUpdate(sb.toString(),value);
    	}
    	
    }
    
    private String replaceString(String source,
                                 String oldstr,
                                 String newstr){
        return DBUtil.replaceString(source,oldstr,newstr);
    }
    
	/**
	 * 检查活动实例是否出现特定事件，并通知外部程序
	 * @param procDef
	 * @param actInst
	 * @param eventID
	 * @param oldState
	 * @param eventType
	 * @throws NWException
	 */
    public AppMessage notify(ProcessDef procDef,ActivityInstance actInst
               ,int eventID,int oldState,int eventType) throws NWException{
    	// This variable is never assigned, so every path returns null; the outcome is delivered
    	// only through the async service or the handler.
    	AppMessage msg = null;
    	// Route activities and activities without a matching event definition are skipped with no
    	// notification.
    	if (isEventSpecified(procDef, actInst, eventID)) {
    		// Only MSG_TYPE_ASY goes to the asynchronous service; any other eventType,
    		// MSG_TYPE_SYN included, is delivered synchronously with oldState and the instance's
    		// current state.
    		if (eventType == NotifierMessage.MSG_TYPE_ASY) {
				AppAsyncInvokeServiceFactory.getService()
						.invokeEventApp(eventID, actInst.getActInstID(),
								actInst.getClientAppType()
						);
			} else {
				notify(
						 actInst.getClientAppType(),
						 eventID,
						 actInst.getActInstID(),
						 oldState,
						 actInst.getCurState(),
						 eventType);
			}
    	}
		return msg;
    }
    
	/**
	 * 检查流程实例是否出现特定事件，并通知外部程序
	 * @param procDef
	 * @param procInst
	 * @param eventID
	 * @param oldState
	 * @param eventType
	 * @throws NWException
	 */
    public AppMessage notify(ProcessDef procDef,ProcessInstance procInst
               ,int eventID,int oldState,int eventType) throws NWException{
    	AppMessage msg = null;
    	// Same dispatch as the activity overload, but checked against the process definition's own
    	// event list and keyed by the process instance ID.
    	if (isEventSpecified(procDef, procInst, eventID)) {
    		if (eventType == NotifierMessage.MSG_TYPE_ASY) {
				AppAsyncInvokeServiceFactory.getService()
						.invokeEventApp(eventID, procInst.getProcInstID(),
								procInst.clientAppType
						);
			} else {
				notify( 
						 procInst.clientAppType,
						 eventID,
						 procInst.getProcInstID(),
						 oldState,
						 procInst.getCurState(),
						 eventType);
			}
    	}

		return msg;
    }

    /**
	 * 检查工作项实例是否出现特定事件，并通知外部程序
	 * @param procDef
	 * @param workitemInstance
	 * @param eventID
	 * @param oldState
	 * @param eventType
	 * @throws NWException
	 */
    public AppMessage notify(ProcessDef procDef,WorkItemInstance workitemInstance
               ,int eventID,int oldState,int eventType) throws NWException{
    	AppMessage msg = null;
    	// The instance ID passed on is the work item's ID, while the event check uses the
    	// definition of the activity the work item belongs to.
    	if (isEventSpecified(procDef, workitemInstance, eventID)) {
    		if (eventType == NotifierMessage.MSG_TYPE_ASY) {
				AppAsyncInvokeServiceFactory.getService()
						.invokeEventApp(eventID, workitemInstance.getWorkItemID(),
								workitemInstance.clientAppType
						);
			} else {
				notify(
						 workitemInstance.clientAppType,
						 eventID,
						 workitemInstance.getWorkItemID(),
						 oldState,
						 workitemInstance.getCurState(),
						 eventType);		
			}
    	}
		return msg;
    }
    

    /**
     * 检查活动是否定义了特定事件
     * @param procDef
     * @param actInst
     * @param eventID
     * @return
     * @throws StorageException
     * @throws EngineException
     */
    private boolean isEventSpecified(ProcessDef procDef,ActivityInstance actInst,
                                        int eventID)throws StorageException,EngineException{
    	if(isRouteActivity(actInst))
    		return false;
        ActivityDef actDef = null;
        NWEngineEvent eventDef = null;
        
    	// A missing activity definition is logged at info level and treated as "no event", so
    	// notification is skipped instead of failing.
    	actDef = procDef.getActDef(actInst.getActDefID());

        if(actDef != null){
        	// Event lists are keyed by the event ID's decimal text, so MN_NOTIFY_COMPLETE (0x0080)
        	// is looked up as "128".
        	eventDef = (NWEngineEvent)actDef.getEventMessageList().get(String.valueOf(eventID));
        	return eventDef != null;
        }else{
        	this.getEngine().getLogger().info(new StringBuffer("Get actDef is null,the processDefine ID :")
        							        .append(procDef.getID()).append(",versionName :")
        									.append(procDef.getVersionName()).append(",actDefID is :")
        									.append(actInst.getActDefID()).append(",when getActEvent eventID :")
        									.append(eventID).toString()
        							  );
        	return false;
        }
        
    }
    
    /**
     * 判断是否路由类活动，这样在事件检测时略过。
     * @param actInst
     * @return boolean
     */
    private boolean isRouteActivity(ActivityInstance actInst) {
    	// 8、9、5 为路由类活动类型
    	if (actInst.getType() == 8 
    			|| actInst.getType() == 9
    			|| actInst.getType() == 5)
    		return true;
    	else
    		return false; 
    }
    
    /**
     * 检查工作项所在活动是否定义了特定事件
     * @param procDef
     * @param workitemInstance
     * @param eventID
     * @return
     * @throws StorageException
     * @throws EngineException
     */
    private boolean isEventSpecified(ProcessDef procDef,WorkItemInstance workitemInstance,
                                        int eventID)throws StorageException,EngineException{
        ActivityDef actDef = null;
        NWEngineEvent eventDef = null;

    	// The activity definition ID comes from the work item's owning activity instance; unlike
    	// the activity check, no route-activity filter is applied here.
    	actDef = procDef.getActDef(workitemInstance.getActivityInstance().getActDefID());

        if(actDef != null){
        	eventDef = (NWEngineEvent)actDef.getEventMessageList().get(String.valueOf(eventID));
        	return eventDef != null;
        }else{
        	this.getEngine().getLogger().info(new StringBuffer("Get actDef is null,the processDefine ID :")
        							        .append(procDef.getID()).append(",versionName :")
        									.append(procDef.getVersionName()).append(",actDefID is :")
        									.append(workitemInstance.getActivityInstance().getActDefID()).append(",when getActEvent eventID :")
        									.append(eventID).toString()
        							  );
        }
        
        return false;
    }

    /**
     * 检查流程是否定义了特定事件
     * @param procDef
     * @param procInst
     * @param eventID
     * @return
     * @throws StorageException
     * @throws EngineException
     */
    private boolean isEventSpecified( ProcessDef procDef,ProcessInstance procInst,
                                        int eventID)throws StorageException,EngineException{

        NWEngineEvent eventDef = null;
        
        // A null process definition yields false instead of an exception.
        if(procDef != null){
        	eventDef = (NWEngineEvent)procDef.getEventMessageList().get(String.valueOf(eventID));
        	return eventDef != null;
        }
        
        return false;
    }
    
    /**
     * 通知外部监听程序
     * @param receiver
     * @param eventID
     * @param instanceID
     * @param oldState
     * @param newState
     * @param msgType
     * @throws StorageException
     * @return void
     */
    private void notify(String receiver,int eventID,String instanceID,int oldState,int newState,int msgType)throws StorageException{
        // msgType is accepted but not passed on; the handler receives receiver, event, instance ID
        // and both states.
        eventReceiver.handleEventSyn(receiver, eventID,instanceID,oldState,newState);
    }

    private String getGroupId(){
        if(this.sequenceManager == null){
        	this.sequenceManager = EventSequenceManager.getInstance();
        }
        // The group ID belongs to the calling thread's sequence manager, so calls on one thread
        // share one ID until finallyDealMessageResource clears it.
        return this.sequenceManager.getSequenceManager().getGroupId();
    }

    private int getCount(){
        if(this.sequenceManager == null){
        	this.sequenceManager = EventSequenceManager.getInstance();
        }
        // Each call advances the thread's counter, returning 0, then 1, then 2.
        return this.sequenceManager.getSequenceManager().getCount();
    }
    
    public void finallyDealMessageResource(){
        if(this.sequenceManager == null){
        	this.sequenceManager = EventSequenceManager.getInstance();
        }

        // Call when a thread's work ends so that a reused thread starts its next unit with count 0
        // and a new group ID.
        this.sequenceManager.getSequenceManager().removeSequenceManager();
    }
    
    private IPersistence getPersistAdaptor(){
		// Logging goes through the engine's persist manager, while getPersistence reads the
		// context's persistence instead.
		return this.getEngine().getPersistManager().getPersistence();
	}
}
