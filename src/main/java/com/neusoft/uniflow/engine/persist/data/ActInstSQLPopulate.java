/*
 * Builds the SQL that persists and queries workflow activity instances in rt_actinst, plus their
 * rows in rt_workiteminst, rt_overtime_deal and rt_appmsgqueue. Nothing is executed here. Write
 * methods return a SqlPriority holding a parameterized statement and an Object[] whose order must
 * match the placeholders. Query methods return plain SQL strings with the ids embedded inside
 * single quotes. The methods that read the inherited persist field (updateState,
 * suspendOverTimeObject, resumeOverTimeObject and the three-argument openCompletedWorkItems)
 * depend on it having been set, for example through the IPersistence constructor.
 */
package com.neusoft.uniflow.engine.persist.data;

import com.neusoft.uniflow.api.handler.NWHandlerUtil;
import com.neusoft.uniflow.common.StorageException;
import com.neusoft.uniflow.engine.def.ActivityDef;
import com.neusoft.uniflow.engine.inst.ActivityInstance;
import com.neusoft.uniflow.engine.inst.WorkItemInstance;
import com.neusoft.uniflow.engine.persist.sort.SqlPriority;
import com.neusoft.uniflow.persistence.IPersistence;
import com.neusoft.uniflow.timer.checker.TimeOutInst;
import com.neusoft.uniflow.util.DBUtil;

import java.sql.Timestamp;
import java.util.Date;
import java.util.Vector;

/**
 * Stateless statement factory: each call builds a fresh StringBuffer and SqlPriority, so calls are
 * independent of each other and can run in any order.
 */
public class ActInstSQLPopulate extends BusinessObjectSQLPopulate {
    public ActInstSQLPopulate() {
    }

    /**
     * Hands the persistence handle to the superclass, which supplies the database clock and
     * database type used by several methods below.
     */
    public ActInstSQLPopulate(IPersistence persist) {
        super(persist);
    }

    /**
     * Builds the INSERT for a complete rt_actinst row. The column list and the placeholder list
     * both change with whether a completion time is set. That gives 37 placeholders without one
     * and 38 with one, and the matching params array must line up column by column. Adding a
     * column therefore means editing both SQL fragments and both arrays. getStartTime() must be
     * non-null, because getTime() is called on it unconditionally.
     */
    public SqlPriority add(ActivityInstance actInst) {
        Date completeTime = actInst.getCompleteTime();
        StringBuffer sql = new StringBuffer(1024);
        sql.append("INSERT INTO rt_actinst(proc_instance_id,activity_ins_id,");
        sql.append("prev_actins_id,activity_tmp_id,name,type,sub_proc_svr_id,");
        sql.append("sub_proc_tmp_id,application_tmp_id,limit_time,");
        sql.append("prolong_time,paralleltype,whenovertime,suspend_count,");
        sql.append("ext_prop,current_state,create_time,");

        if (completeTime != null) {
            sql.append("complete_time,");
        }

        sql.append("duptmp,pre_condition,post_condition,if_create_workitem,");
        sql.append("workitem_cust_msg,custom_msg,msg_app_type,overtime_count,");
        sql.append(
            "overtime_app_id,r_data_id,conditionflag,branch_end_node_id,");
        sql.append(
            "priority,description,category,parent_actinst_id,businesskey,sub_procinst_id,order_prev_actins_id,compensation_source_id) ");
        // These first 17 placeholders cover proc_instance_id through create_time, so the optional
        // complete_time placeholder lands right after create_time.
        sql.append("VALUES(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,");

        if (completeTime != null) {
            sql.append("?,");
        }

        // The remaining 20 placeholders cover duptmp through compensation_source_id.
        sql.append("?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)");

        // Despite its name, this value is bound as the eighth parameter, which is the
        // sub_proc_tmp_id column; the sub_proc_svr_id column gets getSubProcServerID() instead.
        Object sub_proc_svr_id;

        // route-type activities store their entry amount in sub_proc_tmp_id
        if ((actInst.getType() == 7) ||
                (actInst.getType() == 16)) {
            // The count is written as text, so an entry amount of 3 is stored as "3".
            sub_proc_svr_id = Integer.toString(actInst.entryAmount);
        } else {
            sub_proc_svr_id = actInst.getSubProcDefID();
        }

        // Computed once and reused below, where a null result is replaced by an empty string so
        // msg_app_type and description are written as "" rather than NULL.
        String msgAppType = DBUtil.replaceString(actInst.getClientAppType());
        String des = DBUtil.replaceString(actInst.getDescription());

        SqlPriority sp = new SqlPriority();
        sp.setStrSql(sql.toString());

        // The two arrays differ only in the completion Timestamp placed after the start time. In
        // both, duptmp is always 0 and if_create_workitem takes getOperationLevel().
        if (completeTime != null) {
            Object[] params = {
                    actInst.getProcInstID(), actInst.getActInstID(),
                    actInst.getPreActInstID(), actInst.getActDefID(),
                    DBUtil.replaceString(actInst.getName()),
                    new Integer(actInst.getType()), actInst.getSubProcServerID(),
                    sub_proc_svr_id, actInst.getAppDefID(),
                    new Integer(actInst.getLimitTime()),
                    new Integer(actInst.prolongTime),
                    new Integer(actInst.getParallelType()),
                    new Integer(actInst.getOvertimeAction()),
                    new Integer(actInst.getSuspendCount()),
                    DBUtil.replaceString(actInst.getExtProperties()),
                    new Integer(actInst.getCurState()),
                    new Timestamp(actInst.getStartTime().getTime()),
                    new Timestamp(actInst.getCompleteTime().getTime()),
                    new Integer(0),
                    DBUtil.replaceString(actInst.getPreCondition()),
                    DBUtil.replaceString(actInst.getPostCondition()),
                    new Integer(actInst.getOperationLevel()),
                    new Integer(actInst.getWorkItemCustomMessage()),
                    new Integer(actInst.getCustomMessage()),
                    (msgAppType == null) ? "" : msgAppType,
                    new Integer(actInst.overtimeCount),
                    actInst.getOvertimeAppDefID(), actInst.getR_data_id(),
                    new Integer(actInst.conditionStatus),
                    (DBUtil.replaceString(actInst.branchMatchActID) == null)
                    ? "" : DBUtil.replaceString(actInst.branchMatchActID),
                    new Integer(actInst.getPriority()),
                    (des == null) ? "" : des,
                    DBUtil.replaceString(actInst.getCategory()),
                    actInst.getParentActInstID(), actInst.getBusinessKey(),
                    actInst.getSubProcInstId(), actInst.getOrderPreActInstId(), actInst.getCompensationSourceID()
            };

            sp.setParams(params);
        } else {
            Object[] params = {
                    actInst.getProcInstID(), actInst.getActInstID(),
                    actInst.getPreActInstID(), actInst.getActDefID(),
                    DBUtil.replaceString(actInst.getName()),
                    new Integer(actInst.getType()), actInst.getSubProcServerID(),
                    sub_proc_svr_id, actInst.getAppDefID(),
                    new Integer(actInst.getLimitTime()),
                    new Integer(actInst.prolongTime),
                    new Integer(actInst.getParallelType()),
                    new Integer(actInst.getOvertimeAction()),
                    new Integer(actInst.getSuspendCount()),
                    DBUtil.replaceString(actInst.getExtProperties()),
                    new Integer(actInst.getCurState()),
                    new Timestamp(actInst.getStartTime().getTime()),
                    new Integer(0),
                    DBUtil.replaceString(actInst.getPreCondition()),
                    DBUtil.replaceString(actInst.getPostCondition()),
                    new Integer(actInst.getOperationLevel()),
                    new Integer(actInst.getWorkItemCustomMessage()),
                    new Integer(actInst.getCustomMessage()),
                    (msgAppType == null) ? "" : msgAppType,
                    new Integer(actInst.overtimeCount),
                    actInst.getOvertimeAppDefID(), actInst.getR_data_id(),
                    new Integer(actInst.conditionStatus),
                    (DBUtil.replaceString(actInst.branchMatchActID) == null)
                    ? "" : DBUtil.replaceString(actInst.branchMatchActID),
                    new Integer(actInst.getPriority()),
                    (des == null) ? "" : des,
                    DBUtil.replaceString(actInst.getCategory()),
                    actInst.getParentActInstID(), actInst.getBusinessKey(), actInst.getSubProcInstId(), actInst.getOrderPreActInstId(), actInst.getCompensationSourceID()
            };

            sp.setParams(params);
        }

        return sp;
    }

    /**
     * Removes only the activity row; its work items are removed separately through deleteWorkitems
     * or deleteWIByAIID.
     */
    public SqlPriority delete(String actInstID) {
        SqlPriority sp = new SqlPriority();
        StringBuffer sql = new StringBuffer(128);
        sql.append("DELETE FROM rt_actinst WHERE activity_ins_id =?");

        Object[] params = { actInstID };
        sp.setStrSql(sql.toString());
        sp.setParams(params);

        return sp;
    }

    /**
     * Produces the same statement as deleteWIByAIID: every work item of the given activity
     * instance is deleted.
     */
    public SqlPriority deleteWorkitems(String actInstID) {
        SqlPriority sp = new SqlPriority();
        StringBuffer sql = new StringBuffer(128);
        sql.append("DELETE FROM rt_workiteminst WHERE activity_ins_id =?");

        Object[] params = { actInstID };
        sp.setStrSql(sql.toString());
        sp.setParams(params);

        return sp;
    }

    /**
     * The state comes from the instance, while the suspend count is taken from the argument, so
     * the caller computes the new count before calling.
     */
    public SqlPriority updateSuspendStateAndSuspendCount(
        ActivityInstance actInst, int suspendCount) {
        SqlPriority sp = new SqlPriority();
        StringBuffer sql = new StringBuffer(128);
        sql.append("UPDATE rt_actinst SET current_state=?");
        sql.append(" ,suspend_count=?");
        sql.append(" WHERE activity_ins_id=?");

        Object[] params = {
                new Integer(actInst.getCurState()), new Integer(suspendCount),
                actInst.getActInstID()
        };

        sp.setStrSql(sql.toString());
        sp.setParams(params);

        return sp;
    }

    /**
     * Like updateSuspendStateAndSuspendCount, but also writes the instance's current prolongTime
     * field in the same statement.
     */
    public SqlPriority updateStateAndProlongTimeAndSupsendCount(
        ActivityInstance actInst, int suspendCount) {
        SqlPriority sp = new SqlPriority();
        StringBuffer sql = new StringBuffer(128);
        sql.append("UPDATE rt_actinst SET current_state=?");
        sql.append(",suspend_count=?");
        sql.append(",prolong_time=?");
        sql.append(" WHERE activity_ins_id=?");

        Object[] params = {
                new Integer(actInst.getCurState()), new Integer(suspendCount),
                new Integer(actInst.prolongTime), actInst.getActInstID()
        };

        sp.setStrSql(sql.toString());
        sp.setParams(params);

        return sp;
    }

    /**
     * The new type comes from the argument; the instance supplies only its id.
     */
    public SqlPriority updateType(ActivityInstance actInst, int type) {
        SqlPriority sp = new SqlPriority();
        StringBuffer sql = new StringBuffer(128);
        sql.append("UPDATE rt_actinst SET type=?");
        sql.append(" WHERE activity_ins_id=?");

        Object[] params = {
                new Integer(type), actInst.getActInstID()
        };

        sp.setStrSql(sql.toString());
        sp.setParams(params);

        return sp;
    }

    /**
     * prolongTime is bound as a Long here, whereas add and addOverTimeObject bind the instance's
     * prolongTime as an Integer.
     */
    public SqlPriority updateProlongTime(ActivityInstance actInst,
        long prolongTime) {
        StringBuffer sql = new StringBuffer(128);
        sql.append("UPDATE rt_actinst SET prolong_time=");
        sql.append("?");
        sql.append(" WHERE activity_ins_id=?");

        Object[] params = {
                new Long(prolongTime), actInst.getActInstID()
        };
        SqlPriority sp = new SqlPriority();
        sp.setStrSql(sql.toString());
        sp.setParams(params);

        return sp;
    }

    /**
     * Resets the timeout record of a work item or activity in rt_overtime_deal. It stores the new
     * prolong time, sets overtime_count back to 1, version and handlestate to 0, and clears
     * lockowner and locktime. Only the row with timer_type 1 is touched.
     */
    public SqlPriority updateProlongTimeForOverTimeObject(Object inst,
        long prolongTime) {
        StringBuffer sql = new StringBuffer(128);
        sql.append("UPDATE rt_overtime_deal SET prolong_time=");
        sql.append("?");
        sql.append(",overtime_count=");
        sql.append("?");
        sql.append(
            ", lockowner=null, locktime=null, version=?, handlestate=?");
        sql.append(" WHERE instance_id=?");
        sql.append(" AND timer_type=?");

        // Any other object type leaves the id null. In SQL, instance_id = NULL is never true, so
        // the update then changes no rows.
        String instId = null;

        if (inst instanceof WorkItemInstance) {
            instId = ((WorkItemInstance) inst).getWorkItemID();
        } else if (inst instanceof ActivityInstance) {
            instId = ((ActivityInstance) inst).getActInstID();
        }

        // The order follows the placeholders: prolong_time, overtime_count=1, version=0,
        // handlestate=0, instance_id, timer_type=1.
        Object[] params = {
                new Long(prolongTime), new Integer(1), new Integer(0),
                new Integer(0), instId, new Integer(1)
        };

        SqlPriority sp = new SqlPriority();
        sp.setStrSql(sql.toString());
        sp.setParams(params);

        return sp;
    }

    /**
     * Returns a ready-to-run SELECT string instead of a SqlPriority, with the id placed inline
     * between single quotes.
     */
    public String concBeginActID(String actInstID) {
        StringBuffer sql = new StringBuffer(128);
        sql.append("SELECT branch_end_node_id ");
        sql.append("FROM rt_actinst WHERE activity_ins_id=");
        sql.append("'").append(actInstID);
        sql.append("'");

        return sql.toString();
    }

    /**
     * Builds a state update with one of two shapes. For example, newState 2 gives "SET
     * current_state=? WHERE activity_ins_id=?" with two parameters. newState 4 or 5 adds
     * ",complete_time=?" and a third parameter.
     */
    public SqlPriority updateState(ActivityInstance actInst, int newState) {
        StringBuffer sql = new StringBuffer(128);
        SqlPriority sp = new SqlPriority();

        sql.append("UPDATE rt_actinst SET current_state=");

        // completed states (4, 5) also record the completion time
        if ((newState != 4) &&
                (newState != 5)) {
            sql.append("?");
            sql.append(" WHERE activity_ins_id=?");

            Object[] params = {
                    new Integer(newState), actInst.getActInstID()
            };
            sp.setParams(params);
        } else {
            sql.append("?");
            sql.append(",complete_time=?");
            sql.append(" WHERE activity_ins_id=?");

            // The completion time comes from the database clock via persist.getDBTime(), not from
            // the instance or the JVM clock.
            Object[] params = {
                    new Integer(newState),
                    new Timestamp(persist.getDBTime().getTime()),
                    actInst.getActInstID()
            };
            sp.setParams(params);
        }

        sp.setStrSql(sql.toString());

        return sp;
    }

    /**
     * Takes the raw id and binds extProperties as passed, whereas add passes ext_prop through
     * DBUtil.replaceString first.
     */
    public SqlPriority updateExtProperties(String actInstId,
        String extProperties) {
        StringBuffer sql = new StringBuffer(128);
        SqlPriority sp = new SqlPriority();
        sql.append(
            "UPDATE rt_actinst SET ext_prop = ? where activity_ins_id = ?");

        Object[] params = { extProperties, actInstId };
        sp.setParams(params);
        sp.setStrSql(sql.toString());

        return sp;
    }

    /**
     * Records which subprocess instance this activity instance started; the instance supplies only
     * the row id.
     */
    public SqlPriority updateSuprocInstId(ActivityInstance actInst,
        String subProcInstId) {
        SqlPriority sp = new SqlPriority();
        StringBuffer sql = new StringBuffer(128);
        sql.append("UPDATE rt_actinst set sub_procinst_id= ?");
        sql.append(" WHERE activity_ins_id=?");

        Object[] params = {
            subProcInstId, actInst.getActInstID()
        };
        sp.setParams(params);
        sp.setStrSql(sql.toString());

        return sp;
    }

    /**
     * Rewrites the predecessor link of the row; preActInstID is stored exactly as given and may be
     * null.
     */
    public SqlPriority updatePreActID(ActivityInstance actInst,
        String preActInstID) {
        SqlPriority sp = new SqlPriority();
        Object[] params = { preActInstID, actInst.getActInstID() };

        StringBuffer sql = new StringBuffer(1024);
        sql.append("UPDATE rt_actinst SET prev_actins_id=?");
        sql.append(" WHERE activity_ins_id=?");

        sp.setStrSql(sql.toString());
        sp.setParams(params);

        return sp;
    }

    /**
     * Stores the caller's flag value in conditionflag unchanged; add writes the instance's
     * conditionStatus into the same column.
     */
    public SqlPriority updateConditionFlag(ActivityInstance actInst,
        int ifConditionSatisfy) {
        SqlPriority sp = new SqlPriority();
        Object[] params = {
                new Integer(ifConditionSatisfy), actInst.getActInstID()
        };

        StringBuffer sql = new StringBuffer(128);
        sql.append("UPDATE rt_actinst SET conditionflag=?");
        sql.append(" WHERE activity_ins_id=?");

        sp.setStrSql(sql.toString());
        sp.setParams(params);

        return sp;
    }

    /**
     * Writes only suspend_count, leaving the state unchanged, unlike
     * updateSuspendStateAndSuspendCount.
     */
    public SqlPriority updateSuspendCount(ActivityInstance actInst,
        int suspendCount) {
        SqlPriority sp = new SqlPriority();
        Object[] params = {
                new Integer(suspendCount), actInst.getActInstID()
        };

        StringBuffer sql = new StringBuffer(128);
        sql.append("UPDATE rt_actinst SET suspend_count=?");
        sql.append(" WHERE activity_ins_id=?");

        sp.setStrSql(sql.toString());
        sp.setParams(params);

        return sp;
    }

    /**
     * The actInstID argument becomes the new prev_actins_id, while actInst.getActInstID() selects
     * the row to change. entryAmount is bound as an Integer here, whereas add and
     * updateRouteActivityEntry write this column as a string.
     */
    public SqlPriority updateRouteActivityEntryAndPreActsInst(
        ActivityInstance actInst, int entryAmount, String actInstID) {
        SqlPriority sp = new SqlPriority();
        Object[] params = {
                new Integer(entryAmount), actInstID, actInst.getActInstID()
        };

        StringBuffer sql = new StringBuffer(128);
        sql.append("UPDATE rt_actinst SET sub_proc_tmp_id=?");
        sql.append(",prev_actins_id=?");
        sql.append(" WHERE activity_ins_id=?");

        sp.setStrSql(sql.toString());
        sp.setParams(params);

        return sp;
    }

    /**
     * Writes the branch number as text into the same sub_proc_tmp_id column that add fills with
     * the entry amount; for example, 2 is stored as "2".
     */
    public SqlPriority updateRouteActivityEntry(ActivityInstance actInst,
        int branchNumber) {
        SqlPriority sp = new SqlPriority();
        StringBuffer sql = new StringBuffer(128);
        sql.append("UPDATE rt_actinst SET sub_proc_tmp_id=?");
        sql.append(" WHERE activity_ins_id=?");

        Object[] params = {
            Integer.toString(branchNumber), actInst.getActInstID()
        };
        sp.setStrSql(sql.toString());
        sp.setParams(params);

        return sp;
    }

    /**
     * Replaces r_data_id with the given variable id for this activity instance.
     */
    public SqlPriority updateDataID(ActivityInstance actInst, String variableID) {
        SqlPriority sp = new SqlPriority();
        StringBuffer sql = new StringBuffer(128);
        sql.append("UPDATE rt_actinst SET r_data_id=?");
        sql.append(" WHERE activity_ins_id=?");

        Object[] params = { variableID, actInst.getActInstID() };
        sp.setStrSql(sql.toString());
        sp.setParams(params);

        return sp;
    }

    /**
     * Inserts the timeout record for an activity into rt_overtime_deal, bound in placeholder
     * order. instance_id and group_id both receive the activity instance id. objecttype is 1, and
     * create_time is the activity start time. timer_type is TimeOutInst.TIMER_TYPE_TIMEOUT, and
     * retries, version and handlestate all start at 0.
     */
    public SqlPriority addOverTimeObject(ActivityInstance actInst) {
        SqlPriority sp = new SqlPriority();
        Object[] params = {
                actInst.getActInstID(), new Integer(actInst.prolongTime),
                new Integer(actInst.getCurState()), new Integer(1),
                new Integer(actInst.getOvertimeAction()),
                new Timestamp(actInst.getStartTime().getTime()),
                new Integer(TimeOutInst.TIMER_TYPE_TIMEOUT),
                actInst.getActInstID(), new Integer(0), new Integer(0),
                new Integer(0)
        };

        StringBuffer sql = new StringBuffer(160);
        sql.append(
            "INSERT INTO rt_overtime_deal(instance_id,prolong_time,");
        sql.append(
            "current_state,objecttype,when_overtime,create_time,");
        sql.append(
            "timer_type, group_id, retries, version, handlestate) values(?,?,?,?,?,?,?,?,?,?,?)");

        sp.setStrSql(sql.toString());
        sp.setParams(params);

        return sp;
    }

    /**
     * Marks the timeout record with the new state and a state_change_time from the database clock.
     * It resets overtime_count to 1 and version and handlestate to 0. There is no timer_type
     * filter, so every row for this instance id is updated.
     */
    public SqlPriority suspendOverTimeObject(ActivityInstance actInst) {
        SqlPriority sp = new SqlPriority();
        Object[] params = {
                new Timestamp(persist.getDBTime().getTime()),
                new Integer(actInst.getCurState()), actInst.getActInstID()
        };

        StringBuffer sql = new StringBuffer(128);
        sql.append("UPDATE rt_overtime_deal SET state_change_time=?");
        sql.append(",current_state=?");
        sql.append(",overtime_count=1");
        sql.append(",version=0, handlestate=0");
        sql.append(" WHERE instance_id=?");

        sp.setStrSql(sql.toString());
        sp.setParams(params);

        return sp;
    }

    /**
     * Stamps state_change_time from the database clock, writes the instance's current prolongTime
     * and state, and clears time_out_time. There is no timer_type filter, so every row for this
     * instance id is changed.
     */
    public SqlPriority resumeOverTimeObject(ActivityInstance actInst) {
        SqlPriority sp = new SqlPriority();
        Object[] params = {
                new Timestamp(persist.getDBTime().getTime()),
                new Integer(actInst.prolongTime),
                new Integer(actInst.getCurState()), actInst.getActInstID()
        };

        StringBuffer sql = new StringBuffer(128);
        sql.append("UPDATE rt_overtime_deal SET state_change_time=?");
        sql.append(",prolong_time=?");
        sql.append(",current_state=?");
        sql.append(",time_out_time=NULL ");
        sql.append(" WHERE instance_id=?");

        sp.setStrSql(sql.toString());
        sp.setParams(params);

        return sp;
    }

    /**
     * Deletes every rt_overtime_deal row with this instance id, whatever its timer type or owner
     * type.
     */
    public SqlPriority deleteOverTimeObject(String instanceID) {
        SqlPriority sp = new SqlPriority();
        Object[] params = { instanceID };

        StringBuffer sql = new StringBuffer(128);
        sql.append("DELETE FROM rt_overtime_deal WHERE instance_id=?");

        sp.setStrSql(sql.toString());
        sp.setParams(params);

        return sp;
    }

    /**
     * Raw SELECT string with the instance id embedded in quotes; it yields the state_change_time
     * written by suspendOverTimeObject and resumeOverTimeObject.
     */
    public String selectOverTimeObject(String instanceID) {
        StringBuffer sql = new StringBuffer(128);
        sql.append("SELECT state_change_time FROM rt_overtime_deal ");
        sql.append("WHERE instance_id='");
        sql.append(instanceID).append("'");

        return sql.toString();
    }

    /**
     * Removes one queued application message by its message id.
     */
    public SqlPriority deleteAppQueue(String messageID) {
        SqlPriority sp = new SqlPriority();
        Object[] params = { messageID };

        StringBuffer sql = new StringBuffer();
        sql.append("DELETE FROM rt_appmsgqueue WHERE message_id =?");

        sp.setStrSql(sql.toString());
        sp.setParams(params);

        return sp;
    }

    /**
     * Counts the activity rows whose prev_actins_id points at the given instance; it builds the
     * same SQL as selectActNumsByPreAIID.
     */
    public String selectPreActInstNums(String preActInstID) {
        StringBuffer sql = new StringBuffer();
        sql.append("SELECT count(1) FROM rt_actinst WHERE ");
        sql.append("prev_actins_id='").append(preActInstID);
        sql.append("'");

        return sql.toString();
    }

    public SqlPriority deleteWIByAIID(String actInstID) {
        SqlPriority sp = new SqlPriority();
        Object[] params = { actInstID };

        StringBuffer sql = new StringBuffer();
        sql.append("DELETE FROM rt_workiteminst WHERE activity_ins_id=?");

        sp.setStrSql(sql.toString());
        sp.setParams(params);

        return sp;
    }

    /**
     * Identical in output to selectPreActInstNums.
     */
    public String selectActNumsByPreAIID(String preActInstID) {
        StringBuffer sql = new StringBuffer();
        sql.append("SELECT count(1) FROM rt_actinst WHERE ");
        sql.append("prev_actins_id='").append(preActInstID);
        sql.append("'");

        return sql.toString();
    }

    /**
     * Sets the state to the fixed value 1 and nulls complete_time, undoing the completion stamp
     * that updateState writes for states 4 and 5.
     */
    public SqlPriority updateRunningState(String actInstID)
        throws StorageException {
        SqlPriority sp = new SqlPriority();
        Object[] params = { actInstID };
        StringBuffer sql = new StringBuffer();
        sql.append("UPDATE rt_actinst SET current_state=1,");
        sql.append("complete_time = null WHERE activity_ins_id=?");

        sp.setStrSql(sql.toString());
        sp.setParams(params);

        return sp;
    }

    /**
     * Lists instances in the process whose definition id is among acts, ordered by complete_time
     * descending so the most recently completed come first. Where NULL complete times sort depends
     * on the database. The element type and empty-list rules of vecToStr apply to acts.
     */
    public String getBasicActInst(String procInstID, Vector acts) {
        StringBuffer sql = new StringBuffer();
        sql.append(
            "SELECT activity_ins_id,prev_actins_id,activity_tmp_id,");
        sql.append(
            "type,proc_instance_id,parent_actinst_id,sub_procinst_id,order_prev_actins_id,r_data_id FROM rt_actinst WHERE proc_instance_id='");
        sql.append(procInstID).append("' AND activity_tmp_id in (");
        sql.append(vecToStr(acts)).append(") order by complete_time desc");

        return sql.toString();
    }

    /**
     * Same filter and ordering as getBasicActInst, but returns only the instance ids.
     */
    public String getPreActInstID(String procInstID, Vector acts) {
        StringBuffer sql = new StringBuffer();
        sql.append("SELECT activity_ins_id FROM rt_actinst WHERE ");
        sql.append("proc_instance_id='").append(procInstID);
        sql.append("' AND activity_tmp_id in (");
        sql.append(vecToStr(acts)).append(") ORDER BY complete_time DESC");

        return sql.toString();
    }

    /**
     * Selects only children of parentInstID that have type 19, with a narrower column list than
     * openActinstListByParentID.
     */
    public String openAllBranchInsts(String procInsID, String parentInstID,
        int state) {
        StringBuffer sql = new StringBuffer();
        sql.append(
            "SELECT type,activity_ins_id,duptmp,sub_proc_tmp_id,");
        sql.append("application_tmp_id,whenovertime,paralleltype,");
        sql.append("pre_condition,post_condition,custom_msg,");
        sql.append("workitem_cust_msg,suspend_count,if_create_workitem,");
        sql.append("msg_app_type,limit_time,prolong_time,current_state,");
        sql.append("create_time,name,activity_tmp_id,description,r_data_id,");
        sql.append(
            "conditionflag,parent_actinst_id FROM rt_actinst WHERE ");
        sql.append("proc_instance_id='").append(procInsID).append("' ");
        sql.append("AND parent_actinst_id='").append(parentInstID).append("'");
        sql.append(" AND type=").append(19);

        // An empty state string means no state condition is added. Otherwise the parentheses keep
        // whatever condition it returns grouped under the preceding AND.
        String states = NWHandlerUtil.getStateString(state);

        if (states.length() != 0) {
            sql.append(" AND (");
            sql.append(states).append(")");
        }

        return sql.toString();
    }

    /**
     * Returns the full column set for every child of parentInstID in the process, optionally
     * filtered by state in the same way as openAllBranchInsts.
     */
    public String openActinstListByParentID(String procInstID,
        String parentInstID, int state) {
        StringBuffer sql = new StringBuffer();
        sql.append("SELECT proc_instance_id,activity_ins_id,prev_actins_id,");
        sql.append("activity_tmp_id,name,type,sub_proc_svr_id,");
        sql.append("sub_proc_tmp_id,application_tmp_id,limit_time,");
        sql.append("prolong_time,paralleltype,whenovertime,suspend_count,");
        sql.append("current_state,create_time,complete_time,duptmp,pre_condition,");
        sql.append("post_condition,if_create_workitem,workitem_cust_msg,");
        sql.append("custom_msg,msg_app_type,r_data_id,conditionflag,");
        sql.append("branch_end_node_id,priority,description,category,");
        sql.append(
            "overtime_app_id,ext_prop,parent_actinst_id,overtime_count,sub_procinst_id,order_prev_actins_id ,compensation_source_id,businesskey FROM ");
        sql.append("rt_actinst WHERE  ");
        sql.append("proc_instance_id='").append(procInstID).append("' ");
        sql.append("AND parent_actinst_id='")
           .append(parentInstID + "'");

        String states = NWHandlerUtil.getStateString(state);

        if (states.length() != 0) {
            sql.append(" AND (");
            sql.append(states).append(")");
        }

        return sql.toString();
    }

    /**
     * Turns a Vector of ActivityDef into a quoted, comma-separated list for an IN clause. For ids
     * A1 and A2 the loop builds "'A1','A2','", and trimming two characters leaves "'A1','A2'".
     * Every element must be an ActivityDef, or the cast throws ClassCastException.
     */
    private String vecToStr(Vector acts) {
        int size = acts.size();

        if (size == 0) {
            // An empty vector gives a single empty literal, so the surrounding "in ()" clause is
            // still syntactically valid SQL.
            return "''";
        }

        StringBuffer strBuf = new StringBuffer(512);
        strBuf.append("'");

        for (int i = 0; i < size; i++) {
            ActivityDef act = (ActivityDef) acts.get(i);
            strBuf.append(act.getID());
            strBuf.append("','");
        }

        // drop the trailing ",'" left by the last element
        int len = strBuf.length();
        strBuf.delete(len - 2, len);

        return strBuf.toString();
    }

    /**
     * Applies the given state to every work item of the activity instance in one statement.
     */
    public SqlPriority updateWorkitemsState(ActivityInstance actInst, int state) {
        SqlPriority sp = new SqlPriority();
        StringBuffer sql = new StringBuffer();

        Object[] params = {
                new Integer(state), actInst.getActInstID()
        };
        sql.append("UPDATE rt_workiteminst SET current_state=?");

        sql.append(" WHERE activity_ins_id=?");

        sp.setStrSql(sql.toString());
        sp.setParams(params);

        return sp;
    }

    /**
     * overtime_count is incremented inside the database expression, not from the in-memory
     * overtimeCount, so each execution adds exactly one to the stored value.
     */
    public SqlPriority updateOverdued(ActivityInstance actInst, int flag) {
        StringBuffer sql = new StringBuffer();
        sql.append("UPDATE rt_actinst SET overdued=?");
        sql.append(",overtime_count=overtime_count + 1 WHERE activity_ins_id=?");

        Object[] params = {
                new Integer(flag), actInst.getActInstID()
        };

        SqlPriority sp = new SqlPriority();
        sp.setStrSql(sql.toString());
        sp.setParams(params);

        return sp;
    }

    /**
     * Returns the participants of work items in workItemState that belong to the most recently
     * created instance of actDefID in the process. Each branch expresses "newest one row" in a
     * different SQL dialect, chosen by persist.getDbType().
     */
    public String openCompletedWorkItems(String procInstID, String actDefID,
        int workItemState) {
        StringBuffer sql = new StringBuffer();

        // Oracle assigns rownum before ORDER BY at the same query level, so the ordering is done
        // in the inner alia query and rownum<=1 is applied one level up.
        if (persist.getDbType() == 1) { //oracle
            sql.append(
                "SELECT w.user_id,w.user_name,w.participant_type,");
            sql.append("w.user_entity_id,w.user_entity_name,w.user_entity_type ");
            sql.append("FROM rt_workiteminst w WHERE w.current_state=");
            sql.append(workItemState).append(" AND w.activity_ins_id IN");
            sql.append(" (SELECT activity_ins_id ");
            sql.append(
                "FROM (SELECT alia.activity_ins_id,rownum FROM ");
            sql.append(
                "(SELECT a.* from rt_actinst a,bt_activity b WHERE ");
            sql.append("a.activity_tmp_id=b.act_tmp_id AND b.act_tmp_id='");
            sql.append(actDefID).append("' AND a.proc_instance_id='");
            sql.append(procInstID).append(
                "' ORDER BY a.create_time desc) alia where rownum <=1))");
        } else if (persist.getDbType() == 4) { //mysql
            sql.append(
                "SELECT w.user_id,w.user_name,w.participant_type,");
            sql.append("w.user_entity_id,w.user_entity_name,w.user_entity_type ");
            sql.append("FROM rt_workiteminst w WHERE w.current_state=");
            sql.append(workItemState).append(" AND w.activity_ins_id IN");
            sql.append(" (SELECT t.activity_ins_id FROM (SELECT ");
            sql.append(
                "a.activity_ins_id FROM rt_actinst a,bt_activity b WHERE ");
            sql.append("a.activity_tmp_id=b.act_tmp_id AND b.act_tmp_id='");
            sql.append(actDefID).append("' AND a.proc_instance_id='");
            sql.append(procInstID).append(
                "' ORDER BY a.create_time desc limit 1) as t)");
        } else if ((persist.getDbType() == 0) || (persist.getDbType() == 2) ||
                (persist.getDbType() == 5)) { //databases supporting TOP
            sql.append(
                "SELECT w.user_id,w.user_name,w.participant_type,");
            sql.append("w.user_entity_id,w.user_entity_name,w.user_entity_type ");
            sql.append("FROM rt_workiteminst w WHERE w.current_state=");
            sql.append(workItemState).append(" AND w.activity_ins_id IN");
            sql.append(" (SELECT TOP 1 ");
            sql.append(
                "a.activity_ins_id FROM rt_actinst a,bt_activity b WHERE ");
            sql.append("a.activity_tmp_id=b.act_tmp_id AND b.act_tmp_id='");
            sql.append(actDefID).append("' AND a.proc_instance_id='");
            sql.append(procInstID).append(
                "' ORDER BY a.create_time desc)");
        } else if (persist.getDbType() == 3) { //db2
            sql.append(
                "SELECT w.user_id,w.user_name,w.participant_type,");
            sql.append(
                "w.user_entity_id,w.user_entity_name,w.user_entity_type");
            sql.append(" FROM rt_workiteminst w where w.current_state=");
            sql.append(workItemState);
            sql.append(" AND w.activity_ins_id IN");
            sql.append(" (select temp.activity_ins_id from (SELECT ");
            sql.append(
                "ROW_NUMBER() over() as row,activity_ins_id FROM rt_actinst a,bt_activity b ");
            sql.append("where a.activity_tmp_id=b.act_tmp_id AND b.act_tmp_id= '");
            sql.append(actDefID);
            sql.append("' AND a.proc_instance_id='");
            sql.append(procInstID);
            sql.append("' order by a.create_time desc ) as temp where row<=1)");
        }

        // A database type code outside 0 to 5 matches no branch, so an empty string is returned.
        return sql.toString();
    }

    /**
     * Variant that already knows the activity instance, so it needs no dialect-specific "newest
     * row" logic and works the same on every database type.
     */
    public String openCompletedWorkItems(String actInstID, int workItemState) {
        StringBuffer sql = new StringBuffer();
        sql.append("SELECT user_id,user_name,participant_type,");
        sql.append(
            "user_entity_id,user_entity_name,user_entity_type");
        sql.append(" FROM rt_workiteminst where current_state=");
        sql.append(workItemState);
        sql.append(" AND activity_ins_id=");
        sql.append("'");
        sql.append(actInstID).append("'");

        return sql.toString();
    }

    /**
     * Two-level lookup: the inner query finds the type 19 children of the parallel activity, and
     * the outer query returns every activity instance whose parent is one of those.
     */
    public String openActInstInAllBranchByParallelActInstId(
        String parallelActInstId, long state) {
        StringBuffer sql = new StringBuffer();
        sql.append("SELECT proc_instance_id,activity_ins_id,prev_actins_id,");
        sql.append("activity_tmp_id,name,type,sub_proc_svr_id,");
        sql.append("sub_proc_tmp_id,application_tmp_id,limit_time,");
        sql.append("prolong_time,paralleltype,whenovertime,suspend_count,");
        sql.append("current_state,create_time,duptmp,pre_condition,");
        sql.append("post_condition,if_create_workitem,workitem_cust_msg,");
        sql.append("custom_msg,msg_app_type,r_data_id,conditionflag,");
        sql.append("branch_end_node_id,priority,description,category,");
        sql.append("overtime_app_id,ext_prop,parent_actinst_id,overtime_count,");
        sql.append(
            "sub_procinst_id,order_prev_actins_id ,compensation_source_id,businesskey ");
        sql.append(" FROM rt_actinst WHERE parent_actinst_id in ( ");
        sql.append(
            "SELECT t.activity_ins_id  FROM rt_actinst t WHERE t.parent_actinst_id = '");
        sql.append(parallelActInstId).append("' and t.type = ")
           .append(19);

        // The state condition is appended before the closing parenthesis, so it becomes part of
        // the inner subquery's WHERE clause rather than the outer one.
        String states = NWHandlerUtil.getStateString(state);

        if (states.length() != 0) {
            sql.append(" AND (");
            sql.append(states).append(")");
        }

        sql.append(" )");

        return sql.toString();
    }

    /**
     * Uses TOP 1 without checking persist.getDbType(), unlike the three-argument
     * openCompletedWorkItems, and picks the newest instance by create_time.
     */
    public String getLastCompletedActInstID(String procInstID, String actDefID) {
        StringBuffer sql = new StringBuffer();

        sql.append("SELECT TOP 1 ");
        sql.append("a.activity_ins_id FROM rt_actinst a,bt_activity b WHERE ");
        sql.append("a.activity_tmp_id=b.act_tmp_id AND b.act_tmp_id='");
        sql.append(actDefID).append("' AND a.proc_instance_id='");
        sql.append(procInstID).append("' ORDER BY a.create_time desc");

        return sql.toString();
    }
}
