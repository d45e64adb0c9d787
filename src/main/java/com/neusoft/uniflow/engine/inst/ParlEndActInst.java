/*
 * Parallel-join activity instance: it counts how many parallel branches still have to arrive, and
 * it continues the main flow once that count reaches zero. create stores the expected branch count
 * in entryAmount. Each arriving branch calls preActivityComplete, which merges that branch's
 * variables into this node's list, rewrites them in storage, decrements the count and calls
 * complete on the last arrival. execute registers the instance in the process instance's
 * parlEndActInst map, and removeBranch and startBranch run branch removal and branch restart
 * inside a storage transaction, adjusting the stored entry count and the predecessor-ID string
 * kept on this node.
 */
package com.neusoft.uniflow.engine.inst;

import com.neusoft.uniflow.api.handler.NWParlEndActInst;
import com.neusoft.uniflow.common.NWException;
import com.neusoft.uniflow.common.StorageException;
import com.neusoft.uniflow.engine.def.ActivityDef;
import com.neusoft.uniflow.engine.def.ProcessDef;
import com.neusoft.uniflow.engine.exception.EngineException;
import com.neusoft.uniflow.engine.variable.Variable;
import com.neusoft.uniflow.util.Util;

import java.util.Vector;

/**
 * <p>
 * 功能描述：并行结束节点实例
 */

public class ParlEndActInst extends ActivityInstance implements
        NWParlEndActInst {

    /**
     * ParlEndActInst 的构造函数
     */
    public ParlEndActInst() {
    }

    /**
     * ParlEndActInst 的构造函数
     * 
     * @param psnID
     *            String
     */
    public ParlEndActInst(String psnID) {
        super(psnID);
    }

    /**
     * method 并行结束节点实例创建时，需要先执节点创建的相关操作
     * 
     * @exception NWException
     *                工作流引擎异常类
     */
    public void initInstProperties(ActivityDef actDef, Vector variableList)
            throws NWException {
        super.initInstProperties(actDef, variableList);
        // 处理没有前置节点实例的情况
        setPreActInstID("");
        // The initial state depends only on the precondition: with none the join starts in state
        // 1, otherwise in state 0.
        if (Util.isNullOrEmpty(getPreCondition())) {
            curState = 1;
        } else {
            curState = 0;
        }
        // The record is stored before variables is assigned and before the log entry and
        // notification are issued.
        getActInstPersistAdaptor().add(this);
        variables = variableList;

        getEngine().getLogger().infoEngineEvent(41001, getName(),
                getActInstID(), getActDefID());
        notify(1, 521, -1);
    }

    /**
     * method 并行结束节点实例的创建
     * 
     * @exception NWException
     *                工作流引擎异常类
     */
    public void create(String procInsID, ActivityInstance preActInst,
            ActivityDef actDef, int parallcount, Vector variableList)
            throws NWException {
        // The count is set before delegating to super.create, so it is already in place when the
        // base creation runs.
        entryAmount = parallcount; // 设定入口参数为前并行节点实例数目
        super.create(procInsID, preActInst, actDef, variableList);
    }

    /**
     * method 实例执行的方法，活动实例执行就是把状态设为RUNNING<br>
     * 
     * @exception NWException
     *                工作流引擎异常类
     */
    public void execute() throws NWException {
        // The previous state is captured before setState(1) and passed as the last notify
        // argument.
        int lNotify = this.getCurState();
        this.setState(1);
        // Variables are loaded from the instance only when none were set during initialisation.
        if (variables == null)
            variables = getVariableList();
        actInstLogEvent(41002);
        notify(1024, 522, lNotify);
        // 存放起来
        procInst.parlEndActInst.put(getActDefID(), this);
    }

    /**
     * method
     * 
     * 一个结束节点执行完后，调用此方法.将自己的变量值和结束节点对应的并发节点的变量值进行merger,
     * 并检查该节点进入的并发分支是否都已proceed到了结束节点.
     * 
     * @param variableList
     *            变量信息
     * @exception NWException
     *                工作流引擎异常类 若进入的并发分支都已到, 则将执行此节点的complete()
     */
    public void preActivityComplete(Vector variableList) throws NWException {
        // 把新的variable与并行开始节点的variable进行合并, 然后存入数据库
        mergeAndSaveVariable(variableList);

        // 变量值进行merger, 并进行数据存储之后, 再将并行结束节点的剩余entry数目减少, 并且更新数据库信息;
        // 注意是先merger variable, 再减少entry和更新数据库;
        if (entryAmount > 0) {
            // Worked example: created with parallcount 3, successive arrivals move the count from
            // 3 to 2 to 1 to 0, each value is stored with the unchanged predecessor string, and
            // only the third arrival reaches complete().
            entryAmount--; // 表示已有完成一个并行入口
            // 并行结束节点更新preActInstID等信息，当只剩下最后一个时触发complete
            setEntryAmountAndPreActInstID(entryAmount, getPreActInstID());
            if (entryAmount == 0) {
                // 当前并行分支全部完成后将调用complete()以继续主流程分支
                complete();
            }
        } else {
            // 这种状态下，只将前置节点实例ID附加保存
            setEntryAmountAndPreActInstID(entryAmount, getPreActInstID());
        }
    }

    /**
     * 完成并行结束后数据合并以及持久化数据
     * 
     * @param varibleList
     * @exception com.neusoft.uniflow.common.StorageException
     *                持久层异常类
     */
    protected void mergeAndSaveVariable(Vector varibleList)
            throws StorageException, EngineException {
        // 将变量列表中的变量ID值改为并行开始相应变量的值
        changeVariableID(varibleList);
        Variable oldVar = null;
        Variable newVar = null;
        // Every new variable is matched by name, ignoring case, against every variable already on
        // this instance; a match is merged through mergeVariable, and a name with no match is
        // appended to variables.
        Vector oldVariables = this.getVariableList();
        // 把新的variable与并行开始节点的variable进行合并, 然后存入数据库
        for (int i = 0; i < varibleList.size(); i++) {
            newVar = (Variable) varibleList.elementAt(i);
            // Both new and existing variables are marked with status 2 before the list is saved.
            newVar.setStatus(2);
            // 查并行结束节点所有变量之中是否有与新变量名称相同的变量
            boolean flag = false;
            for (int j = 0; j < oldVariables.size(); j++) {
                oldVar = (Variable) oldVariables.elementAt(j);
                oldVar.setStatus(2);
                if (newVar.getName().equalsIgnoreCase(oldVar.getName())) {
                    mergeVariable(newVar, oldVar);
                    flag = true;
                }
            }
            if (!flag) {
                variables.addElement(newVar);
            }
        } // end for
        varibleList = null;

        // 删除数据库中对应的变量信息
        getVariablePersistAdaptor().deleteActInstVariable(getActInstID());
        // All stored variables of this instance are deleted first and the whole in-memory list is
        // then written again, so the stored rows match the merged list.
        saveVariableList(getVariableList());
    }

    /**
     * 重写活动实例complete()方法Complete当前活动实例,并将流程向下推动.
     */
    public void complete() throws NWException {
        // Base completion runs first; only then is the process instance looked up and told, and a
        // missing process instance raises error 10109 with the process instance ID.
        super.complete();
        ProcessInstance procInst = getProcessInstance();
        if (procInst == null) {
            throw new EngineException(10109, "proc inst id<"
                    + getProcInstID() + ">");
        }
        procInst.actComplete(this);
    }

    /**
     * 更新并行结束节点实例的入口个数和前置节点实例ID附加信息
     * 
     * @param entryAmount
     *            入口个数
     * @param preActInstID
     *            前置节点实例ID附加信息
     * @exception StorageException
     *                持久层异常类
     * @exception EngineException
     *                工作流引擎异常类
     */
    private void setEntryAmountAndPreActInstID(int entryAmount,
            String preActInstID) throws StorageException, EngineException {
        // The field is updated in memory before the store call, so both copies carry the same
        // count when the update succeeds.
        this.entryAmount = entryAmount;
        getActInstPersistAdaptor().updateRouteActivityEntryAndPreActsInst(
                this, entryAmount, preActInstID);
    }

    /**
     * method 取回并行结束节点
     * 
     * @exception NWException
     *                工作流引擎异常类
     */
    public void withDraw() throws NWException {
        // The state before withdrawal picks the path: a join in state 4 has its stored entry count
        // reset to 1 and keeps its predecessor string, while the in-memory entryAmount is left as
        // it is.
        int lState = curState;
        this.setState(1);
        if (lState == 4) {
            int entryNums = 1;
            // 重设entry=1
            getActInstPersistAdaptor().updateRouteActivityEntryAndPreActsInst(
                    this, entryNums, getPreActInstID());
            return;
        }
        // Otherwise the number of stored instances whose predecessor is the matching
        // parallel-begin instance is compared with the remaining count; when they differ, the
        // stored count is raised by one, e.g. 1 becomes 2 and 0 becomes 1.
        int paraNums = getActInstPersistAdaptor().selectActNumsByPreAIID(
                branchMatchActID);

        // 如果在数据库中，有对应并行开始的并行结束实例以及并行结束正在被
        // 取回，则删除数据库中的记录
        if (paraNums == entryAmount) {
            getActInstPersistAdaptor().delete(this);
        }
        // 数据库中并行结束的entry数 + 1
        else {
            int entryNums = entryAmount == 0 ? 1 : entryAmount + 1;
            // 更新数据库数据
            getActInstPersistAdaptor().updateRouteActivityEntryAndPreActsInst(
                    this, entryNums, getPreActInstID());
        }
    }

    /**
     * method 根据节点标志取消分支路径, 包含并行分支与结束节点, 若结束节点的分支已完毕则整个分支非常简单, 否则只是将那对用的流程分支忽略.
     */
    public void removeBranch(String actInstID) throws NWException {

        // Branch removal runs inside one storage transaction: any NWException rolls it back and is
        // rethrown, and finallyDeal runs whether or not the removal succeeded.
        try {
            // 1. begin transaction
            getActInstPersistAdaptor().begin();
            // 2. remove Parallel Branch
            removeParlBranch(actInstID);
            // 3. commit
            getActInstPersistAdaptor().commit();
        } catch (NWException e) {
            // 4. rollback
            getActInstPersistAdaptor().rollback();
            throw e;
        } finally {
            // 5. clear the cache
            finallyDeal();
        }
    }

    /**
     * method 取消并行分支的内部方法
     */
    private void removeParlBranch(String actInstID) throws NWException {

        // Checked in order: the branch entry instance must exist (error 22003), it must belong to
        // this process instance (otherwise the call returns without changes), and its predecessor
        // must be the parallel-begin instance this join matches (error 30087).
        ActivityInstance firstBranchActInst = null;
        firstBranchActInst = getActInstPersistAdaptor().getActInst(actInstID);
        if (firstBranchActInst == null) {
            throw new EngineException(22003, actInstID);
        }

        // 0. 取分支入口节点与当前节点是否在一个流程下
        if (!firstBranchActInst.getProcInstID().equals(this.getProcInstID()))
            return;

        // 1. 检查指定入口的前置节点ID是否当前节点入口的前置节点，比较入口对应开始节点即可
        String preActInstID = firstBranchActInst.getPreActInstID();
        // 对应的并行开始节点ID
        String parallelBeginActInstID = getBranchMatchActID();
        if (!preActInstID.equals(parallelBeginActInstID)) {
            throw new EngineException(30087, actInstID);
        }

        // 2. 取得指定入口分支的所有活动实例以及最后创建的活动实例
        // 取得所有的活动实例
        Vector actInsts = getActInstPersistAdaptor().openActInstOfLargeSomeTime(
                getProcInstID(), startTime);
        // 取得删除的第一个活动实例的所有后续活动实例
        Vector branchActInsts = getNextInstanceList(firstBranchActInst, actInsts);
        // The entry instance is added after its successors, so the list is never empty and
        // getLastCreateActInst can read element 0.
        branchActInsts.add(firstBranchActInst);
        // 取得最后创建的活动实例
        ActivityInstance lastActInst = getLastCreateActInst(branchActInsts);

        // 3. 删除分支
        for (int i = 0; i < branchActInsts.size(); i++) {
            ActivityInstance removeActInst = (ActivityInstance) branchActInsts
                    .get(i);
            // Each instance of the branch, the entry included, deletes its own stored record.
            removeActInst.deleteEntity();
        }

        // 4. 前置节点实例ID调整
        // 先取得并行结束节点实例的前置节点ID
        String preActInst = getPreActInstID();
        // 前置节点实例长度
        int preActInstLength = preActInst.length();
        // 截掉与删除的分支实例ID
        int lastActInstLength = lastActInst.getActInstID().length();
        // 截掉与删除的分支实例ID所在位置
        int indexLoc = preActInst.indexOf(lastActInst.getActInstID());
        // 如果不存在则不处理
        if (indexLoc >= 0) {
            // 截掉与删除的分支实例ID长度
            int large = preActInstLength
                    - ((indexLoc + lastActInstLength + 1));
            // Worked example with 2-character IDs and one-character separators, pre-ID length 8:
            // removing the middle ID (indexLoc 3) gives large = 8 - 6 = 2 and keeps characters 0-1
            // plus everything from index 5, i.e. the first and third IDs joined by one separator;
            // removing the last ID (indexLoc 6) gives large = -1 and keeps only characters 0-4.
            StringBuffer _buf = new StringBuffer();
            _buf.append(preActInst.substring(0, (indexLoc == 0 ? 0
                    : indexLoc - 1))); // 清掉前面以及与后面的分支ID,
            if (large > 0) // 清掉与后面的分支ID
                _buf.append(preActInst.substring(indexLoc + lastActInstLength));
            setPreActInstID(_buf.toString());
        }

        // 5. 若前置节点实例ID被截短, 说明删除的是已完成的分支,
        // 保存前置数据后就return
        boolean delCompletedBranch = false;
        // A shorter string means the ID was found and cut; in that case only the new predecessor
        // string is stored, with the count left as it is.
        if (preActInst.length() > getPreActInstID().length())
            delCompletedBranch = true;

        if (delCompletedBranch) {
            // 保存前置数据
            setEntryAmountAndPreActInstID(entryAmount, getPreActInstID());
            return;
        } else {
            // 6. 处理剩余分支或者保存当前并行节点的数据
            if (curState == 1) {
                // Otherwise, while the join is in state 1, the removed branch counts as one
                // arrival: a count of 2 drops to 1 and is stored, and a count of 1 drops to 0 and
                // completes the join.
                entryAmount--; // 表示已有完成一个并行入口
                setEntryAmountAndPreActInstID(entryAmount, getPreActInstID()); // 并行结束节点更新preActInstID等信息
                if (entryAmount == 0) { // 当前并行分支全部完成后将调用complete()继续流程 .
                    complete(); // 只剩下最后一个时才执行
                }
            }
        }
    }

    /**
     * method 为流程取消流程分支时使用, 以得到那条分支的最后一次创建的流程实例, 从而将前置节点赋予并行结束节点.
     * 
     * @return ActivityInstance 活动实例
     * @param actInsts
     *            活动实例集合
     */
    private ActivityInstance getLastCreateActInst(Vector actInsts) {
        // The instance with the latest start time is picked; on equal start times the one earlier
        // in the list is kept, and an empty list would throw from get(0).
        ActivityInstance actInst = (ActivityInstance) actInsts.get(0);
        for (int i = 1; i < actInsts.size(); i++) {
            ActivityInstance act = (ActivityInstance) actInsts.get(i);
            if (act.getStartTime().after(actInst.getStartTime()))
                actInst = act;
        }
        return actInst;
    }

    /**
     * method 后续节点实例列表
     * 
     * @return Vector 实例节点
     * @param curActInst
     *            当前节点
     * @param actInsts
     *            活动实例列表
     */
    private Vector getNextInstanceList(ActivityInstance curActInst,
            Vector actInsts) {
        // The method collects, depth first, every instance reachable from curActInst through
        // predecessor IDs; each direct successor is added, followed by its own successors.
        Vector retActInsts = new Vector();
        for (int i = 0; i < actInsts.size(); i++) {
            ActivityInstance act = (ActivityInstance) actInsts.get(i);
            // Type 7 instances keep several IDs in their pre-ID. The check uses indexOf >= 0, so an
            // ID at any position matches. The recursion follows successors until none remain.
            if (act.getType() == 7
                    && !act.getActInstID().equals(getActInstID())) {
                // 当并行结束节点实例的PreActInstID包含了当前节点ID,仍然加入列表
                if (act.getPreActInstID().indexOf(curActInst.getActInstID()) >= 0) {
                    retActInsts.add(act);
                    Vector acts = getNextInstanceList(act, actInsts);
                    for (int j = 0; j < acts.size(); j++) {
                        retActInsts.add(acts.get(j));
                    }
                }
            }
            // 非并行结束节点实例的PreActInstID=当前节点ID,
            else if (act.getPreActInstID().equals(curActInst.getActInstID())) {
                retActInsts.add(act);
                // 取得这些节点的后续节点实例
                Vector acts = getNextInstanceList(act, actInsts);
                // 加入到返回列表中
                for (int j = 0; j < acts.size(); j++) {
                    retActInsts.add(acts.get(j));
                }
            }
        }
        return retActInsts;
    }

    /**
     * method 开始分支的入口, 根据活动定义开始某条并行分支
     */
    public void startBranch(String actDefID) throws NWException {

        // Same transaction pattern as removeBranch, here around startParlBranch.
        try {
            // 1. begin transaction
            getActInstPersistAdaptor().begin();
            // 2. start Parallel Branch
            startParlBranch(actDefID);
            // 3. commit
            getActInstPersistAdaptor().commit();
        } catch (NWException e) {
            // 4. rollback
            getActInstPersistAdaptor().rollback();
            throw e;
        } finally {
            // 5. clear the cache
            finallyDeal();
        }
    }

    /**
     * method 完成并行启动节点的内部方法
     */
    private void startParlBranch(String actDefID) throws NWException {

        // 0. 准备必备对象
        // 取得流程实例
        ProcessInstance procInstance = this.getProcessInstance();
        // 取得该流程定义
        ProcessDef procDef = procInst.getProcessDefine();
        // 若这个活动是并行分支的第一个开始活动, 则能进行重新启动, 否则无法执行此操作
        boolean isFirstNode = procDef.isFirstBranchNode(actDefID);
        if (!isFirstNode) {
            throw new EngineException(30087, actDefID);
        }
        // 取得当前分支是否已经有相关的进行中的实例, 若有则不作任何操作
        String actInstID = getActInstPersistAdaptor().getActInstID(procInstID,
                actDefID);
        if (!Util.isNullOrEmpty(actInstID)) {
            return;
        }
        // 如果流程实例状态不是1或4,直接返回
        if (procInstance.curState != 1
                && procInstance.curState != 4)
            return;

        // 1. 添加并行结束节点的相关入口数据
        if (curState == 1) {
            // A join in state 1 has its stored entry count raised by one for the restarted branch,
            // e.g. 1 becomes 2; the in-memory entryAmount is not changed here.
            int entryNums = entryAmount + 1;
            // 更新本节点的entry
            getActInstPersistAdaptor().updateRouteActivityEntry(this, entryNums);
        }
        // 2. 获取并行开始节点实例和分支第一个活动定义
        String parallelBeginActInstID = getBranchMatchActID();
        ActivityInstance actInst = getActInstPersistAdaptor().getActInst(
                parallelBeginActInstID);
        ActivityDef firstActDef = procDef.getActDef(actDefID);
        // Without a preceding business activity definition there is no variable source, so no
        // branch activity is created.
        Vector preBizActDefs = procDef.getPreBusinessActDef(actDefID);
        // 没有前置业务节点定义则不作处理
        if (preBizActDefs.size() == 0) {
            return;
        }
        // 3. 查询数据库,获取前置业务节点实例ID
        String preBizActInstID = getActInstPersistAdaptor().getPreActInstID(
                procInstID, preBizActDefs);
        // 4. 获取前置业务节点实例
        ActivityInstance preActInst = getActInstPersistAdaptor().getActInst(
                preBizActInstID);
        // 5. 设置新创建节点的相关数据
        // 克隆前置活动的变量列表
        Vector preActVarList = getVariablePersistAdaptor()
                .getActInstVariableList(preBizActInstID, procInstID,
                        preActInst.getR_data_id());
        // The variables of the preceding business instance are attached to the parallel-begin
        // instance and also passed to the new activity, and the process instance's clone source is
        // set to that business instance with clone type 2.
        actInst.variables = preActVarList;

        // 将流程实例的克隆ID设置为前置业务活动的实例ID
        procInstance.cloneID = preBizActInstID;
        // 设置产生变量的方式为2
        procInstance.cloneType = 2;

        // 6. 创建后续活动
        // 将本身添加到流程的并行结束节点列表中:
        procInstance.parlEndActInst.put(getActDefID(), this);
        // The join registers itself in parlEndActInst again before the next activity is created
        // from the parallel-begin instance.
        procInstance.createNextActInst(actInst, firstActDef, getBusinessKey(),
                preActVarList);

    }
}
