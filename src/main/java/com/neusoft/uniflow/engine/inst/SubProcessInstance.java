/*
 * Creates and runs a process instance launched from an activity of a parent process, and keeps
 * that parent activity (a SubProcActInst) linked to it. create copies the definition's settings
 * and the parent activity's business key, category, creator and priority, stores the row, then
 * fills the variables from the passed parameters. For type-1 instances, suspend, resume, abort,
 * delete, activation and closing are passed to or reported to the parent activity. The
 * parentActivity* methods are how the parent acts on this instance without being called back. The
 * rollback methods walk the order-predecessor chain of activity instances, and activityRollBack
 * chooses a path by comparing process and parent IDs. When the parent activity has a compensation
 * source, the compensation methods walk the completed activities of a source sub-process backward.
 */
package com.neusoft.uniflow.engine.inst;

import com.neusoft.uniflow.api.def.NWActDefImpl;
import com.neusoft.uniflow.api.handler.NWHandlerUtil;
import com.neusoft.uniflow.common.NWException;
import com.neusoft.uniflow.common.StorageException;
import com.neusoft.uniflow.engine.EngineFactory;
import com.neusoft.uniflow.engine.def.ActivityDef;
import com.neusoft.uniflow.engine.def.BasicActInst;
import com.neusoft.uniflow.engine.def.DefinitionManager;
import com.neusoft.uniflow.engine.def.ParameterDef;
import com.neusoft.uniflow.engine.def.ProcessDef;
import com.neusoft.uniflow.engine.exception.EngineException;
import com.neusoft.uniflow.engine.exception.StateChangeException;
import com.neusoft.uniflow.engine.variable.Variable;
import com.neusoft.uniflow.util.Util;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;

public class SubProcessInstance extends ProcessInstance {

    /**
     * Cached parent activity instance. It is set by create and setParentActInst, or loaded on
     * first use by getParentActInst from superActInstID, and then reused by every call that
     * notifies the parent.
     */
    private SubProcActInst subprocActInst;

    /**
     * Cached source process for compensation, loaded on first use by getCompensationSource. While
     * it is null, getCompensationSourceID resolves the ID through the parent activity on every
     * call instead.
     */
    private SubProcessInstance compensationSource;

    public SubProcessInstance() {

    }

    public SubProcessInstance(String psnID) {
        super(psnID);

    }

    /**
     * Builds a new instance for parentActivity, which must be a SubProcActInst because it is cast
     * at the end. Fields are filled from the definition and the parent, the row is stored, and
     * only then are variables built and overwritten from vParameterRDataList. Finally the creation
     * is logged and a notification is sent.
     */
    public void create(
    	ActivityInstance parentActivity, 
    	String procDefID, 
    	String strProcDefVersion, 
    	Vector vParameterRDataList
	) throws NWException {

        this.procDefID = procDefID;
        // procDefID and versionName are both assigned before the first getProcessDefine call
        // below. An empty or null version selects the version name of the currently active
        // definition.
        if (Util.isNullOrEmpty(strProcDefVersion)) {
            this.versionName = this.getDefManager().getActiveProcDef(procDefID)
                    .getVersionName();
        } else {
            this.versionName = strProcDefVersion;
        }
        this.setState(0);
        this.name = this.getProcessDefine().getName();
        this.builderName = this.getProcessDefine().getBuilder();
        this.description = this.getProcessDefine().getDescription();
        // Without a timer entity, limit time and overtime action are both set to -1, and the
        // overtime application ID is not set at all.
        if (this.getProcessDefine().getTimerEntity() != null) {
            this.setLimitTime(this.parseLimitTime(this.getProcessDefine()
                    .getTimerEntity().getLimitTime()));
            this.setOvertimeAction(this.getProcessDefine().getTimerEntity()
                    .getLimitAction());
            this.setOvertimeAppDefID(this.getProcessDefine().getTimerEntity()
                    .getLimitApplication());
        } else {
            this.setLimitTime(-1);
            this.setOvertimeAction(-1);
        }
        this.setBusinessKey(parentActivity.getBusinessKey());
        this.setCustomMessage(this.getProcessDefine().getOutputMsg());
        this.setPostCondition(this.getProcessDefine().getPostCondition());
        this.setPreCondition(this.getProcessDefine().getPreCondition());
        this.clientAppType = this.getProcessDefine().getMsgReceiver();

        // Each added entry has the form "key,value;". A trailing ';' is added to a non-empty base
        // first, so "a,1" becomes "a,1;preactname,X;". An empty base gets no separator and becomes
        // "preactname,X;".
        StringBuffer extProp = new StringBuffer(this.getProcessDefine()
                .getExtProp());
        if (!Util.isNullOrEmpty(extProp.toString())
                && !extProp.toString().endsWith(";"))
            extProp.append(";");

        // The pre-manual-activity name and participant are copied from the parent activity's
        // extended properties only when the parent's matching flag is set. They can later be
        // replaced in updateExtProps.
        if (parentActivity.isPreManualActName()) {
            String preActInstName = NWHandlerUtil.getValueFromExt(parentActivity
                    .getExtProperties(), "preactname");
            extProp.append("preactname").append(",").append(
                    preActInstName).append(";");
        }

        if (parentActivity.isPreManualActPart()) {
            String preActInstPart = NWHandlerUtil.getValueFromExt(parentActivity
                    .getExtProperties(), "preactpart");
            extProp.append("preactpart").append(",").append(
                    preActInstPart).append(";");
        }

        this.setExtProperties(extProp.toString());
        this.isHaveMonitor = this.getProcessDefine().isHaveMonitor();
        this.setCategory(parentActivity.getCategory());
        // The parent's category takes priority. The definition's category is used only when the
        // parent's category is blank after trimming.
        if (this.category.trim().length() == 0)
            this.category = this.getProcessDefine().getCategory();
        this.superActInstID = parentActivity.getActInstID();
        this.superProcInstID = parentActivity.getProcInstID();
        // The cast fails here if parentActivity is not a SubProcActInst, so this method relies on
        // being called with the launching sub-process activity.
        this.subprocActInst = (SubProcActInst) parentActivity;

        this.priority = this.getPriorityFromDef(parentActivity.getPriority());

        // The instance type comes from the parent activity's type: parent type 2 gives 1, and
        // parent type 3 gives 2. Any other parent type leaves the type as it was. Type 1 is the
        // case that later routes lifecycle calls through the parent.
        if (parentActivity.getType() == 2) {
            this.type = 1;
        } else if (parentActivity.getType() == 3) {
            this.type = 2;
        }

        // The start time comes from the database clock through the persistence adaptor, not from
        // the JVM clock.
        this.startTime = this.getPersistAdaptor().getDBTime();
        this.setCreatorID(parentActivity.getCreator());
        this.setVariableID(this.getProcInstID());
        this.procDefName = this.getProcessDefine().getName();

        // The instance is added before its variables exist. initVariables then creates the defined
        // variables, and updateVariableList overwrites the ones whose names match a parameter, so
        // parameters with no matching variable are dropped.
        this.getProcInstPersistAdaptor().add(this);
        // variables initialization
        this.initVariables();
        // update parameters
        this.updateVariableList(vParameterRDataList);
        this.getEngine().getLogger().infoEngineEvent(
                40001, this.getName(),
                this.getProcInstID(), this.getProcDefID());
        this.notify(1, 501, -1);
    }

    /**
     * For each incoming variable, every stored variable with the same name (ignoring case) gets
     * the new value and is persisted. Incoming names with no match are ignored. If two incoming
     * variables share a name, the later one is written last and wins. An empty list changes
     * nothing.
     */
    protected void updateVariableList(Vector newVariableList)
            throws NWException {
        Vector oldVariables = this.getVariableList();
        for (int j = 0; j < newVariableList.size(); j++) {
            Variable newVariable = (Variable) newVariableList.elementAt(j);
            for (int i = 0; i < oldVariables.size(); i++) {
                Variable oldVariable = (Variable) oldVariables.elementAt(i);
                if (newVariable.getName().equalsIgnoreCase(
                        oldVariable.getName())) {
                    String newValue = newVariable.getValue();
                    oldVariable.setValue(newValue);
                    this.getVariablePersistAdaptor().updateProcInstVariable(
                            oldVariable);
                    // The status is reset only after the new value has been written through the
                    // variable adaptor.
                    oldVariable.setStatus(0);
                }
            }

        }

    }

    /**
     * 挂起子流程，同步子流程由父活动实例处理
     * 
     * @throws NWException
     */
    public void suspend() throws NWException {
        // A type-1 instance may be suspended only from state 1. Any other state raises a
        // StateChangeException with the current state and target state 3. The actual suspension is
        // left to the parent activity's subProcessSuspend. Other types use the normal process
        // suspension.
        if (this.getType() == 1) {
            if (this.getCurState() != 1) {
                throw new StateChangeException(10102,
                        this.getCurState(), 3,
                        this.getProcInstID());
            }
            SubProcActInst parentActInst = this.getParentActInst();
            parentActInst.subProcessSuspend();
        } else {
            super.suspend();
        }
    }

    /**
     * 恢复子流程，同步子流程由父活动实例处理
     * 
     * @throws NWException
     */
    protected void resume() throws NWException {
        // Mirrors suspend: a type-1 instance must be in state 3, the exception names target state
        // 1, and the parent activity's subProcessResume does the work.
        if (this.getType() == 1) {
            if (this.getCurState() != 3) {
                throw new StateChangeException(10102,
                        this.getCurState(), 1, this
                                .getProcInstID());
            }
            SubProcActInst parentActInst = this.getParentActInst();
            parentActInst.subProcessResume();
        } else {
            super.resume();
        }
    }

    /**
     * 终止子流程，同步子流程通知父活动实例
     * 
     * @param actInst
     * @throws NWException
     */
    public void abort(ActivityInstance actInst) throws NWException {
        // The activity abort runs first for every type. Only type-1 instances then tell the parent
        // activity, so for other types the parent gets no notice from this method.
        super.actAbort(actInst);
        if (this.getType() == 1) {
                this.getParentActInst().subProcessAbort();

        }
    }

    /**
     * 父流程执行过程中被强制结束，子流程将不再被通知。自行结束
     * 
     * @throws NWException
     */
    void parentActivityAbort() throws NWException {
        // Does nothing when the instance is already in state 4. A null activity is passed because
        // the abort comes from the parent and not from an activity in this instance.
        if (this.getCurState() != 4) {
            super.actAbort(null);
        }
    }

    /**
     * 父流程执行过程中被强制挂起后，此方法被调用
     * 
     * @throws NWException
     */
    void parentActivitySuspend() throws NWException {
        if (this.getType() == 1) {

            // super.suspend is called directly so that the override above, which would hand the
            // request back to the parent activity, is skipped. Instances of other types ignore the
            // call.
            super.suspend();
        }
    }

    /**
     * 父流程执行过程中被回滚结束子流程，该流程将被直接结束 删除所有数据
     * 
     * @throws NWException
     */
    public void parentActivityWithDraw() throws NWException {

        // The start activity instance is withdrawn first, and only if it is found. Then the
        // instance row, its timeout and warning entries, and its sent and received events are
        // removed.
        ActivityInstance startActInst = this
                .getActInst(this.getStartActInstID());
        if (startActInst != null) {
            startActInst.withDraw();
        }
        this.getProcInstPersistAdaptor().delete(this, this.procInstID);
        this.getProcInstPersistAdaptor().removeTimeOutAndWarning(
                this.procInstID);
        this.getProcInstPersistAdaptor().deleteSendEventByPIID(this.procInstID);
        this.getProcInstPersistAdaptor().deleteReceiveEventByPIID(
                this.procInstID);
    }

    /**
     * 父流程执行过程中被强制恢复后，此方法被调用
     * 
     * @throws NWException
     */
    public void parentActivityResume() throws NWException {
        if (this.getType() == 1) {
            // Like parentActivitySuspend, this calls the base resume directly and skips the
            // override that routes type-1 instances to the parent. Other types are left unchanged.
            super.resume();
        }
    }

    /**
     * 被父流程abort，不通知父流程
     * 
     * @throws NWException
     */
    public void parentActivityAbortWithoutNotify() throws NWException {
        super.abortWithoutNotify();

    }

    /**
     * 删除流程实例的下属实体
     * 
     * @throws NWException
     */
    public void parentActivityDelete() throws NWException {
        // Calls the base delete. The overridden delete below would instead pass the request to the
        // parent activity.
        super.delete();

    }

    /**
     * 删除流程实例，交由父活动实例处理
     * 
     * @throws NWException
     */
    public void delete() throws NWException {
        // Deleting from outside goes through the parent activity, whatever the instance type. The
        // base deletion is reached through parentActivityDelete or deleteEntity.
        this.getParentActInst().subProcessDelete();

    }

    /**
     * Runs the base deletion directly, the same as parentActivityDelete.
     */
    public void deleteEntity() throws NWException {
        super.delete();
    }

    /**
     * Builds the values returned to the parent. Variables are loaded once if not yet cached. For
     * each parameter definition in order, every variable whose name matches getSubProcVarName
     * (ignoring case) is cloned and renamed to getSubActProcVarName. For example, a mapping
     * "amount" to "total" with a variable AMOUNT=5 yields a variable total=5. A definition with no
     * match adds nothing.
     */
    public Vector commitParameterRData(Vector parameterDefList)
            throws StorageException, EngineException {
        Vector vParameterRDataList = new Vector();
        if (this.variables == null)
            this.variables = this.getVariableList();
        for (int i = 0; i < parameterDefList.size(); i++) {
            ParameterDef parameterDef = (ParameterDef) parameterDefList
                    .elementAt(i);
            for (int j = 0; j < this.variables.size(); j++) {
                Variable var = (Variable) this.variables.elementAt(j);
                if (var.getName().equalsIgnoreCase(
                        parameterDef.getSubProcVarName())) {
                    Variable newV = (Variable) var.clone();
                    newV.setName(parameterDef.getSubActProcVarName());
                    vParameterRDataList.addElement(newV);
                }
            }
        }
        return vParameterRDataList;

    }

    /**
     * Order matters: the final activity's variables are merged and extended properties updated
     * before complete(). The parent activity is told last, so it sees a completed instance with
     * its final variables.
     */
    public void processEnded(ActivityInstance actInst) throws NWException {
        this.addVariableList(actInst.getVariableList());
        if (actInst.isPreManualActName() || actInst.isPreManualActPart()) {
            updateExtProps(actInst);
        }
        complete();
        this.getParentActInst().subProcessComplete(this);
    }

    /**
     * 用活动实例的前序人工活动信息更新扩展属性
     * 
     * @param actInst
     */
    private void updateExtProps(ActivityInstance actInst) throws NWException {
        // Overwrites existing preactname and preactpart entries only where the activity carries
        // that kind of data. A key that is still missing is then added from the activity when it
        // has a value.
        Hashtable extProps = NWHandlerUtil.parseExtProp(getExtProperties());
        Iterator entries = extProps.entrySet().iterator();
        Map.Entry entry;
        String extPropKey;
        while (entries.hasNext()) {
            entry = (Map.Entry) entries.next();
            extPropKey = (String) entry.getKey();
            if (extPropKey.equals("preactname")) {
                if (actInst.isPreManualActName()) {
                    entry.setValue(actInst
                            .getExtendProperty("preactname"));
                }
            } else if (extPropKey.equals("preactpart")) {
                if (actInst.isPreManualActPart()) {
                    entry.setValue(actInst
                            .getExtendProperty("preactpart"));
                }
            }
        }
        // A key that was absent from the string is added only when the activity's value is
        // non-null, because a Hashtable cannot store a null value.
        if (extProps.get("preactname") == null
                && actInst.getExtendProperty("preactname") != null) {
            extProps.put("preactname", actInst
                    .getExtendProperty("preactname"));
        }
        if (extProps.get("preactpart") == null
                && actInst.getExtendProperty("preactpart") != null) {
            extProps.put("preactpart", actInst
                    .getExtendProperty("preactpart"));
        }
        // The merged table is turned back into the "key,value;" string and persisted. Without
        // updateExtProperties the change would stay in memory only.
        setExtProperties(NWHandlerUtil.parseExtPropToString(extProps));
        updateExtProperties();
    }

    /**
     * Withdraws this instance's parent activity inside the parent process. The parent activity is
     * first marked running in storage, and the event is logged only after the parent process has
     * handled the withdrawal.
     */
    public void endActWithDraw(ActivityInstance actInst) throws NWException {

        SubProcActInst subproc = getParentActInst();
        if (subproc != null) {
            this.getActInstPersistAdaptor().updateRunningState(
                    subproc.getActInstID());
            subproc.getProcessInstance().actWithDraw(subproc);
            procInstLogEvent(40028);
        }

    }

    protected void active() throws NWException {
        // Does nothing in state 2, so the parent is not told twice. Otherwise the base activation
        // runs, and for type 1 the parent activity is then told that the sub-process is active.
        if (this.getCurState() == 2) {
            return;
        }
        super.active();
        if (this.getType() == 1) {
            this.getParentActInst().subProcessActivated();
        }
    }

    public void activityClose() throws NWException {
        // Unlike active, the base close always runs first. Only afterwards is state 2 checked, to
        // skip telling a type-1 parent that the sub-process has been deactivated.
        super.activityClose();
        if (this.getCurState() == 2) {
            return;
        }
        if (this.getType() == 1) {
            this.getParentActInst().subProcessDeactivated();
        }
    }

    /**
     * Starts a rollback that begins at fromActInst and ends at toActInstId inside this instance. A
     * compensation message is built and the predecessor chain is walked. The returned list either
     * holds "false" as its first element or the IDs produced by the rollback.
     */
    public List rollBackIntoSubProcessInst(
    	ActivityInstance fromActInst,
    	String toActInstId, 
    	boolean isBackToLanuchAct
	) throws NWException {

        CompensationMessage message = createMessageInst(this.procInstID,
                fromActInst.getActInstID(), toActInstId,
                0, isBackToLanuchAct, null);
        List targetActInstIdList = rollBackInstoSubProcessInstFinsihed(
                fromActInst, fromActInst, message);
        // "false" is the marker returned when the walk reaches a type-8 predecessor without
        // meeting the target. Only a real result marks this instance as running again.
        if (!targetActInstIdList.get(0).equals("false")) {
            this.getProcInstPersistAdaptor().updateRunningState(
                    this.getProcInstID());
        }

        return targetActInstIdList;
    }

    /**
     * Same as the overload above, except that isGetDefParticipant is passed to every step of the
     * walk.
     */
    public List rollBackIntoSubProcessInst(ActivityInstance fromActInst,
            String toActInstId, boolean isBackToLanuchAct,
            int isGetDefParticipant) throws NWException {

        CompensationMessage message = createMessageInst(this.procInstID,
                fromActInst.getActInstID(), toActInstId,
                0, isBackToLanuchAct, null);

        List targetActInstIdList = rollBackInstoSubProcessInstFinsihed(
                fromActInst, fromActInst, message, isGetDefParticipant);
        if (!targetActInstIdList.get(0).equals("false")) {
            this.getProcInstPersistAdaptor().updateRunningState(
                    this.getProcInstID());
        }

        return targetActInstIdList;
    }

    /**
     * Recursion step. When the current instance is the target named in the message, the rollback
     * is finished there. Otherwise the step moves one predecessor back.
     */
    public List rollBackInstoSubProcessInstFinsihed(
            ActivityInstance curActInst,
            ActivityInstance rollBackSourceActInst,
            CompensationMessage message) throws NWException {
        // 当前实例即为目标实例，回滚已到达
        if (message.getToActInstID().equals(curActInst.getActInstID())) {
            return finishRollBackMessage(curActInst, rollBackSourceActInst,
                    message);
        }
        // 否则继续回滚前序实例
        else {
            return rollBackIntoSuprocessInstanceNextActInst(curActInst,
                    rollBackSourceActInst, message);

        }

    }

    public List rollBackInstoSubProcessInstFinsihed(
            ActivityInstance curActInst,
            ActivityInstance rollBackSourceActInst,
            CompensationMessage message, int isGetDefParticipant)
            throws NWException {
        // 当前实例即为目标实例，回滚已到达
        if (message.getToActInstID().equals(curActInst.getActInstID())) {
            return finishRollBackMessage(curActInst, rollBackSourceActInst,
                    message, isGetDefParticipant);
        }
        // 否则继续回滚前序实例
        else {
            return rollBackIntoSuprocessInstanceNextActInst(curActInst,
                    rollBackSourceActInst, message, isGetDefParticipant);

        }

    }

   

    /**
     * Loads the order predecessor and dispatches on its type. Types 16 and 20 are handed to their
     * parallel-unit or branch-begin handlers, type 2 to the nested sub-process activity, and type
     * 8 ends the walk with "false". Any other type recurses. For example, the chain C to B to A
     * with target A goes C, then B (recurse), then A, where the base case finishes.
     */
    public List rollBackIntoSuprocessInstanceNextActInst(
            ActivityInstance curActInst,
            ActivityInstance rollBackSourceActInst, CompensationMessage message)
            throws NWException {
        // 前序实例
        String orderPreActInstId = curActInst.getOrderPreActInstId();
        ActivityInstance prevActInst = this.getActInstPersistAdaptor()
                .getActInst(orderPreActInstId);
        // 当前完成实例为并行任务单元
        if (prevActInst.getType() == 16) {
            // 前实例与目标实例不同
            if (!prevActInst.getActInstID().equals(message.getToActInstID())) {
                return ((ParallelUnitActInst) prevActInst).rollBackMessageDeal(
                        rollBackSourceActInst, message);
            }
        } else if (prevActInst.getType() == 20) {
            // 前实例与目标实例不同
            if (!prevActInst.getActInstID().equals(message.getToActInstID())) {
                return ((BranchBeginActInst) prevActInst).rollBackOutBranch(
                        rollBackSourceActInst, message);
            }

        }
        // 前实例为子流程实例
        else if (prevActInst.getType() == 2) {
            return ((SubProcActInst) prevActInst).dealRollBackMessage(
                    rollBackSourceActInst, message);

        }
        // 前实例为开始活动实例
        else if (prevActInst.getType() == 8) {
            // A single "false" entry tells rollBackIntoSubProcessInst not to update the running
            // state.
            List returnList = new ArrayList();
            returnList.add("false");
            return returnList;
        }

        else
            return rollBackInstoSubProcessInstFinsihed(prevActInst,
                    rollBackSourceActInst, message);
        // Reached when a type-16 or type-20 predecessor is itself the target. The recursive call
        // then finds that its ID equals the target ID and finishes the rollback on it.
        return rollBackInstoSubProcessInstFinsihed(prevActInst,
                rollBackSourceActInst, message);
    }

    /**
     * 回滚到子流程内的前序活动实例
     * 
     * @param curActInst
     * @param rollBackSourceActInst
     * @param message
     * @return
     * @throws NWException
     */
    public List rollBackIntoSuprocessInstanceNextActInst(
            ActivityInstance curActInst,
            ActivityInstance rollBackSourceActInst, CompensationMessage message,
            int isGetDefParticipant) throws NWException {
        // 前序实例
        String orderPreActInstId = curActInst.getOrderPreActInstId();
        ActivityInstance prevActInst = this.getActInstPersistAdaptor()
                .getActInst(orderPreActInstId);
        // 当前完成实例为并行任务单元
        if (prevActInst.getType() == 16) {
            // 前实例与目标实例不同
            if (!prevActInst.getActInstID().equals(message.getToActInstID())) {
                return ((ParallelUnitActInst) prevActInst).rollBackMessageDeal(
                        rollBackSourceActInst, message, isGetDefParticipant);
            }
        } else if (prevActInst.getType() == 20) {
            // 前实例与目标实例不同
            if (!prevActInst.getActInstID().equals(message.getToActInstID())) {
                return ((BranchBeginActInst) prevActInst).rollBackOutBranch(
                        rollBackSourceActInst, message, isGetDefParticipant);
            }

        }
        // 前实例为子流程实例
        else if (prevActInst.getType() == 2) {
            return ((SubProcActInst) prevActInst).dealRollBackMessage(
                    rollBackSourceActInst, message, isGetDefParticipant);

        }
        // 前实例为开始活动实例
        else if (prevActInst.getType() == 8) {
            List returnList = new ArrayList();
            returnList.add("false");
            return returnList;
        }

        else
            return rollBackInstoSubProcessInstFinsihed(prevActInst,
                    rollBackSourceActInst, message, isGetDefParticipant);
        return rollBackInstoSubProcessInstFinsihed(prevActInst,
                rollBackSourceActInst, message, isGetDefParticipant);
    }

    

    /**
     * 回滚前序活动实例，到达开始活动时回滚出子流程
     * 
     * @param curActInst
     * @param rollBackSourceActInst
     * @param message
     * @return
     * @throws NWException
     */
    public List rollBackNextActInst(ActivityInstance curActInst,
            ActivityInstance rollBackSourceActInst, CompensationMessage message)
            throws NWException {

        // 前序实例
        String orderPreActInstId = curActInst.getOrderPreActInstId();
        // Same dispatch as rollBackIntoSuprocessInstanceNextActInst, with two differences. The
        // predecessor first takes over the rollback source's owner. Reaching a type-8 predecessor
        // leaves the sub-process through the parent activity instead of returning "false".
        ActivityInstance prevActInst = this.getActInstPersistAdaptor()
                .getActInst(orderPreActInstId);
        // 所有者
        prevActInst.setObjOwnerID(rollBackSourceActInst.getObjOwnerID());
        // 当前完成实例为并行任务单元
        if (prevActInst.getType() == 16) {
            // 前实例与目标实例不同
            if (!prevActInst.getActInstID().equals(message.getToActInstID())) {
                return ((ParallelUnitActInst) prevActInst).rollBackMessageDeal(
                        rollBackSourceActInst, message);
            }
        } else if (prevActInst.getType() == 20) {
            // 前实例与目标实例不同
            if (!prevActInst.getActInstID().equals(message.getToActInstID())) {
                return ((BranchBeginActInst) prevActInst).rollBackOutBranch(
                        rollBackSourceActInst, message);
            }

        }
        // 前实例为子流程实例
        else if (prevActInst.getType() == 2) {
            return ((SubProcActInst) prevActInst).dealRollBackMessage(
                    rollBackSourceActInst, message);

        }
        // 前实例为开始活动实例
        else if (prevActInst.getType() == 8) {
            // The parent activity takes the owner that was just copied onto the type-8
            // predecessor, so the rollback continues in the parent process under the same owner.
            SubProcActInst parentActInst = this.getParentActInst();
            parentActInst.setObjOwnerID(prevActInst.getObjOwnerID());
            return parentActInst.rollBackOutSubProcInst(
                    rollBackSourceActInst, message);

        }

        // Any other predecessor type finishes the rollback there. This overload always passes 3 as
        // the last argument, where the overload below passes its own isGetDefParticipant.
        return rollBackActFinished(prevActInst, rollBackSourceActInst,
                message, 3);
    }

    /**
     * Same as the overload above, with isGetDefParticipant passed to every handler and to
     * rollBackActFinished.
     */
    public List rollBackNextActInst(ActivityInstance curActInst,
            ActivityInstance rollBackSourceActInst, CompensationMessage message,
            int isGetDefParticipant) throws NWException {

        // 前序实例
        String orderPreActInstId = curActInst.getOrderPreActInstId();
        ActivityInstance prevActInst = this.getActInstPersistAdaptor()
                .getActInst(orderPreActInstId);
        // 所有者
        prevActInst.setObjOwnerID(rollBackSourceActInst.getObjOwnerID());
        // 当前完成实例为并行任务单元
        if (prevActInst.getType() == 16) {
            // 前实例与目标实例不同
            if (!prevActInst.getActInstID().equals(message.getToActInstID())) {
                return ((ParallelUnitActInst) prevActInst).rollBackMessageDeal(
                        rollBackSourceActInst, message, isGetDefParticipant);
            }
        } else if (prevActInst.getType() == 20) {
            // 前实例与目标实例不同
            if (!prevActInst.getActInstID().equals(message.getToActInstID())) {
                return ((BranchBeginActInst) prevActInst).rollBackOutBranch(
                        rollBackSourceActInst, message, isGetDefParticipant);
            }

        }
        // 前实例为子流程实例
        else if (prevActInst.getType() == 2) {
            return ((SubProcActInst) prevActInst).dealRollBackMessage(
                    rollBackSourceActInst, message, isGetDefParticipant);

        }
        // 前实例为开始活动实例
        else if (prevActInst.getType() == 8) {
            SubProcActInst parentActInst = this.getParentActInst();
            parentActInst.setObjOwnerID(prevActInst.getObjOwnerID());
            return parentActInst.rollBackOutSubProcInst(
                    rollBackSourceActInst, message, isGetDefParticipant);

        }

        return rollBackActFinished(prevActInst, rollBackSourceActInst,
                message, isGetDefParticipant);
    }

    /**
     * 将活动实例回滚到指定的人工活动实例
     * 
     * @param fromActInst
     * @param toManualActInstID
     * @param isBackToSource
     * @return 新建活动实例ID列表
     * @throws NWException
     */
    public List activityRollBack(
        ActivityInstance fromActInst, 
        String toManualActInstID,
        boolean isBackToSource
	) throws NWException {

        // Collects the IDs returned by whichever path is taken. Only one of the branches below
        // runs, so the list holds the result of a single path.
        List targetActInstList = new ArrayList();
        BasicActInst targetActInst = null;
        // 未指定目标时按定义查找前序人工活动
        if (toManualActInstID == null
                || toManualActInstID.trim().length() == 0) {
            Vector acts;
            procDef = this.getProcessDefine();
            acts = procDef.getPreManulActDefs(fromActInst.getActDefID());
            // With no explicit target, the pre-manual activity definitions of the source's
            // definition are looked up and matched against instances of this process. With a
            // target ID, the instance is resolved from it. A null result in either case raises
            // error 10108.
            targetActInst = this.getActInstPersistAdaptor().getBasicActInst(
                    this.procInstID, acts);
        } else {
            targetActInst = this.getActInstPersistAdaptor()
                    .getActBasicDefFromPre(toManualActInstID);
        }

        if (targetActInst == null) {
            throw new EngineException(10108,
                    new StringBuffer("act inst id<").append(toManualActInstID)
                            .append(">").toString());
        }

        // All comparisons below use the instance returned here, not the one looked up above.
        targetActInst = getLastTargetActInst(targetActInst);

        // These four IDs choose the path. A parent ID equal to its own process instance ID is
        // treated as "not inside a branch", as the case comments below use it.
        String targetActInstProcInstId = targetActInst.getProcInstId();
        String fromActInstProcInstId = fromActInst.getProcInstID();
        String targetActInstParentActInstId = targetActInst
                .getParentActInstid();
        String fromActInstParentActInstId = fromActInst.getParentActInstID();

        // 目标与来源在同一流程实例中
        if (targetActInstProcInstId.equals(fromActInstProcInstId)) {
            // 目标与来源的父实例相同
            if (targetActInstParentActInstId
                    .equals(fromActInstParentActInstId)) {
                // On the same level, only a type-1 target can be rolled back to directly. Any
                // other type raises 10143.
                if (targetActInst.getType() != 1) {
                    throw new EngineException(
                            10143,
                            new StringBuffer("act inst id<").append(
                                    toManualActInstID).append(">").toString());
                }
                // 实例变量
                Vector variableList = this.getVariablePersistAdaptor()
                        .getActInstVariableList(targetActInst.getInstID(),
                                targetActInst.getProcInstId(),
                                targetActInst.getR_data_id());
                variableList = this.filterVariables(variableList);
                // 活动定义
                ActivityDef actDef = this.getProcessDefine().getActDef(
                        targetActInst.getDefID());
                if (actDef == null) {
                    throw new EngineException(10115,
                            new StringBuffer("act def id<").append(
                                    targetActInst.getDefID()).append(">")
                                    .toString());
                }
                // 新建实例
                ActivityInstance nextActInst = this
                        .createActInstWithID(targetActInst.getType());
                // cloneID and cloneType are fields of this process instance. They are set after
                // the new activity is created and before it is initialised and created as a
                // rollback, and they stay set after this method returns.
                this.cloneID = targetActInst.getInstID();
                this.cloneType = 2;
                // 初始化活动实例属性
                this.initnextActInstPropertity(nextActInst, fromActInst,
                        targetActInst);
                nextActInst.setR_data_id(targetActInst.getR_data_id());
                // 创建回滚实例
                nextActInst.createRollBack(this.getProcInstID(), fromActInst,
                        actDef, this.getVariableID(), variableList,
                        targetActInst.getInstID(), isBackToSource);
                targetActInstList.add(nextActInst.getActInstID());

            }
            // 目标不在分支中，回滚出分支
            else if (targetActInstProcInstId
                    .equals(targetActInstParentActInstId)) {
                // The target is at the top level while the source is not, so the source's
                // enclosing branch instance performs the exit. The cast assumes that parent is a
                // BranchActInst.
                BranchActInst fromActInstParentActInst = (BranchActInst) this
                        .getActInstPersistAdaptor().getActInst(
                                fromActInstParentActInstId);
                targetActInstList.addAll(fromActInstParentActInst
                        .rollbackOutBranch(fromActInst, targetActInst,
                                isBackToSource));

            }
            // 来源不在分支中，回滚进分支
            else if (fromActInstProcInstId.equals(fromActInstParentActInstId)) {
                // The source is at the top level, so the target's enclosing branch instance
                // performs the entry.
                BranchActInst branchActInst = (BranchActInst) this
                        .getActInstPersistAdaptor().getActInst(
                                targetActInstParentActInstId);
                targetActInstList.addAll(branchActInst.rollbackIntoBranch(
                        fromActInst, targetActInst, isBackToSource));

            }
            // 两者都在分支中，判断目标是否在来源所在分支内
            else {
                BranchActInst fromActInstParentActInst = (BranchActInst) this
                        .getActInstPersistAdaptor().getActInst(
                                fromActInstParentActInstId);
                // Both are in different branches. If the target lies within the source's branch,
                // the rollback enters the target's branch; otherwise it exits the source's branch.
                boolean result = this.isTargetActInstInFromActInstBranch(null,
                        fromActInstParentActInst, targetActInst.getInstID());

                if (result) {
                    BranchActInst branchActInst = (BranchActInst) this
                            .getActInstPersistAdaptor().getActInst(
                                    targetActInstParentActInstId);
                    targetActInstList.addAll(branchActInst.rollbackIntoBranch(
                            fromActInst, targetActInst, isBackToSource));

                }

                else {
                    targetActInstList.addAll(fromActInstParentActInst
                            .rollbackOutBranch(fromActInst, targetActInst,
                                    isBackToSource));
                }

            }
            return targetActInstList;

        }
        SubProcessInstance subProcessInstance = null;
        // 目标位于子流程中

        if ((subProcessInstance = this.getSubProceInstance(targetActInst)) != null) {

            // The target lies in a sub-process, so the activity that launched that sub-process
            // (its superActInstID) stands in for the target in every comparison below.
            SubProcActInst orginalActInst = (SubProcActInst) (this
                    .getActInstPersistAdaptor().getActInst(
                            subProcessInstance.getSuperActInstID()));
            // The launching activity sits beside the source, so a fresh sub-process activity of
            // the same type is created. Its variables and r_data_id are taken from the launching
            // activity, and it rolls back into the sub-process.
            if (orginalActInst.getParentActInstID().equals(
                    fromActInstParentActInstId)) {
                // 新建一個活的實例
                SubProcActInst nextActInst = (SubProcActInst) this
                        .createActInstWithID(orginalActInst.getType());
                // 实例变量
                Vector variableList = this.getVariablePersistAdaptor()
                        .getActInstVariableList(orginalActInst.getActInstID(),
                                orginalActInst.getProcInstID(),
                                orginalActInst.getR_data_id());
                variableList = this.filterVariables(variableList);
                // 初始化活动实例属性
                this.initnextActInstPropertity(nextActInst, fromActInst,
                        orginalActInst);
                // 活动定义
                ActivityDef actDef = this.getProcessDefine().getActDef(
                        orginalActInst.getActDefID());
                nextActInst.setR_data_id(orginalActInst.getR_data_id());
                targetActInstList.addAll(nextActInst.rollBackIntoSubProcInst(
                        fromActInst, actDef, targetActInst, isBackToSource,
                        variableList));

            } else if (orginalActInst.getParentActInstID().equals(
                    orginalActInst.getProcInstID())) {
                // The launching activity is at the top level while the source is not, so the
                // source's branch exits toward it.
                BranchActInst fromActInstParentActInst = (BranchActInst) this
                        .getActInstPersistAdaptor().getActInst(
                                fromActInstParentActInstId);
                targetActInstList.addAll(fromActInstParentActInst
                        .rollbackOutBranch(fromActInst, targetActInst,
                                isBackToSource));

            }

            else if (fromActInstProcInstId.equals(fromActInstParentActInstId)) {
                BranchActInst branchActInst = (BranchActInst) this
                        .getActInstPersistAdaptor().getActInst(
                                orginalActInst.getParentActInstID());
                targetActInstList.addAll(branchActInst.rollbackIntoBranch(
                        fromActInst, targetActInst, isBackToSource));

            }

            else {
                BranchActInst fromActInstParentActInst = (BranchActInst) this
                        .getActInstPersistAdaptor().getActInst(
                                fromActInstParentActInstId);
                // The branch test uses the launching activity's ID, because the target itself
                // belongs to another process instance.
                boolean result = this.isTargetActInstInFromActInstBranch(null,
                        fromActInstParentActInst, orginalActInst
                                .getActInstID());
                if (result) {
                    BranchActInst branchActInst = (BranchActInst) this
                            .getActInstPersistAdaptor().getActInst(
                                    orginalActInst.getParentActInstID());
                    targetActInstList.addAll(branchActInst.rollbackIntoBranch(
                            fromActInst, targetActInst, isBackToSource));

                }
                else {
                    targetActInstList.addAll(fromActInstParentActInst
                            .rollbackOutBranch(fromActInst, targetActInst,
                                    isBackToSource));

                }

            }
        }
        // 目标位于上级流程中，回滚出子流程
        else {
            // The target is neither here nor in a sub-process. In both branches the rollback is
            // handed to this instance's parent activity, which leaves the sub-process toward the
            // target.
            if (targetActInst.getProcInstId().equals(
                    this.getSuperProcInstID())) {
                SubProcActInst nextActInst = (SubProcActInst) this
                        .getActInstPersistAdaptor().getActInst(
                                this.getSuperActInstID());
                targetActInstList.addAll(nextActInst.rollBackOutSubProcInst(
                        fromActInst, targetActInst, isBackToSource));

            }

            else {
                SubProcActInst nextActInst = (SubProcActInst) this
                        .getActInstPersistAdaptor().getActInst(
                                this.getSuperActInstID());
                targetActInstList.addAll(nextActInst.rollBackOutSubProcInst(
                        fromActInst, targetActInst, isBackToSource));

            }

        }

        return targetActInstList;

    }

    /**
     * Same decision tree as the overload above, with isGetDefParticipant passed to createRollBack,
     * every branch handler and every sub-process handler.
     */
    public List activityRollBack(
        ActivityInstance fromActInst, 
        String toManualActInstID,
        boolean isBackToSource,
        int isGetDefParticipant
	) throws NWException {

        List targetActInstList = new ArrayList();
        BasicActInst targetActInst = null;
        // 未指定目标时按定义查找前序人工活动
        if (toManualActInstID == null
                || toManualActInstID.trim().length() == 0) {
            Vector acts;
            procDef = this.getProcessDefine();
            acts = procDef.getPreManulActDefs(fromActInst.getActDefID());
            targetActInst = this.getActInstPersistAdaptor().getBasicActInst(
                    this.procInstID, acts);
        } else {
            targetActInst = this.getActInstPersistAdaptor()
                    .getActBasicDefFromPre(toManualActInstID);
        }

        if (targetActInst == null) {
            throw new EngineException(10108,
                    new StringBuffer("act inst id<").append(toManualActInstID)
                            .append(">").toString());
        }

        targetActInst = getLastTargetActInst(targetActInst);

        String targetActInstProcInstId = targetActInst.getProcInstId();
        String fromActInstProcInstId = fromActInst.getProcInstID();
        String targetActInstParentActInstId = targetActInst
                .getParentActInstid();
        String fromActInstParentActInstId = fromActInst.getParentActInstID();

        // 目标与来源在同一流程实例中
        if (targetActInstProcInstId.equals(fromActInstProcInstId)) {
            // 目标与来源的父实例相同
            if (targetActInstParentActInstId
                    .equals(fromActInstParentActInstId)) {
                if (targetActInst.getType() != 1) {
                    throw new EngineException(
                            10143,
                            new StringBuffer("act inst id<").append(
                                    toManualActInstID).append(">").toString());
                }
                // 实例变量
                Vector variableList = this.getVariablePersistAdaptor()
                        .getActInstVariableList(targetActInst.getInstID(),
                                targetActInst.getProcInstId(),
                                targetActInst.getR_data_id());
                variableList = this.filterVariables(variableList);
                // 活动定义
                ActivityDef actDef = this.getProcessDefine().getActDef(
                        targetActInst.getDefID());
                if (actDef == null) {
                    throw new EngineException(10115,
                            new StringBuffer("act def id<").append(
                                    targetActInst.getDefID()).append(">")
                                    .toString());
                }
                // 新建实例
                ActivityInstance nextActInst = this
                        .createActInstWithID(targetActInst.getType());

                this.cloneID = targetActInst.getInstID();
                this.cloneType = 2;
                this.initnextActInstPropertity(nextActInst, fromActInst,
                        targetActInst);
                nextActInst.setR_data_id(targetActInst.getR_data_id());
                // 创建回滚实例
                nextActInst.createRollBack(this.getProcInstID(), fromActInst,
                        actDef, this.getVariableID(), variableList,
                        targetActInst.getInstID(), isBackToSource,
                        isGetDefParticipant);

                targetActInstList.add(nextActInst.getActInstID());

            }
            // 目标不在分支中，回滚出分支
            else if (targetActInstProcInstId
                    .equals(targetActInstParentActInstId)) {
                BranchActInst fromActInstParentActInst = (BranchActInst) this
                        .getActInstPersistAdaptor().getActInst(
                                fromActInstParentActInstId);
                targetActInstList.addAll(fromActInstParentActInst
                        .rollbackOutBranch(fromActInst, targetActInst,
                                isBackToSource, isGetDefParticipant));

            }
            // 来源不在分支中，回滚进分支
            else if (fromActInstProcInstId.equals(fromActInstParentActInstId)) {
                BranchActInst branchActInst = (BranchActInst) this
                        .getActInstPersistAdaptor().getActInst(
                                targetActInstParentActInstId);
                targetActInstList.addAll(branchActInst.rollbackIntoBranch(
                        fromActInst, targetActInst, isBackToSource,
                        isGetDefParticipant));

            }
            // 两者都在分支中，判断目标是否在来源所在分支内
            else {
                BranchActInst fromActInstParentActInst = (BranchActInst) this
                        .getActInstPersistAdaptor().getActInst(
                                fromActInstParentActInstId);
                boolean result = this.isTargetActInstInFromActInstBranch(null,
                        fromActInstParentActInst, targetActInst.getInstID());
                if (result) {
                    BranchActInst branchActInst = (BranchActInst) this
                            .getActInstPersistAdaptor().getActInst(
                                    targetActInstParentActInstId);
                    targetActInstList.addAll(branchActInst.rollbackIntoBranch(
                            fromActInst, targetActInst, isBackToSource,
                            isGetDefParticipant));

                }
                else {
                    targetActInstList.addAll(fromActInstParentActInst
                            .rollbackOutBranch(fromActInst, targetActInst,
                                    isBackToSource, isGetDefParticipant));

                }
            }
            return targetActInstList;

        }
        SubProcessInstance subProcessInstance = null;
        // 目标位于子流程中
        if ((subProcessInstance = this.getSubProceInstance(targetActInst)) != null) {
            SubProcActInst orginalActInst = (SubProcActInst) (this
                    .getActInstPersistAdaptor().getActInst(
                            subProcessInstance.getSuperActInstID()));
            if (orginalActInst.getParentActInstID().equals(
                    fromActInstParentActInstId)) {
                // 新建一個活的實例
                SubProcActInst nextActInst = (SubProcActInst) this
                        .createActInstWithID(orginalActInst.getType());
                // 实例变量
                Vector variableList = this.getVariablePersistAdaptor()
                        .getActInstVariableList(orginalActInst.getActInstID(),
                                orginalActInst.getProcInstID(),
                                orginalActInst.getR_data_id());
                variableList = this.filterVariables(variableList);
                // 初始化活动实例属性
                this.initnextActInstPropertity(nextActInst, fromActInst,
                        orginalActInst);
                // 活动定义
                ActivityDef actDef = this.getProcessDefine().getActDef(
                        orginalActInst.getActDefID());
                nextActInst.setR_data_id(orginalActInst.getR_data_id());
                targetActInstList.addAll(nextActInst.rollBackIntoSubProcInst(
                        fromActInst, actDef, targetActInst, isBackToSource,
                        variableList, isGetDefParticipant));

            } else if (orginalActInst.getParentActInstID().equals(
                    orginalActInst.getProcInstID())) {
                BranchActInst fromActInstParentActInst = (BranchActInst) this
                        .getActInstPersistAdaptor().getActInst(
                                fromActInstParentActInstId);
                targetActInstList.addAll(fromActInstParentActInst
                        .rollbackOutBranch(fromActInst, targetActInst,
                                isBackToSource, isGetDefParticipant));

            }

            else if (fromActInstProcInstId.equals(fromActInstParentActInstId)) {
                BranchActInst branchActInst = (BranchActInst) this
                        .getActInstPersistAdaptor().getActInst(
                                orginalActInst.getParentActInstID());
                targetActInstList.addAll(branchActInst.rollbackIntoBranch(
                        fromActInst, targetActInst, isBackToSource,
                        isGetDefParticipant));

            }

            else {
                BranchActInst fromActInstParentActInst = (BranchActInst) this
                        .getActInstPersistAdaptor().getActInst(
                                fromActInstParentActInstId);
                boolean result = this.isTargetActInstInFromActInstBranch(null,
                        fromActInstParentActInst, orginalActInst
                                .getActInstID());
                if (result) {
                    BranchActInst branchActInst = (BranchActInst) this
                            .getActInstPersistAdaptor().getActInst(
                                    orginalActInst.getParentActInstID());
                    targetActInstList.addAll(branchActInst.rollbackIntoBranch(
                            fromActInst, targetActInst, isBackToSource,
                            isGetDefParticipant));

                }
                else {
                    targetActInstList.addAll(fromActInstParentActInst
                            .rollbackOutBranch(fromActInst, targetActInst,
                                    isBackToSource, isGetDefParticipant));

                }

            }
        } else {
            // 目标位于上级流程中，回滚出子流程
            if (targetActInst.getProcInstId().equals(
                    this.getSuperProcInstID())) {
                SubProcActInst nextActInst = (SubProcActInst) this
                        .getActInstPersistAdaptor().getActInst(
                                this.getSuperActInstID());
                targetActInstList.addAll(nextActInst.rollBackOutSubProcInst(
                        fromActInst, targetActInst, isBackToSource,
                        isGetDefParticipant));

            }

            else {
                SubProcActInst nextActInst = (SubProcActInst) this
                        .getActInstPersistAdaptor().getActInst(
                                this.getSuperActInstID());
                targetActInstList.addAll(nextActInst.rollBackOutSubProcInst(
                        fromActInst, targetActInst, isBackToSource,
                        isGetDefParticipant));

            }

        }

        return targetActInstList;

    }

    /**
     * Loads the process instance that owns targetActInst. It is returned only when it is this
     * instance's direct parent process; otherwise, or when none is found, the result is null.
     */
    protected ProcessInstance getParentProcessInstance(
            BasicActInst targetActInst) throws NWException {

        ProcessInstance tempProc = this.getProcInstPersistAdaptor().getProcInst(
                targetActInst.getProcInstId());
        if (tempProc != null
                && this.getSuperProcInstID().equals(tempProc.getProcInstID())) {
            return tempProc;
        } else
            return null;

    }

    /**
     * Lets the caller supply the parent activity so that getParentActInst need not load it.
     */
    public void setParentActInst(SubProcActInst actInst) {
        this.subprocActInst = actInst;
    }

    private SubProcActInst getParentActInst() throws StorageException,
            EngineException {
        // Loaded at most once, from superActInstID. A missing parent raises 10108 here rather than
        // letting callers see null.
        if (this.subprocActInst == null) {
            this.subprocActInst = (SubProcActInst) this
                    .getActInstPersistAdaptor().getActInst(
                            this.getSuperActInstID());
            if (this.subprocActInst == null) {
                throw new EngineException(10108,
                        new StringBuffer("sub proc act inst id<").append(
                                this.getSuperActInstID()).append(">")
                                .toString());
            }
        }

        return this.subprocActInst;

    }

    /**
     * Returns the first definition of type 9 in openActivityList's iteration order, or null when
     * no definition has that type.
     */
    private ActivityDef getEndActDef() throws NWException {
        List activityList = this.openActivityList();
        int size = activityList.size();
        for (int i = 0; i < size; i++) {

            ActivityDef actDef = (ActivityDef) activityList.get(i);
            if (actDef.getType() == 9) {
                return actDef;
            }
        }
        return null;
    }

    private List openActivityList() throws NWException {
        List activityList = new Vector();
        DefinitionManager dm = EngineFactory.getEngine()
                .getDefinitionManager();
        // Without a definition manager the list stays empty, so getEndActDef returns null. With a
        // manager, a missing definition for this ID and template version raises 10112.
        if (dm != null) {
            ProcessDef procDef = dm.getProcDef(this.getProcDefID(),
                    this.getProcTempVersionName());
            if (procDef == null)
                throw new StorageException(
                        10112, new StringBuffer(
                                "procInstID:").append(this.getProcInstID())
                                .toString());
            Collection actDefSet = procDef.getActList().values();
            for (Iterator iterator = actDefSet.iterator(); iterator.hasNext();) {
                NWActDefImpl actDef = (NWActDefImpl) iterator.next();
                activityList.add(actDef);
            }
            return activityList;

        } else
            return activityList;
    }

    /**
     * Creates a type-9 activity placed right after currentAct: it uses currentAct as both its
     * previous and order predecessor, sits at the top level of currentAct's process, and shares
     * its r_data_id. It is initialised with getEndActDef's result and no variables, and is
     * returned without being executed.
     */
    private ActivityInstance createEndActInst(ActivityInstance currentAct)
            throws NWException {

        ActivityDef endAct = this.getEndActDef();
        ActivityInstance endActInst = this
                .createActInstWithID(9);
        endActInst.procInst = this;
        endActInst.setPreActInst(currentAct);
        endActInst.setPreActInstID(currentAct.getActInstID());
        endActInst.setProcInstID(currentAct.getProcInstID());
        endActInst.setParentActInstID(currentAct.getProcInstID());
        endActInst.setOrderPreActInstId(currentAct.getActInstID());
        endActInst.setR_data_id(currentAct.getR_data_id());
        endActInst.initInstProperties(endAct, new Vector());
        return endActInst;

    }

    /**
     * Outside compensation the base class decides. Inside compensation, the walk starts from an
     * instance of the compensation source process and follows order predecessors among that
     * process's state-4 instances. The first one that needs compensation is returned, or null when
     * the chain runs out.
     */
    protected ActivityInstance getNextCompensationActInst(
            ActivityInstance currentActInst) throws NWException {
        ActivityInstance nextCompensationAct = null;
        ActivityInstance compensationsource = null;
        if (!isCompensationProcess()) {
            nextCompensationAct = super
                    .getNextCompensationActInst(currentActInst);
            return nextCompensationAct;
        }

        // For the type-29 instance created by executeCompensation, the walk starts from the source
        // process's type-9 instance. Otherwise it starts from the instance that the current
        // activity compensates.
        if (currentActInst.getType() == 29) {
            compensationsource = getEndActInst(getCompensationSource());
        } else {
            compensationsource = currentActInst.getCompensationActInst();
        }

        Vector actInsts = this.getActInstPersistAdaptor().getActInstList(
                getCompensationSourceID(), 4);

        // 沿前序链查找需要补偿的活动实例
        String orderPreActInstID = compensationsource.getOrderPreActInstId();
        ActivityInstance orderPreAct;
        // For example, with chain X to B to A where only A needs compensation, starting at X gives
        // B (skipped) and then A (returned). An empty predecessor ID stops the loop with null.
        while (!Util.isNullOrEmpty(orderPreActInstID)) {
            orderPreAct = getActInstByID(orderPreActInstID, actInsts);
            if (orderPreAct.isNeedCompensation()) {
                return orderPreAct;
            }
            orderPreActInstID = orderPreAct.getOrderPreActInstId();
        }
        return nextCompensationAct;
    }

    /**
     * True only when the parent activity carries a non-empty compensation source ID.
     */
    private boolean isCompensationProcess() throws NWException {
        String compensationSourceId = getParentActInst()
                .getCompensationSourceID();
        if (Util.isNullOrEmpty(compensationSourceId)) {
            return false;
        }
        return true;
    }

    /**
     * Returns the first type-9 instance among the given process's state-4 activity instances, or
     * null when there is none.
     */
    private ActivityInstance getEndActInst(
            SubProcessInstance compensationProcess) throws NWException {
        Vector completedActs = this.getActInstPersistAdaptor().getActInstList(
                compensationProcess.getProcInstID(),
                4);
        int size = completedActs.size();
        ActivityInstance act;
        for (int i = 0; i < size; i++) {
            act = (ActivityInstance) completedActs.get(i);
            if (act.getType() == 9) {
                return act;
            }
        }
        return null;
    }

    /**
     * The old state is kept for the notification. The state changes to 1 before the rollback
     * parameter is stored and the event is logged. The type-29 start activity is created and
     * executed last, after the notification.
     */
    protected void executeCompensation() throws NWException {
       
    	int oldState = this.getCurState();
        this.changeState(1);
        addRollbackParameter();
        procInstLogEvent(40002);
        this.notify(1024, 502, oldState);
        this.createStartActInst(29)
                .execute();
       
    }

    /**
     * Copies the parent process's "$rollBackParameters" value into a new variable of this instance
     * with status 2. It is added to the in-memory list and also saved.
     */
    private void addRollbackParameter() throws NWException {
        Variable rollBackParameter = new Variable();
        rollBackParameter.setName("$rollBackParameters");
        String value = getParentActInst().getProcessInstance()
                .getVariableValue("$rollBackParameters");
        rollBackParameter.setInstanceID(procInstID);
        rollBackParameter.setValue(value);
        rollBackParameter.setStatus(2);
        this.variables.add(rollBackParameter);
        saveVariable(rollBackParameter);
    }

    /**
     * Loads the source process by the ID from getCompensationSourceID and caches it. Later calls
     * return the cached instance without another lookup.
     */
    private SubProcessInstance getCompensationSource() throws NWException {
        if (this.compensationSource == null) {
            this.compensationSource = (SubProcessInstance) this
                    .getProcInstPersistAdaptor().getProcInst(
                            getCompensationSourceID());
        }
        return this.compensationSource;
    }

    /**
     * Before the source is cached, the parent's compensation source ID names an activity instance,
     * and that activity's sub-process instance ID is returned. This lookup is not cached. Once the
     * source is cached, its own ID is returned.
     */
    private String getCompensationSourceID() throws NWException {
        if (this.compensationSource == null) {
            String compensationSourceId = getParentActInst()
                    .getCompensationSourceID();
            String compensationSourceSubProcInstId = this
                    .getActInstPersistAdaptor().getActInst(compensationSourceId)
                    .getSubProcInstId();
            return compensationSourceSubProcInstId;
        }
        return this.compensationSource.getProcInstID();
    }

    /**
     * A finished rollback aborts this instance, which also notifies a type-1 parent. Otherwise a
     * compensation process appends and executes an end activity after startSourceActInst. Any
     * other instance completes and reports compensation completion to its parent activity.
     */
    public void processCompensationEnded(ActivityInstance startSourceActInst,
            boolean isRollBackEnd) throws NWException {
        if (isRollBackEnd) {
            // 回滚结束，终止子流程
            this.abort(startSourceActInst);
            return;

        }

        if (isCompensationProcess()) {
            this.createEndActInst(startSourceActInst).execute();
        } else {
            complete();
            this.getParentActInst().subProcessCompensateComplete(this);
        }
    }

}
