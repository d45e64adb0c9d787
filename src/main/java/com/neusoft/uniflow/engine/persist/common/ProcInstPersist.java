/*
 * Loads process instances, sub-process instances, creator IDs and timeout records, and sends every
 * write for a process instance through one pattern. A SqlPriority is built by a
 * ProcInstSQLPopulate created on first use, then passed to the inherited executeUpdate with a
 * fixed sort value per kind of target. Sort 1 is for updates to the instance row, 43 for timeout
 * and warning objects, 45 for notifications, and other values for monitor, variable, activity,
 * work-item and event rows. Query methods return null when no row matches; on a StorageException
 * they log the statement with its arguments and rethrow. delete and add chain several writes in a
 * fixed order.
 */
package com.neusoft.uniflow.engine.persist.common;

import com.neusoft.uniflow.common.NWResultSet;
import com.neusoft.uniflow.common.StorageException;
import com.neusoft.uniflow.engine.inst.ProcessInstance;
import com.neusoft.uniflow.engine.inst.SubProcessInstance;
import com.neusoft.uniflow.engine.persist.IProcInstPersistAdaptor;
import com.neusoft.uniflow.engine.persist.data.ProcInstSQLPopulate;
import com.neusoft.uniflow.engine.persist.data.SQLStatements;
import com.neusoft.uniflow.engine.persist.sort.SqlPriority;
import com.neusoft.uniflow.engine.util.WorkflowObjectInitializer;
import com.neusoft.uniflow.timer.checker.TimeOutInst;
import com.neusoft.uniflow.util.DBUtil;

public class ProcInstPersist extends IProcInstPersistAdaptor {

    /**
     * Null until getSQLPopulate first runs, so read it only through that method.
     */
    private ProcInstSQLPopulate sqlPopulate;

    /**
     * Builds the builder on the first call from whatever getPersistence returns at that moment.
     * Later calls reuse it, so a persistence object set afterwards is not picked up.
     */
    protected ProcInstSQLPopulate getSQLPopulate() {
        if (sqlPopulate == null) {
            sqlPopulate = new ProcInstSQLPopulate(getPersistence());
        }
        return sqlPopulate;
    }

    public ProcessInstance getProcInst(String procInstID) throws StorageException {
        ProcessInstance procInst = null;
        try {
            Object[] params = {procInstID};
            NWResultSet rs = getPersistence().executeQuery(SQLStatements.SELECT_PI_BY_PIID, params);
            if (rs.next()) {
                // The type column decides which ProcessInstance subclass createProcInst returns.
                // WorkflowObjectInitializer then fills it from the same row, so the query must
                // supply the columns that initializer reads.
                procInst = createProcInst(rs.getInt("type"));
                WorkflowObjectInitializer.initProcessInstance(procInst, rs);
            }
        } catch (StorageException e) {
            getLogger().error(new StringBuffer(SQLStatements.SELECT_PI_BY_PIID)
                    .append("[").append(procInstID).append("]").toString(), e);

            throw e;
        }
        return procInst;
    }


    public SubProcessInstance getSubProcInst(String procInstId, String actInstId) throws StorageException {
        SubProcessInstance procInst = null;

        // Parameters are bound with the activity instance ID first and the process instance ID
        // second.
        Object params[] = new Object[] {
                            actInstId,
                            procInstId
                          };
        try {
            NWResultSet rs = getPersistence().executeQuery(SQLStatements.SELECT_SUBPI_BY_AIID_AND_PIID, params);
            if (rs.next()) {
                // The cast requires the matched row's type to make createProcInst return a
                // SubProcessInstance. Any other result throws a ClassCastException, which is not
                // caught here because only StorageException is handled.
                procInst = (SubProcessInstance) createProcInst(rs.getInt("type"));
                procInst.procInstID = DBUtil.getStringFromNull(rs.getString(2));
                // The parent process ID comes from the argument, not a column. Columns 2, 3 and 11
                // pass through DBUtil.getStringFromNull, the other string columns are stored as
                // read, and column 15 is not read.
                procInst.superProcInstID = procInstId;
                procInst.superActInstID = DBUtil.getStringFromNull(rs.getString(3));
                procInst.procDefID = rs.getString(4);
                procInst.procDefName = rs.getString(5);
                procInst.name = rs.getString(6);
                procInst.setLimitTime(rs.getInt(7));
                procInst.prolongTime = rs.getInt(8);
                procInst.setOvertimeAction(rs.getInt(9));
                procInst.priority = rs.getInt(10);
                procInst.category = DBUtil.getStringFromNull(rs.getString(11));
                procInst.curState = rs.getInt(12);
                procInst.startTime = rs.getDate(13);
                procInst.setCreatorID(rs.getString(14));
                procInst.setCustomMessage(rs.getInt(16));
                procInst.setPreCondition(rs.getString(17));
                procInst.setPostCondition(rs.getString(18));
                procInst.clientAppType = rs.getString(19);
                procInst.setVariableID(rs.getString(20));
                procInst.conditionStatus = rs.getInt(21);
                procInst.versionName = rs.getString(22);
                procInst.setOvertimeAppDefID(rs.getString(23));
            }
        } catch (StorageException e) {
            getLogger().error(new StringBuffer(SQLStatements.SELECT_PIID_BY_PARENT_AIID).
                    append("[").append(procInstId).append("]").append("[").
                    append(actInstId).append("]").toString());

            throw e;
        }
        return procInst;
    }


    public String getCreatorID(String procInstID) throws StorageException {
        String creatorID = null;
        try {
            Object params[] = {procInstID};
            NWResultSet rs = getPersistence().executeQuery(SQLStatements.SELECT_PI_CREATOR_ID_BY_PIID, params);
            if (rs.next()) {
                // Only the first row's first column is used; the result stays null when no row
                // matches.
                creatorID = rs.getString(1);
            }
        } catch (StorageException e) {
            getLogger().error(new StringBuffer(SQLStatements.SELECT_PI_CREATOR_ID_BY_PIID).
                    append("[").append(procInstID).append("]").toString(), e);
            throw e;
        }

        return creatorID;
    }


    public TimeOutInst getOverTimeInst(String instanceID) throws StorageException {
        TimeOutInst overTime = null;
        try {
            Object params[] = {instanceID};
            NWResultSet rs = getPersistence().executeQuery(SQLStatements.SELECT_OT_OBJECT_FROM_OTTABLE_BY_ID, params);
            if (rs.next()) {
                // Created only when a row exists. The instance ID comes from the argument, and
                // columns 1 to 9 fill, in order, state-change time, prolong time, timeout count,
                // handle type, current state, instance type, creation time, due time and schedule
                // category.
                overTime = new TimeOutInst();
                overTime.setInstanceID(instanceID);
                overTime.setStateChangeTime(rs.getDate(1));
                overTime.setProlongTime(rs.getInt(2));
                overTime.setTimeOutCount(rs.getInt(3));
                overTime.setHandleType(rs.getInt(4));
                overTime.setCurrentState(rs.getInt(5));
                overTime.setInstType(rs.getInt(6));
                overTime.setCreateTime(rs.getDate(7));
                overTime.setWhenTimeOut(rs.getDate(8));
                overTime.setScheduleCategory(rs.getString(9));

            }
        } catch (StorageException e) {
            getLogger().error(new StringBuffer(SQLStatements.SELECT_OT_OBJECT_FROM_OTTABLE_BY_ID).
                    append("[").append(instanceID).append("]").toString(), e);
            throw e;
        }
        return overTime;
    }

    public int copyProcDefVarToInst(String strProcDefID, String version, ProcessInstance procInst)
            throws StorageException {
        // Copies the definition's variables, chosen by definition ID and version, into the
        // instance under sort 5 and returns executeUpdate's result.
        SqlPriority sql = getSQLPopulate().copyProcDefVarToInst(strProcDefID, version, procInst);
        return executeUpdate(5, sql);
    }

    public void updateType(ProcessInstance procInst, int type) throws StorageException {
        SqlPriority sql = getSQLPopulate().updateType(procInst, type);
        // updateType, updateConditionFlag, updateState, updateParentActInstId, updateProlongTime,
        // updateRunningState and updateExtProperties all run under sort 1. That is the same sort
        // as the instance-row delete inside delete.
        executeUpdate(1, sql);
    }

    public int updateConditionFlag(ProcessInstance objProcInst, int ifConditionSatisfy) throws StorageException {
        SqlPriority sql = getSQLPopulate().updateConditionFlag(objProcInst, ifConditionSatisfy);
        return executeUpdate(1, sql);
    }

    public int completeNotify(ProcessInstance procInst) throws StorageException {
        // Only the process instance ID reaches the builder. Sort 45 is shared with deleteEndNotify
        // and with the notification and app-queue deletes in delete.
        SqlPriority sql = getSQLPopulate().completeNotify(procInst.getProcInstID());
        return executeUpdate(45, sql);
    }

    public void updateState(ProcessInstance procInst, int newState) throws StorageException {
        SqlPriority sql = getSQLPopulate().updateState(procInst, newState);
        executeUpdate(1, sql);
    }

    public int updateParentActInstId(ProcessInstance procInst, String actInstId) throws StorageException {
        SqlPriority sql = getSQLPopulate().updateParentActInstId(procInst, actInstId);
        return executeUpdate(1, sql);
    }

    public int updateProlongTime(ProcessInstance procInst, long prolongTime) throws StorageException {
        SqlPriority sql = getSQLPopulate().updateProlongTime(procInst, prolongTime);
        return executeUpdate(1, sql);
    }

    @Override
    public int updateProlongTimeForOverTimeObject(ProcessInstance procInst, long prolongTime) throws StorageException {
        SqlPriority sql = getSQLPopulate().updateProlongTimeForOverTimeObject(procInst, prolongTime);
        // Unlike updateProlongTime, which uses sort 1, this variant writes under the
        // timeout-object sort 43.
        return executeUpdate(43, sql);
    }

    public int deleteCompMsg(ProcessInstance procInst) throws StorageException {
        SqlPriority sql = getSQLPopulate().deleteCompMsg(procInst.getProcInstID());
        return executeUpdate(41, sql);
    }

    @Override
    public int delete(ProcessInstance objProcInst, String procInstID) throws StorageException {
        // Runs five deletes in order: instance data (sort 6), instance row (1), notifications and
        // app-queue messages (both 45), then monitor (3). The first four results are discarded, so
        // the return value is only the monitor delete's. An exception in any step stops the steps
        // after it.
        SqlPriority sql = getSQLPopulate().deleteFromPIdata(procInstID);
        executeUpdate(6, sql);
        sql = getSQLPopulate().deleteFromPI(procInstID);
        executeUpdate(1, sql);
        sql = getSQLPopulate().deleteNotify(procInstID);
        executeUpdate(45, sql);
        sql = getSQLPopulate().removeAppQueueMessages(procInstID);
        executeUpdate(45, sql);
        sql = getSQLPopulate().deleteFromPIMonitor(procInstID);
        return executeUpdate(3, sql);
    }

    @Override
    public int add(ProcessInstance procInst) throws StorageException {
        SqlPriority sql = getSQLPopulate().add(procInst);
        // When isHaveMonitor is set, the monitor row goes through addProcMonitor before the
        // instance's own insert, and its result is discarded. The method returns the insert's
        // result, run under sort 0.
        if (procInst.isHaveMonitor)
            addProcMonitor(procInst);
        return executeUpdate(0, sql);
    }

    public int addProcMonitor(ProcessInstance procInst) throws StorageException {
        SqlPriority sql = getSQLPopulate().addProcMonitor(procInst);
        return executeUpdate(3, sql);
    }

    public int addOverTimeObject(ProcessInstance procInst) throws StorageException {
        SqlPriority sql = getSQLPopulate().addOverTimeObject(procInst);
        // addOverTimeObject, setSuspendOverTimeObject, setResumeOverTimeObject, addTimeOutObject,
        // addWarningObject, updateOverdued and deleteOverTimeAIByPIID all write under sort 43.
        return executeUpdate(43, sql);
    }

    @Override
    public int setSuspendOverTimeObject(ProcessInstance procInst) throws StorageException {
        SqlPriority sql = getSQLPopulate().setSuspendOverTimeObject(procInst);
        return executeUpdate(43, sql);
    }

    @Override
    public int setResumeOverTimeObject(TimeOutInst timeOutInst) throws StorageException {
        SqlPriority sql = getSQLPopulate().setResumeOverTimeObject(timeOutInst);
        return executeUpdate(43, sql);
    }

    public int deleteAIByPIID(String procInstID) throws StorageException {
        // Each deleteXxxByPIID method removes one kind of row for a process instance under its own
        // sort. Activity instances use 16, activity data 17, send events 34, receive events 33,
        // work items 31 and work-item data 32.
        SqlPriority sql = getSQLPopulate().deleteAIByPIID(procInstID);
        return executeUpdate(16, sql);
    }

    public int deleteAIDataByPIID(String procInstID) throws StorageException {
        SqlPriority sql = getSQLPopulate().deleteAIDataByPIID(procInstID);
        return executeUpdate(17, sql);
    }

    public int deleteOverTimeAIByPIID(String procInstID) throws StorageException {
        SqlPriority sql = getSQLPopulate().deleteAITimerInstByPIID(procInstID);
        // Uses the builder for activity timer instances, so the delete runs under the timeout sort
        // 43.
        return executeUpdate(43, sql);
    }

    public int deleteSendEventByPIID(String procInstID) throws StorageException {
        SqlPriority sql = getSQLPopulate().deleteSendEventByPIID(procInstID);
        return executeUpdate(34, sql);
    }

    public int deleteReceiveEventByPIID(String procInstID) throws StorageException {
        SqlPriority sql = getSQLPopulate().deleteReceiveEventByPIID(procInstID);
        return executeUpdate(33, sql);
    }

    public int deleteWIByPIID(String procInstID) throws StorageException {
        SqlPriority sql = getSQLPopulate().deleteWIByPIID(procInstID);
        return executeUpdate(31, sql);
    }

    public int deleteWIDataByPIID(String procInstID) throws StorageException {
        SqlPriority sql = getSQLPopulate().deleteWIDataByPIID(procInstID);
        return executeUpdate(32, sql);
    }

    public int updateRunningState(String procInstID) throws StorageException {
        SqlPriority sql = getSQLPopulate().updateRunningState(procInstID);
        return executeUpdate(1, sql);
    }

    public int deleteEndNotify(String procInstID) throws StorageException {
        // Uses the same builder and sort as the notification delete inside delete, but runs only
        // that one step.
        SqlPriority sql = getSQLPopulate().deleteNotify(procInstID);
        return executeUpdate(45, sql);
    }

    @Override
    public int addTimeOutObject(TimeOutInst info) throws StorageException {
        SqlPriority sql = getSQLPopulate().addTimeOutInst(info);
        return executeUpdate(43, sql);
    }

    @Override
    public int addWarningObject(TimeOutInst info) throws StorageException {
        SqlPriority sql = getSQLPopulate().addWarningInst(info);
        return executeUpdate(43, sql);
    }

    @Override
    public int updateOverdued(ProcessInstance procInst, int flag) throws StorageException {
        SqlPriority sql = getSQLPopulate().updateOverdued(procInst, flag);
        return executeUpdate(43, sql);
    }

    @Override
    public int updateExtProperties(String procInstId, String extProperties) throws StorageException {
        SqlPriority sql = getSQLPopulate().updateExtProperties(procInstId, extProperties);
        return executeUpdate(1, sql);
    }

}
