/*
 * Drives one workflow process instance through its lifecycle and keeps storage in step with it. It
 * covers creation from a process definition; start, suspend, resume, restart, abort and delete;
 * completion; timeout and warning handling; routing to next activities; and two ways of going
 * back, direct rollback and compensation. The public do* methods, overtime and warn each run a
 * state-changing method inside a persistence transaction, emit an engine log message and an
 * asynchronous application flush, and always end with finallyDeal. Most decisions read the process
 * variable list, which is loaded once and cached. Compensation messages collect in two in-memory
 * tables until persistentCompMessage writes them out.
 */
package com.neusoft.uniflow.engine.inst;

import com.neusoft.uniflow.api.calendar.NWCalendarManager;
import com.neusoft.uniflow.api.calendar.NWCalendarManagerFactory;
import com.neusoft.uniflow.api.calendar.calculators.DelayTime;
import com.neusoft.uniflow.api.calendar.calculators.DelayTimeCalculator;
import com.neusoft.uniflow.api.def.NWTimerEntity;
import com.neusoft.uniflow.api.handler.NWProcInstImpl;
import com.neusoft.uniflow.common.NWException;
import com.neusoft.uniflow.common.StorageException;
import com.neusoft.uniflow.engine.Engine;
import com.neusoft.uniflow.engine.EngineFactory;
import com.neusoft.uniflow.engine.State;
import com.neusoft.uniflow.engine.def.ActivityDef;
import com.neusoft.uniflow.engine.def.ApplicationDef;
import com.neusoft.uniflow.engine.def.BasicActInst;
import com.neusoft.uniflow.engine.def.DefinitionManager;
import com.neusoft.uniflow.engine.def.ProcessDef;
import com.neusoft.uniflow.engine.exception.EngineException;
import com.neusoft.uniflow.engine.exception.StateChangeException;
import com.neusoft.uniflow.engine.factory.WorkflowObjectFactory;
import com.neusoft.uniflow.engine.message.EngineLogMessage;
import com.neusoft.uniflow.engine.message.EventNotifier;
import com.neusoft.uniflow.engine.persist.ActInstPersistence;
import com.neusoft.uniflow.engine.persist.ICompPersistAdaptor;
import com.neusoft.uniflow.engine.persist.IProcInstPersistAdaptor;
import com.neusoft.uniflow.engine.persist.IVariablePersistAdaptor;
import com.neusoft.uniflow.engine.variable.Variable;
import com.neusoft.uniflow.persistence.IPersistence;
import com.neusoft.uniflow.service.app.AppAsyncInvokeServiceFactory;
import com.neusoft.uniflow.timer.checker.TimeOutInst;
import com.neusoft.uniflow.util.ParseUtil;
import com.neusoft.uniflow.util.Util;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

/**
 * <p>Title: ProcessInstance</p>
 * <p/>
 * <p>Description: represents a running process</p>
 * every process has its own instance.
 * It has some persisted operations
 * <p/>
 * you need to handle exception when you use this class to do create/save/delete etc operation
 * the exception processing may depend on your requirement
 */
public class ProcessInstance extends NWProcInstImpl implements IExecutableObject, Serializable {

    public String creatorRoleID = null;
    /**
     * Cached process definition. getProcessDefine loads it on first use from procDefID and
     * versionName, and several methods reload it through that method before reading it.
     */
    protected ProcessDef procDef;

    /**
     * Activity instance ID that activityClose excludes when it asks storage whether any other
     * activity instance is still active. It defaults to empty.
     */
    public String currentActivityID = "";

    /**
     * Name of the process variable that holds compensation rollback arguments in the form
     * 'source;target;participantMode;isBackToSource'. activityRollBack writes it, and
     * getNextCompensationActInst and actCompensate split it on ';'.
     */
    public static final String VARIABLE_ROLLBACK_PARAMETERS = "$rollBackParameters";

    Hashtable parlEndActInst = new Hashtable();

    /*
    * 用于克隆模版变量, activity意义看成流程和活动均可
    */
    int cloneType = -1;
    /**
     * Every assignment in this class pairs cloneType 1 with the process instance ID and cloneType
     * 2 with an activity instance ID. The pair is set just before a new activity instance is
     * created or initialised from a variable list.
     */
    String cloneID = null;
    /**
     * Start activity instance. createStartActInst builds it once per object and returns the same
     * instance on later calls, including after restart.
     */
    private ActivityInstance startActInst;
    /**
     * Compensation messages created during the current call, keyed by message ID.
     * persistentCompMessage inserts them and clears the table; deleteMessage drops an entry here
     * without touching storage.
     */
    private Hashtable comTempCreageMessage = new Hashtable();
    /**
     * Compensation messages read from storage and possibly changed during the current call, keyed
     * by message ID. persistentCompMessage writes them back as updates and then clears the table.
     */
    private Hashtable comTempUpdateMessage = new Hashtable();
    /**
     * Engine resolved lazily by getEngine; every persistence adaptor, the logger and the message
     * manager are reached through it.
     */
    private Engine engine;

    public ProcessInstance() {
    }

    public ProcessInstance(String psnID) {
        super(psnID);
    }

    public void setCreatorID(String creatorID) {
        this.creatorID = creatorID;
    }

    /**
     * Process variables are owned by the process instance ID, so the variable owner ID is that
     * same value. changeVariableID and addVariableList use it to re-point variables to this
     * instance.
     */
    public String getVariableID() {
        return this.getProcInstID();
    }

    /**
     * Builds the start activity instance on the first call only. The instance is linked to this
     * process as both its process and its parent, takes the business key, and is initialised from
     * the definition's first activity and a list of cloned process variables. Setting cloneType 1
     * with the process ID marks the process as the variable source. startType selects the instance
     * class through WorkflowObjectFactory; execute passes 8.
     */
    public ActivityInstance createStartActInst(int startType) throws NWException {
        if (startActInst == null) {
            procDef = this.getProcessDefine();
            ActivityDef firstActDef = procDef.getFirstActDef();
            startActInst = createActInstWithID(startType);
            cloneID = getProcInstID();
            cloneType = 1;
            startActInst.setBusinessKey(getBusinessKey());
            startActInst.procInst = this;
            startActInst.setProcInstID(this.getProcInstID());
            startActInst.setParentActInstID(this.getProcInstID());
            Vector vCloneRDList = cloneVariableList(variables);
            startActInst.initInstProperties(firstActDef, vCloneRDList);
        }
        return startActInst;
    }


    /**
     * Runs actAbort inside a transaction, then logs engine event 202 and requests an application
     * flush with code 503, both before commit. A NWException from any step rolls back the
     * transaction and is rethrown. finallyDeal runs in every case to release message resources,
     * print the log and clear the thread's engine context.
     */
    public void doAbort() throws NWException {
        try {
            this.getProcInstPersistAdaptor().begin();
            actAbort(null);
            this.engineMessage(202);
            //通知流程级别应用
            AppAsyncInvokeServiceFactory.getService().invokeEventAppFlush(getProcInstID(), getPriority(), 503);

            this.getProcInstPersistAdaptor().commit();
        } catch (NWException e) {
            this.getProcInstPersistAdaptor().rollback();
            throw e;
        } finally {
            this.finallyDeal();
        }
    }

    /**
     * Follows the same transaction pattern as doAbort. When isCompensation is true, the running
     * top-level activity is rolled back toward the start activity with compensation, instead of
     * every activity being aborted directly.
     */
    public void doAbort(boolean isCompensation) throws NWException {
        try {
            this.getProcInstPersistAdaptor().begin();

            if (!isCompensation) {
                actAbort(null);
            } else {
                abortWithCompensation();
            }
            this.engineMessage(202);
            //通知流程级别应用
            AppAsyncInvokeServiceFactory.getService().invokeEventAppFlush(getProcInstID(), getPriority(), 503);

            this.getProcInstPersistAdaptor().commit();
        } catch (NWException e) {
            this.getProcInstPersistAdaptor().rollback();
            throw e;
        } finally {
            this.finallyDeal();
        }
    }

    /**
     * Picks a running top-level activity: state filter 1 and a parent ID equal to the process ID,
     * compared ignoring case. With several matches the last one in the list wins; with none,
     * nothing happens. The chosen activity is rolled back to the start activity instance ID with
     * participant mode 2 and the compensation flag set.
     */
    private void abortWithCompensation() throws NWException {
        String startActInst = this.getStartActInstID();

        ActivityInstance currentActInst = null;
        Vector runningActs = this.getActInstList(1);
        for (int i = 0; i < runningActs.size(); i++) {
            ActivityInstance actInst = (ActivityInstance) runningActs.get(i);
            if (actInst.getParentActInstID().equalsIgnoreCase(this.getProcInstID())) {
                currentActInst = actInst;
            }
        }

        if (currentActInst != null) {
            currentActInst.rollBack(startActInst, false, 2, true);
        }
    }

    /**
     * Transaction wrapper around start. It logs engine event 226 and requests application flush
     * 502 before commit. A state other than 0 makes start throw, which rolls back before anything
     * is logged.
     */
    public void doStart() throws NWException {
        try {
            this.getProcInstPersistAdaptor().begin();
            start();
            this.engineMessage(226);
            //通知流程级别应用
            AppAsyncInvokeServiceFactory.getService().invokeEventAppFlush(getProcInstID(), getPriority(), 502);

            this.getProcInstPersistAdaptor().commit();
        } catch (NWException e) {
            this.getProcInstPersistAdaptor().rollback();
            throw e;
        } finally {
            this.finallyDeal();
        }
    }

    /**
     * Transaction wrapper around suspend, logging event 204 and requesting flush 504. An illegal
     * transition throws StateChangeException from suspend and rolls back before the log message is
     * written.
     */
    public void doSuspend() throws NWException {
        try {
            this.getProcInstPersistAdaptor().begin();
            suspend();
            this.engineMessage(204);
            //通知流程级别应用
            AppAsyncInvokeServiceFactory.getService().invokeEventAppFlush(getProcInstID(), getPriority(), 504);

            this.getProcInstPersistAdaptor().commit();
        } catch (NWException e) {
            this.getProcInstPersistAdaptor().rollback();
            throw e;
        } finally {
            this.finallyDeal();
        }
    }

    /**
     * Transaction wrapper around resume, logging event 206 and requesting flush 505. Only an
     * instance in state 3 gets past the check inside resume.
     */
    public void doResume() throws NWException {
        try {
            this.getProcInstPersistAdaptor().begin();
            resume();
            this.engineMessage(206);
            //通知流程级别应用
            AppAsyncInvokeServiceFactory.getService().invokeEventAppFlush(getProcInstID(), getPriority(), 505);

            this.getProcInstPersistAdaptor().commit();
        } catch (NWException e) {
            this.getProcInstPersistAdaptor().rollback();
            throw e;
        } finally {
            this.finallyDeal();
        }
    }

    /**
     * Transaction wrapper around restart, logging event 208 and requesting flush 507. The same
     * rollback and finallyDeal rules as doAbort apply.
     */
    public void doRestart() throws NWException {
        try {
            this.getProcInstPersistAdaptor().begin();
            restart();
            this.engineMessage(208);
            //通知流程级别应用
            AppAsyncInvokeServiceFactory.getService().invokeEventAppFlush(getProcInstID(), getPriority(), 507);

            this.getProcInstPersistAdaptor().commit();
        } catch (NWException e) {
            this.getProcInstPersistAdaptor().rollback();
            throw e;
        } finally {
            this.finallyDeal();
        }
    }

    /**
     * Transaction wrapper around delete, logging event 216 and requesting flush 506. delete
     * accepts only states 0, 4 and 5, so a running instance rolls back here.
     */
    public void doDelete() throws NWException {
        try {
            this.getProcInstPersistAdaptor().begin();
            delete();
            this.engineMessage(216);
            //通知流程级别应用
            AppAsyncInvokeServiceFactory.getService().invokeEventAppFlush(getProcInstID(), getPriority(), 506);

            this.getProcInstPersistAdaptor().commit();
        } catch (NWException e) {
            this.getProcInstPersistAdaptor().rollback();
            throw e;
        } finally {
            this.finallyDeal();
        }
    }

    /**
     * Asks storage whether the instance has reached an end activity before opening any
     * transaction. If it has not, EngineException 10132 is thrown with no begin, commit or
     * finallyDeal. Otherwise complete runs, and event 231 and flush 508 are issued whether or not
     * complete changed the state.
     */
    public void doComplete() throws NWException {
        boolean ok = this.getActInstPersistAdaptor().isProcInstArriveEnd(this.getProcInstID());
        if (ok) {
            try {
                this.getProcInstPersistAdaptor().begin();
                complete();
                this.engineMessage(231);
                //通知流程级别应用
                AppAsyncInvokeServiceFactory.getService().invokeEventAppFlush(getProcInstID(), getPriority(), 508);

                this.getProcInstPersistAdaptor().commit();
            } catch (NWException e) {
                this.getProcInstPersistAdaptor().rollback();
                throw e;
            } finally {
                this.finallyDeal();
            }
        } else {
            throw new EngineException(10132, "proc inst id<" + this.getProcInstID() + ">");
        }
    }

    protected void setCloneID(String aCloneID) {
        this.cloneID = aCloneID;
    }

    protected void setCloneType(short aCloneType) {
        this.cloneType = aCloneType;
    }

    public void setCustomMessage(int customMessage) {
        this.customMessage = customMessage;
    }

    public int getCustomMessage() {
        return this.customMessage;
    }

    /**
     * Initialises a new instance from processDef and persists it. The order matters in three
     * places. initVariables must fill the variable list before parseLimitTime and
     * getPriorityFromDef resolve '#' references. startTime comes from the database clock. add must
     * store the row before updateConditionFlag can change it. A blank instName falls back to the
     * definition name; instName must not be null.
     */
    public void create(ProcessDef processDef, String createrID, boolean isStart, String instName) throws NWException {
        this.procDef = processDef;
        this.creatorID = createrID;
        this.setName(instName.trim().length() != 0 ? instName : procDef.getName());

        this.procDefName = procDef.getName();
        this.procDefID = procDef.getID();
        this.versionName = procDef.getVersionName();

        initVariables();
        this.category = procDef.getCategory();
        this.builderName = procDef.getBuilder();
        this.description = procDef.getDescription();
        this.setCustomMessage(procDef.getOutputMsg());
        this.setPostCondition(procDef.getPostCondition());
        this.setPreCondition(procDef.getPreCondition());
        // With a timer entity, the limit time string is parsed, so '#name' reads a process
        // variable and an empty result gives 0. Without one, both the overtime action and the
        // limit time are -1.
        if (procDef.getTimerEntity() != null) {
            this.setOvertimeAction(procDef.getTimerEntity().getLimitAction());
            this.setLimitTime(this.parseLimitTime(procDef.getTimerEntity().getLimitTime()));
        } else {
            this.setOvertimeAction(-1);
            this.setLimitTime(-1);
        }
        // prolongTime starts equal to the limit time; resume writes it back to storage.
        this.prolongTime = this.getLimitTime();
        this.clientAppType = procDef.getMsgReceiver();
        this.setExtProperties(procDef.getExtProp());
        this.setOvertimeAppDefID(procDef.getOvertimeAppID());
        superActInstID = "";
        superProcInstID = "";
        curState = 0;
        this.isHaveMonitor = procDef.isHaveMonitor();
        // Only a start request with an empty pre-condition sets state 1 here. Every other case is
        // stored in state 0, and when isStart is true, execute then checks the condition and
        // stores state 1.
        if (isStart && Util.isNullOrEmpty(this.getPreCondition())) {
            //新建实例时，不检查preCondition
            curState = 1;
        } else {
            curState = 0;
        }
        //更新新增时间
        this.startTime = getPersistAdaptor().getDBTime();
        //从流程定义中获得优先级信息
        if (this.priority == -1) {
            this.priority = this.getPriorityFromDef(-1);
        }

        this.getProcInstPersistAdaptor().add(this);

        // For an instance created without starting, a false pre-condition does not raise an error;
        // it is recorded in storage as conditionStatus 0.
        if (!isStart) {
            //非新建实例时，检查preCondition
            boolean ok = checkCondition(this.getPreCondition(), variables);
            if (!ok) {
                this.conditionStatus = 0;
                this.getProcInstPersistAdaptor().updateConditionFlag(this, this.conditionStatus);
            }
        }
        this.procInstLogEvent(40001);
        this.notify(1, 501, -1);
        // execute runs after the creation log event and notification, so listeners see creation
        // before start.
        if (isStart) {
            this.execute();
        }
    }

    /**
     * 从流程定义中获得优先级信息
     */
    protected int getPriorityFromDef(int defaultValue) throws NWException {
        // Reads the '$priority' extended property. A plain value such as '5' gives 5. '#v1' takes
        // the value of the process variable whose definition ID is v1, compared ignoring case, or
        // empty when none matches. A value that does not parse as an integer is logged and
        // defaultValue is returned; create passes -1, so priority then stays -1.
        int priority = defaultValue;
        String extPropertyValue = this.getProcessDefine().getExtendProperty("$priority");
        if (!Util.isNullOrEmpty(extPropertyValue)) {
            String value = extPropertyValue;
            if (extPropertyValue.startsWith("#")) {
                //通过变量获得
                value = getVariableValueById(extPropertyValue.substring(1));
            }
            try {
                priority = Integer.parseInt(value);
            } catch (NumberFormatException e) {
                this.getEngine().getLogger().error(e.getLocalizedMessage());
            }
        }
        return priority;
    }

    public void setOverTimeCount(int count) {
        this.overtimeCount = count;
    }

    /**
     * Turns a limit time definition into an integer. '30' gives 30, and '#days' reads the process
     * variable named days (ignoring case, empty if absent). An empty or null result gives 0. A
     * non-numeric value becomes EngineException, whereas getPriorityFromDef only logs.
     * limitTimeDef must not be null.
     */
    protected int parseLimitTime(String limitTimeDef) throws NWException {
        int ret = 0;
        try {
            String limitTimeString = limitTimeDef;
            if (limitTimeString.startsWith("#")) {
                String variableName = limitTimeDef.substring(1);
                limitTimeString = getVariableValue(variableName);
            }
            if (!Util.isNullOrEmpty(limitTimeString)) {
                ret = Integer.parseInt(limitTimeString);
            }
            return ret;
        } catch (NumberFormatException e) {
            throw new EngineException(e);
        }
    }


    public void setProcDefName(String name) {
        procDefName = name;
    }

    /**
     * Checks the pre-condition against the current variables and throws EngineException 10130
     * before any state is written. It then stores state 1 and registers the timeout and warning
     * timers, each only when its parsed time is positive. After logging and notifying with the
     * previous state, it creates the start activity of type 8 and executes it; createStartActInst
     * reuses an instance already cached on this object.
     */
    protected void execute() throws NWException {
        int oldState = getCurState();
        boolean ok = checkCondition(this.getPreCondition(), getVariableList());
        if (!ok) {
            throw new EngineException(10130, "condition(" + this.getPreCondition() + ")");
        }
        changeState(1);
        TimeOutInst timeOutInst = this.createTimeOutInfo();
        if (timeOutInst != null) {
            this.getProcInstPersistAdaptor().addTimeOutObject(this.createTimeOutInfo());
        }
        TimeOutInst warningInst = this.createWarningInfo();
        if (warningInst != null) {
            this.getProcInstPersistAdaptor().addWarningObject(warningInst);
        }
        this.procInstLogEvent(40002);
        this.notify(1024, 502, oldState);

        ActivityInstance startAct = createStartActInst(8);
        startAct.execute();
    }

    /**
     * Builds a process-level timeout record only when the definition has a timer whose limit time
     * parses to more than 0. For example, '0', an empty value, or a '#' variable that resolves to
     * empty all give null and no timer. The record counts from the instance start time, uses the
     * process instance ID as its group, and starts with zero retries, version and handle state.
     */
    private TimeOutInst createTimeOutInfo() throws NWException {
        NWTimerEntity timer = this.getProcessDefine().getTimerEntity();
        if (timer != null) {
            int time = this.parseLimitTime(timer.getLimitTime());
            if (time > 0) {
                TimeOutInst info = new TimeOutInst();
                info.setHandleType(timer.getLimitAction());
                info.setInstanceID(this.getProcInstID());
                info.setCreateTime(this.getStartTime());
                info.setCurrentState(this.getCurState());
                info.setInstType(TimeOutInst.INST_TYPE_PROC);
                info.setProlongTime(time);
                info.setTimerType(TimeOutInst.TIMER_TYPE_TIMEOUT);
                info.setGroupID(procInstID);
                info.setRetries(0);
                info.setVersion(0);
                info.setHandleState(0);
                return info;
            }
        }
        return null;
    }

    /**
     * Builds a warning record only when the warning time parses above 0 and the warning interval
     * is above 0. Inside this branch the interval is positive, so the warning count starts at
     * Integer.MAX_VALUE. warn decrements that count on each warning.
     */
    private TimeOutInst createWarningInfo() throws NWException {
        NWTimerEntity timer = this.getProcessDefine().getTimerEntity();
        if (timer != null) {
            int warnDefTime = this.parseLimitTime(timer.getWarningTime());
            if (warnDefTime > 0 && timer.getWarningInterval() > 0) {
                TimeOutInst info = new TimeOutInst();
                info.setHandleType(timer.getWarningAction());
                info.setWarningInterval(timer.getWarningInterval());
                info.setInstanceID(this.getProcInstID());
                info.setProlongTime(warnDefTime);
                info.setInstType(TimeOutInst.INST_TYPE_PROC);
                info.setCreateTime(this.getStartTime());
                info.setCurrentState(this.getCurState());
                info.setTimerType(TimeOutInst.TIMER_TYPE_WARNING);
                info.setGroupID(procInstID);
                info.setRetries(0);
                info.setVersion(0);
                info.setHandleState(0);
                int warningCount = timer.getWarningInterval() <= 0 ? 1 : Integer.MAX_VALUE;
                info.setWarningCount(warningCount);
                return info;
            }
        }
        return null;
    }

    /**
     * Only state 0 may be started; any other state throws StateChangeException 10102. Overtime
     * action, limit time and prolongTime are recomputed from the current definition before
     * execute, so a '#' limit time uses the variable values at start rather than at creation.
     */
    public void start() throws NWException {
        if (getCurState() != 0) {
            throw new StateChangeException(10102, getCurState(), 1, this.getProcInstID());
        }
        procDef = this.getProcessDefine();
        if (procDef.getTimerEntity() != null) {
            this.setOvertimeAction(procDef.getTimerEntity().getLimitAction());
            this.setLimitTime(this.parseLimitTime(procDef.getTimerEntity().getLimitTime()));
        } else {
            this.setOvertimeAction(-1);
            this.setLimitTime(-1);
        }
        this.prolongTime = this.getLimitTime();
        this.execute();
    }

    /**
     * Allowed from states 0, 1 and 3. Top-level activities from state filter 5 are aborted without
     * notification and the existing timers are removed. execute then runs again: it re-checks the
     * pre-condition, stores state 1, adds fresh timers, and executes the cached start activity or
     * creates one if none is cached.
     */
    private void restart() throws NWException {
        if (getCurState() != 1 && getCurState() != 3 && getCurState() != 0) {
            throw new StateChangeException(10102, getCurState(), 1, this.getProcInstID());
        }
        int oldState = getCurState();
        //通过子节点abort
        Vector activitys = getActInstList(5);
        for (int i = 0; i < activitys.size(); i++) {
            ActivityInstance actInst = (ActivityInstance) activitys.elementAt(i);
            actInst.abortWithoutNotify();
        }
        //删除定时器
        this.getProcInstPersistAdaptor().removeTimeOutAndWarning(this.getProcInstID());
        //重启
        this.execute();
        this.procInstLogEvent(40017);
        this.notify(2048, 507, oldState);
    }

    /**
     * Stores state 5 before touching the activities. Each top-level activity from state filter 3
     * is then aborted, except currentActInst (matched by ID ignoring case), which lets
     * processCompensationEnded abort the process while sparing the activity that triggered it.
     * Timers are removed, and queued application messages are removed except those with code 503.
     * For instance types 0 and 2, end notifications are deleted and completeNotify runs. The
     * notification carries the pre-abort state.
     */
    protected void actAbort(ActivityInstance currentActInst) throws NWException {
        int oldState = getCurState();
        changeState(5);

        //通过子节点abort
        Vector activitys = getActInstList(3);
        for (int i = 0; i < activitys.size(); i++) {
            ActivityInstance actInst = (ActivityInstance) activitys.elementAt(i);
            if (currentActInst == null || !currentActInst.getActInstID().equalsIgnoreCase(actInst.getActInstID())) {
                actInst.abort();
            }
        }
        //删除定时器
        this.getProcInstPersistAdaptor().removeTimeOutAndWarning(this.getProcInstID());
        //删除与流程关联的应用消息队列
        this.getProcInstPersistAdaptor().removeAppMsgExceptAbortMsg(this.getProcInstID(), 503);
        this.procInstLogEvent(40005);
        //删除邮件信息
        if (this.getType() == 0 || this.getType() == 2) {
            this.getProcInstPersistAdaptor().deleteEndNotify(this.getProcInstID());
            //父流程存在异常通知
            this.getProcInstPersistAdaptor().completeNotify(this);
        }
        this.notify(512, 503, oldState);
    }

    /**
     * Silent abort. It stores state 5 and cascades abortWithoutNotify to top-level activities from
     * state filter 4. It removes timers, every queued application message and this instance's
     * compensation messages, and, for types 0 and 2, end notifications. It writes no log event and
     * sends no notification.
     */
    public void abortWithoutNotify() throws NWException {
        changeState(5);
        //通过子节点abort
        Vector activitys = getActInstList(4);
        for (int i = 0; i < activitys.size(); i++) {
            ActivityInstance actInst = (ActivityInstance) activitys.elementAt(i);
            actInst.abortWithoutNotify();
        }
        //删除定时器
        this.getProcInstPersistAdaptor().removeTimeOutAndWarning(this.getProcInstID());
        //删除与流程关联的应用消息队列
        this.getProcInstPersistAdaptor().removeAppQueueMessages(this.getProcInstID());
        this.getProcInstPersistAdaptor().deleteCompMsg(this);
        //删除邮件信息
        if (this.getType() == 0 || this.getType() == 2) {
            this.getProcInstPersistAdaptor().deleteEndNotify(this.getProcInstID());
        }
    }

    /**
     * Whether suspension is allowed is decided by State.canTransitionTo, not a fixed list here.
     * State 3 is stored first, then the top-level activities from state filter 3 are suspended and
     * the timer rows are set to state 3. resume later reads their state-change time to shift the
     * deadlines.
     */
    public void suspend() throws NWException {
        if (!State.canTransitionTo(this.getCurState(), 3)) {
            throw new StateChangeException(10102, getCurState(), 3, this.getProcInstID());
        }
        int oldState = getCurState();
        changeState(3);
        //暂停所有的活动
        suspendAllActInst();
        //暂停定时器
        this.getProcInstPersistAdaptor().suspendTimerInst(this.getProcInstID(), 3);
        this.notify(8, 504, oldState);
        this.procInstLogEvent(40003);
    }

    private void suspendAllActInst() throws NWException {
        Vector actList = this.getActInstList(3);
        for (int i = 0; i < actList.size(); i++) {
            ActivityInstance actInst = (ActivityInstance) actList.elementAt(i);
            actInst.suspend();
        }
    }

    /**
     * Only state 3 may resume. setState changes just the field; no state update call is made in
     * this method. Each suspended timer (one with a state-change time) has its limit and deadline
     * recalculated against the database clock, is set to state 1 and saved. prolongTime is then
     * written, and each top-level activity from state filter 3 is resumed.
     */
    protected void resume() throws NWException {
        int oldState = getCurState();
        if (this.getCurState() != 3) {
            throw new StateChangeException(10102, getCurState(), 1, this.getProcInstID());
        }
        this.setState(1);
        TimeOutInst overTimeInst = this.getProcInstPersistAdaptor().getTimerInst(this.getProcInstID(), TimeOutInst.TIMER_TYPE_TIMEOUT);
        String scheduleCategory = "";

        // An empty schedule category becomes 'system' before recalculation. The warning timer's
        // empty category is defaulted only when the timeout timer had no category of its own,
        // because only then does the local scheduleCategory stay empty.
        if (overTimeInst != null && overTimeInst.getStateChangeTime() != null) {
            scheduleCategory = overTimeInst.getScheduleCategory();
            if (scheduleCategory == null || scheduleCategory.equals("")) {
                overTimeInst.setScheduleCategory("system");
            }
            this.resumeTimeOutInst(overTimeInst, overTimeInst.getScheduleCategory());
            overTimeInst.setCurrentState(1);
            this.getProcInstPersistAdaptor().resumeTimerInst(overTimeInst);
        }
        this.getProcInstPersistAdaptor().updateProlongTime(this, this.prolongTime);

        TimeOutInst warnInst = this.getProcInstPersistAdaptor().getTimerInst(this.getProcInstID(), TimeOutInst.TIMER_TYPE_WARNING);
        if (warnInst != null && warnInst.getStateChangeTime() != null) {
            if (scheduleCategory == null || scheduleCategory.equals("")) {
                scheduleCategory = warnInst.getScheduleCategory();
                if (scheduleCategory == null || scheduleCategory.equals("")) {
                    warnInst.setScheduleCategory("system");
                }
            }
            this.resumeTimeOutInst(warnInst, warnInst.getScheduleCategory());
            warnInst.setCurrentState(1);
            this.getProcInstPersistAdaptor().resumeTimerInst(warnInst);
        }

        //恢复活动
        Vector activitys = this.getActInstList(3);
        for (int i = 0; i < activitys.size(); i++) {
            ActivityInstance actInst = (ActivityInstance) activitys.elementAt(i);
            actInst.resume();
        }
        this.procInstLogEvent(40004);
        this.notify(16, 505, oldState);
    }

    /**
     * Passes the stored limit, creation time, previous deadline, suspension (state-change) time,
     * current database time and schedule category to DelayTimeCalculator. It then puts the new
     * limit and deadline on inst; saving them is left to the caller. Any exception, checked or
     * unchecked, is wrapped in NWException.
     */
    private void resumeTimeOutInst(TimeOutInst inst, String scheduleCategory) throws NWException {
        int limitTime = inst.getProlongTime();
        try {
            DelayTimeCalculator calculator = new DelayTimeCalculator(NWCalendarManagerFactory.getTimerAdaptor());
            DelayTime delayTime = calculator.execute(limitTime, inst.getCreateTime(), inst.getWhenTimeOut(), inst.getStateChangeTime(), this.getPersistAdaptor().getDBTime(), scheduleCategory);

            inst.setProlongTime(delayTime.getNewLimitTime());
            inst.setWhenTimeOut(delayTime.getNewTimeOutTime());
        } catch (Exception e) {
            throw new NWException(e);
        }
    }

    protected NWCalendarManager getCalendarManager() throws Exception {
        return NWCalendarManagerFactory.getCalendarManager();
    }

    /**
     * Only states 0, 4 and 5 may be deleted; a running or suspended instance throws
     * StateChangeException 10102. Top-level activity entities from state filter 5 are deleted
     * before the process row, and timers are removed last. notify is given -1 as the new state.
     */
    public void delete() throws NWException {
        int oldState = getCurState();
        if (curState != 4 && curState != 5 && curState != 0) {
            throw new StateChangeException(10102, getCurState(), 5, this.getProcInstID());
        }
        //删除所有的活动实例
        Vector actInsts = this.getActInstList(5);
        for (int i = 0; i < actInsts.size(); i++) {
            ActivityInstance actInst = (ActivityInstance) actInsts.elementAt(i);
            actInst.deleteEntity();
        }
        this.getProcInstPersistAdaptor().delete(this, getProcInstID());
        this.getProcInstPersistAdaptor().removeTimeOutAndWarning(this.getProcInstID());
        this.notify(256, 506, oldState, -1);
    }

    /**
     * Merges the finishing activity's variables into the process variables by name and saves them
     * before complete runs. The post-condition is therefore evaluated on the merged values.
     */
    public void processEnded(ActivityInstance actInst) throws NWException {
        addVariableList(actInst.getVariableList());
        this.complete();
    }

    /**
     * Compensation that reaches the start activity aborts the whole process while leaving
     * currentActInst itself untouched.
     */
    public void processCompensationEnded(ActivityInstance currentActInst, boolean isRollBackEnd) throws NWException {
        actAbort(currentActInst);
    }


    /**
     * Returns the stored activity instances whose previous activity is actInst; actWithDraw
     * withdraws each of them in list order.
     */
    public Vector getNextActInst(ActivityInstance actInst) throws NWException {
        Vector nextActInstList = this.getActInstPersistAdaptor().openActInstByPreActInstId(actInst.getActInstID());

        return nextActInstList;
    }

    public void actWithDraw(ActivityInstance actInst) throws NWException {
        Vector actInstList = this.getNextActInst(actInst);
        int size = actInstList.size();
        for (int i = 0; i < size; i++) {
            ActivityInstance tmpact = (ActivityInstance) actInstList.elementAt(i);
            tmpact.withDraw();
        }
    }

    /**
     * Registers this process and the activity in the engine context under 'processinstance' and
     * 'activityinstance' before routing. Activity types below 21 move forward: one new activity
     * instance is created per next definition, each given the finished activity's variables and
     * business key. Types 21 and above go to actCompensate instead. Both paths return 1.
     */
    public int actComplete(ActivityInstance actInst) throws NWException {
        this.getEngine().add("processinstance", this);
        this.getEngine().add("activityinstance", actInst);
        if (actInst.getType() < 21) {

            Vector nextActDefs = this.openNextActDefs(actInst);
            Vector preActVarList = actInst.getVariableList();
            for (int i = 0; i < nextActDefs.size(); i++) {
                ActivityDef actDef = (ActivityDef) nextActDefs.elementAt(i);
                this.createNextActInst(actInst, actDef, actInst.getBusinessKey(), preActVarList);
            }

            return 1;
        } else {
            //reverse act
            actCompensate(actInst);

            return 1;
        }
    }

    /**
     * Throws EngineException 10150 when no next definition is found. For activities other than
     * types 8, 6, 5 and 20, the finished activity becomes the variable clone source with cloneType
     * 2. For those four types the previous source is kept; for example, after the type 8 start
     * activity the process remains the source.
     */
    private Vector openNextActDefs(ActivityInstance actInst) throws NWException {
        Vector preActVarList = actInst.getVariableList();
        Vector nextActDefs = getNextActDefs(preActVarList, actInst);
        if (nextActDefs.size() == 0) {
            throw new EngineException(10150, "can not have next acts");
        }

        if (!(actInst.getType() == 8 || actInst.getType() == 6 || actInst.getType() == 5 || actInst.getType() == 20)) {
            cloneID = actInst.getActInstID();
            cloneType = 2;
        }
        return nextActDefs;
    }

    /**
     * Creates an instance of the class for the definition's type and passes it to
     * initilizeAndCreateActInst, which links it to the chain and creates it.
     */
    protected void createNextActInst(ActivityInstance actInst, ActivityDef actDef, String bizKey, Vector preActVarList) throws NWException {
        ActivityInstance nextActInst = createActInstWithID(actDef.getType());
        nextActInst.setBusinessKey(bizKey);
        initilizeAndCreateActInst(actInst, nextActInst, actDef, preActVarList);
    }

    /**
     * Copies the chain links from actInst: process, work item, parent activity and parent ID.
     * actInst becomes both the previous and the order-previous activity, and rollback and
     * compensation walk the order-previous ID backwards. The flow direction comes from the
     * one-shot rollback flag and must be set before create runs.
     */
    protected void initilizeAndCreateActInst(ActivityInstance actInst, ActivityInstance nextActInst, ActivityDef actDef, Vector preActVarList)
            throws NWException {
        nextActInst.procInst = actInst.getProcessInstance();
        nextActInst.workitemInst = actInst.workitemInst;
        nextActInst.setProcInstID(actInst.getProcInstID());
        nextActInst.setPreActInst(actInst);
        nextActInst.setPreActInstID(actInst.getActInstID());
        //设置进入下一个节点的实例所对应的上一个已完成节点的ID(先向上移动的时候，该值有用)
        nextActInst.setOrderPreActInstId(actInst.getActInstID());
        nextActInst.setParentActInstID(actInst.getParentActInstID());
        nextActInst.setParentActInst(actInst.getParentActInst());
        nextActInst.setFlowDirection(this.getFlowDirectionValue());
        nextActInst.create(actInst.getProcInstID(), actInst, actDef, preActVarList);

    }

    /**
     * Returns 1 if the process variable '$isCreateRollBackInstance' reads 'true' (any case),
     * otherwise 0. A non-empty value is consumed on first read. For example, 'true' is saved back
     * as '~true' with status 1, so this call returns 1 and the next call returns 0, because
     * Boolean.valueOf('~true') is false. A value already starting with '~' is left unchanged.
     */
    private int getFlowDirectionValue() throws NWException {
        Vector variableList = getVariableList();
        String varValue = "";
        for (int i = 0; i < variableList.size(); i++) {
            Variable variable = (Variable) variableList.elementAt(i);
            if (!variable.getName().equalsIgnoreCase("$isCreateRollBackInstance")) {
                continue;
            }
            varValue = this.getVariableValue(variable);

            // 标记已使用的回退创建标志，使其只生效一次
            if (!(Util.isNullOrEmpty(varValue) || varValue.startsWith("~"))) {
                variable.setStatus(1);
                variable.setValue("~" + varValue);
                this.saveVariable(variable);
            }
            break;
        }
        boolean isCreateRollBackInstance = Boolean.valueOf(varValue).booleanValue();
        if (isCreateRollBackInstance) {
            return 1;
        } else {
            return 0;
        }
    }

    /**
     * Moves the process from state 2 back to 1 only when storage reports no active activity
     * instance other than currentActivityID. close throws StateChangeException if the state is not
     * 2.
     */
    public void activityClose() throws NWException {
        boolean isHas = isHasOtherActiveActInst(this.currentActivityID);
        if (!isHas) {
            this.close();
        }
    }


    public void activityRollBack(ActivityInstance fromActInst, String toManualActInstID) throws NWException {
        this.activityRollBack(fromActInst, toManualActInstID, false);
    }


    /**
     * Among the stored instances of the same activity definition in the same process, picks the
     * one with the latest start time, starting from targetActInst. For example, instances started
     * at 9:00 and 10:00 give the 10:00 one. On a tie the earlier pick is kept, because after is
     * strict.
     */
    protected BasicActInst getLastTargetActInst(BasicActInst targetActInst) throws StorageException, EngineException {
        BasicActInst reActInst = targetActInst;
        Vector result = getActInstPersistAdaptor().getActBasicInstList(targetActInst.getProcInstId(), targetActInst.getDefID());
        int size = result.size();
        BasicActInst tempActInst = null;
        for (int i = 0; i < size; i++) {
            tempActInst = (BasicActInst) result.elementAt(i);
            if (tempActInst.getStartTime().after(reActInst.getStartTime())) {
                reActInst = tempActInst;
                tempActInst = null;
            }
        }
        return reActInst;
    }

    public List activityRollBack(ActivityInstance fromActInst, String toManualActInstID, boolean isBackToSource) throws NWException {
        return this.activityRollBack(fromActInst, toManualActInstID, isBackToSource, 2, false);
    }

    /**
     * Two modes. Without compensation, actRollBack recreates the target at once and the new
     * instance IDs are returned. With compensation, the arguments are stored in
     * '$rollBackParameters' (for example 'A9;A3;2;false'), actCompensate starts stepping back from
     * fromActInst, and the returned list is empty.
     */
    public List activityRollBack(ActivityInstance fromActInst, String toManualActInstID, boolean isBackToSource, int isGetDefParticipant, boolean isCompensation) throws NWException {
        this.getEngine().add("processinstance", this);
        List targetActInstList = new ArrayList();
        if (isCompensation) {
            StringBuffer parameters = new StringBuffer();
            parameters.append(fromActInst.getActInstID()).append(";").append(toManualActInstID).append(";")
                    .append(isGetDefParticipant).append(";").append(isBackToSource);
            Variable rollBackParameters = this.getVariableByName(VARIABLE_ROLLBACK_PARAMETERS);
            if (rollBackParameters == null) {
                rollBackParameters = new Variable();
                rollBackParameters.setName(VARIABLE_ROLLBACK_PARAMETERS);
                rollBackParameters.setStatus(2);
                // A new variable gets status 2, so saveVariable both persists it and adds it to
                // the cached list. An existing variable is overwritten in place and persisted.
                rollBackParameters.setInstanceID(this.procInstID);
            }
            rollBackParameters.setValue(parameters.toString());
            saveVariable(rollBackParameters);
            actCompensate(fromActInst);

        } else {
            targetActInstList = this.actRollBack(fromActInst, toManualActInstID, isBackToSource, isGetDefParticipant);
        }
        return targetActInstList;
    }

    /**
     * Looks up a cached process variable by name, ignoring case; returns null when absent.
     */
    protected Variable getVariableByName(String varName) throws NWException {
        Vector variables = this.getVariableList();
        for (int i = 0; i < variables.size(); i++) {
            Variable variable = (Variable) variables.get(i);
            if (variable.getName().equalsIgnoreCase(varName)) {
                return variable;
            }
        }
        return null;
    }

    protected List actRollBack(ActivityInstance fromActInst, String toManualActInstID, boolean isBackToSource, int isGetDefParticipant) throws NWException {
        List targetActInstList = new ArrayList();

        BasicActInst targetActInst = null;

        // An explicit target ID is resolved through storage. Without one, the target is the stored
        // instance that matches the definition's previous manual activities of fromActInst. If no
        // target is found, EngineException 10108 is thrown.
        if (toManualActInstID != null && toManualActInstID.trim().length() != 0) {
            targetActInst = getActInstPersistAdaptor().getActBasicDefFromPre(toManualActInstID);
        } else {
            procDef = this.getProcessDefine();
            Vector acts = procDef.getPreManulActDefs(fromActInst.getActDefID());
            targetActInst = this.getActInstPersistAdaptor().getBasicActInst(procInstID, acts);
            this.getEngine().getLogger().info("[Unieap workflow] get rollback target actInst form define");
        }

        if (targetActInst == null) {
            throw new EngineException(10108, "act inst id<" + toManualActInstID + ">");
        }

        String targetActInstProcInstId = targetActInst.getProcInstId();
        String fromActInstProcInstId = fromActInst.getProcInstID();
        String targetActInstParentActInstId = targetActInst.getParentActInstid();
        String fromActInstParentActInstId = fromActInst.getParentActInstID();

        // Within one process, the path depends on where each side sits: both under the same
        // parent, target at process level, fromActInst at process level, or both inside different
        // nested branches.
        if (targetActInstProcInstId.equals(fromActInstProcInstId)) {
            if (targetActInstParentActInstId.equals(fromActInstParentActInstId)) {
                //同一流程，同一返回层次
                int targetType = targetActInst.getType();
                // Only targets of type 1 or 0 are recreated directly; any other type throws
                // EngineException 10143. The new instance gets the target's stored activity
                // variables minus '$nodeinfo' and consumed '~' system data, keeps the target's
                // related data ID, and needs the target's definition, or EngineException 10115 is
                // thrown.
                if (targetType == 1 || targetType == 0) {
                    //目标节点为普通活动或者子流程
                    Vector variableList = this.getVariablePersistAdaptor().getActInstVariableList(targetActInst.getInstID(), targetActInst.getProcInstId(), targetActInst.getR_data_id());
                    variableList = filterVariables(variableList);
                    ActivityDef actDef = this.getProcessDefine().getActDef(targetActInst.getDefID());
                    if (actDef == null) {
                        throw new EngineException(10115,
                                "act def id<" + targetActInst.getDefID() + ">");
                    }
                    ActivityInstance nextActInst = createActInstWithID(targetActInst.getType());
                    this.initnextActInstPropertity(nextActInst, fromActInst, targetActInst);
                    nextActInst.setR_data_id(targetActInst.getR_data_id());
                    nextActInst.createRollBack(this.getProcInstID(), fromActInst, actDef, this.getVariableID(),
                            variableList, targetActInst.getInstID(), isBackToSource, isGetDefParticipant);

                    targetActInstList.add(nextActInst.getActInstID());
                } else { // 1) parallelActive 2) branchActive.
                    throw new EngineException(10143, "act inst id<" + toManualActInstID + ">");
                }
            } else if (targetActInstProcInstId.equals(targetActInstParentActInstId)) { //parent
                //同一流程，当前节点位于BranchInst中，需要逐个ActBranch回退
                BranchActInst fromActInstParentActInst = (BranchActInst) this.getActInstPersistAdaptor()
                        .getActInst(fromActInstParentActInstId);
                // The target is at process level while fromActInst is nested, so the branch
                // instance that contains fromActInst rolls back outward.
                targetActInstList.addAll(fromActInstParentActInst.rollbackOutBranch(fromActInst, targetActInst, isBackToSource, isGetDefParticipant));
            } else if (fromActInstProcInstId.equals(fromActInstParentActInstId)) { //child
                //同一流程，目标节点位于BranchInst中,需要逐个ActBranch回退
                BranchActInst branchActInst = (BranchActInst) this.getActInstPersistAdaptor()
                        .getActInst(targetActInstParentActInstId);
                // fromActInst is at process level while the target is nested, so the branch
                // instance that contains the target rolls back inward.
                targetActInstList.addAll(branchActInst.rollbackIntoBranch(fromActInst, targetActInst, isBackToSource, isGetDefParticipant));
            } else { //grandfather
                //同一流程，每层都有branchActInst回退，需要顺着层次回退
                BranchActInst fromActInstParentActInst = (BranchActInst) this.getActInstPersistAdaptor().
                        getActInst(fromActInstParentActInstId);
                // Both are nested under different parents. A recursive search decides whether the
                // target lies inside fromActInst's branch, including the branches of nested
                // parallel units. If it does, the target's branch rolls inward; otherwise
                // fromActInst's branch rolls outward.
                boolean result = this.isTargetActInstInFromActInstBranch(null, fromActInstParentActInst, targetActInst.getInstID());
                if (result) {
                    BranchActInst branchActInst = (BranchActInst) this.getActInstPersistAdaptor()
                            .getActInst(targetActInstParentActInstId);
                    targetActInstList.addAll(branchActInst.rollbackIntoBranch(fromActInst, targetActInst, isBackToSource, isGetDefParticipant));
                } else {
                    targetActInstList.addAll(fromActInstParentActInst.rollbackOutBranch(fromActInst, targetActInst, isBackToSource, isGetDefParticipant));
                }
            }
        } else { //支持跨流程的回退，回退目标节点必须是其上层父子流程中的节点
            //是否为目标节点的父流程
            String superProcInstID = this.getSuperProcInstID();
            // Different process. If this instance was started by a super process and the target's
            // parent ID equals that super process ID, the super activity instance performs the
            // rollback and its result is returned unchanged.
            if (!Util.isNullOrEmpty(superProcInstID) && superProcInstID.equalsIgnoreCase(targetActInstParentActInstId)) {
                String parentActID = this.getSuperActInstID();
                ActivityInstance parentAct = getActInstPersistAdaptor().getActInst(parentActID);
                List rollBackList = parentAct.rollBack(toManualActInstID, isBackToSource, isGetDefParticipant, false);
                targetActInstList.addAll(rollBackList);
                return targetActInstList;
            }

            SubProcessInstance subProcessInstance = null;
            // Otherwise the target is expected inside a sub-process started from this process.
            // That sub-process's super activity, orginalActInst, stands in for the target, and the
            // same four placement cases are decided by its position.
            subProcessInstance = this.getSubProceInstance(targetActInst);
            SubProcActInst orginalActInst = (SubProcActInst) this.getActInstPersistAdaptor()
                    .getActInst(subProcessInstance.getSuperActInstID());
            // orginalActInst shares fromActInst's parent. A new sub-process activity instance is
            // built from orginalActInst's filtered variables and related data ID, and rolls back
            // into the sub-process toward the target.
            if (orginalActInst.getParentActInstID().equals(fromActInstParentActInstId)) {
                SubProcActInst nextActInst = (SubProcActInst) createActInstWithID(orginalActInst.getType());
                Vector variableList = this.getVariablePersistAdaptor().
                        getActInstVariableList(orginalActInst.getActInstID(), orginalActInst.getProcInstID(), orginalActInst.getR_data_id());
                variableList = filterVariables(variableList);
                this.initnextActInstPropertity(nextActInst, fromActInst, orginalActInst);
                ActivityDef actDef = this.getProcessDefine().getActDef(orginalActInst.getActDefID());
                nextActInst.setR_data_id(orginalActInst.getR_data_id());
                targetActInstList.addAll(nextActInst.rollBackIntoSubProcInst(fromActInst, actDef, targetActInst,
                        isBackToSource, variableList, isGetDefParticipant));

            } else if (orginalActInst.getParentActInstID().equals(orginalActInst.getProcInstID())) {
                // orginalActInst is at process level while fromActInst is nested, so fromActInst's
                // branch rolls outward toward the target.
                BranchActInst fromActInstParentActInst = (BranchActInst) this.getActInstPersistAdaptor()
                        .getActInst(fromActInstParentActInstId);
                targetActInstList.addAll(fromActInstParentActInst.rollbackOutBranch(fromActInst, targetActInst,
                        isBackToSource, isGetDefParticipant));
            } else if (fromActInstProcInstId.equals(fromActInstParentActInstId)) {
                // fromActInst is at process level, so the branch holding orginalActInst rolls
                // inward toward the target.
                BranchActInst branchActInst = (BranchActInst) this.getActInstPersistAdaptor()
                        .getActInst(orginalActInst.getParentActInstID());
                targetActInstList.addAll(branchActInst.rollbackIntoBranch(fromActInst, targetActInst, isBackToSource, isGetDefParticipant));
            } else { //grandfather
                //同一流程，每层都有branchActInst回退，需要顺着层次回退
                BranchActInst fromActInstParentActInst = (BranchActInst) this.getActInstPersistAdaptor().
                        getActInst(fromActInstParentActInstId);
                // Both are nested: the search decides between inward rollback through
                // orginalActInst's branch and outward rollback through fromActInst's branch.
                boolean result = this.isTargetActInstInFromActInstBranch(null,
                        fromActInstParentActInst, orginalActInst.getActInstID());
                if (result) {
                    BranchActInst branchActInst = (BranchActInst) this.getActInstPersistAdaptor()
                            .getActInst(orginalActInst.getParentActInstID());
                    targetActInstList.addAll(branchActInst.rollbackIntoBranch(fromActInst, targetActInst, isBackToSource, isGetDefParticipant));
                } else {
                    targetActInstList.addAll(fromActInstParentActInst.rollbackOutBranch(fromActInst, targetActInst, isBackToSource, isGetDefParticipant));
                }
            }
        }

        return targetActInstList;
    }

    /**
     * Prepares a rollback instance. The target becomes the clone source with cloneType 2. The new
     * instance takes the target's parent ID and sub-process ID, but its previous activity and
     * parent object come from fromActInst. The order-previous ID is copied from the target, so a
     * later rollback from the new instance continues from where the target originally came from.
     */
    protected void initnextActInstPropertity(ActivityInstance nextActInst, ActivityInstance fromActInst, BasicActInst targetActInst) throws NWException {
        this.cloneID = targetActInst.getInstID();
        this.cloneType = 2;
        nextActInst.procInst = this;
        nextActInst.setProcInstID(this.getProcInstID());
        nextActInst.setParentActInstID(targetActInst.getParentActInstid());
        nextActInst.setParentActInst(fromActInst.getParentActInst());
        nextActInst.setPreActInst(fromActInst);
        nextActInst.setSubProcInstId(targetActInst.getSubProcInstId());
        nextActInst.setPreActInstID(fromActInst.getActInstID());
        /**
         * 回退折铺效顺序
         */
        nextActInst.setOrderPreActInstId(targetActInst.getOrderPreActInstId());
    }

    /**
     * Same as the BasicActInst overload, except that both the parent object and the parent ID come
     * from orginalActInst.
     */
    protected void initnextActInstPropertity(ActivityInstance nextActInst, ActivityInstance fromActInst, ActivityInstance orginalActInst) throws NWException {
        this.cloneID = orginalActInst.getActInstID();
        this.cloneType = 2;
        nextActInst.procInst = this;
        nextActInst.setProcInstID(this.getProcInstID());
        nextActInst.setParentActInst(orginalActInst.getParentActInst());
        nextActInst.setParentActInstID(orginalActInst.getParentActInstID());
        nextActInst.setSubProcInstId(orginalActInst.getSubProcInstId());
        nextActInst.setPreActInst(fromActInst);
        nextActInst.setPreActInstID(fromActInst.getActInstID());
        /**
         * 回退折铺效顺序
         */
        nextActInst.setOrderPreActInstId(orginalActInst.getOrderPreActInstId());
    }

    /**
     * Depth-first search for targetActInstId. When acts is null or empty, the branch's activities
     * are loaded with filter 48. For every type 16 activity (parallel unit), each of its branches
     * is searched recursively, and nested branches always load their own lists because null is
     * passed. Returns true on the first ID match.
     */
    protected boolean isTargetActInstInFromActInstBranch(Vector acts, BranchActInst branchActInst, String targetActInstId) throws NWException {
        if (acts == null || acts.size() == 0) {
            acts = branchActInst.openActInstListInBranch(48);
        }
        boolean result = false;
        int size = acts.size();
        ActivityInstance temp = null;
        for (int i = 0; i < size; i++) {
            temp = (ActivityInstance) acts.elementAt(i);
            if (temp.getActInstID().equals(targetActInstId)) {
                return true;
            }
            if (temp.getType() == 16) {
                Vector branchList = ((ParallelUnitActInst) temp).openAllBranchInstList(48);
                int branchsize = branchList.size();
                for (int j = 0; j < branchsize; j++) {
                    BranchActInst tempbranchActInst = (BranchActInst) branchList.elementAt(j);
                    result = this.isTargetActInstInFromActInstBranch(null, tempbranchActInst, targetActInstId);
                    if (result) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Looks up, by this process ID and the target instance ID, the sub-process instance that
     * actRollBack uses to reach the target's super activity.
     */
    protected SubProcessInstance getSubProceInstance(BasicActInst targetActInst) throws NWException {
        return this.getProcInstPersistAdaptor().getSubProcInst(this.getProcInstID(), targetActInst.getInstID());
    }

    /**
     * Lazy cache: the list is read from storage on the first call and the same Vector is returned
     * afterwards. saveVariable and addVariableList append to it.
     */
    public Vector getVariableList() throws StorageException, EngineException {
        if (variables == null) {
            variables = getVariablePersistAdaptor().getProcInstVariableList(this.getProcInstID());
        }
        return variables;
    }

    /**
     * The cloned definition variables replace the cached list. If there are none, nothing is
     * copied to storage. Otherwise the definition variables are copied to instance rows in
     * storage, and each in-memory clone is re-pointed to this instance and given status 0, so
     * saveVariable does not append it a second time.
     */
    protected void initVariables() throws NWException {
        Vector temVector = new Vector();
        Vector defVars = procDef.getVariableList();
        for (int i = 0; i < defVars.size(); i++) {
            Variable tempVar = (Variable) defVars.get(i);
            temVector.add(tempVar.clone());
        }
        this.variables = temVector;

        if (Util.isNullOrEmpty(variables)) {
            return;
        }

        this.getProcInstPersistAdaptor().copyProcDefVarToInst(this.procDefID,
                this.versionName, this);
        changeVariableID(variables);

        for (int i = 0; i < variables.size(); i++) {
            Variable variable = (Variable) variables.elementAt(i);
            variable.setStatus(0);
        }
    }

    /**
     * Merges by name, ignoring case. An existing variable with a matching name takes the new
     * value; an unmatched one is re-pointed to this instance and appended. The whole merged list
     * is then saved variable by variable. For example, existing {a=1, b=2} plus new {A=5, c=7}
     * gives {a=5, b=2, c=7}.
     */
    protected void addVariableList(Vector newVariableList) throws StorageException, EngineException {
        Vector oldVariables = getVariableList();
        boolean flag = false;
        for (int j = 0; j < newVariableList.size(); j++) {
            Variable newVariable = (Variable) newVariableList.elementAt(j);
            for (int i = 0; i < oldVariables.size(); i++) {
                Variable oldVariable = (Variable) oldVariables.elementAt(i);
                if (newVariable.getName().equalsIgnoreCase(oldVariable.getName())) {
                    oldVariable.setValue(newVariable.getValue());
                    flag = true;
                }
            }
            if (flag == false) {
                newVariable.changeEntityID(getVariableID());
                oldVariables.addElement(newVariable);
            }
            flag = false;
        }
        newVariableList = null;
        saveVariableList(oldVariables);
    }

    protected void saveVariableList(Vector variableList) throws StorageException, EngineException {
        for (int i = 0; i < variableList.size(); i++) {
            Variable variable = (Variable) variableList.elementAt(i);
            this.saveVariable(variable);
        }
    }

    /**
     * Persists the variable. If its status is 2 or 1 (set by activityRollBack for a new variable
     * and by getFlowDirectionValue for a changed one), the status is reset to 0 and the variable
     * is appended to the cache when no cached variable has exactly the same name. That comparison
     * is case-sensitive, unlike the name lookups elsewhere.
     */
    public void saveVariable(Variable variable) throws StorageException, EngineException {
        this.getVariablePersistAdaptor().setProcInstVariable(variable);
        if (variable.getStatus() == 2 || variable.getStatus() == 1) {
            variable.setStatus(0);
            boolean isFound = false;
            Vector variables = this.getVariableList();
            for (int i = 0; i < variables.size(); i++) {
                Variable var = (Variable) variables.get(i);
                if (var.getName().equals(variable.getName())) {
                    isFound = true;
                }
            }
            if (!isFound) {
                variables.add(variable);
            }
        }
    }

    /**
     * Writes the variable against the activity instance rather than the process and resets status
     * 2 or 1 to 0; the cached process list is not touched.
     */
    private void saveActInstVariable(Variable variable, ActivityInstance actInst) throws StorageException, EngineException {
        this.getVariablePersistAdaptor().setActInstVariable(variable, actInst);
        if (variable.getStatus() == 2 || variable.getStatus() == 1) {
            variable.setStatus(0);
        }
    }

    /**
     * Only state 2 can close. State 1 is stored and event 510 is notified with the old state.
     */
    private void close() throws NWException {
        int oldState = curState;
        if (curState != 2) {
            throw new StateChangeException(10102, getCurState(), 1, this.getProcInstID());
        }
        this.changeState(1);
        this.notify(4, 510, oldState);
    }

    /**
     * Accepts state 1 or 2. State 1 becomes 2 and state 2 stays as it is; event 509 is notified in
     * both cases.
     */
    protected void active() throws NWException {
        int oldState = curState;
        if (curState != 1 && curState != 2) {
            throw new StateChangeException(10102, getCurState(), 2, this.getProcInstID());
        }
        if (curState == 1) {
            this.changeState(2);
        }
        this.notify(2, 509, oldState);
    }

    /**
     * Requires state 1; any other state logs event 40019 and throws StateChangeException. The
     * post-condition is evaluated against the cached variables.
     */
    protected void complete() throws NWException {
        int oldState = curState;
        if (curState != 1) {
            getEngine().getLogger().infoEngineEvent(40019, this.getName(), this.getProcInstID());
            throw new StateChangeException(10102, getCurState(), 4, this.getProcInstID());
        }
        Vector variableList = getVariableList();
        boolean ok = checkCondition(this.getPostCondition(), variableList);

        // A false post-condition leaves the state at 1 and stores conditionStatus 2 once; repeated
        // failures skip the write. On success, state 4 is stored and timers are removed. For type
        // 0 instances, end notifications are deleted and completeNotify runs before the log event
        // and notification.
        if (!ok) {
            if (this.conditionStatus != 2) {
                this.conditionStatus = 2;
                this.getProcInstPersistAdaptor().updateConditionFlag(this, this.conditionStatus);
            }
        } else {
            changeState(4);

            this.getProcInstPersistAdaptor().removeTimeOutAndWarning(this.getProcInstID());
            if (this.getType() == 0) {
                //删除邮件信息
                this.getProcInstPersistAdaptor().deleteEndNotify(this.getProcInstID());
                //父流程存在异常通知
                this.getProcInstPersistAdaptor().completeNotify(this);
            }
            this.procInstLogEvent(40009);
            this.notify(128, 508, oldState);
        }
    }


    /**
     * Resolves next definitions in priority order. First comes an explicit '$NextAct' entry for
     * this activity. If there is none and the activity's flow direction is 2, the definition of
     * its previous activity is used (one step back). Otherwise the definition's prepared next
     * activities are evaluated against the variables.
     */
    private Vector getNextActDefs(Vector variableList, ActivityInstance actInst) throws NWException {
        Vector nextActDefs = getNextActDefListFromVar(variableList, actInst);
        if (nextActDefs.size() == 0 && actInst.getFlowDirection() == 2) {
            ActivityInstance preActInst = this.getActInstPersistAdaptor().getActInst(actInst.preActInstID);
            ActivityDef actDef = this.getProcessDefine().getActDef(preActInst.getActDefID());
            nextActDefs.add(actDef);
            return nextActDefs;
        }


        if (Util.isNullOrEmpty(nextActDefs)) {

            procDef = this.getProcessDefine();
            ActivityDef actDef = procDef.getActDef(actInst.getActDefID());
            nextActDefs = procDef.openPreparedNextActDefs(actDef, variableList, getProcInstID());
        }
        return nextActDefs;
    }

    /**
     * Reads '$NextAct', a '#'-separated list of 'defID>id1,id2' entries, and consumes this
     * activity's entry. For example, with '#A>B,C#D>E#' and activity definition A: the outer '#'s
     * are stripped, the split gives 'A>B,C' and 'D>E', ids becomes 'B,C', and '#D>E#' is saved
     * back. Every entry must contain '>'. With no matching entry, ids stays empty and the result
     * is empty.
     */
    private Vector getNextActDefListFromVar(Vector variableList, ActivityInstance actInst) throws StorageException, EngineException {
        Vector nextActList = new Vector(5, 5);
        // get nextAct;
        String nextActString = "";
        for (int i = 0; i < variableList.size(); i++) {
            Variable variable = (Variable) variableList.elementAt(i);
            if (variable.getName().equalsIgnoreCase("$NextAct")) {
                nextActString = variable.getValue();
                break;
            }
        }
        if (nextActString.startsWith("#")) {
            nextActString = nextActString.substring(1);
        }
        if (nextActString.endsWith("#")) {
            nextActString = nextActString.substring(0, nextActString.length() - 1);
        }
        if (Util.isNullOrEmpty(nextActString)) {
            return nextActList;
        }

        String[] subs = nextActString.split("#");
        String ids = "";
        int i;
        for (i = 0; i < subs.length; i++) {
            String sub = subs[i];
            String defID = sub.substring(0, sub.indexOf(">"));
            if (actInst.getActDefID().equals(defID)) {
                ids = sub.substring(sub.indexOf(">") + 1);
                break;
            }
        }
        String newVariable = "";
        for (int j = 0; j < subs.length; j++) {
            String sub = subs[j];
            if (i != j) {
                newVariable = newVariable + "#" + sub;
            }
        }
        // The remaining entries are saved against this activity instance with status 1. If no
        // entry matched, all entries are written back unchanged in content.
        for (int k = 0; k < variableList.size(); k++) {
            Variable variable = (Variable) variableList.elementAt(k);
            if (variable.getName().equalsIgnoreCase("$NextAct")) {
                variable.setValue(newVariable + "#");
                variable.setStatus(1);
                this.saveActInstVariable(variable, actInst);
                break;
            }
        }
        Vector idList = this.getActDefIDList(ids);
        procDef = this.getProcessDefine();
        // Unless the activity is type 6, the IDs are first filtered by transition priority, and
        // each remaining ID is then resolved to its definition.
        if (actInst.getType() != 6) {
            idList = procDef.filterNextActsWithTransPriority(idList);
        }

        for (int j = 0; j < idList.size(); j++) {
            ActivityDef actDef = procDef.getActDef((String) idList.elementAt(j));
            nextActList.addElement(actDef);
        }
        return nextActList;
    }

    /**
     * Storage filters by this process and the state argument. Only activities whose parent ID
     * equals the process ID (ignoring case) are kept, so activities nested under branch instances
     * are excluded.
     */
    public Vector getActInstList(int state) throws StorageException, EngineException {
        Vector actList = this.getActInstPersistAdaptor().getActInstList(this.getProcInstID(), state);
        Vector retList = new Vector();
        for (int i = 0; i < actList.size(); i++) {
            ActivityInstance act = (ActivityInstance) actList.get(i);
            if (act.getParentActInstID().equalsIgnoreCase(procInstID)) {
                retList.add(act);
            }
        }
        return retList;
    }

    /**
     * Changes only the field. changeState below also writes the state to storage, and resume uses
     * this field-only form.
     */
    public void setState(int newState) {
        curState = newState;
    }

    protected void changeState(int newState) throws NWException {
        curState = newState;
        this.getProcInstPersistAdaptor().updateState(this, curState);
    }

    private boolean isHasOtherActiveActInst(String actInstID) throws StorageException, EngineException {
        return this.getActInstPersistAdaptor().isHasOtherActiveActInst(this.getProcInstID(), actInstID);
    }

    protected void changeVariableID(Vector varialbleList) {
        for (int i = 0; i < varialbleList.size(); i++) {
            Variable variable = (Variable) varialbleList.elementAt(i);
            variable.changeEntityID(getVariableID());
        }
    }


    protected DefinitionManager getDefManager() throws EngineException {
        return this.getEngine().getDefinitionManager();
    }


    /**
     * Returns a new Vector holding each variable's clone; the input Vector itself is not modified.
     */
    protected Vector cloneVariableList(Vector variables) throws EngineException {
        Vector ret = new Vector();
        for (int i = 0; i < variables.size(); i++) {
            Variable variable = (Variable) variables.elementAt(i);
            ret.addElement(variable.clone());
        }
        return ret;
    }

    /**
     * Evaluates the condition through ParseUtil with the given variables and this process ID.
     */
    private boolean checkCondition(String condition, Vector variableList) throws EngineException {
        return ParseUtil.parseCondition(condition, variableList, this.getProcInstID());
    }

    /**
     * Timeout handler with its own transaction. It marks the instance with overdue value 1, then
     * acts on the overtime action: 1 only logs, 2 aborts, 3 suspends, 5 invokes the limit
     * application, and any other value does nothing. Timers are removed in every case. A
     * notification goes out only when an event code was set, so actions 5 and unknown values
     * notify nothing. A NWException, for example suspend refusing the current state, rolls back
     * the overdue mark too.
     */
    public void overtime() throws NWException {
        try {
            this.getProcInstPersistAdaptor().begin();
            int oldState = this.getCurState();
            int eventCode = -1;
            this.getProcInstPersistAdaptor().updateOverdued(this, 1);
            switch (this.getOvertimeAction()) {
                case 1: {
                    this.procInstLogEvent(40021);
                    eventCode = 512;
                    break;
                }
                case 2: {
                    this.actAbort(null);
                    this.procInstLogEvent(40023);
                    eventCode = 514;
                    break;
                }
                case 3: {
                    this.suspend();
                    this.procInstLogEvent(40022);
                    eventCode = 513;
                    break;
                }
                case 5: {
                    this.overTimeApplication();
                    break;
                }
                default:
                    // do nothing.
                    break;
            }
            this.getProcInstPersistAdaptor().removeTimeOutAndWarning(this.getProcInstID());
            if (eventCode != -1) {
                this.notify(4096, eventCode, oldState);
            }
            this.getProcInstPersistAdaptor().commit();
        } catch (NWException e) {
            this.getProcInstPersistAdaptor().rollback();
            throw e;
        } finally {
            this.finallyDeal();
        }
    }

    /**
     * Looks up the timer's limit application and requests its asynchronous invocation with code
     * 602 on that application's host. A missing timer or application throws NWException.
     */
    private void overTimeApplication() throws NWException {
        NWTimerEntity timer = this.getProcessDefine().getTimerEntity();
        if (timer == null) {
            throw new NWException("Get timer def null,proc def id[" + this.getProcessDefine().getID() + "]");
        }
        ApplicationDef appDef = this.getDefManager().getAppDef(timer.getLimitApplication());
        if (appDef == null) {
            throw new NWException("Get app null,id[" + timer.getLimitApplication() + "]");
        }
        AppAsyncInvokeServiceFactory.getService().invokeApp(602, this.getProcInstID(), this.getPriority(), 602, appDef.getHost());
    }

    /**
     * Warning handler. Without a timer definition, the warning record is removed. Action 0 sets
     * overdue value 2 for time state 0 or 3 for time state 1, moves the next warning time,
     * decrements the remaining count, and then saves or removes the record. Action 1 does the same
     * after requesting the warning application with code 604, and only removes the record when the
     * application is missing. Any exception is rolled back and rethrown as NWException.
     */
    public void warn(TimeOutInst timeOutInst) throws NWException {
        NWTimerEntity timer = this.getProcessDefine().getTimerEntity();
        if (timer == null) {
            try {
                this.getProcInstPersistAdaptor().begin();
                this.getProcInstPersistAdaptor().removeWarningInst(this.getProcInstID());
                this.getProcInstPersistAdaptor().commit();
            } catch (Exception e) {
                this.getProcInstPersistAdaptor().rollback();
                throw new NWException(e);
            } finally {
                this.finallyDeal();
            }
        } else {
            switch (timer.getWarningAction()) {
                case 0: {
                    try {
                        this.getProcInstPersistAdaptor().begin();

                        if (this.timeState == 0) { // intime
                            this.getProcInstPersistAdaptor().updateOverdued(this, 2);
                        } else if (this.timeState == 1) { //overdue or warning.
                            this.getProcInstPersistAdaptor().updateOverdued(this, 3);
                        }

                        // If the record's create time is not before its deadline, the next warning
                        // time is the deadline plus the interval in minutes, where 0 counts as 10.
                        // For example, a 10:00 deadline with interval 15 gives 10:15. Otherwise
                        // the next time is the deadline itself. A count of 1 becomes 0, and then
                        // the record is removed instead of saved.
                        if (!timeOutInst.getCreateTime().before(timeOutInst.getWhenTimeOut())) {
                            Calendar cal = Calendar.getInstance();
                            cal.setTime(timeOutInst.getWhenTimeOut());
                            int interval = timeOutInst.getWarningInterval();
                            interval = interval == 0 ? 10 : interval;
                            cal.add(Calendar.MINUTE, interval);
                            timeOutInst.setCreateTime(cal.getTime());
                        } else {
                            timeOutInst.setCreateTime(timeOutInst.getWhenTimeOut());
                        }
                        timeOutInst.setWarningCount(timeOutInst.getWarningCount() - 1);
                        if (timeOutInst.getWarningCount() > 0) {
                            this.getProcInstPersistAdaptor().setWarningInst(timeOutInst);
                        } else {
                            this.getProcInstPersistAdaptor().removeWarningInst(this.getProcInstID());
                        }
                        this.getProcInstPersistAdaptor().commit();
                    } catch (Exception e) {
                        this.getProcInstPersistAdaptor().rollback();
                        throw new NWException(e);
                    } finally {
                        this.finallyDeal();
                    }
                    break;
                }
                case 1: {
                    try {
                        this.getProcInstPersistAdaptor().begin();
                        ApplicationDef appDef = this.getDefManager().getAppDef(timer.getWarningApplication());
                        // A missing warning application removes the warning record, so this
                        // warning never fires again.
                        if (appDef == null) {
                            this.getProcInstPersistAdaptor().removeWarningInst(this.getProcInstID());
                        } else {
                            AppAsyncInvokeServiceFactory.getService().invokeApp(604, this.getProcInstID(), this.getPriority(), 604, appDef.getHost());
                            if (this.timeState == 0) { // intime
                                this.getProcInstPersistAdaptor().updateOverdued(this, 2);
                            } else if (this.timeState == 1) { //overdue or warning.
                                this.getProcInstPersistAdaptor().updateOverdued(this, 3);
                            }
                            if (!timeOutInst.getCreateTime().before(timeOutInst.getWhenTimeOut())) {
                                Calendar cal = Calendar.getInstance();
                                cal.setTime(timeOutInst.getWhenTimeOut());
                                int interval = timeOutInst.getWarningInterval();
                                interval = interval == 0 ? 10 : interval;
                                cal.add(Calendar.MINUTE, interval);
                                timeOutInst.setCreateTime(cal.getTime());
                            } else {
                                timeOutInst.setCreateTime(timeOutInst.getWhenTimeOut());
                            }
                            timeOutInst.setWarningCount(timeOutInst.getWarningCount() - 1);
                            if (timeOutInst.getWarningCount() > 0) {
                                this.getProcInstPersistAdaptor().setWarningInst(timeOutInst);
                            } else {
                                this.getProcInstPersistAdaptor().removeWarningInst(this.getProcInstID());
                            }
                        }
                        this.getProcInstPersistAdaptor().commit();
                    } catch (Exception e) {
                        this.getProcInstPersistAdaptor().rollback();
                        throw new NWException(e);
                    } finally {
                        this.finallyDeal();
                    }
                    break;
                }
                default:
                    // do nothing.
                    break;
            }
        }
    }

    /**
     * Finds a variable by definition ID, ignoring case; getVariableValue(String) below finds one
     * by name. Both return an empty string when nothing matches.
     */
    private String getVariableValueById(String varId) throws NWException {
        String value = "";
        Vector variableList = this.getVariableList();
        for (int i = 0; i < variableList.size(); i++) {
            Variable variable = (Variable) variableList.elementAt(i);
            if (variable.getDefID().equalsIgnoreCase(varId)) {
                value = this.getVariableValue(variable);
                break;
            }
        }
        return value;
    }

    /**
     * A variable bound to an application is read through getStringValue with this process ID; any
     * other variable returns its stored value.
     */
    private String getVariableValue(Variable variable) throws NWException {
        String app = variable.getApplication();
        String ret = null;
        if (app != null && !app.equals("")) {
            ret = variable.getStringValue(procInstID);
        } else {
            ret = variable.getValue();
        }
        return ret;
    }

    protected String getVariableValue(String name) throws NWException {
        String value = "";
        Vector variableList = this.getVariableList();
        for (int i = 0; i < variableList.size(); i++) {
            Variable variable = (Variable) variableList.elementAt(i);
            if (variable.getName().equalsIgnoreCase(name)) {
                value = this.getVariableValue(variable);
                break;
            }
        }
        return value;
    }

    protected void updateExtProperties() throws NWException {
        this.getProcInstPersistAdaptor().updateExtProperties(this.getProcInstID(), this.getExtProperties());
    }

    protected void notify(int eventType, int eventID, int oldState) throws NWException {
        this.notify(eventType, eventID, oldState, curState);
    }

    /**
     * Passes the definition, this instance, the event ID and the previous state to the engine
     * message manager with the fixed value 2.
     */
    protected void notify(int eventType, int eventID, int oldState, int newState) throws NWException {
        ProcessDef procDef = this.getProcessDefine();
        this.getMessageManager().notify(procDef, this, eventID, oldState, 2);
    }

    /**
     * Releases message resources, prints the engine log and clears the thread's engine context.
     * Every transaction wrapper calls it in finally, so the next call on the thread starts without
     * leftover context.
     */
    protected void finallyDeal() throws NWException {
        this.getMessageManager().finallyDealMessageResource();
        //写log
        this.getEngine().getLogger().print();
        this.getEngine().clearThreadEngineContext();
    }


    private EventNotifier getMessageManager() throws EngineException {
        return getEngine().getMessageManager();
    }


    // 用于实做activityInstance的回退功能
    public List rollback(ActivityInstance fromActInst, String toActInstId, boolean isBackToLanuchAct) throws NWException {
        return this.rollback(fromActInst, toActInstId, isBackToLanuchAct, 3);
    }

    /**
     * Step-by-step rollback. The target ID must be non-empty. A message with counter 0 from
     * fromActInst to the target is created in the in-memory table. rollBackActFinished walks back
     * along order-previous links until it reaches the target and recreates it, and fromActInst
     * then completes its rollback. The result lists the IDs of the recreated instances.
     */
    public List rollback(ActivityInstance fromActInst, String toActInstId, boolean isBackToLanuchAct, int isGetDefParticipant) throws NWException {
        isReversible();
        if (toActInstId == null || toActInstId.equals("")) {
            throw new NWException("目标节点不能为空");
        }

        CompensationMessage message = this.createMessageInst(this.procInstID,
                fromActInst.getActInstID(), toActInstId, 0, isBackToLanuchAct, null);

        List targetActInstIdList = this.rollBackActFinished(fromActInst, fromActInst, message, isGetDefParticipant);
        fromActInst.rollbackComplete();
        return targetActInstIdList;
    }

    private boolean isReversible() {
        if (curState == 1) {
            return true;
        }
        return false;
    }

    public void setCategory(String category) {
        this.category = category;
    }


    /**
     * Deletes the stored message for actInst with counter 0, creates a new instance of actInst's
     * definition after the rollback source using actInst's variables, then deletes actInst's
     * compensation entity.
     */
    public void rollbackFinished(ActivityInstance actInst, ActivityInstance rollBackSourceActInst, boolean isBackToLaunchAct) throws NWException {
        this.getCompPersistAdaptor().deleteMessage(actInst.getActInstID(), 0);
        ActivityDef actDef = actInst.getActivityDef();
        this.executeAct(actDef, rollBackSourceActInst, actInst, isBackToLaunchAct);
        actInst.deleteCompEntity();
    }


    /**
     * Recursion over order-previous links. For example, with a chain A→B→C and a message from C to
     * A: C is not the target, so rollBackNextActInst moves to B and then to A, where
     * finishRollBackMessage recreates A.
     */
    protected List rollBackActFinished(ActivityInstance curActInst, ActivityInstance rollBackSourceActInst,
                                       CompensationMessage message, int isGetDefParticipant) throws NWException {
        List rollbackResult;
        if (message.getToActInstID().equals(curActInst.getActInstID())) {
            rollbackResult = this.finishRollBackMessage(curActInst, rollBackSourceActInst, message, isGetDefParticipant);
            return rollbackResult;
        } else {
            rollbackResult = this.rollBackNextActInst(curActInst, rollBackSourceActInst, message, isGetDefParticipant);
            return rollbackResult;
        }
    }

    public List rollBackNextActInst(ActivityInstance curActInst, ActivityInstance rollBackSourceActInst, CompensationMessage message) throws NWException {
        return this.rollBackNextActInst(curActInst, rollBackSourceActInst, message, 3);
    }

    /**
     * Loads the order-previous activity of curActInst and gives it the rollback source's owner. A
     * parallel unit (16) or branch begin (20) that is not itself the target takes over the
     * rollback, and so does any sub-process activity (2). Reaching the start activity (8) throws
     * EngineException. Any other activity continues the recursion.
     */
    public List rollBackNextActInst(ActivityInstance curActInst, ActivityInstance rollBackSourceActInst, CompensationMessage message, int isGetDefParticipant) throws NWException {
        String orderPreActInstId = curActInst.getOrderPreActInstId();
        ActivityInstance prevActInst = this.getActInstPersistAdaptor().getActInst(orderPreActInstId);
        prevActInst.setObjOwnerID(rollBackSourceActInst.getObjOwnerID());
        if (prevActInst.getType() == 16 && !prevActInst.getActInstID().equals(message.getToActInstID())) {//parallelInst
            return ((ParallelUnitActInst) prevActInst).rollBackMessageDeal(rollBackSourceActInst, message, isGetDefParticipant);
        } else if (prevActInst.getType() == 20 && !prevActInst.getActInstID().equals(message.getToActInstID())) {
            return ((BranchBeginActInst) prevActInst).rollBackOutBranch(rollBackSourceActInst, message, isGetDefParticipant);
        } else if (prevActInst.getType() == 2) {
            return ((SubProcActInst) prevActInst).dealRollBackMessage(rollBackSourceActInst, message, isGetDefParticipant);
        } else if (prevActInst.getType() == 8) {
            throw new EngineException("已经回退到流程的第一个节点了");
        } else {
            return this.rollBackActFinished(prevActInst, rollBackSourceActInst, message, isGetDefParticipant);
        }
    }

    /**
     * Recreates a sub-process activity from subProcActInst's filtered variables and related data
     * ID, initialises it through initInstProperties rather than create, and re-parents
     * subprocInstance in storage to the new activity ID.
     */
    public void rollBackIntoSubProcInst(ProcessInstance subprocInstance, ActivityInstance fromActInst, ActivityInstance subProcActInst) throws NWException {
        SubProcActInst nextActInst = (SubProcActInst) createActInstWithID(subProcActInst.getType());
        Vector variableList = this.getVariablePersistAdaptor().
                getActInstVariableList(subProcActInst.getActInstID(),
                        subProcActInst.getProcInstID(), subProcActInst.getR_data_id());
        variableList = filterVariables(variableList);
        this.initnextActInstPropertity(nextActInst, fromActInst, (SubProcActInst) subProcActInst);
        ActivityDef actDef = this.getProcessDefine().getActDef(subProcActInst.getActDefID());
        nextActInst.setR_data_id(subProcActInst.getR_data_id());
        nextActInst.initInstProperties(actDef, variableList);
        this.getProcInstPersistAdaptor().updateParentActInstId(subprocInstance, nextActInst.getActInstID());
    }


    /**
     * The target has been reached. A parallel unit (16) or branch begin (20) rolls back into its
     * contents step by step. Any other activity gets a new instance of its definition, given its
     * own stored variables minus '$nodeinfo' and consumed '~' system data, and the new ID is the
     * single result.
     */
    public List finishRollBackMessage(ActivityInstance curActInst, ActivityInstance rollBackSourceActInst, CompensationMessage message) throws NWException {
        ActivityDef actDef;
        Vector variableList;
        ActivityInstance nextActInst;
        List rollbackResult = new ArrayList();
        if (curActInst.getType() == 16) {
            return ((ParallelUnitActInst) curActInst).
                    rollbackIntoParallelByStep(rollBackSourceActInst, message.isBackToLanuchAct());
        }
        if (curActInst.getType() == 20) {
            return ((BranchBeginActInst) curActInst).rollbackOutBranchByStep(rollBackSourceActInst, message.isBackToLanuchAct());
        }
        actDef = curActInst.getActivityDef();
        variableList = this.getVariablePersistAdaptor().
                getActInstVariableList(curActInst.getActInstID(),
                        curActInst.getProcInstID(), curActInst.getR_data_id());
        variableList = filterVariables(variableList);
        nextActInst = createActInstWithID(curActInst.getType());
        this.initnextActInstPropertity(nextActInst, rollBackSourceActInst, curActInst);
        nextActInst.createRollBack(this.getProcInstID(), rollBackSourceActInst, actDef, this.getVariableID(),
                variableList, curActInst.getActInstID(), message.isBackToLanuchAct());

        rollbackResult.add(nextActInst.getActInstID());
        return rollbackResult;
    }

    /**
     * Same as the overload above, with isGetDefParticipant passed on to each path.
     */
    public List finishRollBackMessage(ActivityInstance curActInst, ActivityInstance rollBackSourceActInst, CompensationMessage message, int isGetDefParticipant) throws NWException {
        ActivityDef actDef;
        Vector variableList;
        ActivityInstance nextActInst;
        List rollbackResult = new ArrayList();
        if (curActInst.getType() == 16) {
            return ((ParallelUnitActInst) curActInst).
                    rollbackIntoParallelByStep(rollBackSourceActInst, message.isBackToLanuchAct(), isGetDefParticipant);
        }
        if (curActInst.getType() == 20) {
            return ((BranchBeginActInst) curActInst).rollbackOutBranchByStep(rollBackSourceActInst, message.isBackToLanuchAct(), isGetDefParticipant);
        }
        actDef = curActInst.getActivityDef();
        variableList = this.getVariablePersistAdaptor().
                getActInstVariableList(curActInst.getActInstID(),
                        curActInst.getProcInstID(), curActInst.getR_data_id());
        variableList = filterVariables(variableList);
        nextActInst = createActInstWithID(curActInst.getType());
        this.initnextActInstPropertity(nextActInst, rollBackSourceActInst, curActInst);
        nextActInst.createRollBack(this.getProcInstID(), rollBackSourceActInst, actDef, this.getVariableID(),
                variableList, curActInst.getActInstID(), message.isBackToLanuchAct(), isGetDefParticipant);

        rollbackResult.add(nextActInst.getActInstID());
        return rollbackResult;
    }

    /**
     * Only activities in state 4 are compensated; any other state moves the message on
     * immediately.
     */
    private void compensateAct(ActivityInstance actInst, ActivityInstance rollBackSourceActInst) throws NWException {
        if (actInst.getCurState() != 4) {
            compensateActFinished(actInst, rollBackSourceActInst);
            return;
        }
        compensate(actInst, rollBackSourceActInst);
    }

    /**
     * Types 8, 5, 6, 7 and 9 never get a compensating definition; for other types, the definition
     * manager's related definition is used. Without one, the message simply moves on. With one, a
     * new instance of it is created after the rollback source.
     */
    public void compensate(ActivityInstance actInst, ActivityInstance rollBackSourceActInst) throws NWException {
        ActivityDef actDef = null;
        if (this.isCompensable(actInst.getType())) {
            actDef = this.getRelActDef(actInst.getActDefID());
        }
        if (actDef == null) {
            this.compensateActFinished(actInst, rollBackSourceActInst);
        } else {
            executeAct(actDef, rollBackSourceActInst);
        }
    }

    /**
     * Finds the pending message (counter 0) whose current activity is this one. It looks first in
     * the created table, then the updated table, then storage, and caches a stored message in the
     * updated table. If the activity is the message's target, the message is finished; otherwise
     * compensation moves to the previous activity.
     */
    public void compensateActFinished(ActivityInstance activityInst, ActivityInstance rollBackSourceActInst) throws NWException {
        CompensationMessage message = null;
        Enumeration en = comTempCreageMessage.elements();
        CompensationMessage compMessage = null;
        while (en.hasMoreElements()) {
            compMessage = (CompensationMessage) en.nextElement();
            if (compMessage.getCurrActID().equals(activityInst.getActInstID()) && compMessage.getIsExecutable() == 0) {
                message = compMessage;
                break;
            }
        }
        if (message == null) {
            en = comTempUpdateMessage.elements();
            while (en.hasMoreElements()) {
                compMessage = (CompensationMessage) en.nextElement();
                if (compMessage.getCurrActID().equals(activityInst.getActInstID()) && compMessage.getIsExecutable() == 0) {
                    message = compMessage;
                    break;
                }
            }

            if (message == null) {
                message = this.getPersistMessage(activityInst.getActInstID(), 0);
                comTempUpdateMessage.put(message.getMessageID(), message);
            }

        }

        if (activityInst.getActInstID().equals(message.getToActInstID())) {
            this.finishMessage(activityInst, message, rollBackSourceActInst);
        } else {
            this.compensateNextAct(activityInst, message, rollBackSourceActInst);
        }
    }

    public CompensationMessage getPersistMessage(String currActID, int isExecutable) throws StorageException, EngineException {
        return this.getCompPersistAdaptor().getMessageByActIDAndExecutable(currActID, isExecutable);

    }

    /**
     * Splits a comma-separated ID list and loads each instance, skipping IDs that have no stored
     * instance.
     */
    public Vector getPreActInstList(String preActInstID) throws StorageException, EngineException {
        Vector ret = new Vector();
        Vector preActIDList = this.getActIDs(preActInstID);
        for (int i = 0; i < preActIDList.size(); i++) {
            ActivityInstance preActInst = getActInst((String) preActIDList.get(i));
            if (preActInst != null) {
                ret.add(preActInst);
            }
        }
        return ret;
    }

    public ActivityInstance getActInst(String actInstID) throws StorageException, EngineException {
        ActivityInstance actInst = this.getActInstPersistAdaptor().getActInst(actInstID);
        return actInst;
    }

    /**
     * Loads the stored activity of the given type for this process; getStartActInstID uses the
     * same lookup with type 8.
     */
    public ActivityInstance getLastActInstByType(int type) throws StorageException, EngineException {
        ActivityInstance actInst = this.getActInstPersistAdaptor().getActInst(getProcInstID(), type);
        return actInst;
    }

    /**
     * For a type 6 activity whose message has a parent message, the parent's counter tracks the
     * branches still to arrive. The child message is deleted and the counter decremented, and only
     * when it reaches 0 is the activity compensated further. For example, a counter of 3 set by
     * compensateNextAct reaches 0 on the third branch. With no parent message, a parent not found,
     * or another type, the rollback finishes here.
     */
    private void finishMessage(ActivityInstance actInst, CompensationMessage message, ActivityInstance rollBackSourceActInst) throws NWException {
        if (actInst.getType() == 6) {
            if (Util.isNullOrEmpty(message.getSupperMessageID())) {
                this.rollbackFinished(actInst, rollBackSourceActInst, message.isBackToLanuchAct());
                return;
            }
            CompensationMessage superMessage = this.getMessageByID(message.getSupperMessageID());
            if (superMessage != null) {
                this.deleteMessage(message.getMessageID());
                superMessage.setIsExecutable(superMessage.getIsExecutable() - 1);
                if (superMessage.getIsExecutable() == 0) {
                    this.compensateAct(actInst, rollBackSourceActInst);

                }
                return;
            } else {
                this.rollbackFinished(actInst, rollBackSourceActInst, message.isBackToLanuchAct());
            }
        } else {
            this.rollbackFinished(actInst, rollBackSourceActInst, message.isBackToLanuchAct());
        }
    }

    /**
     * Moves the message one step back. For a type 7 activity, the message's current activity
     * becomes branchMatchActID and its counter the number of predecessors. Each predecessor then
     * gets a child message aimed at branchMatchActID and is compensated; for example, 3
     * predecessors give counter 3. For other types, the first predecessor becomes the current
     * activity and is compensated.
     */
    private void compensateNextAct(ActivityInstance actInst, CompensationMessage message, ActivityInstance rollBackSourceActInst) throws NWException {
        Vector preActInstList = this.getPreActInstList(actInst.getPreActInstID());
        if (actInst.getType() == 7) {
            String concBeginActID = actInst.branchMatchActID;
            this.updateMessage(message.getMessageID(), concBeginActID, preActInstList.size());
            for (int i = 0; i < preActInstList.size(); i++) {
                ActivityInstance nextActInst = (ActivityInstance) preActInstList.get(i);
                this.createMessageInst(this.getProcInstID(), nextActInst.getActInstID(), concBeginActID, 0, message.isBackToLanuchAct(), message.getMessageID());
                this.compensateAct(nextActInst, rollBackSourceActInst);
            }
        } else {
            ActivityInstance nextActInst = (ActivityInstance) preActInstList.get(0);
            this.updateMessage(message.getMessageID(), nextActInst.getActInstID());
            this.compensateAct(nextActInst, rollBackSourceActInst);
        }
    }

    private boolean isCompensable(int type) {
        if (type == 8 ||
                type == 5 ||
                type == 6 ||
                type == 7 ||
                type == 9
                ) {
            return false;
        }
        return true;
    }


    /**
     * Creates a new instance of actDef after preActInst, sharing its work item and fed the
     * variables chosen by getValidRelDataList.
     */
    private void executeAct(ActivityDef actDef, ActivityInstance preActInst) throws NWException {
        ActivityInstance nextActInst = createActInstWithID(actDef.getType());
        Vector relDataList = this.getValidRelDataList(preActInst);
        nextActInst.procInst = this;
        nextActInst.setWorkItemInstance(preActInst.getWorkItemInstance());
        nextActInst.setProcInstID(this.getProcInstID());
        nextActInst.setPreActInst(preActInst);
        nextActInst.setPreActInstID(preActInst.getActInstID());
        nextActInst.create(this.getProcInstID(), preActInst, actDef, relDataList);
    }

    /**
     * Rollback variant. Variables come from targetActInst, the activity being recreated, while the
     * previous activity, work item and parent come from preActInst.
     */
    private void executeAct(ActivityDef actDef, ActivityInstance preActInst, ActivityInstance targetActInst, boolean isBackToLaunchAct) throws NWException {
        ActivityInstance nextActInst = createActInstWithID(actDef.getType());
        Vector relDataList = this.getValidRelDataList(targetActInst);

        nextActInst.procInst = this;
        nextActInst.setWorkItemInstance(preActInst.getWorkItemInstance());
        nextActInst.setProcInstID(this.getProcInstID());
        nextActInst.setPreActInst(preActInst);
        nextActInst.setPreActInstID(preActInst.getActInstID());
        nextActInst.setParentActInstID(preActInst.getParentActInstID());
        nextActInst.setParentActInst(preActInst.getParentActInst());
        nextActInst.createRollBack(this.getProcInstID(), preActInst, actDef,
                preActInst.getBusinessKey(), relDataList, targetActInst.getActInstID(), isBackToLaunchAct);

    }

    /**
     * Chooses the variables a new instance starts with and sets the clone source to match. The
     * start activity (8) gives the process variables with cloneType 1. Any other activity gives
     * its own variables with cloneType 2, or, when it has none, the result for its first
     * predecessor, repeated until a non-empty list or the start activity is reached.
     */
    private Vector getValidRelDataList(ActivityInstance actInst) throws StorageException, EngineException {
        if (actInst.getType() == 8) {//startAct.
            Vector ret = getVariableList();
            this.setCloneID(this.getProcInstID());
            this.setCloneType((short) 1);
            return ret;
        } else {    //normalact.
            Vector ret = actInst.getVariableList();
            if (ret != null && ret.size() != 0) {
                this.setCloneID(actInst.getActInstID());
                this.setCloneType((short) 2);
            }
            if (ret == null || ret.size() == 0) {// route act.of subAct of fork.
                Vector preActInsts = getPreActInstList(actInst.getPreActInstID());
                ret = getValidRelDataList((ActivityInstance) preActInsts.get(0));
            }
            return ret;
        }
    }

    /**
     * Splits on commas: 'a1,a2' gives [a1, a2] and 'a1' gives [a1]. Null or blank input gives an
     * empty list.
     */
    private Vector getActIDs(String input) {
        Vector ret = new Vector();
        if (input == null || input.trim().length() == 0) {
            return ret;
        }
        while (input.indexOf(",") > 0) {
            int index = input.indexOf(",");
            ret.add(input.substring(0, index));
            input = input.substring(index + 1);
        }
        if (input.length() > 0) {
            ret.add(input);
        } else {
            ret = null;
        }
        return ret;
    }


    /**
     * Creates a message with a fresh GUID and keeps it only in the created table until
     * persistentCompMessage inserts it.
     */
    protected CompensationMessage createMessageInst(String processID, String currActID, String toActID, int isExecutable, boolean isBackToLanuchAct, String superMessageID) {
        CompensationMessage messageInst = new CompensationMessage(Util.generateGUID());
        messageInst.setProcessID(processID);
        messageInst.setCurrActID(currActID);
        messageInst.setToActInstID(toActID);
        messageInst.setIsExecutable(isExecutable);
        messageInst.setIsBackToLanuchAct(isBackToLanuchAct);
        messageInst.setSupperMessageID(superMessageID);

        comTempCreageMessage.put(messageInst.getMessageID(), messageInst);
        return messageInst;
    }


    private ActivityDef getRelActDef(String actDefID) throws EngineException {
        return this.getDefManager().getRelativeActDef(actDefID);
    }

    /**
     * Sets the current activity and the counter on the message, which is looked up in the created
     * table, then the updated table, then storage. A message from either of the last two is placed
     * in the updated table so it is written back. Returns -1 only when the message exists nowhere.
     */
    private int updateMessage(String messageID, String concBeginActID, int preActInstListSize) throws StorageException, EngineException {

        CompensationMessage message = (CompensationMessage) comTempCreageMessage.get(messageID);
        if (message == null) {
            message = (CompensationMessage) comTempUpdateMessage.get(messageID);
            if (message == null) {
                message = this.getCompPersistAdaptor().getMessageByID(messageID);

                if (message == null) {
                    return -1;
                }

                message.setCurrActID(concBeginActID);
                message.setIsExecutable(preActInstListSize);
                comTempUpdateMessage.put(messageID, message);


            } else { // get from Hashtable
                message.setCurrActID(concBeginActID);
                message.setIsExecutable(preActInstListSize);
                comTempUpdateMessage.put(messageID, message);
            }

        } else {
            message.setCurrActID(concBeginActID);
            message.setIsExecutable(preActInstListSize);
            comTempCreageMessage.put(messageID, message);

        }
        return 1;
    }

    /**
     * Same three-level lookup as above, changing only the current activity.
     */
    private int updateMessage(String messageID, String currActID) throws StorageException, EngineException {

        CompensationMessage message = (CompensationMessage) comTempCreageMessage.get(messageID);
        if (message == null) {
            message = (CompensationMessage) comTempUpdateMessage.get(messageID);
            if (message == null) {
                message = this.getCompPersistAdaptor().getMessageByID(messageID);

                if (message == null) {
                    return -1;
                }

                message.setCurrActID(currActID);

                comTempUpdateMessage.put(messageID, message);

            } else { // get from Hashtable
                message.setCurrActID(currActID);

                comTempUpdateMessage.put(messageID, message);
            }

        } else {
            message.setCurrActID(currActID);
            comTempCreageMessage.put(messageID, message);

        }
        return 1;
    }

    /**
     * Same three-level lookup without changing anything. A message read from storage is cached in
     * the updated table, so later changes to it are written by persistentCompMessage.
     */
    private CompensationMessage getMessageByID(String messageID) throws StorageException, EngineException {
        CompensationMessage retMessage = null;
        retMessage = (CompensationMessage) comTempCreageMessage.get(messageID);
        if (retMessage == null) {
            retMessage = (CompensationMessage) comTempUpdateMessage.get(messageID);
            if (retMessage == null) {
                retMessage = this.getCompPersistAdaptor().getMessageByID(messageID);
                if (retMessage != null) {
                    comTempUpdateMessage.put(messageID, retMessage);
                }
            }
        }
        return retMessage;
    }


    /**
     * A message still only in the created table is just dropped. Otherwise it is removed from the
     * updated table if present and deleted from storage. Always returns 1.
     */
    private int deleteMessage(String messageID) throws StorageException, EngineException {

        CompensationMessage message = (CompensationMessage) comTempCreageMessage.get(messageID);
        if (message == null) {
            message = (CompensationMessage) comTempUpdateMessage.get(messageID);
            if (message != null) {
                comTempUpdateMessage.remove(messageID);
            }
            this.getCompPersistAdaptor().deleteMessage(messageID);
        } else {
            comTempCreageMessage.remove(messageID);
        }
        return 1;
    }

    /**
     * Inserts every created message and updates every changed one, then clears both tables. If a
     * write throws, the tables are not cleared.
     */
    public int persistentCompMessage() throws StorageException, EngineException {
        CompensationMessage message = null;
        Enumeration en = comTempCreageMessage.elements();
        while (en.hasMoreElements()) {
            message = (CompensationMessage) en.nextElement();
            this.getCompPersistAdaptor().insertMessage(message);
        }

        en = comTempUpdateMessage.elements();

        while (en.hasMoreElements()) {
            message = (CompensationMessage) en.nextElement();
            this.getCompPersistAdaptor().updateMessage(message);
        }

        comTempCreageMessage.clear();
        comTempUpdateMessage.clear();
        return 1;
    }

    /**
     * Splits on commas, trims each entry and skips empty ones; for example, 'B, C,,D' gives [B, C,
     * D].
     */
    protected Vector getActDefIDList(String idList) {
        Vector retList = new Vector(1, 5);
        String[] ids = idList.split(",");
        for (int i = 0; i < ids.length; i++) {
            String id = ids[i];
            if (Util.isNullOrEmpty(id)) {
                continue;
            }
            retList.add(id.trim());
        }
        return retList;
    }

    /**
     * Drops '$nodeinfo' (any case) and system variables whose value starts with '~', the prefix
     * getFlowDirectionValue writes for a consumed flag. The input list is not changed.
     */
    protected Vector filterVariables(Vector variableList) {
        Vector retVariables = new Vector();
        boolean flag = true;
        for (int i = 0; i < variableList.size(); i++) {
            Variable variable = (Variable) variableList.elementAt(i);
            flag = true;
            if (variable.getName().equalsIgnoreCase("$nodeinfo")) {
                flag = false;
            }
            if (variable.isSystemData() && variable.getValue() != null && variable.getValue().startsWith("~")) {
                flag = false;
            }
            if (flag) {
                retVariables.addElement(variable);
            }
        }
        return retVariables;
    }

    protected void procInstLogEvent(int actionID) throws EngineException {
        getEngine().getLogger().infoEngineEvent(actionID, this.getName(), this.getProcInstID());
    }

    /**
     * Loads and caches the definition by ID and version, and throws EngineException 10112 if none
     * is found, so it never returns null.
     */
    ProcessDef getProcessDefine() throws StorageException, EngineException {
        if (procDef == null) {
            procDef = this.getDefManager().getProcDef(procDefID, versionName);
        }
        if (procDef != null) {
            return procDef;
        }
        throw new EngineException(10112, "proc def id<" + procDefID + "#" + versionName + ">");
    }

    /**
     * Asks the definition for the transitions after the activity's definition, evaluated with the
     * activity's own variables and this process ID.
     */
    public Vector openAfterTransList(String actInstID) throws NWException {
        ActivityInstance actInst = this.getActInstPersistAdaptor().getActInst(actInstID);
        Vector variableList = actInst.getVariableList();

        ProcessDef processDef = getProcessDefine();
        return processDef.getAfterTrans(new Vector(), actInst.getActDefID(), variableList, this.getProcInstID());
    }

    public Vector openAfterActDefList(String actInstID) throws NWException {
        ActivityInstance actInst = this.getActInstPersistAdaptor().getActInst(actInstID);
        Vector variableList = actInst.getVariableList();
        ProcessDef processDef = getProcessDefine();
        return processDef.getAfterActDefs(new Vector(), actInst.getActDefID(), variableList, this.getProcInstID());
    }


    /**
     * A null or empty ID means the process start: the start activity definition and the process
     * variables are used. The owner ID is set on the definition object before the next definitions
     * are listed.
     */
    public Vector openRightAfterActDefList(String actInstID) throws NWException {
        Vector variableList = null;
        String actDefID = "";
        if (actInstID == null || actInstID.equals("")) {
            actDefID = this.getProcessDefine().getStartActID();
            variableList = this.getVariableList();
        } else {
            ActivityInstance actInst = this.getActInstPersistAdaptor().getActInst(actInstID);
            actDefID = actInst.getActDefID();
            variableList = actInst.getVariableList();
        }
        ProcessDef processDef = getProcessDefine();
        processDef.setPersonID(this.ownerID);

        return processDef.openRightNextActDefList(actDefID, variableList, this.getProcInstID());
    }

    public boolean ifProcessGoLastActivity(String actInstID) throws NWException {

        ActivityInstance actInst = this.getActInstPersistAdaptor().getActInst(actInstID);
        Vector variableList = actInst.getVariableList();

        ProcessDef processDef = getProcessDefine();
        return processDef.ifProcessGoLastActivity(actInst.getActDefID(), variableList, this.getProcInstID());
    }

    /**
     * Logs an engine message with a new GUID, the event ID, the owner as sender (empty when null),
     * the process instance ID as parameter, and return value '-1'.
     */
    private void engineMessage(int eventID) throws StorageException, EngineException {
        EngineLogMessage message = new EngineLogMessage();
        message.setId(Util.generateGUID());
        message.setEventId(eventID);
        message.setSenderAccount(this.ownerID == null ? "" : this.ownerID);
        message.setParameters(this.procInstID);
        message.setReturnValue("-1");
        this.getMessageManager().logEngineMessage(message);
    }

    /**
     * Fetched from EngineFactory on first use and kept for the life of this object.
     */
    public Engine getEngine() throws EngineException {
        if (engine == null) {
            engine = EngineFactory.getEngine();
        }
        return engine;
    }

    /**
     * The instance class is chosen by type through WorkflowObjectFactory.
     */
    protected ActivityInstance createActInstWithID(int type) throws EngineException {
        return WorkflowObjectFactory.createActInstWithID(type);
    }


    // persistence proxy;
    public IPersistence getPersistAdaptor() throws EngineException {
        // Each adaptor is fetched from the engine's persist manager on every call rather than
        // being stored in this object.
        return getEngine().getPersistManager().getPersistence();
    }

    public IVariablePersistAdaptor getVariablePersistAdaptor() throws EngineException {
        return getEngine().getPersistManager().getVariablePersistAdaptor();
    }

    protected ActInstPersistence getActInstPersistAdaptor() throws EngineException {
        return getEngine().getPersistManager().getActInstPersistAdaptor();
    }

    protected IProcInstPersistAdaptor getProcInstPersistAdaptor() throws EngineException {
        return getEngine().getPersistManager().getProcInstPersistAdaptor();
    }


    protected ICompPersistAdaptor getCompPersistAdaptor() throws EngineException {
        return getEngine().getPersistManager().getCompPersistAdaptor();
    }


    public void setVariableID(String variableID) {
        this.variableID = variableID;
    }


    public void setProcessDef(ProcessDef procDef) {
        this.procDef = procDef;

    }

    /**
     * Walks backwards over order-previous links among this process's stored activities with state
     * filter 4. It starts from the activity currentActInst compensates, or from currentActInst
     * itself when that source is empty. It returns the first activity that needs compensation. For
     * example, with chain T←X←Y, starting from Y with target T: X is returned if it needs
     * compensation, otherwise T if it does, otherwise null.
     */
    protected ActivityInstance getNextCompensationActInst(ActivityInstance currentActInst) throws NWException {
        String parameters = this.getVariableValue(ProcessInstance.VARIABLE_ROLLBACK_PARAMETERS);
        String target = parameters.split(";")[1];
        String currentCompenSourceID = currentActInst.getCompensationSourceID();
        Vector actInsts = this.getActInstPersistAdaptor().getActInstList(this.procInstID, 4);
        ActivityInstance currentCompensation = null;
        if (Util.isNullOrEmpty(currentCompenSourceID)) {
            currentCompensation = currentActInst;
        } else {
            currentCompensation = this.getActInstByID(currentCompenSourceID, actInsts);
        }
        String orderPreActInstID = currentCompensation.getOrderPreActInstId();

        while (!Util.isNullOrEmpty(orderPreActInstID)) {
            ActivityInstance orderPreAct = this.getActInstByID(orderPreActInstID, actInsts);
            if (orderPreAct.isNeedCompensation()) {
                return orderPreAct;
            }
            if (orderPreActInstID.equalsIgnoreCase(target)) {
                break;
            }
            orderPreActInstID = orderPreAct.getOrderPreActInstId();
        }
        return null;
    }

    protected ActivityInstance getActInstByID(String actInstID, Vector actInsts) {
        for (int i = 0; i < actInsts.size(); i++) {
            ActivityInstance temp = (ActivityInstance) actInsts.get(i);
            if (temp.getActInstID().equalsIgnoreCase(actInstID)) {
                return temp;
            }
        }
        return null;
    }

    /**
     * Drives compensation one step at a time. While this activity is not compensating the target
     * and an earlier activity still needs compensation: the start activity (8) ends compensation
     * by aborting the process, a branch begin (20) hands over to the enclosing branch, and any
     * other activity gets a compensating instance. Otherwise the real rollback starts, using
     * parameter fields 0 to 3: source, target, participant mode and isBackToSource.
     */
    protected void actCompensate(ActivityInstance currentAct) throws NWException {
        ActivityInstance nextCompensationActInst = this.getNextCompensationActInst(currentAct);
        String parameters = this.getVariableValue(ProcessInstance.VARIABLE_ROLLBACK_PARAMETERS);
        String target = parameters.split(";")[1].trim();
        if (!target.equalsIgnoreCase(currentAct.getCompensationSourceID()) && nextCompensationActInst != null) {
            if (nextCompensationActInst != null) {
                boolean isRollBackEnd = target.equalsIgnoreCase(nextCompensationActInst.getActInstID());
                if (nextCompensationActInst.getType() == 8) {
                    this.processCompensationEnded(currentAct, isRollBackEnd);
                } else if (nextCompensationActInst.getType() == 20) {
                    ((BranchActInst) currentAct.getParentActInst()).endCompensation(currentAct);
                } else {
                    this.executeCompensation(currentAct, nextCompensationActInst);
                }
            }
        } else {
            //rollback start
            String source = parameters.split(";")[0].trim();
            String isGetDefine = parameters.split(";")[2].trim();
            String isBackToSource = parameters.split(";")[3].trim();
            ActivityInstance sourceAct = this.getActInstPersistAdaptor().getActInst(source);
            BasicActInst targetActInst = this.getActInstPersistAdaptor().getActBasicDefFromPre(target);
            this.createRollbackActInst(sourceAct, targetActInst, Boolean.valueOf(isBackToSource).booleanValue(), Integer.valueOf(isGetDefine).intValue());
        }
    }

    /**
     * Recreates targetActInst as a new instance from its stored variables minus '$nodeinfo' and
     * consumed '~' system data. A missing definition throws EngineException 10115.
     */
    private void createRollbackActInst(ActivityInstance fromActInst, BasicActInst targetActInst, boolean isBackToSource, int isGetDefParticipant) throws NWException {
        Vector variableList = this.getVariablePersistAdaptor().
                getActInstVariableList(targetActInst.getInstID(), targetActInst.getProcInstId(), targetActInst.getR_data_id());
        variableList = this.filterVariables(variableList);
        ActivityDef actDef = this.getProcessDefine().getActDef(targetActInst.getDefID());
        if (actDef == null) {
            throw new EngineException(10115,
                    "act def id<" + targetActInst.getDefID() + ">");
        }
        ActivityInstance nextActInst = this.createActInstWithID(targetActInst.getType());
        this.initnextActInstPropertity(nextActInst, fromActInst, targetActInst);
        nextActInst.setR_data_id(targetActInst.getR_data_id());
        nextActInst.createRollBack(this.getProcInstID(), fromActInst, actDef, this.getVariableID(),
                variableList, targetActInst.getInstID(), isBackToSource, isGetDefParticipant);
    }

    /**
     * Creates an instance of the compensation definition of nextCompensationActInst and chains it
     * after currentAct, giving it that activity's variables and business key. Its compensation
     * source ID lets getNextCompensationActInst continue from that activity on the next step.
     */
    protected void executeCompensation(ActivityInstance currentAct, ActivityInstance nextCompensationActInst) throws StorageException, EngineException, NWException {
        Vector variableList = nextCompensationActInst.getVariableList();
        ActivityDef nextActDef = nextCompensationActInst.getActivityDef();
        ActivityDef nextCompensationAct = nextActDef.getCompensationActDef();
        ActivityInstance nextActInst = this.createActInstWithID(nextCompensationAct.getType());
        nextActInst.setCompensationSourceID(nextCompensationActInst.getActInstID());
        nextActInst.setBusinessKey(nextCompensationActInst.getBusinessKey());
        this.initilizeAndCreateActInst(currentAct, nextActInst, nextCompensationAct, variableList);
    }


    /**
     * Loads this process's start activity instance (type 8) and returns its ID.
     */
    public String getStartActInstID() throws NWException {
        ActivityInstance startActInst = this.getActInstPersistAdaptor().getActInst(procInstID, 8);
        return startActInst.getActInstID();
    }

}
