package com.neusoft.uniflow.engine.inst;

import com.neusoft.uniflow.api.calendar.NWCalendarManagerFactory;
import com.neusoft.uniflow.api.calendar.calculators.DelayTime;
import com.neusoft.uniflow.api.calendar.calculators.DelayTimeCalculator;
import com.neusoft.uniflow.api.calendar.calculators.RestTimeCalculator;
import com.neusoft.uniflow.api.calendar.calculators.TimeOutCalculator;
import com.neusoft.uniflow.api.def.NWActDef;
import com.neusoft.uniflow.api.def.NWTimerEntity;
import com.neusoft.uniflow.api.handler.NWActInstImpl;
import com.neusoft.uniflow.api.handler.NWHandlerUtil;
import com.neusoft.uniflow.common.NWException;
import com.neusoft.uniflow.common.StorageException;
import com.neusoft.uniflow.engine.Engine;
import com.neusoft.uniflow.engine.EngineFactory;
import com.neusoft.uniflow.engine.def.ActivityDef;
import com.neusoft.uniflow.engine.def.ApplicationDef;
import com.neusoft.uniflow.engine.def.DefinitionManager;
import com.neusoft.uniflow.engine.def.ProcessDef;
import com.neusoft.uniflow.engine.def.WorkItemInfo;
import com.neusoft.uniflow.engine.exception.EngineException;
import com.neusoft.uniflow.engine.exception.StateChangeException;
import com.neusoft.uniflow.engine.factory.WorkflowObjectFactory;
import com.neusoft.uniflow.engine.message.EngineLogMessage;
import com.neusoft.uniflow.engine.message.EventNotifier;
import com.neusoft.uniflow.engine.operator.OperatorManager;
import com.neusoft.uniflow.engine.persist.ActInstPersistence;
import com.neusoft.uniflow.engine.persist.EngineInfoPersist;
import com.neusoft.uniflow.engine.persist.IEventPersistAdaptor;
import com.neusoft.uniflow.engine.persist.IProcInstPersistAdaptor;
import com.neusoft.uniflow.engine.persist.IVariablePersistAdaptor;
import com.neusoft.uniflow.engine.persist.IWorkItemPersistAdaptor;
import com.neusoft.uniflow.engine.variable.Variable;
import com.neusoft.uniflow.persistence.IPersistence;
import com.neusoft.uniflow.service.app.AppAsyncInvokeServiceFactory;
import com.neusoft.uniflow.service.cfg.EngineVariability;
import com.neusoft.uniflow.timer.checker.TimeOutInst;
import com.neusoft.uniflow.util.NWWorkTime;
import com.neusoft.uniflow.util.ParseUtil;
import com.neusoft.uniflow.util.Util;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Date;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;

/**
 * Extends NWActInstImpl and reads and writes its inherited fields (curState, type, variables,
 * actDef, procInstID, conditionStatus and others) directly. It satisfies IExecutableObject through
 * execute.
 */
public class ActivityInstance extends NWActInstImpl implements IExecutableObject {
    private static final long serialVersionUID = 6902838063849767063L;
    public static final int NO_NEXT_ACT = 5;
    /*
     * 操作等级
     */
    private int operationLevel = 0;
    /**
     * Count of outstanding suspends. suspend raises it and resume lowers it, and the instance goes
     * back to state 1 only when it reaches zero. Every change is written to storage together with
     * or instead of the state.
     */
    private int suspendCount = 0;
    /*
     * 任务表单关联消息Key
     */
    private int workItemCustomMessage = 0;

    /**
     * Cached owning process, filled by getProcessInstance or getPrevManualActInstID.
     * initInstProperties and getPriorityFromDef read this field without loading it, so it must
     * already be set when an instance is initialised from a definition.
     */
    protected ProcessInstance procInst;

    /**
     * An empty value means no sub-process. doComplete tests its trimmed length before deciding
     * whether to wait on a sub-process.
     */
    protected String subProcInstID = "";
    /*
     * 子流程服务标识
     */
    protected String subProcServerID = "";
    /**
     * Read by a successor's initExtProperties, which takes the bound activity's name and the work
     * item's user name from it.
     */
    protected WorkItemInstance workitemInst = null;

    /**
     * Taken from the definition's output message in initInstProperties.
     */
    private int customMessage;
    /*
     * 接收端程序类型,WEB端或Client端
     */
    private String clientAppType = "";
    /*
     * 活动的流入方向，直接流入或退回流入
     */
    private int flowDirection;

    /**
     * Cached predecessor, set by create or setPreActInst, or loaded by ID in getPreActInst.
     * initExtProperties reads the field directly, so when it is null there the sub-process branch
     * is taken instead.
     */
    protected ActivityInstance preActInst;
    /**
     * Cached enclosing activity. getParentActInst leaves it null when the stored parent is the
     * process itself.
     */
    protected ActivityInstance parentActInst;

    /**
     * The rollback overloads that take no participant argument pass 2, which equals
     * ISGETDEFPARTICIPANT_CONDITION.
     */
    public static final int ISGETDEFPARTICIPANT_YES = 0;
    public static final int ISGETDEFPARTICIPANT_NO = 1;
    public static final int ISGETDEFPARTICIPANT_CONDITION = 2;

    public ActivityInstance() {
        super();
    }

    public ActivityInstance(String psnID) {
        super(psnID);
    }
    
	public WorkItemInstance getWorkItemInstance() {
		return workitemInst;
	}
    
    public void setClientAppType(String clientAppType) {
        this.clientAppType = clientAppType;
    }

    /**
     * 设置操作等级.
     * 
     */
    public void setOperationLevel(int level) {
        this.operationLevel = level;
    }

    /**
     * @return 返回 operationLevel.
     */
    public int getOperationLevel() {
        return operationLevel;
    }

    /**
     * @return 返回 clientAppType.
     */
    public String getClientAppType() {
        return clientAppType;
    }

    public int getFlowDirection() {
        return flowDirection;
    }

    public void setFlowDirection(int flowDirection) {
        this.flowDirection = flowDirection;
    }

    /**
     * 设置子流程服务器标识.
     * 
     */
    public void setSubProcServerID(String subProcServerID) {
        this.subProcServerID = subProcServerID;
    }

    /**
     * 设置任务输出消息的ID
     * 
     * @param customMessage
     *            要设置的 customMessage.
     */
    public void setCustomMessage(int customMessage) {
        this.customMessage = customMessage;
    }

    public int getCustomMessage() {
        return customMessage;
    }

    public void setWorkItemCustomMessage(int workItemCustomMessage) {
        this.workItemCustomMessage = workItemCustomMessage;
    }

    public int getWorkItemCustomMessage() {
        return workItemCustomMessage;
    }

    public void setWorkItemInstance(WorkItemInstance aWorkItemInstance) {
        workitemInst = aWorkItemInstance;
    }

    public void setActivityDef(ActivityDef actDef) {
        this.actDef = actDef;
    }

    public void setParallelType(int type) {
        parallelType = type;
    }

    public void setPreActInstID(String preActInstID) {
        this.preActInstID = preActInstID;
    }

    public void setOrderPreActInstId(String orderPreActInstId) {
        this.orderPreActInstId = orderPreActInstId;
    }

    public void setSubProcDefID(String subProcDefID) {
        // A null is stored as an empty string, so later reads of subProcDefID do not need a null
        // check.
        if (subProcDefID == null) {
            this.subProcDefID = "";
        } else {
            this.subProcDefID = subProcDefID;
        }
    }

    public void setSuspendCount(int count) {
        this.suspendCount = count;
    }

    public int getSuspendCount() {
        return this.suspendCount;
    }

    public ActivityInstance getPreActInst() throws NWException {
        // Only the first call reads storage by getPreActInstID. After that the cached object is
        // returned even if setPreActInstID later changes the stored ID.
        if (preActInst == null) {
            preActInst = getActInstPersistAdaptor().getActInst(getPreActInstID());
        }

        return preActInst;
    }

    public void setPreActInst(ActivityInstance actInst) {
        preActInst = actInst;
    }

    public List openPreManualActInstList() throws NWException {
        // The returned list holds one entry. It is the predecessor itself when that predecessor's
        // type is 1, the type afterOverTime handles as a manual activity; otherwise it is the
        // instance named by getFirstCanRollbackActID. The predecessor is fetched afresh here
        // rather than taken from the cached field.
        List resultActInstList = new ArrayList();
        ActivityInstance preActInst = getActInstPersistAdaptor().getActInst(getPreActInstID());
        if (preActInst.getType() == 1) {
            resultActInstList.add(preActInst);
        } else {
            ActivityInstance rollBackActInst = getActInstPersistAdaptor().getActInst(
                    getFirstCanRollbackActID());
            resultActInstList.add(rollBackActInst);
        }
        return resultActInstList;
    }

    /**
     * 根据流程定义，设置执行实例初始化属性
     * 
     * @param actDef
     * @param variableList
     * @throws NWException
     */
    public void initInstProperties(ActivityDef actDef, Vector variableList) throws NWException {
        // 设置变量
        variables = variableList;
        // variables is assigned before anything else. Later steps that resolve '#' references
        // (initExtProperties, getPriorityFromDef) go through getVariableList, which then returns
        // this list instead of loading one from storage.
        setCategory(actDef.getCategory());
        // An activity with no category of its own takes the process category, which requires
        // procInst to be set already.
        if (Util.isNullOrEmpty(getCategory())) {
            setCategory(procInst.getCategory());
        }
        setActivityDef(actDef);
        setActDefID(actDef.getID());
        setName(actDef.getName());
        setDesc(actDef.getDescription());
        setCustomMessage(actDef.getOutputMsg());
        subProcServerID = actDef.getSubprocServerID();
        setSubProcDefID(actDef.getSubprocID());
        this.setOperationLevel(actDef.getOperationLevel());
        setWorkItemCustomMessage(actDef.getWorkitemOutputMsg());

        setPostCondition(actDef.getPostCondition());
        setPreCondition(actDef.getPreCondition());
        setSuspendCount(0);
        setClientAppType(actDef.getMsgReceiver());
        this.setOvertimeApplicationDefID(actDef.getOvertimeAppID());
        // The start time comes from the database clock via getDBTime. saveRemainLimitTimesOfScope
        // later measures elapsed work time against the same clock.
        this.setStartTime(getPersistAdaptor().getDBTime());
        setSubProcDefID(actDef.getSubprocID());
        setAppDefID(actDef.getAppID());

        // Without a timer entity the overtime action is -1. In overTime's switch that value falls
        // to the default branch, so no action runs.
        if (actDef.getTimerEntity() != null) {
            setOvertimeAction(actDef.getTimerEntity().getLimitAction());
        } else {
            setOvertimeAction(-1);
        }

        // The parallel rule is copied before initExtProperties, which must run after
        // setActivityDef because it reads actDef's extension string.
        setParallelType(actDef.getParallelRule());
        // 初始化各种扩展处理
        initExtProperties();
        // 获得优先级信息
        setPriority(getPriorityFromDef(actDef));
        // If the engine holds an instance under the key rollBackTargetActInst, this new instance
        // inherits that instance's order-predecessor ID.
        ActivityInstance rollBackTargetActInst = (ActivityInstance) getEngine().get("rollBackTargetActInst");
        if (rollBackTargetActInst != null) {
            this.setOrderPreActInstId(rollBackTargetActInst.getOrderPreActInstId());
        }

        // Makes this instance available to other engine code under the key activityinstance.
        getEngine().add("activityinstance", this);
    }

    /**
     * 获得流程或者节点的优先级信息
     * 
     * @return
     */
    private int getPriorityFromDef(NWActDef actDef) throws NWException {
        // The default is the process priority. A $priority extension property on the definition
        // overrides it: a plain number is used directly, while '#defID' finds the process variable
        // definition with that ID and takes the current value of the variable with the same name.
        // Example: '#v1', where v1 is named level and holds '3', gives priority 3. A value that
        // does not parse is logged, and the process priority is kept.
        int priority = procInst.getPriority();
        String extPropertyValue = actDef.getExtendProperty("$priority");
        if (!Util.isNullOrEmpty(extPropertyValue)) {
            String value = extPropertyValue;
            if (extPropertyValue.startsWith("#")) {
                // #id=*格式,#是关键字
                String varName = this.getVarNameByID(this.getProcessInstance().getProcessDefine().getVariableList(),
                        extPropertyValue.substring(1));
                value = getVarValueByName(varName);
            }
            try {
                priority = Integer.parseInt(value);
            } catch (NumberFormatException e) {
                // 转换出错,不影响运行
                getEngine().getLogger().error(e.getLocalizedMessage());
            }
        }
        return priority;
    }

    public void create(String procInsID, ActivityInstance preActInst, ActivityDef actDef, Vector variableList)
            throws NWException {
        // The predecessor is cached before initInstProperties so that initExtProperties can copy
        // its activity name and participant. r_data_id is inherited from the predecessor as well.
        this.preActInst = preActInst;
        setR_data_id(preActInst.getR_data_id());

        initInstProperties(actDef, variableList);
        // When the pre-condition fails, preConditionNotMetAction either throws or records the
        // failure, and this method returns without executing.
        boolean ok = checkCondition(getPreCondition(), getVariableList());
        if (!ok) {
            preConditionNotMetAction();
            return;
        }
        // 判断节点是否需要补偿
        if (this.getType() > 21) {
            this.executeCompensation();
        } else {
            String isSynActValue = getExtendProperty("$isSynAct");
            if (!Boolean.valueOf(isSynActValue))
                this.execute();
        }
    }

    private void preConditionNotMetAction() throws NWException {
        // Condition flag 0 is written before the configuration is consulted, so the flag reaches
        // the adaptor even when this method then throws, subject to the enclosing transaction's
        // commit or rollback.
        conditionStatus = 0;
        getActInstPersistAdaptor().updateConditionFlag(this, conditionStatus);
        EngineVariability engineVariability = getEngine().getContext().getVariablityInfoById(
                EngineVariability.PRE_CONDITION_NOT_SATISFY);
        // 判断是否继续执行
        boolean isPrevActCompletion = engineVariability.isPrevActCompletionEnable();
        boolean isPluginInvocation = engineVariability.isPluginInvocationEnable();
        if (!isPrevActCompletion) {
            throw new EngineException(10130, "condition<" + getPreCondition() + ">");
        } else if (isPluginInvocation) {
            addInvocationMessage(802);
        }
    }

    /**
     * 增加前置条件消息
     * 
     * @throws NWException
     */
    protected void addInvocationMessage(int eventId) throws NWException {
        // Queues an asynchronous application call carrying eventId in both event positions, this
        // instance's ID and priority, and the manager name from the application manager
        // configuration.
        AppAsyncInvokeServiceFactory.getService().invokeApp(eventId, getActInstID(), getPriority(), eventId,
                getEngine().getContext().getAppMgrCfg().getManagerName());
    }

    /**
     * 使用回退的方式创建节点实例
     * 
     */
    public void createRollBack(String procInsID, ActivityInstance preActInst, ActivityDef actDef, String variableID,
            Vector variableList, String targetActInstID, boolean isBackToSource) throws NWException {
        // Unlike create, this does not assign preActInst, so initExtProperties uses whatever
        // predecessor is already cached, or takes the sub-process branch when there is none.
        setR_data_id(preActInst.getR_data_id());

        initInstProperties(actDef, variableList);

        // Uses the same pre-condition gate as create, but on success always calls execute, with no
        // compensation or $isSynAct check.
        boolean ok = checkCondition(getPreCondition(), getVariableList());
        if (!ok) {
            // 判断是否继续执行
            preConditionNotMetAction();
            return;
        }

        this.execute();
    }

    /**
     * 使用回退的方式创建节点实例
     * 
     * @param isGetDefParticipant
     */
    public void createRollBack(String procInsID, ActivityInstance preActInst, ActivityDef actDef, String variableID,
            Vector variableList, String targetActInstID, boolean isBackToSource, int isGetDefParticipant)
            throws NWException {
        // Follows the same steps as the overload above; the participant mode is not consulted
        // here.
        setR_data_id(preActInst.getR_data_id());

        initInstProperties(actDef, variableList);

        boolean ok = checkCondition(getPreCondition(), getVariableList());
        if (!ok) {
            // 判断是否继续执行
            preConditionNotMetAction();
            return;
        }
        this.execute();
    }

    /**
     * 获取超时时间，支持报文设置
     * 
     * @param limitTimeDef
     * @return
     * @throws NWException
     */
    protected int parseLimitTime(String limitTimeDef) throws NWException {
        // Null or empty input gives 0. '#name' takes the value of the named variable, found by
        // name ignoring case (unlike $priority, which uses a definition ID); an empty variable
        // value also gives 0. Examples: '12' gives 12, '#days' with days='3' gives 3, 'abc' throws
        // EngineException. A missing variable throws NWException from getVarValueByName, which
        // this catch does not intercept.
        int ret = 0;
        try {
            String limitTimeValue = limitTimeDef;
            if (!Util.isNullOrEmpty(limitTimeValue)) {
                if (limitTimeDef.startsWith("#")) {
                    String variableName = limitTimeDef.substring(1);
                    limitTimeValue = getVarValueByName(variableName);
                }
                if (!Util.isNullOrEmpty(limitTimeValue)) {
                    ret = Integer.parseInt(limitTimeValue);
                }
            }
            return ret;
        } catch (NumberFormatException e) {
            throw new EngineException("Parse value of limitTime variable error.");
        }
    }

    public void setCompleteTime(Date completeTime) {
        this.completeTime = completeTime;
    }

    /**
     * 回退操作 任务
     * 
     * @param targetActInstId
     *            目标任务ID
     * @return
     */
    public List doRollBack(String targetActInstId) throws NWException {
    	// A null or empty target is rejected with NWException. Otherwise the call rolls back with
    	// participant mode 2 and with neither back-to-launch nor compensation.
    	if(targetActInstId != null && !targetActInstId.equals("")){
    		return doRollBack(targetActInstId, false, 2, false);
        }else{
        	throw new NWException("目标节点为空，不能回退");
        }
    }

    /**
     * 回退操作 任务
     * 
     * @param targetActInstId
     *            目标任务ID
     * @param isGetDefParticipant
     * @return
     * @throws NWException 
     */
    public List doRollBack(String targetActInstId, int isGetDefParticipant) throws NWException {
    	// Same guard as above, but the caller's participant mode is passed on.
    	if(targetActInstId != null && !targetActInstId.equals("")){
    		return doRollBack(targetActInstId, false, isGetDefParticipant, false);
        }else{
        	throw new NWException("目标节点为空，不能回退");
        }
    }

    /**
     * 回退操作 任务
     * 
     * @param targetActInstId
     *            目标任务ID
     * @param isBackToLanuchAct
     *            是否回退到发起活动
     * @return
     */
    public List doRollBack(String targetActInstId, boolean isBackToLanuchAct) throws NWException {
    		// No empty check here. A null, empty or 'rollback' target is replaced inside rollBack
    		// by getFirstCanRollbackActID, and NWException follows only if that is empty too.
    		return doRollBack(targetActInstId, isBackToLanuchAct, 2, false);
    }

    public List doRollBack(String targetActInstId, boolean isBackToLanuchAct, int isGetDefParticipant)
            throws NWException {
        return doRollBack(targetActInstId, isBackToLanuchAct, isGetDefParticipant, false);
    }

    /**
     * 回退处理 回退到第一个可回退的节点
     * 
     * @param isGetDefParticipant
     * @return
     * @throws NWException 
     */
    public List doRollBack(int isGetDefParticipant) throws NWException {
    	// The target is the first activity that can be rolled back to; an empty result is rejected
    	// before any transaction starts.
    	String toActivityId = getFirstCanRollbackActID();
        if(toActivityId != null && !toActivityId.equals("")){
    		return doRollBack(toActivityId, false, isGetDefParticipant, false);
        }else{
        	throw new NWException("目标节点为空，不能回退");
        }
    }

    /**
     * 回退处理
     * 
     * @param targetActInstId
     *            目标任务ID
     * @param isBackToLanuchAct
     *            是否回退到发起活动
     * @return
     */
    public List doRollBack(String targetActInstId, boolean isBackToLanuchAct, int isGetDefParticipant,
            boolean isCompensation) throws NWException {
        // Works only in state 0 or 1; in any other state it returns null without opening a
        // transaction. The order is rollBack, engine message 218, event flush 526, then commit, so
        // a failure in the message or flush also undoes the rollback. Any Exception is logged as
        // action 41018 and rethrown wrapped in NWException.
        List resultActInstIdList = null;
        int currentState = getCurState();
        try {
            if (getCurState() == 1
                    || getCurState() == 0) {
                getActInstPersistAdaptor().begin();
                resultActInstIdList = rollBack(targetActInstId, isBackToLanuchAct, isGetDefParticipant, isCompensation);
                engineMessage(218);
                //异步
                AppAsyncInvokeServiceFactory.getService().invokeEventAppFlush(this.getActInstID(), this.getPriority(), 526);
                getActInstPersistAdaptor().commit();
            } else {
                return null;
            }

        } catch (Exception e) {
            actInstLogEvent(41018);
            getActInstPersistAdaptor().rollback();
            throw new NWException(e);
        } finally {
            finallyDeal();
        }
        finallyDeal();
        return resultActInstIdList;
    }

    /**
     * 完成节点
     * 
     * @throws NWException
     */
    public void doComplete() throws NWException {

        try {
            // 节点完成时，如果存在子流程，必须检查子流程是否已完成或已终止
            if (getType() == 2 && subProcInstID.trim().length() > 0) {
                ProcessInstance processInst = getProcInstPersistAdaptor().getProcInst(subProcInstID);
                if (processInst == null || processInst.getCurState() == 4
                        || processInst.getCurState() == 5) {
                } else {
                    getEngine().getLogger().info("Sub process of the act has not complete orterminate.");
                    return;
                }
            }
            // com_complete marks this instance complete and lets the process react. Both happen in
            // one transaction together with engine message 229 and flush event 529, the same event
            // ID complete publishes.
            getActInstPersistAdaptor().begin();
            com_complete();
            engineMessage(229);
            //异步
            AppAsyncInvokeServiceFactory.getService().invokeEventAppFlush(this.getActInstID(), this.getPriority(), 529);
            getActInstPersistAdaptor().commit();
        } catch (Exception e) {
            actInstLogEvent(41019);
            getActInstPersistAdaptor().rollback();
            throw new NWException(e);
        } finally {
            finallyDeal();
        }
        finallyDeal();
    }

    /**
     * 恢复节点
     * 
     * @throws NWException
     */
    public void doResume() throws NWException {
        ProcessInstance processInstance = this.getProcessInstance();
        // 流程处于暂挂状态时，不能恢复节点
        if (processInstance.getCurState() == 3) {
            getEngine()
                    .getLogger()
                    .info("Process instance is suspended,resume process first.");
        } else {
            try {
                // Engine message 236 and flush event 525 pair with the notification resume
                // publishes.
                getActInstPersistAdaptor().begin();
                this.resume();
                engineMessage(236);
                //异步
                AppAsyncInvokeServiceFactory.getService().invokeEventAppFlush(this.getActInstID(), this.getPriority(), 525);
                getActInstPersistAdaptor().commit();
            } catch (NWException e) {
                actInstLogEvent(41023);
                getActInstPersistAdaptor().rollback();
                throw e;
            } finally {
                finallyDeal();
            }
        }
    }

    public List doRollBack() throws NWException {
    	// Always targets the first rollbackable activity and goes through rollBack(String), which
    	// means participant mode 2 and no back-to-source. This variant catches NWException only,
    	// whereas the four-argument doRollBack wraps any Exception.
    	String toActivityId = getFirstCanRollbackActID();
        if(toActivityId != null && !toActivityId.equals("")){
        	List resultActInstIdList = null;
            int currentState = getCurState();
            try {
                if (getCurState() == 1
                        || getCurState() == 0) {
                    getActInstPersistAdaptor().begin();
                    resultActInstIdList = rollBack(toActivityId);
                    engineMessage(218);
                  //异步
                    AppAsyncInvokeServiceFactory.getService().invokeEventAppFlush(this.getActInstID(), this.getPriority(), 526);
                    getActInstPersistAdaptor().commit();
                } else {
                    return null;
                }

            } catch (NWException e) {
                actInstLogEvent(41018);
                getActInstPersistAdaptor().rollback();
                throw e;
            } finally {
                finallyDeal();
            }
            finallyDeal();
            return resultActInstIdList;
        }else{
        	throw new NWException("目标节点为空，不能回退");
        }
    	
    }

    /**
     * 暂挂节点
     * 
     * @throws NWException
     */
    public void doSuspend() throws NWException {
        try {
            // The transaction opens before the state test. A state other than 1 raises
            // StateChangeException with target 3 inside the try, where it is logged as action
            // 43022 and rolled back like any other failure.
            getActInstPersistAdaptor().begin();
            if (this.getCurState() == 1) {
                this.suspend();
                engineMessage(234);
                //异步
                AppAsyncInvokeServiceFactory.getService().invokeEventAppFlush(this.getActInstID(), this.getPriority(), 524);
                getActInstPersistAdaptor().commit();
            } else {
                throw new StateChangeException(10103, this.getCurState(), 3,
                        this.getActInstID());
            }

        } catch (NWException e) {
            actInstLogEvent(43022);
            getActInstPersistAdaptor().rollback();
            throw e;
        } finally {
            finallyDeal();
        }
    }

    /**
     * 中止节点
     * 
     * @throws NWException
     */
    public void doAbort() throws NWException {
        try {
            getActInstPersistAdaptor().begin();
            // com_abort aborts this instance and then informs the parent activity or the process.
            // Flush event 523 matches the notification abort publishes.
            com_abort();
            engineMessage(232);
          //异步
            AppAsyncInvokeServiceFactory.getService().invokeEventAppFlush(this.getActInstID(), this.getPriority(), 523);
            getActInstPersistAdaptor().commit();
        } catch (NWException e) {
            actInstLogEvent(41024);
            getActInstPersistAdaptor().rollback();
            throw e;
        } finally {
            finallyDeal();
        }
    }

    /**
     * 执行操作:打开,并且不发布消息和处事事件
     * 
     * @throws NWException
     */
    public void com_Open() throws NWException {
        // State 2 is left alone. State 1 first activates the owning process and then this
        // instance. Any other state throws StateChangeException with target 2.
        if (this.getCurState() != 2) {
            if (this.getCurState() == 1) {
                ProcessInstance processInstance = this.getProcessInstance();
                processInstance.active();
                this.active();
            } else {
                throw new StateChangeException(10103, this.getCurState(),
                        2, this.getActInstID());
            }
        }

    }

    /**
     * 打开
     * 
     * @throws NWException
     */
    public void doOpen() throws NWException {
        try {
            getActInstPersistAdaptor().begin();
            // Engine message 240 and flush event 530 match the notification active sends.
            com_Open();
            engineMessage(240);
          //异步
            AppAsyncInvokeServiceFactory.getService().invokeEventAppFlush(this.getActInstID(), this.getPriority(), 530);
            getActInstPersistAdaptor().commit();
        } catch (NWException e) {
            actInstLogEvent(41020);
            getActInstPersistAdaptor().rollback();
            throw e;
        } finally {
            finallyDeal();
        }
    }

    /**
     * 
     * 不发布超时，消息和事件
     * 
     * @throws NWException
     */
    protected void com_Close() throws NWException {
        // close moves this instance from 2 back to 1. The process then gets this instance's ID in
        // currentActivityID before activityClose runs, so it can tell which activity closed.
        this.close();
        ProcessInstance procInst = this.getProcessInstance();
        procInst.currentActivityID = this.getActInstID();
        procInst.activityClose();
    }

    /**
     * 节点关闭
     * 
     * @throws NWException
     */
    public void doClose() throws NWException {
        try {
            getActInstPersistAdaptor().begin();
            // Flush event 531 matches the notification close publishes.
            com_Close();
            engineMessage(242);
           //异步
            AppAsyncInvokeServiceFactory.getService().invokeEventAppFlush(this.getActInstID(), this.getPriority(), 531);
            getActInstPersistAdaptor().commit();
        } catch (NWException e) {
            actInstLogEvent(41021);
            getActInstPersistAdaptor().rollback();
            throw e;
        } finally {
            finallyDeal();
        }
    }

    public void com_Start() throws NWException {
        // Only an instance in state 0 can be started manually. A failed pre-condition goes to
        // preConditionNotMetAction instead of execute.
        if (this.getCurState() != 0) {
            throw new StateChangeException(10103, this.getCurState(),
                    1, this.getActInstID());
        }

        boolean ok = checkCondition(getPreCondition(), this.getVariableList());
        if (!ok) {
            preConditionNotMetAction();
        } else {
            this.execute();
        }
    }

    /**
     * 手动启动
     * 
     * @throws NWException
     * 
     */
    public void doStart() throws NWException {
        try {
            // Engine message 238 and flush event 522 match the event execute publishes.
            getActInstPersistAdaptor().begin(); // Start Transaction
            com_Start();
            engineMessage(238);
            //异步
            AppAsyncInvokeServiceFactory.getService().invokeEventAppFlush(this.getActInstID(), this.getPriority(), 522);
            getActInstPersistAdaptor().commit();
        } catch (NWException e) {
            actInstLogEvent(41025);
            getActInstPersistAdaptor().rollback();
            throw e;
        } finally {
            finallyDeal();
        }
    }

    /**
     * 执行节点,更新状态并发布启动消息
     * 
     * @see com.neusoft.uniflow.engine.inst.IExecutableObject#execute()
     */
    public void execute() throws NWException {
        // The entry state is captured before any change so that the 522 notification reports it.
        // The state is written only when it is not already 1, which avoids a redundant storage
        // update on re-entry.
        int oldState = this.getCurState();
        if (variables == null)
            variables = getVariableList();
        if (this.getCurState() != 1)
            this.setState(1);
        actInstLogEvent(41002);
        this.notify(1024, 522, oldState);
    }

    /**
     * 流程重启时删除节点实例
     * 
     * @throws NWException
     */
    public void processRestart() throws NWException {
        // Removes the stored instance and publishes deletion event 528.
        this.deleteEntity();
    }

    /**
     * 节点完成
     * 
     * @throws NWException
     */
    public void com_complete() throws NWException {
        // The order matters: complete must succeed, including its post-condition check, before the
        // process is told through actComplete.
        this.complete();
        ProcessInstance processInstance = this.getProcessInstance();
        processInstance.actComplete(this);
    }

    /**
     * 合并新老流程变量,保存新流程变量列表
     * 
     * @param varibleList
     * @throws StorageException
     * @throws EngineException
     */
    protected void mergeAndSaveVariable(Vector varibleList) throws StorageException, EngineException {
        // 改变变量的归属类，新的变量列表属于 活动实例类
        changeVariableID(varibleList);

        // 合并变量列表
        Vector oldVariables = getVariableList();
        // Each incoming variable is merged into every old variable whose name matches ignoring
        // case; an incoming variable with no match is appended to the cached list. Example:
        // incoming [A, C] against old [a, B] merges A into a and appends C. The whole list is then
        // saved, unchanged entries included.
        for (int j = 0; j < varibleList.size(); j++) {
            Variable newVar = (Variable) varibleList.elementAt(j); // 取新的变量
            boolean flag = false;
            for (int i = 0; i < oldVariables.size(); i++) {
                Variable oldVar = (Variable) oldVariables.elementAt(i); // 取老的变量
                if (newVar.getName().equalsIgnoreCase(oldVar.getName())) { // 找到旧的变量
                    mergeVariable(newVar, oldVar); // 将新变量的记录合并到旧变量中
                    flag = true;
                }
            }
            if (!flag) { // 没有找到旧的变量
                variables.addElement(newVar); // 将新的变量记到系统中
            }
        }
        varibleList = null;
        saveVariableList(getVariableList());
    }

    protected String getVariableValue(Variable variable) throws NWException {
        // Variables bound to an application resolve through getStringValue with the process
        // instance ID; the others return their stored value.
        String app = variable.getApplication();
        String ret = null;
        if (app != null && !app.equals("")) {
            ret = variable.getStringValue(procInstID);
        } else {
            ret = variable.getValue();
        }
        return ret;
    }

    protected boolean mergeVariable(Variable newVar, Variable oldVar) {
        // Two rules apply. A type 1, non-system variable with merge type 1 accumulates values: an
        // empty incoming value changes nothing, an empty old value is replaced, and otherwise the
        // two are joined with '%' (old 'a' plus new 'b' gives 'a%b'). This branch reports true
        // even when nothing changed.
        if (oldVar.getType() == 1 && !oldVar.isSystemData()
                && oldVar.getMergeType() == 1) {
           
                if(!Util.isNullOrEmpty(newVar.getValue())){
                    if(Util.isNullOrEmpty(oldVar.getValue())){
                        oldVar.setValue(newVar.getValue());
                    }else{
                        oldVar.setValue(oldVar.getValue()+"%"+newVar.getValue());
                    }
                }
                
            return true;
        } else if ((oldVar.getValue() == null ? newVar.getValue() != null
                : !oldVar.getValue().equalsIgnoreCase(newVar.getValue())) && newVar.getStatus() == 1) {
            // 更新旧变量
            oldVar.setValue(newVar.getValue());
            oldVar.setStatus(1);
            return true;
        }
        return false;
    }

    /**
     * 获取变量列表
     * 
     * @return
     * @throws EngineException
     */
    public Vector getVariableList() throws StorageException, EngineException {
        // Loads once and caches. Type 8 reads the process-level variables; other types read
        // activity-level variables keyed by activity ID, process ID and r_data_id. A list assigned
        // earlier, as in initInstProperties, skips this load entirely.
        if (variables == null) {
            if (type == 8) {
                variables = getVariablePersistAdaptor().getProcInstVariableList(getProcInstID());
            } else {
                variables = getVariablePersistAdaptor().getActInstVariableList(getActInstID(), getProcInstID(),
                        getR_data_id());
            }
        }
        return variables;
    }

    /**
     * 转换变量的ID,从流程转为 活动实例
     * 
     * @param variableList
     */
    protected void changeVariableID(Vector variableList) {
        // Reassigns each variable's entity ID to this activity's ID. A null list is ignored.
        if (variableList != null) {
            for (int i = 0; i < variableList.size(); i++) {
                Variable variable = (Variable) variableList.elementAt(i);
                // 变量跟着活动节点实例走
                variable.changeEntityID(getActInstID());
            }
            return;
        }

    }

    protected void overTimeComplete() throws NWException {
        // Follows the same steps as com_complete and is used by overtime action 0.
        this.complete();
        ProcessInstance procInst = this.getProcessInstance();
        procInst.actComplete(this);
    }

    /**
     * 只将节点置为完成状态，不做其它处理
     * 
     * @throws NWException
     */
    void branchOverTimeComplete() throws NWException {
        // Package-private. The process is not informed, unlike overTimeComplete.
        this.complete();
    }

    /**
     * 超时处理
     * 
     * @throws NWException
     */
    public void overTime() throws NWException {
        try {
            // Marks the instance overdue, then dispatches on the overtime action. 0 completes, 1
            // only logs, 2 aborts, 3 suspends the whole process, 4 rolls back to the first
            // rollbackable activity, and 5 queues the configured application. Any other value,
            // such as -1 when no timer exists, does nothing.
            getActInstPersistAdaptor().begin();
            // The state is read before the action runs so that the overtime notification carries
            // the pre-action state.
            int oldState = getCurState();
            getActInstPersistAdaptor().updateOverdued(this, 1);// 超时处理
            int eventID = -1;
            switch (getOvertimeAction()) {
            case 0:
                this.overTimeComplete();
                actInstLogEvent(41011);
                eventID = 533;
                break;
            case 1:
                actInstLogEvent(41012);
                eventID = 534;
                break;
            case 2:
                this.com_abort();
                actInstLogEvent(41014);
                eventID = 536;
                break;
            case 3:
                ProcessInstance procInst = this.getProcessInstance();
                procInst.suspend();
                actInstLogEvent(41013);
                eventID = 535;
                break;
            case 4:
                // 超时回退到第一个可回退的节点
                this.rollBack("rollback");
                actInstLogEvent(41015);
                eventID = 537;
                break;
            case 5:
                // 超时后自动调用程序
                overTimeApplication();
                break;

            default:
                break;
            }
            // Timer records are removed for every action, including 1, 5 and unknown values.
            afterOverTime();

            if (eventID != -1) {// 发布超时消息
                this.notify(4096, eventID, oldState);
            }
            getActInstPersistAdaptor().commit();
        } catch (NWException e) {
            getActInstPersistAdaptor().rollback();
            throw e;
        } finally {
            finallyDeal();
        }
    }

    /**
     * 超时后处理,删除超时告警对象
     * 
     * @throws NWException
     * 
     */
    protected void afterOverTime() throws NWException {
        // A manual (type 1) instance clears all its timer records through
        // removeTimeOutAndWarningByActInstID; other types use removeTimeOutAndWarning.
        if (getType() == 1) {// 对手动活动删除活动一级的所有超时告警对象
            getActInstPersistAdaptor().removeTimeOutAndWarningByActInstID(getActInstID());
        } else {
            getActInstPersistAdaptor().removeTimeOutAndWarning(getActInstID());
        }
    }

    /**
     * 超时后自动调用程序
     * 
     * @throws NWException
     */
    private void overTimeApplication() throws NWException {
        // Looks up the limit application named by the timer entity. An unknown application throws
        // EngineException 10151; otherwise event 601 is queued to the application's host with this
        // instance's ID and priority.
        ActivityDef activityDef = this.getActivityDef();
        NWTimerEntity timer = activityDef.getTimerEntity();
        ApplicationDef appDef = this.getDefManager().getAppDef(timer.getLimitApplication());
        if (appDef == null) {
            throw new EngineException(10151, " ApplicatoinID:"
                    + timer.getLimitApplication());
        }
        // 构造消息实体存入消息队列
        AppAsyncInvokeServiceFactory.getService().invokeApp(601, this.getActInstID(),
                getPriority(), 601, appDef.getHost());
    }

    /**
     * 关闭状态
     * 
     * @throws NWException
     */
    public void close() throws NWException {
        // Valid only from state 2. It returns the instance to state 1 and publishes event 531 with
        // event type 4.
        int oldState = this.getCurState();
        if (this.getCurState() == 2) {
            this.setState(1);
            this.notify(4, 531, oldState);
        } else {
            throw new StateChangeException(10103, this.getCurState(),
                    1, this.getActInstID());
        }
    }

    /**
     * 打开状态
     * 
     * @throws NWException
     */
    public void active() throws NWException {
        // Calling this in state 2 is a no-op and sends no notification. From state 1 it moves to 2
        // and publishes 530. Any other state throws with target 2.
        int oldState = this.getCurState();
        if (this.getCurState() == 2) {
            return;
        } else if (this.getCurState() == 1) {
            this.setState(2);
            this.notify(2, 530, oldState);
        } else {
            throw new StateChangeException(10103, this.getCurState(),
                    2, this.getActInstID());
        }
    }

    /**
     * 完成状态
     * 
     * @throws NWException
     */
    protected void complete() throws NWException {
        // An instance in state 2 is first closed back to 1, which also triggers the process's
        // activityClose, so completion works from either 1 or 2. The post-condition is then
        // checked against the variable list.
        int oldState = this.getCurState();
        if (this.getCurState() == 2) {
            this.com_Close();
        }
        if (this.getCurState() == 1) {
            // 判断后置条件
            boolean ok = this.checkCondition(this.getPostCondition(), this.getVariableList());
            // On a failed post-condition, flag 2 is stored and EngineException 10131 is thrown;
            // the state stays 1, and the calling transaction decides whether the flag persists.
            if (!ok) {
                if (conditionStatus != 2) {
                    conditionStatus = 2;
                }
                getActInstPersistAdaptor().updateConditionFlag(this, conditionStatus);
                getEngine().getLogger().info(
                        "Post condition not matched,condition<" + this.getPostCondition() + ">,act int id<"
                                + this.getActInstID() + ">");
                throw new EngineException(10131,
                        "Post condition not matched,condition<" + getPostCondition() + ">,act int id<"
                                + this.getActInstID() + ">");
            }
            // State 4 is written before the timer cleanup, so saveRemainLimitTimesOfScope measures
            // from the start time to the moment of completion. Event 529 carries the entry state,
            // which is 1 or 2.
            this.setState(4);
            // 完成处理
            if (getLimitTime() > 0) {// 只有设置了提示时间,才能更新告警对象
                clearOverTimeObject();
                saveRemainLimitTimesOfScope();
            }
            actInstLogEvent(41009);
            this.notify(128, 529, oldState);
        } else {
            throw new StateChangeException(10103, this.getCurState(),
                    4, this.getActInstID());
        }
    }

    /**
     * 清除告警对象
     * 
     * @throws NWException
     */
    protected void clearOverTimeObject() throws NWException {
        // Removes both the timeout and the warning records kept for this instance.
        getActInstPersistAdaptor().removeTimeOutAndWarning(getActInstID());
    }

    /**
     * 保存剩余的范围内作业时间
     * 
     * @throws NWException
     */
    protected void saveRemainLimitTimesOfScope() throws NWException {
        // The limitTimeOfScope extension property holds a variable name, because initExtProperties
        // keeps the name for that key. That variable's value, the total scope limit, is replaced
        // by the work time left after this activity and saved. With no property or no such
        // variable nothing happens; an empty value counts as 0, and a non-numeric one throws
        // NumberFormatException.
        String limitTimeVarName = this.getExtendProperty("limitTimeOfScope");
        Variable limitScope = this.getVariableByName(limitTimeVarName);
        if (limitScope != null) {
            String totalScopeLimitValue = getVariableValue(limitScope);
            int totalScopeLimit = 0;
            if (!Util.isNullOrEmpty(totalScopeLimitValue)) {
                totalScopeLimit = Integer.parseInt(totalScopeLimitValue);
            }
            int newLimitTime = calculateRestWorkTime(getStartTime(), this.getPersistAdaptor().getDBTime(),
                    totalScopeLimit);
            limitScope.setValue(String.valueOf(newLimitTime));
            saveVariable(limitScope);
        }
    }

    /**
     * 计算完成所需要的工作时间,如果在范围内超过限定时间，则返回 1
     * 
     * @param createDate
     * @param currentDate
     * @return
     */
    private int calculateRestWorkTime(Date createDate, Date currentDate, int limitTime) throws NWException {
        // Uses the 'system' calendar to find when limitTime would expire counting from createDate.
        // If currentDate is already past that moment the result is 1; otherwise it is the work
        // time from currentDate to the expiry. Calculator failures are wrapped in NWException.
        try {
            TimeOutCalculator calculator = new TimeOutCalculator(NWCalendarManagerFactory.getTimerAdaptor());
            Date timeOutTime = calculator.evaluateWhenTimeOut(limitTime, createDate, "system");
            if (currentDate.after(timeOutTime)) {
                return 1;
            }
            RestTimeCalculator restTimeCalculator = new RestTimeCalculator(NWCalendarManagerFactory.getTimerAdaptor());
            NWWorkTime workTime = restTimeCalculator.caculateWorkTime(currentDate, timeOutTime,
                    "system");
            return workTime.getLifeCycle();
        } catch (Exception e) {
            throw new NWException(e);
        }
    }

    /**
     * 暂挂状态
     * 
     * @throws NWException
     */
    public void suspend() throws NWException {
        // States 4, 5 and 3 return silently. State 1 moves to 3, suspendCount rises by one, and
        // timer records are paused when a limit time is set. Any other state throws
        // StateChangeException with target 3. Notification 524 carries the entry state.
        if (this.getCurState() == 4
                || this.getCurState() == 5
                || this.getCurState() == 3) {
            return;// 已完成、已取消或已暂挂的节点不做处理
        }
        int oldState = this.getCurState();
        if (!(this.getCurState() == 1 || this.getCurState() == 3)) {
            throw new StateChangeException(10103, this.getCurState(),
                    3, this.getActInstID());

        }

        suspendCount++;
        if (this.getCurState() == 1) {
            // curState is set directly rather than through setState. The state and the count reach
            // storage together in updateSuspendStateAndSuspendCount.
            this.curState = 3;
            getActInstPersistAdaptor().updateSuspendStateAndSuspendCount(this, suspendCount);

            // 设置了超时时间才需要中断告警
            if (this.getLimitTime() > 0) {
                getActInstPersistAdaptor().suspendOverTimeObject(this);
            }
        } else {
            getActInstPersistAdaptor().updateSuspendCount(this, suspendCount);
        }
        actInstLogEvent(41003);
        this.notify(8, 524, oldState);
    }

    /**
     * 将节点状态转为取消状态
     * 
     * @throws NWException
     */
    public void rollbackComplete() throws NWException {
        // Closes first when in state 2, then sets state 5 without checking the current state. With
        // a limit time it clears timers and saves the remaining scope time, as complete does. It
        // publishes nothing itself; the rollBack overload that calls it sends the notification.
        int oldState = this.getCurState();
        if (oldState == 2) {
            this.com_Close();
        }
        this.setState(5);
        if (getLimitTime() > 0) {
            clearOverTimeObject();
            saveRemainLimitTimesOfScope();
        }
    }

    /**
     * 撤回
     * 
     * @throws NWException
     */
    public void withDraw() throws NWException {
        // Deletes the instance's variables, then the instance record, then its timers, and logs
        // action 41026. The state is not changed and no notification is sent.
        getVariablePersistAdaptor().deleteActInstVariable(getActInstID());
        getActInstPersistAdaptor().delete(this);
        getActInstPersistAdaptor().removeTimeOutAndWarning(getActInstID());
        actInstLogEvent(41026);
    }

    /**
     * 恢复暂挂
     * 
     * @throws NWException
     */
    protected void resume() throws NWException {
        // States 4 and 5 return silently, and any state other than 3 throws. Each call undoes one
        // suspend: only when suspendCount reaches zero does the instance go back to 1 and its
        // timers restart; otherwise only the new count is stored. Example: after two suspends, the
        // first resume stores count 1 and stays in 3, and the second restores state 1. Event 525
        // is published every time.
        if (this.getCurState() == 4
                || this.getCurState() == 5) {
            return;
        }
        int oldState = this.getCurState();
        if (this.getCurState() != 3) {
            throw new StateChangeException(10103, this.getCurState(),
                    1, this.getActInstID());
        }
        suspendCount--;
        // 恢复超时对象，延长时间的告警对象
        if (suspendCount == 0) {
            this.curState = 1;

            // 更新告警对象
            TimeOutInst overTimeInst = getActInstPersistAdaptor().getTimerInst(this.getActInstID(),
                    TimeOutInst.TIMER_TYPE_TIMEOUT);
            String scheduleCategory = "";
            // Only timer records that have a state-change time are extended and set to current
            // state 1. The timeout record's schedule category is reused for the warning record
            // unless that category was empty.
            if (overTimeInst != null && overTimeInst.getStateChangeTime() != null) {
                scheduleCategory = overTimeInst.getScheduleCategory();
                if (scheduleCategory == null || scheduleCategory.equals("")) {
                    overTimeInst.setScheduleCategory("system");
                }
                resumeTimeOutInst(overTimeInst, scheduleCategory);
                overTimeInst.setCurrentState(1);// 状态设置为告警中
                getActInstPersistAdaptor().resumeTimerInst(overTimeInst);
            }

            overTimeInst = getActInstPersistAdaptor().getTimerInst(this.getActInstID(), TimeOutInst.TIMER_TYPE_WARNING);
            if (overTimeInst != null && overTimeInst.getStateChangeTime() != null) {
                if (Util.isNullOrEmpty(scheduleCategory)) {
                    scheduleCategory = overTimeInst.getScheduleCategory();
                    if (scheduleCategory == null || scheduleCategory.equals("")) {
                        overTimeInst.setScheduleCategory("system");
                    }
                }
                resumeTimeOutInst(overTimeInst, scheduleCategory);
                overTimeInst.setCurrentState(1);// 状态设置为告警中
                getActInstPersistAdaptor().resumeTimerInst(overTimeInst);
            }
            // 更新数据库
            getActInstPersistAdaptor().updateStateAndProlongTimeAndSupsendCount(this, 0);
        } else {
            getActInstPersistAdaptor().updateSuspendCount(this, suspendCount);
        }
        actInstLogEvent(41004);
        this.notify(16, 525, oldState);
    }

    /**
     * 更新暂挂恢复后的告警对象
     * 
     * @param inst
     */
    private void resumeTimeOutInst(TimeOutInst inst, String scheduleCategory) throws NWException {
        // Passes the record's prolong time, creation time, timeout time and state-change time,
        // plus the database's current time, to DelayTimeCalculator. It then stores the new limit
        // and the new timeout time on the record, which the caller writes back through
        // resumeTimerInst.
        int limitTime = inst.getProlongTime();
        try {
            DelayTimeCalculator calculator = new DelayTimeCalculator(NWCalendarManagerFactory.getTimerAdaptor());
            DelayTime delayTime = calculator.execute(limitTime, inst.getCreateTime(), inst.getWhenTimeOut(),
                    inst.getStateChangeTime(), this.getPersistAdaptor().getDBTime(), scheduleCategory);
            inst.setProlongTime(delayTime.getNewLimitTime());
            inst.setWhenTimeOut(delayTime.getNewTimeOutTime());
        } catch (Exception e) {
            throw new NWException(e);
        }
    }

    /**
     * 中断状态
     * 
     * @throws NWException
     */
    protected void abort() throws NWException {
        // States 0, 1 and 3 go to 5, and state 2 throws. Other states such as 4 or 5 keep their
        // state but still get their timers and queued application messages removed, a 41005 log
        // entry and notification 523 with new state -1.
        int oldState = this.getCurState();
        if (this.getCurState() == 1
                || this.getCurState() == 3
                || this.getCurState() == 0) {
            this.setState(5);
        } else if (this.getCurState() == 2) {
            throw new StateChangeException(10103, this.getCurState(),
                    5, this.getActInstID());
        }
        getActInstPersistAdaptor().removeTimeOutAndWarning(getActInstID());
        getProcInstPersistAdaptor().removeAppQueueMessages(getActInstID());
        actInstLogEvent(41005);
        this.notify(512, 523, oldState, -1);
    }

    /**
     * 执行中断操作
     */

    protected void com_abort() throws NWException {
        // After aborting, a nested instance reports to its parent through subActivityAbort, while
        // a top-level instance reports to its process through actAbort.
        this.abort();
        ActivityInstance parentAct = this.getParentActInst();
        if (parentAct != null) {
            parentAct.subActivityAbort();
        } else {
            ProcessInstance procInstace = this.getProcessInstance();
            procInstace.actAbort(this);
        }
    }

    /**
     * 子节点中断操作
     * 
     * @throws NWException
     */
    protected void subActivityAbort() throws NWException {
    }

    /**
     * 将父类子节点置为完成
     * 
     * @throws NWException
     */
    protected void subActivityComplete() throws NWException {
    }

    /**
     * 没有发布消息的中断
     * 
     * @throws NWException
     */
    public void abortWithoutNotify() throws NWException {
        // Unlike abort, this also accepts states 2 and 4 and neither logs nor publishes anything;
        // an instance already in 5 keeps that state. Timers and queued application messages are
        // removed in every case.
        if (this.getCurState() == 1
                || this.getCurState() == 3
                || this.getCurState() == 0
                || this.getCurState() == 2
                || this.getCurState() == 4) {
            this.setState(5);
        }
        getActInstPersistAdaptor().removeTimeOutAndWarning(getActInstID());
        // 清除流程正在等待的消息
        getProcInstPersistAdaptor().removeAppQueueMessages(getActInstID());
    }

    /**
     * 
     * 删除
     * 
     * @throws NWException
     */

    public void delete() throws NWException {
        // Publishes deletion event 528 with new state -1 but leaves storage untouched, unlike
        // deleteEntity.
        int oldState = this.getCurState();
        this.notify(256, 528, oldState, -1);
    }

    public void deleteEntity() throws NWException {
        int oldState = this.getCurState();
        // The record is deleted before the notification, so listeners see it already gone from
        // storage.
        getActInstPersistAdaptor().delete(this);
        this.notify(256, 528, oldState, -1);
    }

    public void deleteCompEntity() throws NWException {
        // Removes only the timer records through deleteOverTimeObject; the instance record itself
        // stays.
        getActInstPersistAdaptor().deleteOverTimeObject(this);
    }

    public ProcessInstance getProcessInstance() throws StorageException, EngineException {
        // Lazy load by process ID. A process that cannot be found throws EngineException 10109, so
        // callers never receive null.
        if (procInst == null) {
            procInst = getProcInstPersistAdaptor().getProcInst(getProcInstID());
        }
        if (procInst == null) {
            throw new EngineException(10109, "proc inst id <" + getProcInstID() + ">");
        }
        return procInst;
    }

    public String getCreator() throws StorageException, EngineException {
        // A null or empty creator is logged as a warning and still returned.
        ProcessInstance processInstance = this.getProcessInstance();
        String creatorID = processInstance.getCreater();
        if (creatorID == null || creatorID.equals("")) {
            getEngine().getLogger().warn("Get proc inst creator null,id<" + getProcInstID() + ">");
        }
        return creatorID;
    }

    /**
     * The in-memory state is always updated, but storage is written only for types other than 9,
     * 5, 6, 17, 20 and 8; for those types the state exists only in this object.
     */
    protected void setState(int newState) throws StorageException, EngineException {
    	/* 设置状态 */
        this.curState = newState;
        
        // 以下类型的节点不保存状态
        if (this.getType() != 9
                && this.getType() != 5
                && this.getType() != 6
                && this.getType() != 17
                && this.getType() != 20
                && this.getType() != 8) {
            getActInstPersistAdaptor().updateState(this, newState);
        }
    }

    /**
     * 更新更新节点名称或节点处理人到扩展属性中
     * 
     * @param preInstObject
     * @throws NWException
     */
    @SuppressWarnings({ "unchecked" })
    protected void updateExtProps(Object preInstObject) throws NWException {
        // Rewrites only existing preactname and preactpart entries, each only when the engine
        // context enables it; the new values come from preInstObject. Other keys keep their parsed
        // values. The result is stored on this object and then written to storage.
        Hashtable extProps = NWHandlerUtil.parseExtProp(getExtProperties());
        Iterator entries = extProps.entrySet().iterator();
        while (entries.hasNext()) {
            Map.Entry entry = (Map.Entry) entries.next();
            String extPropKey = (String) entry.getKey();  
            if (extPropKey.equals("preactname")) {   
                if (this.isPreManualActName()) { 
                    String extendProperty = this.getPreInstExtendProperty(preInstObject,"preactname");
                    entry.setValue(extendProperty);
                }
            } else if (extPropKey.equals("preactpart")) {
                if (this.isPreManualActPart()) {
                    String extendProperty = this.getPreInstExtendProperty(preInstObject,"preactpart");
                    entry.setValue(extendProperty);
                }
            }
        }
        setExtProperties(NWHandlerUtil.parseExtPropToString(extProps));
        updateExtProperties();
    }

    private String getPreInstExtendProperty(Object preInstObject, String extPropertyName) throws NWException {
        try {
            // Reflection lets any object with a public getExtendProperty(String) method serve as
            // the source. A missing method, a failed invocation or a null result all surface as
            // EngineException naming the class.
            Method method = preInstObject.getClass().getMethod("getExtendProperty", new Class[] { String.class });
            return method.invoke(preInstObject, new Object[] { extPropertyName }).toString();

        } catch (Exception e) {
        	throw new EngineException("can not execute getExtendProperty function,class:"+preInstObject.getClass());
        } 
    }

    private void updateExtProperties() throws NWException {
        getActInstPersistAdaptor().updateExtProperties(getActInstID(), getExtProperties());
    }

    /**
     * 
     * <p>
     * 功能说明: 获取任务信息
     * </p>
     * 
     * @return
     */
    public WorkItemInfo getWorkItemInfo() throws NWException {
        // A null definition result is only logged as a warning and is returned, so callers must
        // handle null.
        ProcessDef procDef = this.getProcessInstance().getProcessDefine();
        WorkItemInfo workItemInfo = this.getDefManager().getWorkItemInfo(procDef, this.getActivityDef());
        if (workItemInfo == null) {
            getEngine().getLogger().warn("Get work item def info null,act def id<" + this.getActDefID() + ">");
        }
        return workItemInfo;
    }

    /**
     * 回到目标节点，可能多个任务ID， 激活当前节点，相当于移动了节点路径
     * 
     * @param targetActInstId
     * @throws NWException
     */
    protected List rollBack(String targetActInstId) throws NWException {
        // Shorthand for participant mode 2 with neither back-to-source nor compensation.
        return rollBack(targetActInstId, false, 2, false);
    }

    /**
     * @param targetActInstId
     * @param isGetDefParticipant
     * @return
     * @throws NWException
     */
    protected List rollBack(String targetActInstId, int isGetDefParticipant) throws NWException {
        // Unlike the four-argument form, this calls the process's rollback and does not call
        // rollbackComplete on this instance; it logs 41010 and sends event 526 with new state -1.
        int oldState = this.getCurState();
        ProcessInstance procInst = this.getProcessInstance();
        // Null, empty or 'rollback' all select the first rollbackable activity. If that is empty
        // too, NWException is thrown before the process is touched.
        if (targetActInstId == null || targetActInstId.equals("") || targetActInstId.equals("rollback"))
            targetActInstId = getFirstCanRollbackActID();
        if (targetActInstId != null && !targetActInstId.equals("")) {
            List returnActInstIdList = procInst.rollback(this, targetActInstId, false, isGetDefParticipant);
            actInstLogEvent(41010);
            this.notify(32, 526, oldState, -1);
            return returnActInstIdList;
        } else {
            throw new NWException("取得目标节点为空");
        }

    }

    /**
     * @param targetActInstId
     * @param isBackToSource
     * @return
     * @throws NWException
     */
    protected List rollBack(String targetActInstId, boolean isBackToSource) throws NWException {
        return rollBack(targetActInstId, isBackToSource, 2, false);
    }

    /**
     * @param targetActInstId
     * @param isBackToSource
     * @param isGetDefParticipant
     * @return
     * @throws NWException
     */
    protected List rollBack(String targetActInstId, boolean isBackToSource, int isGetDefParticipant,
            boolean isCompensation) throws NWException {
        // The entry state is read first so that notification 526 reports the state before
        // rollback. The process moves the path through activityRollBack, and only then is this
        // instance set to state 5 by rollbackComplete.
        int oldState = this.getCurState();
        ProcessInstance procInst = this.getProcessInstance();
        if (targetActInstId == null || targetActInstId.equals("") || targetActInstId.equals("rollback"))
            targetActInstId = this.getFirstCanRollbackActID();
        if (targetActInstId != null && !targetActInstId.equals("")) {
            List returnActInstIdList = procInst.activityRollBack(this, targetActInstId, isBackToSource,
                    isGetDefParticipant, isCompensation);
            this.rollbackComplete();
            actInstLogEvent(41010);
            this.notify(32, 526, oldState, -1);
            return returnActInstIdList;
        } else {
            throw new NWException("取得目标节点为空");
        }

    }

    public ActivityDef getActivityDef() throws NWException {
        // Lazy lookup in the process definition by actDefID. An unknown ID throws EngineException
        // 10115.
        if (actDef == null) {
            ProcessDef procDef = this.getProcessInstance().getProcessDefine();
            actDef = procDef.getActDef(actDefID);
            if (actDef == null) {
                throw new EngineException(10115, "act def id<" + actDefID + ">");
            }
        }
        return actDef;
    }

    protected DefinitionManager getDefManager() throws EngineException {
        return getEngine().getDefinitionManager();
    }

    /**
     * 通过变量id查找变量名称
     * 
     * @param variableDefs
     * @param defID
     * @return
     * @throws NWException
     */
    protected String getVarNameByID(Vector variableDefs, String defID) throws NWException {
        // Linear search by definition ID where the first match wins. No match, or a match with an
        // empty name, throws NWException.
        String name = "";
        for (int i = 0; i < variableDefs.size(); i++) {
            Variable variable = (Variable) variableDefs.elementAt(i);
            if (variable.getDefID().equals(defID)) {
                name = variable.getName();
                break;
            }
        }
        if (Util.isNullOrEmpty(name)) {// 未找到
            throw new NWException("can not find the variable by defID:" + defID
                    + " please check the variable in current process");
        }
        return name;
    }

    /**
     * 找出手动活动实例ID
     * 
     * @return
     * @throws NWException
     */
    public String getPrevManualActInstID() throws NWException {
        // Fills the cache from getProcInst when empty. It then asks the process definition for the
        // manual predecessor definitions of this activity and asks storage for the matching
        // instance ID within this process. A missing process definition throws StorageException
        // 10112.
        if (procInst == null)
            procInst = (ProcessInstance) this.getProcInst();
        ProcessDef procDef = this.getDefManager().getProcDef(procInst.getProcDefID(),
                procInst.getProcTempVersionName());
        if (procDef == null) {
            throw new StorageException(10112, "procInstID:"
                    + procInst.getProcInstID());
        }
        Vector actDefs = procDef.getPreManulActDefs(this.getActDefID());
        String targetActInst = this.getEngine().getPersistManager().getActInstPersistAdaptor()
                .getPreActInstID(procInstID, actDefs);
        return targetActInst;
    }

    /**
     * 获得变量值
     * 
     * @param name
     * @return
     * @throws NWException
     */
    protected String getVarValueByName(String name) throws NWException {
        // Throws when the variable is missing, whereas getVariableByName returns null.
        Variable variable = this.getVariableByName(name);
        if (variable == null) {
            throw new NWException("can not find the variable by name:" + name);
        }
        return getVariableValue(variable);
    }

    protected String getVarValueByID(String id) throws NWException {
        // Chains definition ID to variable name to current value through the process definition's
        // variable list.
        ProcessDef processDef = this.getProcessInstance().getProcessDefine();
        Vector variableDefs = processDef.getVariableList();
        String varName = this.getVarNameByID(variableDefs, id);
        return getVarValueByName(varName);
    }

    protected Variable getVariableByName(String name) throws NWException {
        // A null name gives null. Names match ignoring case, and the first match wins; the
        // variable list is loaded first if needed.
        if (name == null) {
            return null;
        }
        Variable variable = null;
        Vector variableList = this.getVariableList();
        for (int i = 0; i < variableList.size(); i++) {
            Variable varTemp = (Variable) variableList.elementAt(i);
            // 由于变量名称是唯一的，同样变量名称的也是唯一
            if (varTemp.getName().equalsIgnoreCase(name)) {
                variable = varTemp;
                break;
            }
        }
        return variable;
    }

    protected ProcessDef getProcessDef() throws NWException {
        return this.getProcessInstance().getProcessDefine();
    }

    /**
     * 解析扩展属性中的变量，生成新的扩展属性，并追加前一手动节点的名称和处理人
     * 
     * @throws StorageException
     * @throws NWException
     */
    protected void initExtProperties() throws NWException {
        // Rebuilds the instance's extension properties from the definition's 'key,value;key,value'
        // text. A '#defID' value is resolved through the process variable definitions: for
        // limitTimeOfScope and any '$' key the variable name is kept, and for every other key the
        // variable's current value is substituted. Example: 'a,#v1;$x,#v2', with v1 named p
        // holding '5' and v2 named q, gives 'a,5;$x,q'.
        StringBuffer newExtProp = new StringBuffer();
        String oldExtProp = actDef.getExtProp();
        if (!Util.isNullOrEmpty(oldExtProp)) {
            ProcessDef procDef = this.getProcessDef();
            if (procDef == null) {
                throw new StorageException(10112, "procInstID:"
                        + procInst.getProcInstID());
            }
            Vector variableDefs = procDef.getVariableList();
            String[] properties = oldExtProp.split(";");
            for (int i = 0; i < properties.length; i++) {
                // 拆分 key,value
                String property = properties[i];
                // Every entry needs a comma, because without one substring(0, -1) throws
                // StringIndexOutOfBoundsException. Only the first comma splits key from value, so
                // values may contain more commas.
                int index = property.indexOf(",");
                String key = property.substring(0, index); // key
                String oldValue = property.substring(index + 1);
                newExtProp.append(key).append(",");
                if (oldValue.startsWith("#")) {
                    // #id=*格式,#是关键字
                    String varName = this.getVarNameByID(variableDefs, oldValue.substring(1));
                    if (key.equals("limitTimeOfScope") || key.startsWith("$")) {
                        newExtProp.append(varName).append(";");
                    } else
                        // 其他
                    {
                        String newValue = this.getVarValueByName(varName);
                        newExtProp.append(newValue).append(";");
                    }
                } else
                // 不以#打头的直接追加到结尾
                {
                    newExtProp.append(oldValue).append(";");
                }
            }
        }
        // 扩充默认变量
        if (this.preActInst != null) {
            String preActName = "";
            String preActParti = "";
            WorkItemInstance sendWorkitem = this.preActInst.getWorkItemInstance();
            if (sendWorkitem != null && sendWorkitem.getActivityInstance() != null) {
                preActName = sendWorkitem.getActivityInstance().getName();
                preActParti = sendWorkitem.userName;
            } else {
                preActName = NWHandlerUtil.getValueFromExt(this.preActInst.getExtProperties(), "preactname");
                preActParti = NWHandlerUtil.getValueFromExt(this.preActInst.getExtProperties(), "preactpart");
            }
            if (this.isPreManualActName()) {
                newExtProp.append("preactname").append(",").append(preActName).append(";");
            }
            if (this.isPreManualActPart()) {
                newExtProp.append("preactpart").append(",").append(preActParti).append(";");
            }
        } else {// 处理子流程情况,父流程的名称要传到子流程中
            // Without a predecessor, an activity in a process that has a super activity ID copies
            // both values from the process's extension properties. A top-level first activity gets
            // neither.
            String parentActinstId = this.getProcessInstance().getSuperActInstID();
            if (!Util.isNullOrEmpty(parentActinstId)) {
                if (this.isPreManualActName()) {
                    String preActInstName = NWHandlerUtil.getValueFromExt(this.getProcessInstance().getExtProperties(),
                            "preactname");
                    newExtProp.append("preactname").append(",").append(preActInstName).append(";");
                }
                if (this.isPreManualActPart()) {
                    String preActInstPart = NWHandlerUtil.getValueFromExt(this.getProcessInstance()
                            .getExtProperties(), "preactpart");
                    newExtProp.append("preactpart").append(",").append(preActInstPart).append(";");
                }
            }
        }
        // 去掉最后的 ";"
        String ret = newExtProp.toString();
        // Every appended entry ends in ';', so only the final one is trimmed; an empty result
        // stays empty.
        if (ret.endsWith(";")) {
            ret = ret.substring(0, ret.length() - 1);
        }
        setExtProperties(ret);
    }

    /**
     * 检查条件表达式
     * 
     * @param condition
     * @return
     */
    protected boolean checkCondition(String condition, Vector variableList) throws EngineException {
        // ParseUtil evaluates the condition against the list passed in, which need not be the
        // cached variable list, together with the process instance ID.
        return ParseUtil.parseCondition(condition, variableList, procInstID);
    }

    /**
     * finallyDeal
     * 
     * @throws NWException
     */
    protected void finallyDeal() throws NWException {
        // Releases the message manager's per-thread resources, prints the buffered log and clears
        // the thread's engine context. The do* methods call it from their finally blocks.
        getMessageManager().finallyDealMessageResource();
        getEngine().getLogger().print();
        getEngine().clearThreadEngineContext();
    }

    /**
     * notify
     * 
     * @param eventType
     * @param eventID
     * @param oldState
     * @throws NWException
     */
    protected void notify(int eventType, int eventID, int oldState) throws NWException {
        // The current state, read after the change, is used as the new state.
        this.notify(eventType, eventID, oldState, getCurState());
    }

    /**
     * notify
     * 
     * @param eventType
     * @param eventID
     * @param oldState
     * @param newState
     * @throws NWException
     */
    protected void notify(int eventType, int eventID, int oldState, int newState) throws NWException {
        // Hands the process definition, this instance, the event ID, the old state and the
        // constant 2 to the message manager.
        ProcessDef procDef = this.getProcessInstance().getProcessDefine();
        this.getMessageManager().notify(procDef, this, eventID, oldState,
                2);
    }

    /**
     * 保存变量列表
     * 
     * @param variableList
     * @throws StorageException
     * @throws EngineException
     */
    protected void saveVariableList(Vector variableList) throws StorageException, EngineException {
        // Saves every entry in order; a failure part way through leaves the earlier entries
        // written within the open transaction.
        for (int i = 0; i < variableList.size(); i++) {
            Variable variable = (Variable) variableList.elementAt(i);
            saveVariable(variable); // 保存到数据库，并将状态恢复
        }
    }

    /**
     * 保存变量
     * 
     * @param variable
     * @throws StorageException
     * @throws EngineException
     */
    protected void saveVariable(Variable variable) throws StorageException, EngineException {
        // Writes the variable against this instance, then resets status 1 or 2 to 0. mergeVariable
        // sets status 1 on change, so the mark lasts only until the save.
        getVariablePersistAdaptor().setActInstVariable(variable, this);
        if (variable.getStatus() == 2 || variable.getStatus() == 1) {
            variable.setStatus(0);
        }
    }

    public void addParti(int partiType, String partiID, int sendType) throws NWException {
    }

    /**
     * 节点绑定执行人的动态调整，暂未实现
     */
    public void executeChangeParticpant() throws NWException {
    }

    /**
     * @param name
     *            要设置的 name.
     */
    public void setName(String name) {
        this.name = name;
    }

    /**
     * @param desc
     *            要设置的 desc.
     */
    public void setDesc(String desc) {
        this.desc = desc;
    }

    protected void actInstLogEvent(int actionID) throws EngineException {
        // Records the action ID with this instance's name and ID in the engine logger, which
        // finallyDeal prints.
        getEngine().getLogger().infoEngineEvent(actionID, this.getName(), this.getActInstID());
    }

    protected void engineMessage(int eventID) throws StorageException, EngineException {
        // Builds a message with a fresh GUID, the event ID, the owner as sender (empty when null),
        // this instance's ID as parameter and '-1' as return value, then hands it to the message
        // manager.
        EngineLogMessage message = new EngineLogMessage();
        message.setId(Util.generateGUID());
        message.setEventId(eventID);
        message.setSenderAccount(ownerID == null ? "" : ownerID);
        message.setParameters(getActInstID());
        message.setReturnValue("-1");
        getMessageManager().logEngineMessage(message);
    }

    public Engine getEngine() throws EngineException {
        // Asks EngineFactory on every call; no engine reference is kept on the instance.
        return EngineFactory.getEngine();
    }

    protected ProcessInstance createProcInstWithID(int type) throws EngineException {
        return WorkflowObjectFactory.createProcInstWithID(type);
    }

    /**
     * This getter and the adaptor getters below resolve through the current engine's persist
     * manager on every call.
     */
    public IPersistence getPersistAdaptor() throws EngineException {
        return getEngine().getPersistManager().getPersistence();
    }

    protected IProcInstPersistAdaptor getProcInstPersistAdaptor() throws EngineException {
        return getEngine().getPersistManager().getProcInstPersistAdaptor();
    }

    protected ActInstPersistence getActInstPersistAdaptor() throws EngineException {
        return getEngine().getPersistManager().getActInstPersistAdaptor();
    }

    public IVariablePersistAdaptor getVariablePersistAdaptor() throws EngineException {
        return getEngine().getPersistManager().getVariablePersistAdaptor();
    }

    protected IEventPersistAdaptor getEventPersistAdaptor() throws EngineException {
        return getEngine().getPersistManager().getEventPersistAdaptor();
    }

    protected IWorkItemPersistAdaptor getWorkItemPersistAdaptor() throws EngineException {
        return getEngine().getPersistManager().getWorkItemPersistAdaptor();
    }

    protected EngineInfoPersist getEngineInfoPersist() throws EngineException {
        return getEngine().getPersistManager().getEnginePersist();
    }

    protected EventNotifier getMessageManager() throws EngineException {
        return getEngine().getMessageManager();
    }

    protected OperatorManager getOperatorManager() throws EngineException {
        return getEngine().getOperatorManager();
    }

    /**
     * These engine-context switches decide whether preactname and preactpart are added in
     * initExtProperties and refreshed in updateExtProps.
     */
    protected boolean isPreManualActName() throws EngineException {
        return this.getEngine().getContext().isPreManualActName();
    }

    protected boolean isPreManualActPart() throws EngineException {
        return this.getEngine().getContext().isPreManualActPart();
    }

    public String getSubProcInstId() {
        return subProcInstID;
    }

    public void setSubProcInstId(String subProcInstID) {
        this.subProcInstID = subProcInstID;
    }
    
    public void setParentActInst(ActivityInstance parentActInst) {
        this.parentActInst = parentActInst;
    }

	public Vector openNextActInstList() throws NWException {
    	// Reads from storage each time the instances whose predecessor ID is this instance's ID.
    	return getActInstPersistAdaptor().openActInstByPreActInstId(getActInstID());
	}
        
    /**
     * 获取父节点实例，父节点为流程时返回null
     * @return
     * @throws NWException
     */
    public ActivityInstance getParentActInst() throws NWException {
        // When the stored parent ID equals the process instance ID, the parent is the process and
        // null is returned without caching, so that comparison repeats on every call. Any other ID
        // is loaded and cached.
        if (parentActInst == null) {
            String parentID = getParentActInstID();
            if(parentID.equalsIgnoreCase(this.getProcInstID()))
                return null;
            else
                parentActInst = getActInstPersistAdaptor().getActInst(parentID);
        }
        return parentActInst;
    }

    public String getSubProcServerID() {
        return subProcServerID;
    }

    public boolean addParticipant(List participants) throws NWException {
        // In this class participant changes do nothing and report false, or 0 removed.
        return false;
    }

    public boolean changeParticipant(List participants) throws NWException {
        return false;
    }

    public int removeParticipant(List participantIds) throws NWException {
        return 0;
    }

	/**
	 * 判断节点是否需要补偿
	 * @throws NWException
	 */
	protected boolean isNeedCompensation() throws NWException {
		// True when the definition names a compensation activity; the definition is loaded first
		// if needed.
		ActivityDef compensationAct = this.getActivityDef().getCompensationActDef();
		if (compensationAct != null) {
			return true;
		}
		return false;
	}
	
	protected void executeCompensation() throws NWException {
        // Repeats execute's steps: cache the variables, move to state 1 when needed, log 41002 and
        // publish 522 with the entry state.
        int oldState = this.getCurState();
        if (variables == null)
            variables = this.getVariableList();
        if (this.getCurState() != 1)
            this.setState(1);
        actInstLogEvent(41002);
        this.notify(1024, 522, oldState);
    }
	
	/**
	 * 补偿活动节点获取源节点
	 * @return
	 * @throws NWException
	 */
	protected ActivityInstance getCompensationActInst() throws NWException {
		// Loads the instance named by getCompensationSourceID through the adaptor obtained from
		// EngineFactory.
		String sourceID = getCompensationSourceID();
		ActInstPersistence actPersistece = EngineFactory.getEngine().getPersistManager().getActInstPersistAdaptor();
		return actPersistece.getActInst(sourceID);
	}
	
	protected void handleCreation() throws NWException {
		// Logs 41001 with the definition ID as well and publishes 521 with old state -1; the state
		// itself is not changed.
		this.getEngine().getLogger().infoEngineEvent(41001, this.getName(), this.getActInstID(), this.getActDefID());
        //发送节点创建消息
        this.notify(1, 521, -1);
	}
	
    protected void handleCompletion() throws NWException {
        // Logs 41009 and publishes 529 with old state -1, without changing the state.
        this.getEngine().getLogger().infoEngineEvent(41009, this.getName(), this.getActInstID(), this.getActDefID());
        //发送节点完成消息
        this.notify(128, 529, -1);
    }
    
    protected void handleProgression() throws NWException {
        // Logs 41002 and publishes 522 with old state -1, without changing the state.
        this.getEngine().getLogger().infoEngineEvent(41002, this.getName(), this.getActInstID(), this.getActDefID());
        //发送节点启动消息
        this.notify(1024, 522, -1);
    }

	@Override
	protected Vector openInnerCanRollBackableActs(Map actInstMap) throws NWException {
		// Returns a new empty Vector, so this class offers no inner rollback targets.
		Vector rollBackList = new Vector();
		return rollBackList;
	}
	
	/**
	 * 获取开始时间最早的节点
	 * @param actInstList
	 */
	protected ActivityInstance getOldActInst(Vector actInstList) {
		// Returns null for an empty list, otherwise the entry with the earliest start time. Since
		// before is strict, a tie keeps the earlier position. Example: start times 10:05, 10:01,
		// 10:01 return the second entry.
		int curActSize = actInstList.size();
		ActivityInstance resultAct = null;
		if (curActSize != 0) {
			resultAct = (ActivityInstance) actInstList.elementAt(0);
		} else {
			return resultAct;
		}
		for (int i = 1; i < curActSize; i ++) {
			ActivityInstance tempAct = (ActivityInstance) actInstList.elementAt(i);
			if (tempAct.getStartTime().before(resultAct.getStartTime())) {
				resultAct = tempAct;
				tempAct = null;
			}
		}
		return resultAct;
	}

	@Override
	protected boolean isSupportWithDraw(Vector actInsts) throws NWException {
		// Withdrawal is not supported here, whatever the list holds.
		return false;
	}
}
