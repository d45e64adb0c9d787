/*
 * Runs a workflow activity that launches a child process instance and relays the child's lifecycle
 * back to the parent process. execute resolves the child definition, either from a static id or
 * from a parent variable holding "id" or "id#version". It then builds the input parameters,
 * creates and starts the child, and persists the child id through the activity persistence
 * adaptor. The subProcess* callbacks push the child's completion, abort, suspend, resume and
 * delete up to the parent process. The rollback methods either re-create a child that starts at
 * the step before its end activity, or mark the existing child with state 4 and roll back out of
 * it. The fields actDef and subprocInst are lazily filled caches shared by most methods, and the
 * inherited subProcInstID is the key used to reload the child.
 */
package com.neusoft.uniflow.engine.inst;

import com.neusoft.uniflow.api.def.NWProcDef;
import com.neusoft.uniflow.common.NWException;
import com.neusoft.uniflow.common.StorageException;
import com.neusoft.uniflow.engine.def.ActivityDef;
import com.neusoft.uniflow.engine.def.BasicActInst;
import com.neusoft.uniflow.engine.def.ParameterDef;
import com.neusoft.uniflow.engine.def.ProcessDef;
import com.neusoft.uniflow.engine.def.SubProcActDef;
import com.neusoft.uniflow.engine.def.SubProcessDef;
import com.neusoft.uniflow.engine.exception.EngineException;
import com.neusoft.uniflow.engine.variable.Variable;
import com.neusoft.uniflow.service.cfg.EngineVariability;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Vector;

/**
 * 子流程活动实例类
 * 
 */
public class SubProcActInst extends BusinessActInst
{
    /**
     * 活动定义
     */
    public SubProcActDef actDef;

    /**
     * 活动实例对应的流程实例
     */
    private SubProcessInstance subprocInst;

    /**
     * 非参数构造方法
     */
    public SubProcActInst()
    {
        super();
    }

    /**
     * @param psnID
     */
    public SubProcActInst(String psnID)
    {
        super(psnID);
    }

    /**
     * 完成子流程活动实例
     * 
     * 
     */
    public void com_complete() throws NWException
    {
        // Public entry point to the protected complete, so callers outside the class hierarchy
        // also trigger the parent's actComplete notification.
        complete();
    }

    /**
     * 子流程环节执行
     * 
     * @throws NWException
     */
    public void execute() throws NWException
    {
        // Null here means the activity definition carries no child definition at all; that case
        // goes to the configurable not-exist handling instead of failing outright.
        SubProcessDef subprocDef = getSubProcessDef();
        if (subprocDef == null)
        {
            subProcessNotExistAction();
        }
        else
        {
            //取动态绑定子流程ID
            String runTimeSubProcID = getRuntimeSubProcID(subprocDef);
            // getRuntimeSubProcID must run before the lookup below, because for a variable value
            // such as "order#v2" it stores "v2" on subprocDef, and a fixed-version lookup then
            // reads that version.
            ProcessDef subProcessDef = getSubProcessDef(subprocDef, runTimeSubProcID);
            // A null definition (unknown id or missing version) takes the same not-exist path as a
            // missing child definition, so no child is created and super.execute is never reached.
            if (subProcessDef != null)
            {
                // 子流程环节实例执行
                super.execute();
                //根据子流程ID和版本获取工作流程版本名
                subprocDef.setProcVersion(subProcessDef.getVersionName());
                // Parameters are collected after super.execute has run and before the child
                // exists, so they reflect this activity's variables at launch time.
                Vector vParameter = getSubProcParameterList();
                // 新建子流程实例(同步和异步)
                if (getType() == 2)
                {
                    // Activities of type 2 create the child with argument 1; every other type,
                    // including type 3, uses argument 2.
                    subprocInst =
                        (SubProcessInstance) createProcInstWithID(1);
                }
                else
                {
                    subprocInst =
                        (SubProcessInstance) createProcInstWithID(2);
                }
                // 更新子流程环节实例与子流程实例关系
                this.subProcInstID = subprocInst.getProcInstID();
                // The new child id is persisted before the child is started, so later callbacks
                // and a reload through getSubProcessInst can find it even if start-up fails.
                this.getActInstPersistAdaptor().updateSuprocInstId(this, subProcInstID);

                //启动子流程实例
                subprocInst.create(this, runTimeSubProcID, subprocDef.getProcVersion(), vParameter);
                // For types other than 3, this activity stays running here and is finished later
                // by subProcessComplete when the child reports completion.
                subprocInst.execute();

                // 子流程并行异步活动，立即完成
                if (getType() == 3)
                {
                    // Type 3 finishes this activity right after the child starts, so the parent
                    // moves on without waiting for the child.
                    complete();
                }
            }
            else
            {
                this.subProcessNotExistAction();
            }
        }
    }

    /**
     * 根据子流程实例ID和版本号获取子流程定义
     * @param subprocDef
     * @param runTimeSubProcID
     * @return
     * @throws StorageException
     * @throws EngineException
     */
    private ProcessDef getSubProcessDef(SubProcessDef subprocDef, String runTimeSubProcID)
        throws StorageException, EngineException
    {
        ProcessDef subProcessDef = null;
        // couplType 0 picks whichever version is currently active for the id; any other value asks
        // for the exact version stored on subprocDef, which getRuntimeSubProcID may just have set.
        if (subprocDef.getCouplType() == 0)
        {
            // 松散耦合使用活动版本
            subProcessDef = getDefManager().getActiveProcDef(runTimeSubProcID);
        }
        else
        // 紧耦合使用固定版本号
        {
            subProcessDef = getDefManager().getProcDef(runTimeSubProcID, subprocDef.getProcVersion());
        }
        return subProcessDef;
    }

    /**
     * 子流程不存在的变通处理
     * 如果配置允许前环节完成，则按配置添加插件调用消息；否则抛出异常。
     * @throws NWException
     */
    private void subProcessNotExistAction() throws NWException
    {
        //从流程容器中获取Variablility流程变通对象
        EngineVariability engineVariability =
            this.getEngine().getContext()
                .getVariablityInfoById(EngineVariability.SUBPROC_DEF_NOT_EXIST);

        //获取是否需要激活前环节的配置
        boolean isPrevActCompletion = engineVariability.isPrevActCompletionEnable();
        // Both flags come from the variability entry for a missing child definition, so the
        // behaviour is configuration-driven rather than fixed.
        boolean isPluginInvocation = engineVariability.isPluginInvocationEnable();
        // When completion is disabled the activity fails with error 30017; when enabled the method
        // returns normally, leaving the activity without a running state or a child instance.
        if (!isPrevActCompletion)
        {
            throw new EngineException(30017, "subProcAct:"
                + this.actDef.getID());
        }
        else
        {
            if (isPluginInvocation)
            {
                //增加接口调用消息通知
                //添加调用子流程定义不存在异常插件（IPlugin803）消息。
                addInvocationMessage(803);
            }
        }
    }

    /**
     * 获取子流程实例的ID
     * @param subprocDef 子流程定义(SubProcessDef)
     * @return 子流程实例的ID
     * @throws NWException
     */
    private String getRuntimeSubProcID(SubProcessDef subprocDef) throws NWException
    {
        //如果是静态绑定则直接返回子流程定义的ID
        if (subprocDef.getBindType() == 1)
        {
            // bindType 1 means procDefID already is the definition id; any other value treats
            // procDefID as the id of a parent variable that holds the real id.
            return subprocDef.getProcDefID();
        }
        //下面是动态绑定所要做的处理
        //取得子流程定义的ID变量名
        String varID = subprocDef.getProcDefID();
        //取得主流程定义
        ProcessDef processDef = this.getProcessInstance().getProcessDefine();
        //取得主流程定义的所有变量
        Vector varDefs = processDef.getVariableList();
        //寻找子流程定义中ID变量名的变量
        String varName = this.getVarNameByID(varDefs, varID);
        //取得该变量的值（变量值的格式可能是字符串"ProcDefId"或者字符串"ProcDefId#VersionName"）
        String subProc = this.getVarValueByName(varName);
        //如果变量值的格式可能是字符串"ProcDefId#VersionName"，则取出其中的"ProcDefId"
        int position = subProc.indexOf("#");
        // Only the first "#" splits the value, so "a#b#c" yields id "a" and version "b#c"; a value
        // without "#" is returned unchanged and the stored version is left as it was.
        if (position >= 0)
        {
            //取得字流程定义的ID "ProcDefId"
            String procID = subProc.substring(0, position);
            //取得字流程版本名"VersionName"
            String procVersion = subProc.substring(position + 1, subProc.length());
            //放入主流程的子流程定义实体中
            subprocDef.setProcVersion(procVersion);

            return procID;
        }
        else
        //如果变量值的格式可能是字符串"ProcDefId"则直接返回该值
        {
            return subProc;
        }
    }

    /**
     *  子流程环节实例完成
     * @throws NWException
     */
    protected void complete() throws NWException
    {
        // The base completion runs first so this activity's own state is final before the parent
        // process is told to advance to the next activity.
        super.complete();
        //激活主流程下一环节
        ProcessInstance procInst = getProcessInstance();
        procInst.actComplete(this);
    }

    /**
     * 子流程环节实例物理删除
     * @throws NWException
     */
    public void deleteEntity() throws NWException
    {
        // The child, if it can be loaded, is set to state 5 and physically removed before this
        // activity's own record is deleted.
        SubProcessInstance subprocessInstance = getSubProcessInst();
        if (subprocessInstance != null)
        {
            subprocessInstance.changeState(5);
            subprocessInstance.deleteEntity();
        }
        super.deleteEntity();
    }

    /**
     * 流程重启，如果是同步子流程并且子流程正在运行，则终止子流程, 同步删除
     * @throws NWException
     */
    public void processRestart() throws NWException
    {
        //如果是同步子流程 则abort,并删除子流程实例
        if (this.getType() == 2)
        {
            SubProcessInstance subProcInst = getSubProcessInst();
            if (subProcInst != null)
            {
                // Only a child in state 1, 3 or 0 is aborted; a child in any other state is
                // deleted directly without an abort.
                if (subProcInst.getCurState() == 1
                    || subProcInst.getCurState() == 3
                    || subProcInst.getCurState() == 0)
                {
                    subProcInst.abort(null);
                }
                subProcInst.delete();
            }
        }
        // Runs for every activity type, so this record is always removed on restart, even when the
        // type-2 branch above did nothing.
        deleteEntity();
    }

    /**
     *  子流程实例完成事件处理
     * @param subProcInst 子流程实例
     * @throws NWException
     */
    public void subProcessComplete(SubProcessInstance subProcInst) throws NWException
    {
        // 更新主流程数据
        if (subProcInst.getType() == 1)
        {
            // Parameter definitions of kind 1 drive the copy back to the parent when the binding
            // is static; kind 0 is used on the way in by getSubProcParameterList.
            Vector paraDefList = getParameterDefList(1);
            Vector paraVariableList;
            // With dynamic binding (bindType 0) every non-system child variable flows back; with
            // static binding only the values the child commits for the output parameter
            // definitions do.
            if (getSubProcessDef().getBindType() == 0)
            {
                paraVariableList = subProcInst.getVariableList();
                paraVariableList = filterSystemVar(paraVariableList);
            }
            else
            {
                paraVariableList = subProcInst.commitParameterRData(paraDefList);
            }
            mergeAndSaveVariables(paraVariableList);
            //如果前环节是人工环节，则更新同步子流程环节实例的附属属性信息
            if (isPreManualActName() || isPreManualActPart())
            {
                // Extra properties are copied from the child only when the preceding activity is
                // manual by name or by participant, as checked by the two inherited predicates.
                this.updateExtProps(subProcInst);
            }
            // A child whose getType() is not 1 never reaches this line, so this activity is not
            // completed by the child's completion in that case.
            complete();
        }
    }

    /**
     * 补偿流程正常结束后的处理
     * @param subProcInst 子流程实例
     * @throws NWException
     */
    public void subProcessCompensateComplete(SubProcessInstance subProcInst) throws NWException
    {
        // 更新主流程数据
        if (subProcInst.getType() == 1)
        {
            // Uses the base completion rather than this class's complete, so the parent's
            // actComplete is skipped and actCompensate is sent instead at the end.
            super.complete();
            ProcessInstance procInst = getProcessInstance();
            //获取$rollBackParameters变量，如果为空则构建一个。
            Variable rollBackParameters = procInst.getVariableByName("$rollBackParameters");
            if (rollBackParameters == null)
            {
                // A parent lacking $rollBackParameters gets a new variable with status 2, bound to
                // the parent process instance; an existing one keeps its status and only its value
                // changes.
                rollBackParameters = new Variable();
                rollBackParameters.setName("$rollBackParameters");
                rollBackParameters.setStatus(2);
                rollBackParameters.setInstanceID(procInst.getProcInstID());
            }

            //更新$rollBackParameters变量
            String varValue =
                getSubProcessInst().getVariableValue("$rollBackParameters");
            // The value is taken from the child's own $rollBackParameters, so compensation data
            // set inside the child becomes visible in the parent.
            rollBackParameters.setValue(varValue);
            //更新变量
            procInst.saveVariable(rollBackParameters);
            procInst.actCompensate(this);
        }
    }

    /**
     * 系统变量过虑
     * @param variables 环节组的全局变量变量
     * @return 变量列表
     * 
     */
    private Vector filterSystemVar(Vector variables)
    {
        // Builds a new vector and leaves the input untouched; an empty input gives an empty
        // result, and order is preserved.
        Vector filterVariables = new Vector();
        for (int i = 0; i < variables.size(); i++)
        {
            Variable var = (Variable) variables.get(i);
            if (!var.isSystemData())
            {
                filterVariables.add(var);
            }
        }
        return filterVariables;
    }

    /**
     *  子流程实例激活事件处理
     * @throws NWException
     */
    public void subProcessActivated() throws NWException
    {
        // This activity is reactivated before the parent process, mirroring the child becoming
        // active again.
        active();
        //激活主流程
        ProcessInstance procInst = getProcessInstance();
        procInst.active();
    }

    /**
     * 子流程实例关闭事件处理
     * @throws NWException
     */
    public void subProcessDeactivated() throws NWException
    {
        // 关闭子流程环节实例
        close();
        // 关闭主流程
        ProcessInstance procInst = getProcessInstance();
        // The parent's current activity id is set to this activity before activityClose, so the
        // parent closes with respect to this activity.
        procInst.currentActivityID = this.getActInstID();
        procInst.activityClose();
    }

    /**
     * 子流程实例挂起事件处理
     * @throws NWException
     */
    public void subProcessSuspend() throws NWException
    {
        // 挂起主流程
        ProcessInstance procInst = getProcessInstance();
        procInst.suspend();
    }

    /**
     * 子流程实例恢复事件处理
     * @throws NWException
     */
    public void subProcessResume() throws NWException
    {
        // 恢复主流程
        ProcessInstance procInst = getProcessInstance();
        procInst.resume();
    }

    /**
     * 子流程实例结束事件处理
     * @throws NWException
     */
    public void subProcessAbort() throws NWException
    {
        //子流程实例结束
        super.abort();

        //激活主流程实例下一环节
        ActivityInstance parentAct = this.getParentActInst();
        // An activity nested inside a parent activity reports the abort to that activity; a
        // top-level one reports it straight to the process instance.
        if (parentAct != null)
        {
            parentAct.subActivityAbort();
        }
        else
        {
            this.getProcessInstance().actAbort(this);
        }
    }

    /**
     * 子流程物理删除事件处理
     * @throws NWException
     */
    public void subProcessDelete() throws NWException
    {
        ProcessInstance procInst = getProcessInstance();
        // Deleting the child deletes the whole parent process instance, not just this activity.
        procInst.delete();
    }

    /**
     * 删除子流程环节实例信息
     * @throws NWException
     */
    public void delete() throws NWException
    {
        SubProcessInstance subProcInst = getSubProcessInst();
        // A missing child is an error here (code 10109 with the stored id), unlike deleteEntity,
        // which silently skips a missing child.
        if (subProcInst == null)
        {
            throw new EngineException(10109, "sub proc inst id<" + subProcInstID
                + ">");
        }
        // The child is informed first so it can clean up while this activity's record still
        // exists.
        subProcInst.parentActivityDelete();

        super.delete();
    }

    /**
     * 子流程环节实例挂起
     * @throws NWException
     */
    public void suspend() throws NWException
    {
        super.suspend();
        // The base suspend always runs, but only type-2 activities pass the suspend on to the
        // child.
        if (this.getType() == 2)
        {
            SubProcessInstance subProcInst = getSubProcessInst();
            subProcInst.parentActivitySuspend();
        }
    }

    /**
     * 处理回退串行消息
     */
    public List dealRollBackMessage(ActivityInstance rollBackSourceActInst,
        CompensationMessage message) throws NWException
    {
        List resultIdList = new ArrayList();
        SubProcessInstance subProcInst = this.getSubProcessInst();

        // Rollback starts from the child's last activity of type 9, the type
        // getRollbackTargetActInst searches for as the end activity; its owner is set to the
        // rollback source's owner before the child acts on it.
        ActivityInstance endAct = subProcInst.getLastActInstByType(9);
        endAct.setObjOwnerID(rollBackSourceActInst.getObjOwnerID());

        // 判断是回退到子流程内部还是回退到子流程外部
        resultIdList =
            subProcInst.rollBackIntoSubProcessInst(endAct, message.getToActInstID(), message
                .isBackToLanuchAct());
        // The child returns a list whose first element is "false" when the target is not inside
        // it; any other first element means the rollback stays in the child and the parent only
        // records that.
        if (!resultIdList.get(0).equals("false"))
        {
            // 回退到子流程内部
            this.getProcessInstance().rollBackIntoSubProcInst(
                subProcInst,
                rollBackSourceActInst,
                this);
        }
        else
        {
            // Otherwise the parent process continues the rollback past this activity, and its
            // result list replaces the child's.
            resultIdList =
                this.getProcessInstance().rollBackNextActInst(
                    this,
                    rollBackSourceActInst,
                    message);
        }
        return resultIdList;
    }

    /**
     * 处理回退串行消息
     */
    public List dealRollBackMessage(ActivityInstance rollBackSourceActInst,
        CompensationMessage message, int isGetDefParticipant) throws NWException
    {
        // Same flow as the two-argument overload, with isGetDefParticipant passed to both the
        // child and the parent rollback calls.
        List resultIdList = new ArrayList();
        SubProcessInstance subProcInst = this.getSubProcessInst();

        ActivityInstance endAct = subProcInst.getLastActInstByType(9);
        endAct.setObjOwnerID(rollBackSourceActInst.getObjOwnerID());

        // 判断是回退到子流程内部还是回退到子流程外部
        resultIdList =
            subProcInst.rollBackIntoSubProcessInst(endAct, message.getToActInstID(), message
                .isBackToLanuchAct(), isGetDefParticipant);
        if (!resultIdList.get(0).equals("false"))
        {
            // 回退到子流程内部
            this.getProcessInstance().rollBackIntoSubProcInst(
                subProcInst,
                rollBackSourceActInst,
                this);
        }
        else
        {
            resultIdList =
                this.getProcessInstance().rollBackNextActInst(
                    this,
                    rollBackSourceActInst,
                    message,
                    isGetDefParticipant);
        }
        return resultIdList;
    }

    /**
     * Rolls back out of the child into the parent: the child is marked with state 4, the source is
     * optionally recorded, and this activity then rolls back to the message's target.
     */
    public List rollBackOutSubProcInst(ActivityInstance rollBackSourceActInst,
        CompensationMessage message) throws NWException
    {
        // 子流程状态置为回退状态
        this.getProcInstPersistAdaptor().updateState(
            this.getSubProcessInst(),
            4);
        //如果是回退到新建环节，则将此环节设置为extendActInstID，实例化时即可获取创建者去新建一个环节
        if (message.isBackToLanuchAct())
        {
            // Created with status 2 and merge type 1 when new, or updated with status 1 when it
            // already exists; either way it holds the source activity instance id.
            Variable objRD = this.getVariableByName("$rollbackSourceId");
            // 如果$rollbackSourceId变量不存在，则新建一个，否则直接进行赋值。
            if (objRD == null)
            {
                objRD = new Variable();
                objRD.setInstanceID(this.getActInstID());
                objRD.setName("$rollbackSourceId");
                objRD.setMergeType(1);
                objRD.setValue(rollBackSourceActInst.getActInstID());
                objRD.setStatus(2);
            }
            else
            {
                objRD.setValue(rollBackSourceActInst.getActInstID());
                objRD.setStatus(1);
            }
            this.saveVariable(objRD);
        }
        // The result list comes entirely from the inherited rollBack toward the message's target
        // activity instance.
        return this.rollBack(message.getToActInstID());
    }

    /**
     * Same as the two-argument overload, except that isGetDefParticipant is passed to the final
     * rollBack.
     */
    public List rollBackOutSubProcInst(ActivityInstance rollBackSourceActInst,
        CompensationMessage message, int isGetDefParticipant) throws NWException
    {
        // 子流程状态置为回退状态
        this.getProcInstPersistAdaptor().updateState(
            this.getSubProcessInst(),
            4);
        //如果是回退到新建环节，则将此环节设置为extendActInstID，实例化时即可获取创建者去新建一个环节
        if (message.isBackToLanuchAct())
        {
            Variable objRD = this.getVariableByName("$rollbackSourceId");
            // 如果$rollbackSourceId变量不存在，则新建一个，否则直接进行赋值。
            if (objRD == null)
            {
                objRD = new Variable();
                objRD.setInstanceID(this.getActInstID());
                objRD.setName("$rollbackSourceId");
                objRD.setMergeType(1);
                objRD.setValue(rollBackSourceActInst.getActInstID());
                objRD.setStatus(2);
            }
            else
            {
                objRD.setValue(rollBackSourceActInst.getActInstID());
                objRD.setStatus(1);
            }
            this.saveVariable(objRD);
        }
        return this.rollBack(message.getToActInstID(), isGetDefParticipant);
    }

    /**
     * 从子流程回退到主流程
     * @param completedActInst 已完成的子流程环节实例
     * @throws NWException
     */
    public List rollBack(SubProcActInst completedActInst) throws NWException
    {
        // 先校验自己的执行条件, 如果不成立, 则环节实例停留在就绪状态，并且条件不满足
        boolean ok = this.checkCondition(this.getPreCondition(), this.getVariableList());
        // When the precondition fails, this activity stays where it is, its condition flag is
        // persisted as 0, and the caller gets null rather than a list.
        if (!ok)
        {
            this.conditionStatus = 0;
            this.getActInstPersistAdaptor().updateConditionFlag(this, conditionStatus);
            return null;
        }

        // 环节状态置为运行态
        super.execute();

        //根据子流程实例ID和版本获取子流程实例
        NWProcDef subproc = completedActInst.getSubProcessInst().getProcDef();
        // A fresh child is built from the same definition id and version as the completed
        // activity's child, not from the current binding, so a rollback reuses the version that
        // actually ran.
        Vector vParameter = getSubProcParameterList();
        subprocInst =
            (SubProcessInstance) createProcInstWithID(1);
        // 更新子流程环节实例与子流程实例关系
        this.subProcInstID = subprocInst.getProcInstID();
        this.getActInstPersistAdaptor().updateSuprocInstId(this, subProcInstID);

        subprocInst.create(this, subproc.getID(), subproc.getVersionName(), vParameter);

        ActivityInstance lastActInst = getRollbackTargetActInst(completedActInst);

        Vector relDatas = new Vector(2);
        Variable relData = new Variable();
        relData.setInstanceID(subprocInst.getProcInstID());
        relData.setName("$NextAct");
        // The value marks a jump from the child's start activity to the rollback target, e.g.
        // start "s1" and target "a5" give "#s1>a5#".
        relData.setValue("#" + subproc.getStartActID() + ">" + lastActInst.getActDefID() + "#");
        relData.setMergeType(0);
        relData.setStatus(2);
        relDatas.add(relData);

        //添加是否是回退流程的标识，必须在create后，doStart前添加
        relData = new Variable();
        relData.setInstanceID(subprocInst.getProcInstID());
        relData.setName("$isRollBackProcess");
        relData.setValue("true");
        relData.setMergeType(0);
        relData.setStatus(2);
        relDatas.add(relData);

        //添加节点被回退到时才需要有此环节的标识
        relData = new Variable();
        relData.setInstanceID(subprocInst.getProcInstID());
        relData.setName("$isCreateRollBackInstance");
        relData.setValue("true");
        relData.setMergeType(0);
        relData.setStatus(2);
        relDatas.add(relData);

        // All three control variables are saved in one call on the new child before its
        // participants are assigned and before it starts.
        subprocInst.saveVariableList(relDatas);

        // The target is treated as a manual activity; its completed participants are reassigned to
        // the same activity definition in the new child so the same people receive the work again.
        Vector completedPartis =
            ((ManualActivityInstance) lastActInst).getCompletedActParticipants();
        subprocInst.assignNextActParticiant(completedPartis, lastActInst.getActDefID());
        subprocInst.doStart();

        List resultActInstIdList = new ArrayList();
        // The result holds exactly one entry, the target's activity definition id.
        resultActInstIdList.add(lastActInst.getActDefID());
        return resultActInstIdList;
    }

    /**
     * 获取子流程中结束环节的前一个环节实例
     * @param completedActInst
     * @return 结束环节的前一个环节实例，找不到时为null
     * @throws NWException
     */
    private ActivityInstance getRollbackTargetActInst(SubProcActInst completedActInst)
        throws NWException
    {
        SubProcessInstance subProcInst = completedActInst.getSubProcessInst();
        // Loads the child's activity instances using filter 5, takes the first one of type 9, then
        // returns the instance whose id matches that end activity's preActInstID.
        Vector actInstList = subProcInst.getActInstList(5);
        // 寻找结束环节
        ActivityInstance endActInst = null;
        for (int i = 0; i < actInstList.size(); i++)
        {
            ActivityInstance actInst = (ActivityInstance) actInstList.get(i);
            if (actInst.getType() == 9)
            {
                endActInst = actInst;
                break;
            }
        }
        // 结束环节的前一个环节即为要回退的最后一个环节
        if (endActInst != null)
        {
            for (int i = 0; i < actInstList.size(); i++)
            {
                ActivityInstance actInst = (ActivityInstance) actInstList.get(i);
                if (actInst.getActInstID().equals(endActInst.getPreActInstID()))
                {
                    return actInst;
                }
            }
            // Both a child without an end activity and an end activity whose predecessor is not in
            // the list yield null.
            return null;
        } //endif endActInst
        return null;
    }

    /**
     *
     * 回退恢复
     *
     * @throws NWException
     *
     */
    public void rollbackComplete() throws NWException
    {
        SubProcessInstance procInst = getSubProcessInst();

        // Each child activity from filter 4 whose state is neither 4 nor 5 is restored
        // individually before the child and then this activity are marked.
        Vector actInstList = procInst.getActInstList(4);
        int actInstSize = actInstList.size();
        for (int i = 0; i < actInstSize; i++)
        {
            ActivityInstance actInst = (ActivityInstance) actInstList.elementAt(i);
            if (actInst.getCurState() != 4
                && actInst.getCurState() != 5)
            {
                actInst.rollbackComplete();
            }
        }
        // The child is set to state 4 only after its activities are handled, and this activity's
        // base rollbackComplete runs last.
        this.getProcInstPersistAdaptor().updateState(procInst, 4);

        super.rollbackComplete();
    }

    /**
     * Re-enters a child that was already left: reinitialises this activity from actDef and the
     * given variables, runs it, marks the child running, re-parents it to this activity, and rolls
     * back from the child's end activity to the target.
     */
    public List rollBackIntoSubProcInst(ActivityInstance fromActInst, ActivityDef actDef,
        BasicActInst targetActInst, boolean isBackToSource, Vector variableList) throws NWException
    {
        this.initInstProperties(actDef, variableList);
        super.execute();
        // 更新状态为运行
        SubProcessInstance subProcInst = this.getSubProcessInst();
        this.getProcInstPersistAdaptor().updateRunningState(subProcInst.getProcInstID());
        // 更新子流程的父环节实例ID
        this.getProcInstPersistAdaptor().updateParentActInstId(subProcInst, this.getActInstID());
        // 从结束环节开始回退
        ActivityInstance endAct =
            subProcInst.getLastActInstByType(9);
        return endAct.rollBack(targetActInst.getInstID(), isBackToSource);
    }

    /**
     * Same steps as the five-argument overload, with isGetDefParticipant and a false final
     * argument passed to the end activity's rollBack.
     */
    public List rollBackIntoSubProcInst(ActivityInstance fromActInst, ActivityDef actDef,
        BasicActInst targetActInst, boolean isBackToSource, Vector variableList, int isGetDefParticipant) throws NWException
    {
        this.initInstProperties(actDef, variableList);
        super.execute();
        // 更新状态为运行
        SubProcessInstance subProcInst = this.getSubProcessInst();
        this.getProcInstPersistAdaptor().updateRunningState(subProcInst.getProcInstID());
        // 更新子流程的父环节实例ID
        this.getProcInstPersistAdaptor().updateParentActInstId(subProcInst, this.getActInstID());
        // 从结束环节开始回退
        ActivityInstance endAct =
            subProcInst.getLastActInstByType(9);
        return endAct.rollBack(targetActInst.getInstID(), isBackToSource, isGetDefParticipant, false);
    }

    /**
     * Variant driven by explicit activities and a flag instead of a CompensationMessage:
     * fromActInst is the recorded source and targetActInst the destination of the inherited
     * rollBack.
     */
    public List rollBackOutSubProcInst(ActivityInstance fromActInst, BasicActInst targetActInst,
        boolean isBackToSource) throws NWException
    {
        // 子流程状态置为回退状态
        this.getProcInstPersistAdaptor().updateState(
            this.getSubProcessInst(),
            4);
        //如果是回退到新建环节，则将此环节设置为extendActInstID，实例化时即可获取创建者去新建一个环节
        if (isBackToSource)
        {
            Variable objRD = this.getVariableByName("$rollbackSourceId");
            // 如果$rollbackSourceId变量不存在，则新建一个，否则直接进行赋值。
            if (objRD == null)
            {
                objRD = new Variable();
                objRD.setInstanceID(this.getActInstID());
                objRD.setName("$rollbackSourceId");
                objRD.setMergeType(1);
                objRD.setValue(fromActInst.getActInstID());
                objRD.setStatus(2);
            }
            else
            {
                objRD.setValue(fromActInst.getActInstID());
                objRD.setStatus(1);
            }
            this.saveVariable(objRD);
        }
        return this.rollBack(targetActInst.getInstID(), isBackToSource);
    }

    /**
     * As the three-argument overload, plus isGetDefParticipant and a false final argument passed
     * to the inherited rollBack.
     */
    public List rollBackOutSubProcInst(ActivityInstance fromActInst, BasicActInst targetActInst,
        boolean isBackToSource, int isGetDefParticipant) throws NWException
    {
        // 子流程状态置为回退状态
        this.getProcInstPersistAdaptor().updateState(
            this.getSubProcessInst(),
            4);
        //如果是回退到新建环节，则将此环节设置为extendActInstID，实例化时即可获取创建者去新建一个环节
        if (isBackToSource)
        {
            Variable objRD = this.getVariableByName("$rollbackSourceId");
            // 如果$rollbackSourceId变量不存在，则新建一个，否则直接进行赋值。
            if (objRD == null)
            {
                objRD = new Variable();
                objRD.setInstanceID(this.getActInstID());
                objRD.setName("$rollbackSourceId");
                objRD.setMergeType(1);
                objRD.setValue(fromActInst.getActInstID());
                objRD.setStatus(2);
            }
            else
            {
                objRD.setValue(fromActInst.getActInstID());
                objRD.setStatus(1);
            }
            this.saveVariable(objRD);
        }
        return this.rollBack(targetActInst.getInstID(), isBackToSource, isGetDefParticipant, false);
    }

    /**
     * 子流程实例撤回
     * @throws NWException
     */
    public void withDraw() throws NWException
    {
        // Activities of other types do nothing at all, including skipping the base withdraw.
        if (this.getType() == 2)
        {
            SubProcessInstance subProcInst = this.getSubProcessInst();
            subProcInst.parentActivityWithDraw();
            super.withDraw();
        }
    }

    /**
     * 子流程实例恢复
     * @throws NWException
     */
    public void resume() throws NWException
    {
        // The child is resumed before this activity, and only for type 2; the base resume runs for
        // every type.
        if (this.getType() == 2)
        {
            // 恢复子流程实例
            SubProcessInstance subProcInst = this.getSubProcessInst();
            subProcInst.parentActivityResume();
        }
        super.resume();
    }

    /**
     * 子流程实例废止
     * @throws NWException
     */
    public void abort() throws NWException
    {
        // 废止子流程实例
        SubProcessInstance subProcInst = this.getSubProcessInst();
        if (subProcInst == null)
        {
            throw new EngineException(10109, "sub proc inst id<" + subProcInstID
                + ">");
        }
        // The child is aborted before this activity so that its abort happens while the parent
        // activity is still active.
        subProcInst.parentActivityAbort();
        super.abort();
    }

    /**
     * 子流程实例废止
     * @throws NWException
     */
    public void abortWithoutNotify() throws NWException
    {
        // 废止子流程实例
        SubProcessInstance subProcInst = this.getSubProcessInst();
        if (subProcInst == null)
        {
            throw new EngineException(10109, "sub proc inst id<" + subProcInstID
                + ">");
        }
        // Same order as abort, but both the child and this activity use the variants that skip
        // notification.
        subProcInst.parentActivityAbortWithoutNotify();
        super.abortWithoutNotify();
    }

    /**
     * 获得子流程的参数列表。
     * 根据绑定类型不同，有2处处理的分支。
     * 1、	动态绑定
     * 环节组的全局变量即为动态绑定的参数列表，不进行处理。
     * 2、	静态绑定
     * 环节组的全局变量对应的子流程参数，即为静态绑定的参数列表
     * @return 变量列表
     */
    private Vector getSubProcParameterList() throws NWException
    {
        // Dynamic binding passes every non-system variable under its own name, because the child
        // is chosen at run time and has no fixed parameter mapping.
        boolean isDynamicSub =
            getSubProcessDef().getBindType() == 0;
        //动态绑定时为主流程中定义的所有全局变量的变量对象
        if (isDynamicSub)
        {
            Vector vars = getVariableList();
            return filterSystemVar(vars);
        }
        
        //静态绑定参数的列表
        Vector vParameterRDataList = new Vector();

        Vector vParameterDefList = getParameterDefList(0);
        Vector variableList = getVariableList();
        //静态子流程则根据参数定义获取相应变量
        for (int i = 0; i < vParameterDefList.size(); i++)
        {
            ParameterDef paraDef = (ParameterDef) vParameterDefList.elementAt(i);
            // 主流程的输入变量名对应的对象
            if (paraDef.getEntryType() == 0
                || paraDef.getEntryType() == 2)
            {
                for (int j = 0; j < variableList.size(); j++)
                {
                    Variable var = (Variable) variableList.elementAt(j);
                    // Names match case-insensitively and the inner loop does not stop at the first
                    // hit, so every matching parent variable is added.
                    if (var.getName().equalsIgnoreCase(paraDef.getSubActProcVarName()))
                    {
                        // The clone is renamed, not the parent's own variable, e.g. parent
                        // "Amount" mapped to child "total" yields a copy named "total" while
                        // "Amount" is unchanged.
                        Variable newVar = (Variable) var.clone();
                        //获取引用变量的实际值
                        if (newVar.getApplication() != null && !newVar.getApplication().equals(""))
                        {
                            if (newVar.getType() == 1)
                            {
                                newVar.getStringValue(getProcInstID());
                            }
                            else if (newVar.getType() == 0)
                            {
                                newVar.getIntegerValue(getProcInstID()).toString();
                            }
                        }

                        //子流程对应的变量名
                        newVar.setName(paraDef.getSubProcVarName());
                        vParameterRDataList.addElement(newVar);
                    }
                }
            }
        }
        return vParameterRDataList;
    }

    /*
     * @see com.neusoft.uniflow.engine.def.BasicActInst#branchOverTimeComplete()
     */
    public void branchOverTimeComplete() throws NWException
    {
        // 终止子流程实例
        this.getSubProcessInst().abort(null);
        // The child is aborted first, then the base completion runs, so the parent's actComplete
        // in this class's complete is not invoked here.
        super.complete();
    }

    /**
     *  子流程执行完成以后，合并并保存子流程的全局变量，
     *  使子流程修改后的值，反映到当前流程中来。
     *  变量列表
     * @param variableList：子流程全局变量列表
     * @throws NWException
     * 
     */
    protected void mergeAndSaveVariables(Vector variableList) throws NWException
    {
        /**
         * 与主流程变量进行合并，同名变量更新主流程变量的值，
         * 其余变量添加到主流程变量列表中。
         */
        Vector oldVariableList = this.getVariableList();
        //记录是否改变，没有改变的则直接加到变量列表中
        boolean flag = false;

        for (int j = 0; j < variableList.size(); j++)
        {
            Variable newVariable = (Variable) variableList.elementAt(j);

            for (int i = 0; i < oldVariableList.size(); i++)
            {
                Variable oldVariable = (Variable) oldVariableList.elementAt(i);

                // Names match case-insensitively and only the first match is updated; an incoming
                // variable with no match is appended to the current list instead.
                if (newVariable.getName().equalsIgnoreCase(oldVariable.getName()))
                {
                    String newValue = newVariable.getValue();

                    //获取引用变量的实际值
                    if (newVariable.getApplication() != null && !newVariable.getApplication().equals(""))
                    {
                        if (newVariable.getType() == 1)
                        {
                            newValue = newVariable.getStringValue(this.subProcInstID);
                        }
                        else if (newVariable.getType() == 0)
                        {
                            newValue = newVariable.getIntegerValue(this.subProcInstID).toString();
                        }
                    }
                    // 更新值
                    oldVariable.setValue(newValue);
                    flag = true;
                    break;
                }
            }
            if (!flag)
            {
                oldVariableList.addElement(newVariable);
            }
            // The flag is reset for every incoming variable, so one match does not stop later
            // unmatched variables from being appended.
            flag = false;
        }
        variableList = null;
        // 保存变量
        saveVariableList(getVariableList());
    }

    /**
     * 根据type获取参数定义列表。
     *@return
     *@param type 参数定义类型
     *@throws NWException
     */
    private Vector getParameterDefList(int type) throws NWException
    {
        // actDef is loaded lazily from the generic activity definition and cast, so the definition
        // must be a SubProcActDef; the field is shared with getSubProcessDef.
        if (actDef == null)
        {
            actDef = (SubProcActDef) this.getActivityDef();
        }
        return actDef.getParameterDefine(type);
    }

    /**
     * 子流程定义获取
     * @return 子流程定义(SubProcessDef)
     * @throws NWException
     * 
     */
    private SubProcessDef getSubProcessDef() throws NWException
    {
        if (actDef == null)
        {
            actDef = (SubProcActDef) this.getActivityDef();
        }

        return actDef.getSubProcDef();
    }

    /**
     * 获取子流程实例
     * @return 子流程实例
     * @throws StorageException
     * @throws EngineException
     * 
     */
    private SubProcessInstance getSubProcessInst() throws StorageException, EngineException
    {
        // The child is fetched by subProcInstID only once; execute and the rollback paths assign
        // subprocInst directly, so the cache always follows the most recently created child.
        if (subprocInst == null)
        {
            subprocInst = (SubProcessInstance) getProcInstPersistAdaptor().getProcInst(subProcInstID);
        }

        return subprocInst;
    }

    /**
     * Reports whether any activity of the current child, listed with filter 4, needs compensation;
     * a child with no such activities gives false.
     */
    protected boolean isNeedCompensation() throws NWException
    {
        //检查子流程中已完成的环节是否有需要补偿的
        Vector completedActs = 
        	this.getActInstPersistAdaptor().getActInstList(this.getSubProcInstId(), 4);
        int size = completedActs.size();
        for(int i = 0; i < size; i++)
        {
        	ActivityInstance act = (ActivityInstance)completedActs.get(i);
        	if(act.isNeedCompensation())
        		return true;
        }
        return false;
    }
    
    /**
     * 子流程补偿执行
     */
    protected void executeCompensation() throws NWException
    {
        //检查子流程是否存在
        SubProcessDef subprocDef = this.getSubProcessDef();
        if (subprocDef == null)
        {
            subProcessNotExistAction();
        }
        else
        {
            //取动态绑定子流程ID
            String runTimeSubProcID = getRuntimeSubProcID(subprocDef);
            ProcessDef subProcessDef = getSubProcessDef(subprocDef, runTimeSubProcID);
            if (subProcessDef != null)
            {
                // 子流程环节实例执行
                super.execute();
                //根据子流程ID和版本获取工作流程版本名
                subprocDef.setProcVersion(subProcessDef.getVersionName());
                // Unlike execute, the compensation child gets no input parameters, always uses
                // argument 1, and never completes this activity immediately.
                Vector parameters = new Vector();
                
                // 新建子流程实例
                this.subprocInst = (SubProcessInstance) createProcInstWithID(1);
                // 更新子流程环节实例与子流程实例关系
                this.subProcInstID = subprocInst.getProcInstID();
                this.getActInstPersistAdaptor().updateSuprocInstId(this, subProcInstID);

                //启动子流程实例
                subprocInst.create(this, runTimeSubProcID, subprocDef.getProcVersion(), parameters);
                //需要将业务关键字传递到补偿子流程中
                subprocInst.setBusinessKey(this.getBusinessKey());
                // The business key must be set before this call, because compensation runs
                // immediately after creation.
                subprocInst.executeCompensation();
            }
            else
            {
                this.subProcessNotExistAction();
            }
        }
    }

    /**
     * 子流程反订时检查自己的可回退环节
     */
    protected Vector openInnerCanRollBackableActs(Map actInstMap)
            throws NWException
    {
        ProcessInstance tempProcInst = getSubProcessInst();
        ActivityInstance tempEndActInst = null;
        Vector tempEndActs = new Vector();
        // Child activities are opened with filter 48 and only those of type 9 are kept; a null
        // list leaves the candidate vector empty.
        Vector tempActs = tempProcInst.openActInstList(48L);
        
        if (tempActs != null)
        {
        	int actSize = tempActs.size();
        	for(int i = 0; i < actSize; i++)
        	{
        		ActivityInstance tempAct = (ActivityInstance)tempActs.elementAt(i);
 
        		if(tempAct.getType() == 9)
        			tempEndActs.add(tempAct);
        	}
            
        }
        
        // getOldActInst chooses one end activity among the candidates, and its rollbackable list,
        // opened with false, is returned as this activity's list.
        tempEndActInst = this.getOldActInst(tempEndActs);
        return tempEndActInst.openRollbackableActList(false);
    }

    /**
     * 获取是否支持反订功能
     * 
     * @return
     * @throws NWException
     */
    protected boolean isSupportWithDraw(Vector actInsts) throws NWException
    {
    	//从子流程中获取子流程的开始环节，根据开始环节判断整个环节组是否支持反订
    	ProcessInstance subProcess = this.getSubProcessInst();
    	//如果是同步子流程则判断其的开始环节的反订情况
    	if(subProcess.getType() != 1) 
    		return false;
    	Vector subProcActs = subProcess.openActInstList(-1L);
    	//获取子流程的开始环节
    	String startActID = subProcess.getStartActInstID() ;
    	// The child's start activity is looked up among all its activities (filter -1) and decides
    	// withdrawal support for the whole child.
    	ActivityInstance startAct = (ActivityInstance)this.getActInstByID(subProcActs, startActID);
    	return startAct.isSupportWithDraw(subProcActs);
    }
}
