/*
 * Declares, as abstract methods, the storage contract for activity instances that a concrete
 * subclass must implement. It covers lookups by activity, process, branch or predecessor instance
 * id, state and counter updates on an ActivityInstance, overtime-object handling, and deletion of
 * an instance with its work items and app-queue messages. No method has a body here, so every
 * result and filter rule comes from the subclass, and any of them can raise StorageException.
 * Collection results are raw Vector or List, so callers must cast each element to whatever type
 * the implementation stores.
 */
package com.neusoft.uniflow.engine.persist;

import com.neusoft.uniflow.common.StorageException;
import com.neusoft.uniflow.engine.def.BasicActInst;
import com.neusoft.uniflow.engine.inst.ActivityInstance;
import com.neusoft.uniflow.engine.persist.common.BusinessPersistAdaptor;

import java.util.Date;
import java.util.List;
import java.util.Vector;

public abstract class ActInstPersistence extends BusinessPersistAdaptor {

    /**
     * Single-argument lookup; the overload below adds runningMode, and the values and effect of
     * that mode are left to the implementation.
     */
    public abstract ActivityInstance getActInst(String actInstID) throws StorageException;

    public abstract ActivityInstance getActInst(String actInstID, int runningMode) throws StorageException;

    public abstract Vector openActInstByPreActInstId(String preActInstId) throws StorageException;

    public abstract Vector getActBasicInstList(String procInstId, String actDefId) throws StorageException;

    public abstract BasicActInst getActBasicDefFromPre(String preActInstId) throws StorageException;

    public abstract String getActInstID(String procInstID, String actDefId) throws StorageException;

    public abstract Vector getBranchChildren(String branchActID) throws StorageException;

    public abstract Vector openCompletedWorkItems(String actInstId, String procInstId, int state) throws StorageException;

    /**
     * Takes a Vector alongside the activity instance id; this signature does not fix whether the
     * implementation reads that Vector or fills it.
     */
    public abstract String getPreActInstID(String actInstId, Vector PreAct) throws StorageException;

    public abstract ActivityInstance getParallelUnitChildActInst(String procInstId, String actDefId, int state) throws StorageException;

    public abstract Vector opensubActs(String procInstId, String actDefId) throws StorageException;

    public abstract Vector getActInstList(String procInstId, int state) throws StorageException;

    public abstract ActivityInstance getLastActInst(String procInstId, String actDefId) throws StorageException;

    public abstract Vector getBranchInstList(String procInstId, String actDefId, int state) throws StorageException;

    /**
     * Has the same id-plus-Vector shape as getPreActInstID; what preActs must contain is set by
     * the implementation.
     */
    public abstract BasicActInst getBasicActInst(String actInstId, Vector preActs) throws StorageException;

    public abstract String getConcBeginActID(String procInstId) throws StorageException;

    public abstract boolean isHasOtherActiveActInst(String actInstId, String procInstId) throws StorageException;

    public abstract boolean isProcInstArriveEnd(String procInstId) throws StorageException;

    /**
     * The insert, update and delete methods from here on return an int that this class never
     * inspects; its meaning is fixed by each implementation.
     */
    public abstract int add(ActivityInstance actInst) throws StorageException;

    public abstract int updateState(ActivityInstance actInst, int state) throws StorageException;

    public abstract int updateExtProperties(String actInstId, String extProperties) throws StorageException;

    public abstract int updateSuprocInstId(ActivityInstance actInst, String subProcInstId) throws StorageException;

    public abstract int updateSuspendStateAndSuspendCount(ActivityInstance actInst, int SuspendState) throws StorageException;

    public abstract int updateStateAndProlongTimeAndSupsendCount(ActivityInstance actInst, int supsendCount) throws StorageException;

    public abstract int updateDataID(ActivityInstance actInst, String DataID) throws StorageException;

    public abstract int updateRouteActivityEntry(ActivityInstance actInst, int entryCount) throws StorageException;

    public abstract String getOverTimeObjectStateChangeTime(String actInstId) throws StorageException;

    /**
     * Variant of updateRouteActivityEntry that also takes a predecessor activity instance id
     * string in the same call.
     */
    public abstract int updateRouteActivityEntryAndPreActsInst(ActivityInstance actInst, int entryCount, String preActivitysInstId)
            throws StorageException;

    public abstract int delete(ActivityInstance actInst) throws StorageException;

    public abstract int deleteAppQueueMessages(ActivityInstance actInst) throws StorageException;

    public abstract int deleteWorkitems(ActivityInstance actInst) throws StorageException;

    public abstract int updateSuspendCount(ActivityInstance actInst, int count) throws StorageException;

    public abstract int updateConditionFlag(ActivityInstance actInst, int conditionFlag) throws StorageException;

    public abstract int updatePreActID(ActivityInstance actInst, String preActID) throws StorageException;

    public abstract int addOverTimeObject(ActivityInstance actInst) throws StorageException;

    public abstract int suspendOverTimeObject(ActivityInstance actInst) throws StorageException;

    public abstract int resumeOverTimeObject(ActivityInstance inst) throws StorageException;

    public abstract int deleteOverTimeObject(ActivityInstance inst) throws StorageException;

    /**
     * Unlike deleteAppQueueMessages and deleteWorkitems above, these take a bare instance id
     * string rather than an ActivityInstance, so a caller does not need a loaded instance to use
     * them.
     */
    public abstract int deleteAppQueue(String instID) throws StorageException;

    public abstract int deleteWIByAIID(String instID) throws StorageException;

    public abstract int selectActNumsByPreAIID(String instID) throws StorageException;

    public abstract int updateRunningState(String procInstID) throws StorageException;

    public abstract ActivityInstance getActInstInBranchByType(String branchInstID, String actDefID, int type) throws StorageException;

    public abstract Vector openActInstOfLargeSomeTime(String procInstId, Date time) throws StorageException;

    public abstract Vector openAllBranchInsts(String pIid, String nodeID, int parallelState)
            throws StorageException;

    public abstract Vector openActinstListByParentID(String parentActinstId, String procInstId, int state) throws StorageException;

    /**
     * Returns a List rather than a Vector and filters on a long conditionFlag, while
     * updateConditionFlag stores an int flag.
     */
    public abstract List openActInstsInBranchByParallelActInst(
            String procInstId, long conditionFlag) throws StorageException;

    public abstract int updateOverdued(ActivityInstance instance, int overdued) throws StorageException;

    /**
     * Overload chosen by its (String, int) parameters; the three-argument form above filters by
     * activity and process instance id instead of an application path.
     */
    public abstract Vector openCompletedWorkItems(String iAppPathInfo, int iAppStates) throws StorageException;

    public abstract List openActInstListByActDefID(int state, String actID) throws StorageException;

}
