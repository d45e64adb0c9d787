/*
 * Builds the SQL statements that insert, update and delete work item rows in rt_workiteminst, plus
 * a few lookups against rt_adhoc and bt_res_timer; nothing here runs SQL, callers execute what is
 * returned. Most methods return a SqlPriority created with 0, filled with a statement using ?
 * placeholders and a parameter array in the same order. getParticipantList, isHasCompleteOne,
 * isCommitPermitted and getTimer instead return plain query text with their arguments written into
 * the string. The only shared state is the persistence object held by the superclass, which the
 * updateState overloads call through persist.getDBTime() to stamp complete_time with the database
 * clock.
 */
package com.neusoft.uniflow.engine.persist.data;

import com.neusoft.uniflow.common.StorageException;
import com.neusoft.uniflow.engine.inst.WorkItemInstance;
import com.neusoft.uniflow.engine.persist.sort.SqlPriority;
import com.neusoft.uniflow.persistence.IPersistence;
import com.neusoft.uniflow.util.DBUtil;

import java.sql.Timestamp;
import java.util.Date;

public class WorkItemSQLPopulate extends BusinessObjectSQLPopulate
{
    /**
     * The persistence object is kept by the superclass; only the updateState overloads use it
     * here, to read the database time.
     */
    public WorkItemSQLPopulate(IPersistence persist)
    {
        super(persist);
    }

    /**
     * 产生WorkItem的SQL语句
     * @param workItem 工作项实例对象
     * @return SqlPriority
     */
    public SqlPriority add(WorkItemInstance workItem)
    {
        // Each SqlPriority in this class is created with 0; the statement text and parameters are
        // set on it before it is returned.
        SqlPriority sqlPriority = new SqlPriority(0);
        StringBuffer sql = new StringBuffer(160);
        // completeTime is read once so that the column list, the placeholder list and the chosen
        // parameter array below all agree on whether complete_time is present.
        Date completeTime = workItem.getCompleteTime();
        sql.append("INSERT INTO rt_workiteminst ");
        sql.append("(proc_instance_id,activity_ins_id,workitem_ins_id,");
        sql.append("parent_workitem,name,current_state,create_time,");
        // When the item has no complete time, complete_time is left out of the column list
        // entirely, so the database supplies its own value for it instead of a bound one.
        if (completeTime != null)
        {
            sql.append("complete_time,");
        }
        sql.append("limit_time,app_name,app_type,app_url,category,send_type,");
        sql.append("suspend_count,user_name,user_id,type,if_create_workitem,");
        sql.append("custom_msg,msg_app_type,user_entity_type,");
        sql.append("user_entity_name,user_entity_id,r_data_id,");
        sql.append("participant_type,overdued,ifhandling,priority,");
        sql.append("need_part_role,description,ext_prop,flow_direction,");
        sql.append("origin_id,origin_name,origin_type,is_substituted,actor_id,");
        sql.append("actor_name,actor_type,businesskey,depart_id) VALUES(");
        // One placeholder for each of the seven columns before complete_time, from
        // proc_instance_id to create_time.
        sql.append("?,?,?,?,?,?,?,");
        if (completeTime != null)
        {
            sql.append("?,");
        }
        // One placeholder per column from limit_time to depart_id, 34 columns in all; the full
        // statement has 41 columns without complete_time and 42 with it, and each count must match
        // the length of the array that is bound.
        sql.append(
                "?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)");
        sqlPriority.setStrSql(sql.toString());
        // These text values pass through DBUtil.replaceString first; where its result is null they
        // are bound as empty strings, while name, userName, userID, extProp, originalName and the
        // actor fields are bound exactly as returned.
        String appName = DBUtil.replaceString(workItem.getAppName());
        String appType = DBUtil.replaceString(workItem.getAppType());
        String appUrl = DBUtil.replaceString(workItem.getAppURL());
        String category = DBUtil.replaceString(workItem.getCategory());
        String msgAppType = DBUtil.replaceString(workItem.clientAppType);
        String entityName = DBUtil.replaceString(workItem.userEntityName);
        String entityID = DBUtil.replaceString(workItem.userEntityID);
        String des = DBUtil.replaceString(workItem.getDescription());
        String originalName = DBUtil.replaceString(workItem.getOriginalName());
        // The two arrays list the same values in column order and differ only in the complete_time
        // Timestamp in eighth position; getStartTime() must be non-null in both, since its
        // getTime() is called.
        if (completeTime == null)
        {
            // send_type is bound from getActionType(), participant_type from getUserType(), and
            // overdued always starts at 0 for a new row; needCommitRole and isSubstituted() are
            // stored as 1 or 0.
            Object[] params =
            {
                    workItem.getProcInstID(), workItem.getActInstID(),
                    workItem.getWorkItemID(), workItem.getSuperWorkItemID(),
                    DBUtil.replaceString(workItem.getName()),
                    new Integer(workItem.getCurState()),
                    new java.sql.Timestamp(workItem.getStartTime().getTime()),
                    new Integer(workItem.getLimitTime()),
                    (appName == null ? "" : appName),
                    (appType == null ? "" : appType),
                    (appUrl == null ? "" : appUrl),
                    (category == null ? "" : category),
                    new Integer(workItem.getActionType()),
                    new Integer(workItem.suspendCount),
                    DBUtil.replaceString(workItem.userName),
                    DBUtil.replaceString(workItem.getUserID()),
                    new Integer(workItem.wiType),
                    new Integer(workItem.createWorkitem),
                    new Integer(workItem.customMessage),
                    (msgAppType == null ? "" : msgAppType),
                    new Integer(workItem.userEntityType),
                    (entityName == null ? "" : entityName),
                    (entityID == null ? "" : entityID),
                    (workItem.getR_data_id() == null ? "" : workItem
                            .getR_data_id()),
                    new Integer(workItem.getUserType()),
                    new Integer(0),
                    new Integer(workItem.wiHandling),
                    new Integer(workItem.getPriority()),
                    workItem.needCommitRole ? new Integer(1) : new Integer(0),
                    (des == null ? "" : des),
                    DBUtil.replaceString(workItem.getExtProp()),
                    new Integer(workItem.getFlowDirection()),
                    workItem.getOriginalID(),
                    originalName,
                    new Integer(workItem.getOriginalType()),
                    workItem.isSubstituted() ? new Integer(1) : new Integer(0),
                    DBUtil.replaceString(workItem.getActorID()),
                    DBUtil.replaceString(workItem.getActorName()),
                    new Integer(workItem.getActorType()),
                    workItem.getBusinessKey(),
                    workItem.getDepartID() == null ? "" : workItem
                            .getDepartID() };
            sqlPriority.setParams(params);
        } else
        {
            // Same order as the first array, with completeTime converted to a java.sql.Timestamp
            // right after create_time, giving 42 values for 42 placeholders.
            Object[] params =
            {
                    workItem.getProcInstID(), workItem.getActInstID(),
                    workItem.getWorkItemID(), workItem.getSuperWorkItemID(),
                    DBUtil.replaceString(workItem.getName()),
                    new Integer(workItem.getCurState()),
                    new java.sql.Timestamp(workItem.getStartTime().getTime()),
                    new java.sql.Timestamp(completeTime.getTime()),
                    new Integer(workItem.getLimitTime()),
                    (appName == null ? "" : appName),
                    (appType == null ? "" : appType),
                    (appUrl == null ? "" : appUrl),
                    (category == null ? "" : category),
                    new Integer(workItem.getActionType()),
                    new Integer(workItem.suspendCount),
                    DBUtil.replaceString(workItem.userName),
                    DBUtil.replaceString(workItem.getUserID()),
                    new Integer(workItem.wiType),
                    new Integer(workItem.createWorkitem),
                    new Integer(workItem.customMessage),
                    (msgAppType == null ? "" : msgAppType),
                    new Integer(workItem.userEntityType),
                    (entityName == null ? "" : entityName),
                    (entityID == null ? "" : entityID),
                    (workItem.getR_data_id() == null ? "" : workItem
                            .getR_data_id()),
                    new Integer(workItem.getUserType()),
                    new Integer(0),
                    new Integer(workItem.wiHandling),
                    new Integer(workItem.getPriority()),
                    workItem.needCommitRole ? new Integer(1) : new Integer(0),
                    (des == null ? "" : des),
                    DBUtil.replaceString(workItem.getExtProp()),
                    new Integer(workItem.getFlowDirection()),
                    workItem.getOriginalID(),
                    originalName,
                    new Integer(workItem.getOriginalType()),
                    workItem.isSubstituted() ? new Integer(1) : new Integer(0),
                    DBUtil.replaceString(workItem.getActorID()),
                    DBUtil.replaceString(workItem.getActorName()),
                    new Integer(workItem.getActorType()),
                    workItem.getBusinessKey(),
                    workItem.getDepartID() == null ? "" : workItem
                            .getDepartID() };
            sqlPriority.setParams(params);
        }
        return sqlPriority;

    }

    /**
     * 获取所有的参与者的SQL
     * @param actInstID
     * @param state
     * @param sendType
     */
    public String getParticipantList(String actInstID, int state, int sendType)
    {
        // Returns query text rather than a SqlPriority, with actInstID written between single
        // quotes instead of bound as a parameter.
        StringBuffer sql = new StringBuffer(160);
        sql.append("SELECT user_name,user_id,participant_type FROM ");
        sql.append("rt_workiteminst WHERE activity_ins_id='");
        sql.append(actInstID).append("'");
        // -1 for state or sendType means no filter on that column; for example actInstID A1, state
        // 2 and sendType -1 give WHERE activity_ins_id='A1' AND current_state=2.
        if (state != -1)
        {
            sql.append(" AND current_state=");
            sql.append(state);
        }
        if (sendType != -1)
        {
            sql.append(" AND send_type=");
            sql.append(sendType);
        }
        return sql.toString();
    }

    /**
     * 更新过期时对WorkItem进行标识
     * @param workItem 工作项对象
     * @param flag 标识是否已过期
     * @return SqlPriority
     */
    public SqlPriority updateOverdued(WorkItemInstance workItem, int flag)
    {
        SqlPriority sqlPriority = new SqlPriority(0);
        // flag is written to overdued as given; only the work item ID is taken from the object.
        String sql = "UPDATE rt_workiteminst SET overdued =? WHERE workitem_ins_id=?";
        sqlPriority.setStrSql(sql);
        Object[] params =
        { new Integer(flag), workItem.getWorkItemID() };
        sqlPriority.setParams(params);
        return sqlPriority;
    }

    /**
     * 删除特别工作项记录的SQL
     * @param instanceID
     */
    public SqlPriority deleteADHoc(String instanceID)
    {
        SqlPriority sqlPriority = new SqlPriority(0);
        // Removes every rt_adhoc row whose instance_id equals the argument; with no matching row
        // the statement simply affects nothing.
        String sql = "DELETE FROM rt_adhoc WHERE instance_id=?";
        sqlPriority.setStrSql(sql);
        Object[] params =
        { instanceID };
        sqlPriority.setParams(params);
        return sqlPriority;
    }

    /**
     * 更新WorkItem时对暂停计数
     * @param workItem 工作项对象
     * @param suspendCount 暂停计数
     * @return SqlPriority
     */
    public SqlPriority updateSuspendCount(WorkItemInstance workItem,
            int suspendCount)
    {
        SqlPriority sqlPriority = new SqlPriority(0);
        // suspend_count is set to the given value, not incremented, so the caller must pass the
        // already updated count.
        String sql = "UPDATE rt_workiteminst SET suspend_count=? WHERE workitem_ins_id=?";
        sqlPriority.setStrSql(sql);
        Object[] params =
        { new Integer(suspendCount), workItem.getWorkItemID() };
        sqlPriority.setParams(params);
        return sqlPriority;
    }

    /**
     * 删除WorkItem的SQL语句
     * @param workItemID 工作项实例号
     * @return SqlPriority
     */
    public SqlPriority delete(String workItemID)
    {
        SqlPriority sqlPriority = new SqlPriority(0);
        // Removes only the rt_workiteminst row with this workitem_ins_id; rt_adhoc rows are
        // handled separately by deleteADHoc.
        String sql = "DELETE FROM rt_workiteminst WHERE workitem_ins_id=?";
        sqlPriority.setStrSql(sql);
        Object[] params =
        { workItemID };
        sqlPriority.setParams(params);
        return sqlPriority;
    }

    /**
     * 更新WorkItem的待办标志
     * @param workItemID 工作项实例号
     * @param flag 待办标志
     * @return SqlPriority
     */
    public SqlPriority updateHandlingFlag(String workItemID, int flag)
    {
        SqlPriority sqlPriority = new SqlPriority(0);
        // flag is stored in ifhandling as given, unlike the state and type updates below, which
        // always set it to 1.
        String sql = "UPDATE rt_workiteminst SET ifhandling=? WHERE workitem_ins_id=?";
        sqlPriority.setStrSql(sql);
        Object[] params =
        { new Integer(flag), workItemID };
        sqlPriority.setParams(params);
        return sqlPriority;
    }

    /**
     * 更新WorkItem时对暂停的支持
     * @param workItem 工作项对象
     * @param newState 新状态
     * @param suspendCount 暂停计数
     * @return SqlPriority
     */
    public SqlPriority updateSuspendState(WorkItemInstance workItem,
            int newState, int suspendCount)
    {
        SqlPriority sqlPriority = new SqlPriority(0);
        // State and suspend count are written in one statement so they change together; ifhandling
        // and complete_time are left as they are.
        String sql = "UPDATE rt_workiteminst SET current_state=?,suspend_count=? WHERE workitem_ins_id=?";
        sqlPriority.setStrSql(sql);
        Object[] params =
        { new Integer(newState), new Integer(suspendCount),
                workItem.getWorkItemID() };
        sqlPriority.setParams(params);
        return sqlPriority;
    }

    /**
     * 更新WorkItem的SQL语句
     * @param workItem 工作项对象
     * @param newState 新状态
     * @return SqlPriority
     */
    public SqlPriority updateState(WorkItemInstance workItem, int newState)
    {
        SqlPriority sqlPriority = new SqlPriority(0);
        // Also sets ifhandling to 1; complete_time is not touched, whatever newState is.
        String sql = "UPDATE rt_workiteminst SET current_state=?,ifhandling=1 WHERE workitem_ins_id=?";
        sqlPriority.setStrSql(sql);
        Object[] params =
        { new Integer(newState), workItem.getWorkItemID() };
        sqlPriority.setParams(params);
        return sqlPriority;
    }

    /**
     * 更新WorkItem的WorkItem类型
     * @param workItem 工作项对象
     * @param type workItem类型
     * @return SqlPriority
     */
    public SqlPriority updateType(WorkItemInstance workItem, int type)
    {
        SqlPriority sqlPriority = new SqlPriority(0);
        // Changes the type column and, as with the state updates, forces ifhandling to 1.
        String sql = "UPDATE rt_workiteminst SET type=?,ifhandling=1 WHERE workitem_ins_id=?";
        sqlPriority.setStrSql(sql);
        Object[] params =
        { new Integer(type), workItem.getWorkItemID() };
        sqlPriority.setParams(params);
        return sqlPriority;
    }

    /**
     * 更新WorkItem时的SQL语句
     * @param workItem 工作项对象
     * @param newState 新状态
     * @param type 表示是否为普通的WorkItem
     * @param userID 用户号
     * @param uAcc 真实姓名
     * @return SqlPriority
     */
    public SqlPriority updateState(WorkItemInstance workItem, int newState,
            int type, String userID, String uAcc)
    {
        SqlPriority sqlPriority = new SqlPriority(0);
        String sql = "";
        Object[] params = (Object[]) null;
        // Four branches cover every combination of type being 1 or not and newState being 4 or 5
        // or not, so sql and params are always set; for example type 1 and newState 4 takes the
        // last branch, writing user_name, user_id, participant_type 0 and complete_time.
        if (type != 1 && newState != 5 && newState != 4)
        {
            sql = "UPDATE rt_workiteminst SET current_state=?,ifhandling=1 WHERE workitem_ins_id=?";
            params = new Object[]
            { new Integer(newState), workItem.getWorkItemID() };
        } else if (type != 1 && (newState == 5 || newState == 4))
        {
            sql = "UPDATE rt_workiteminst SET current_state=?,complete_time=?,ifhandling=1 WHERE workitem_ins_id=?";
            // getDBTime() is called only in the branches that write complete_time, so states other
            // than 4 and 5 need no trip for the database time.
            params = new Object[]
            { new Integer(newState),
                    new java.sql.Timestamp(persist.getDBTime().getTime()),
                    workItem.getWorkItemID() };
        } else if (type == 1 && (newState != 5 && newState != 4))
        {
            // uAcc goes to user_name and userID to user_id, and participant_type is set to 0
            // rather than taken from the type argument.
            sql = "UPDATE rt_workiteminst SET current_state=?,user_name=?,user_id=?,participant_type=?,ifhandling=1 WHERE workitem_ins_id=?";
            params = new Object[]
            { new Integer(newState), uAcc, userID, new Integer(0),
                    workItem.getWorkItemID() };

        } else if (type == 1 && (newState == 5 || newState == 4))
        {
            sql = "UPDATE rt_workiteminst SET current_state=?,user_name=?,user_id=?,participant_type=?,complete_time=?,ifhandling=1 WHERE workitem_ins_id=?";
            params = new Object[]
            { new Integer(newState), uAcc, userID, new Integer(0),
                    new java.sql.Timestamp(persist.getDBTime().getTime()),
                    workItem.getWorkItemID() };
        }

        // The placeholder count in sql and the length of params match in each branch, 2, 3, 5 or 6
        // values.
        sqlPriority.setStrSql(sql);
        sqlPriority.setParams(params);
        return sqlPriority;
    }

    /**
     * 更新WorkItem时的SQL语句
     * @param workItem 工作项对象
     * @param oldState 旧状态
     * @param newState 新状态
     * @param type 参与者类型
     * @param userID 用户号
     * @param uAcc 真实姓名
     * @return SqlPriority
     */
    public SqlPriority updateState(WorkItemInstance workItem, int oldState,
            int newState, int type, String userID, String uAcc)
    {
        SqlPriority sqlPriority = new SqlPriority(0);
        String sql = "";
        Object[] params = (Object[]) null;
        // Both statements add current_state=oldState to the WHERE clause, so the row changes only
        // while it is still in oldState; if its state has already moved on, the statement affects
        // no rows.
        if (newState != 5 && newState != 4)
        {
            // Unlike the five-argument overload, type is bound straight into participant_type
            // here.
            sql = "UPDATE rt_workiteminst SET current_state=?,user_name=?,user_id=?,participant_type=?,ifhandling=1 WHERE workitem_ins_id=? and current_state=?";
            params = new Object[]
            { new Integer(newState), uAcc, userID, new Integer(type),
                    workItem.getWorkItemID(), new Integer(oldState) };
        } else
        {
            sql = "UPDATE rt_workiteminst SET current_state=?,user_name=?,user_id=?,participant_type=?,complete_time=?,ifhandling=1 WHERE workitem_ins_id=? and current_state=?";
            // States 4 and 5 also stamp complete_time with the database time; the Timestamp sits
            // between participant_type and the work item ID to match the placeholder order.
            params = new Object[]
            { new Integer(newState), uAcc, userID, new Integer(type),
                    new java.sql.Timestamp(persist.getDBTime().getTime()),
                    workItem.getWorkItemID(), new Integer(oldState) };
        }
        sqlPriority.setStrSql(sql);
        sqlPriority.setParams(params);
        return sqlPriority;
    }

    /**
     * 判断是否存在已经完成的By One WorkItem的SQL语句
     * @param actInstID
     */
    public String isHasCompleteOne(String actInstID)
    {
        // Selects the IDs of work items in the given activity instance whose send_type is 1 and
        // current_state is 4; both constants are written into the text, and actInstID is quoted
        // inline.
        StringBuffer sql = new StringBuffer(160);
        sql.append("SELECT workitem_ins_id ");
        sql.append("FROM rt_workiteminst WHERE activity_ins_id='");
        sql.append(actInstID);
        sql.append("' AND send_type=");
        sql.append(1);
        sql.append(" AND current_state =");
        sql.append(4);
        return sql.toString();
    }

    /**
     * 判断workitem是否有提交权限
     * @param workItemID
     * @return String
     */
    public String isCommitPermitted(String workItemID)
    {
        StringBuffer sql = new StringBuffer(128);
        // Looks up PARTICIPANT_AUTH in rt_adhoc by matching STEP_ID against the work item ID,
        // which is written between single quotes in the text.
        sql.append("select PARTICIPANT_AUTH from rt_adhoc where STEP_ID='");
        sql.append(workItemID);
        sql.append("'");
        return sql.toString();
    }

    /**
     * 将状态置回running
     * @param workItemID
     */
    public SqlPriority updateRunningState(String workItemID)
            throws StorageException
    {
        SqlPriority sqlPriority = new SqlPriority(0);
        StringBuffer sql = new StringBuffer();
        // Sets current_state to 1 and clears complete_time in the same statement, so a row
        // returned to state 1 keeps no stale completion time.
        sql.append("UPDATE rt_workiteminst SET current_state=1,");
        sql.append("complete_time = null WHERE workitem_ins_id=?");
        sqlPriority.setStrSql(sql.toString());
        Object[] params =
        { workItemID };
        sqlPriority.setParams(params);
        return sqlPriority;
    }

    /**
     * 获取timer的SQL语句
     * @param actDefId
     */
    public String getTimer(String actDefId)
    {
        // Reads the timer settings stored for one definition ID; obj_type is fixed at 0, and the
        // limit and warning columns come back in the order listed.
        StringBuffer sql = new StringBuffer(128);
        sql.append("SELECT timer_id,obj_id,obj_type,obj_version_name,");
        sql.append("limit_time,limit_action,limit_application,");
        sql.append("warning_time,warning_action,warning_application,");
        sql.append("warning_interval FROM bt_res_timer WHERE obj_id='");
        sql.append(actDefId);
        sql.append("' AND obj_type=0");
        return sql.toString();
    }

}
