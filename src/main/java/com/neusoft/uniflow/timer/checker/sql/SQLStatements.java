/*
 * Builds the SQL text the timeout checker runs against rt_overtime_deal, rt_appmsgqueue and the
 * application tables. Fixed statements with ? placeholders are built once in the static
 * initializer. The static methods return a new string on each call, some with values written
 * straight into the text and others leaving ? markers that the caller must bind in order. The
 * instance and group selections require handlestate=0, and all of them except
 * getTimeOutInstsInOneGroup also require version=0. The two lock updates move version and
 * handlestate from 0 to 1, so a claimed row stops matching those selections and any second lock
 * attempt. The reschedule updates set both back to 0, while unlockWarningInsts resets only version
 * and the lock columns.
 */
package com.neusoft.uniflow.timer.checker.sql;

import java.util.Date;

/**
 * <p><strong>Title : </strong>超时检查数据库操作</p>
 */
public class SQLStatements {

    /**
     * Takes two parameters in order, instance_id then timer_type, so it removes only the row of
     * one timer type for that instance.
     */
    public static final String SQL_DELETE_TIMEOUT_INST_BY_ID;

    /**
     * Takes one parameter, an activity instance id, and returns the app_host of the application
     * joined through rt_actinst.overtime_app_id.
     */
    public static final String SQL_SELECT_APPLICATION_BY_AID;
    /**
     * Takes one parameter, a process instance id, and returns app_host and app_id of the
     * application joined through rt_processinstance.overtime_app_id.
     */
    public static final String SQL_SELECT_APPLICATION_BY_PID;
    /**
     * Binds six parameters in column order: message_id, msg_app_type, event_id, parameter,
     * buildtime, state.
     */
    public static final String SQL_INSERT_APPMSGQUEUE;

    /**
     * Returns a constant 1 per matching row, so it can only show whether a queue entry exists for
     * the event_source bound to the single parameter.
     */
    public static final String SQL_SELECT_APPMSGQUEUE;
    static {
        // One buffer is reused for every constant, so each block clears it before appending;
        // without the clear, each constant would also carry the text of the statements before it.
        StringBuffer sql = new StringBuffer(512);

        sql.delete(0, sql.length());
        sql.append("DELETE FROM rt_overtime_deal WHERE instance_id=? and timer_type=?");
        SQL_DELETE_TIMEOUT_INST_BY_ID = sql.toString();

        sql.delete(0, sql.length());
        sql.append("SELECT a.app_host from bt_application a,rt_actinst act ");
        sql.append("WHERE a.app_id = act.overtime_app_id AND ");
        sql.append("act.activity_ins_id=?");

        SQL_SELECT_APPLICATION_BY_AID = sql.toString();

        sql.delete(0, sql.length());
        sql.append("SELECT a.app_host,a.app_id ");
        sql.append("FROM bt_application a,rt_processinstance proc ");
        sql.append("WHERE a.app_id = proc.overtime_app_id AND ");
        sql.append("proc.proc_instance_id=?");

        SQL_SELECT_APPLICATION_BY_PID = sql.toString();

        sql.delete(0, sql.length());
        sql.append("INSERT INTO rt_appmsgqueue ");
        sql.append("(message_id,msg_app_type,event_id,");
        sql.append("parameter,buildtime,state) ");
        sql.append("VALUES (?,?,?,?,?,?)");

        SQL_INSERT_APPMSGQUEUE = sql.toString();

        sql.delete(0, sql.length());
        sql.append("SELECT 1 FROM rt_appmsgqueue ");
        sql.append("WHERE event_source=? AND (event_id=300 OR event_id=301)");

        SQL_SELECT_APPMSGQUEUE = sql.toString();
    }

    /**
     * Lists each distinct group_id that has rows in the current_state bound to the single
     * parameter, with a create_time, no time_out_time, and handlestate and version both 0.
     */
    public static String selectGroupIDs4Timeout(){
    	StringBuffer sb=new StringBuffer();
    	sb.append("SELECT DISTINCT group_id ");
    	sb.append("FROM rt_overtime_deal WHERE current_state=? ");
        sb.append("AND (create_time is not null) AND (time_out_time is NULL) ");
        sb.append("AND handlestate=0 ");
        sb.append("AND version=0");
    	
    	return sb.toString();
    }
    
    /**
     * <p>Methods Name: getTimeOutInsts </p>
     * <p>Description : 获取所有超时实例(告警)</p>
     * @return SQL语句
     */
    public static String getTimeOutInsts() {
        // Returns an incomplete statement that ends in "group_id IN (", so the caller must append
        // the group id list and the closing parenthesis before running it. It matches the same
        // rows that updateLockOwner claims (time_out_time NULL, current_state=1, version and
        // handlestate 0), and additionally requires a create_time.
        StringBuffer sql = new StringBuffer();
        sql.append("SELECT instance_id,state_change_time,prolong_time,");
        sql.append("overtime_count,when_overtime,current_state,objecttype,");
        sql.append("create_time,time_out_time,schedule_type,timer_type,warning_count,");
        sql.append("warning_interval, version, group_id FROM rt_overtime_deal WHERE ");
        sql.append("(create_time is not null) AND (time_out_time is NULL) ");
        sql.append("AND handlestate=0 ");
        sql.append("AND current_state=1 ");
        sql.append("AND version=0 ");
        sql.append("AND group_id IN (");
        return sql.toString();
    }
    
    /**
     * <p>Methods Name: getTimeOutInsts </p>
     * <p>Description : 根据超时类型和GroupID获取超时实例(超时处理)</p>
     * @return SQL语句
     */
    public static String getTimeOutInsts(int timeType, String groupID) {
        // Unlike the overload above, this requires time_out_time to be set and narrows the rows to
        // one timer type and one group, both written into the text. For example, timeType 2 and
        // groupID G1 end the statement with AND timer_type=2 AND group_id='G1'.
        // updateLockOwner4dealer claims the same set of rows.
        StringBuffer sql = new StringBuffer();
        sql.append("SELECT instance_id,state_change_time,prolong_time,");
        sql.append("overtime_count,when_overtime,current_state,objecttype,");
        sql.append("create_time,time_out_time,schedule_type,timer_type,warning_count,");
        sql.append("warning_interval, version, group_id FROM rt_overtime_deal WHERE ");
        sql.append("(create_time is not null) AND (time_out_time is not null) ");
        sql.append("AND handlestate=0 ");
        sql.append("AND current_state=1 ");
        sql.append("AND version=0 ");
        sql.append("AND timer_type=");
        sql.append(timeType);
        sql.append(" AND group_id='");
        sql.append(groupID);
        sql.append("'");
        return sql.toString();
    }

    /**
     * <p>Methods Name: getTimeOutInst </p>
     * <p>Description : 获取超时实例</p>
     * @return SQL语句
     */
    public static String getTimeOutInst() {
        // Binds one parameter, the cutoff timestamp, and matches unlocked rows whose time_out_time
        // is at or before it and whose overtime_count is below 1 or NULL. The column order differs
        // from getTimeOutInsts: there is no warning_count, and group_id comes before version, so
        // any code that reads columns by position must follow this order.
        StringBuffer sql = new StringBuffer();
        sql.append("SELECT instance_id,state_change_time,prolong_time,");
        sql.append("overtime_count,when_overtime,current_state,objecttype,");
        sql.append("create_time,time_out_time,schedule_type,timer_type,");
        sql.append("warning_interval, group_id, version FROM rt_overtime_deal WHERE ");
        sql.append("time_out_time IS NOT NULL AND time_out_time<=? AND ");
        sql.append("current_state=1 AND (overtime_count<1 OR overtime_count is NULL) ");
        sql.append("AND handlestate=0 ");
        sql.append("AND version=0");
        return sql.toString();
    }

    /**
     * <p>Methods Name: updateTimeOutTimeAndCategory </p>
     * <p>Description : 更新超时时间和超时计算日历类型</p>
     * @param id 超时实例ID
     * @param timerType 超时实例类型(超时/告警)
     * @param date 超时时间
     * @param category 超时计算日历种类
     * @return SQL语句
     */
    public static String updateTimeOutTimeAndCategory(String id,
            int timerType, Date date, String category) {
        // Only timerType is written into the text. The caller binds three parameters in order: the
        // new time_out_time, the schedule_type and the instance_id. The same update clears
        // lockowner and locktime and sets version and handlestate to 0, so the rescheduled row
        // matches the selection queries again.
        StringBuffer sql = new StringBuffer();
        sql.append("UPDATE rt_overtime_deal SET ");
        sql.append("time_out_time=?,schedule_type=?");
        sql.append(
                ", lockowner=null, locktime=null, version=0, handlestate=0");
        sql.append(" WHERE instance_id=?");
        sql.append(" AND timer_type=");
        sql.append(timerType);
        return sql.toString();
    }

    /**
     * <p>Methods Name: updateWarningTimeAndCategory </p>
     * <p>Description : 更新告警时间和告警计算日历类型</p>
     * @param id 超时实例ID
     * @param timerType 超时实例类型(告警)
     * @param prolongTime 延长时间
     * @param category 告警计算日历类型
     * @return SQL语句
     */
    public static String updateWarningTimeAndCategory(String id,
            int timerType, int prolongTime, String category) {
        // prolongTime and timerType are written into the text. The caller binds four parameters in
        // order: create_time, time_out_time, schedule_type and instance_id. Rewriting create_time
        // moves the base that the next calculation starts from. The lock columns are reset as in
        // updateTimeOutTimeAndCategory.
        StringBuffer sql = new StringBuffer();
        sql.append("UPDATE rt_overtime_deal SET prolong_time=");
        sql.append(prolongTime);
        sql.append(",create_time=?,time_out_time=?,schedule_type=?");
        sql.append(
                ", lockowner=null, locktime=null, version=0, handlestate=0");
        sql.append(" WHERE instance_id=?");
        sql.append(" AND timer_type=");
        sql.append(timerType);
        return sql.toString();
    }

    /**
     * <p>Methods Name: deleteTimeOutInst </p>
     * <p>Description : 删除超时实例</p>
     * @param id 实例ID
     * @param timerType 超时实例类型
     * @return SQL语句
     */
    public static String deleteTimeOutInst(String id, int timerType) {
        // Covers the same condition as SQL_DELETE_TIMEOUT_INST_BY_ID, but with the instance id and
        // timer type written into the text.
        StringBuffer sql = new StringBuffer();
        sql.append("DELETE rt_overtime_deal WHERE instance_id='");
        sql.append(id);
        sql.append("' ");
        sql.append("AND timer_type=");
        sql.append(timerType);
        return sql.toString();
    }

    /**
     * <p>Methods Name: deleteOverInstNotIncludeWI </p>
     * <p>Description : 删除该行为的所有超时实例，但不包括指定的工作项</p>
     * @param actInstID 行为实例ID
     * @param timerType 超时实例类型
     * @param workItemID 工作项ID
     * @return SQL语句
     */
    public static String deleteOverInstNotIncludeWI(String actInstID,
            int timerType, String workItemID) {
        // Deletes every row of the timer type in the group named by actInstID, except the one
        // whose instance_id equals workItemID. For example, group A1, work item W7 and type 1
        // remove all type-1 rows of A1 other than W7.
        StringBuffer sql = new StringBuffer();
        sql.append("DELETE FROM rt_overtime_deal WHERE instance_id ");
        sql.append("<>'");
        sql.append(workItemID);
        sql.append("' AND group_id='");
        sql.append(actInstID);
        sql.append("' AND timer_type=");
        sql.append(timerType);
        return sql.toString();
    }

    /**
     * <p>Methods Name: updateTimeOutInstCategory </p>
     * <p>Description : 更新超时实例日历计算类型</p>
     * @param id 实例ID
     * @param category 日历计算类型
     * @return SQL语句
     */
    public static String updateTimeOutInstCategory(String id, String category) {
        StringBuffer sql = new StringBuffer();
        // Changes schedule_type on every row with this instance_id, whatever its timer_type.
        sql.append("UPDATE rt_overtime_deal SET schedule_type='");
        sql.append(category);
        sql.append("' WHERE instance_id='");
        sql.append(id).append("'");
        return sql.toString();
    }

    /**
     * <p>Methods Name: getTimeOutInstsInOneGroup </p>
     * <p>Description : 根据GroupID获取超时实例</p>
     * @param GroupID 父实例ID
     * @return SQL语句
     */
    public static String getTimeOutInstsInOneGroup(String GroupID) {
        // Returns instance_id, version and group_id for rows of the group that have a
        // time_out_time, current_state=1 and handlestate=0. Version is not filtered, so rows
        // claimed by updateLockOwner4dealer still match if their handlestate has been set back to
        // 0.
        StringBuffer sql = new StringBuffer();
        sql.append("SELECT instance_id, version, group_id FROM rt_overtime_deal WHERE ");
        sql.append("group_id='");
        sql.append(GroupID);
        sql.append("'");
        sql.append(" AND (time_out_time is not null)");
        sql.append(" AND current_state=1");
        sql.append(" AND handlestate=0");
        return sql.toString();
    }

    /**
     * <p>Methods Name: updateTimeOutInstState </p>
     * <p>Description : 更新超时实例状态</p>
     * @param id 实例ID
     * @param oldState 实例旧的状态
     * @param newState 实例新的状态
     * @return SQL语句
     */
    public static String updateTimeOutInstState(String id, int oldState,
            int newState) {
        // Putting the old state in the WHERE clause makes this a compare-and-set: if current_state
        // has already moved away from oldState, no row matches and the update count is 0.
        StringBuffer sql = new StringBuffer();
        sql.append("UPDATE rt_overtime_deal SET current_state= ");
        sql.append(newState);
        sql.append(" WHERE current_state=");
        sql.append(oldState);
        sql.append(" AND instance_id='");
        sql.append(id);
        sql.append("'");
        return sql.toString();
    }

    /**
     * <p>Methods Name: updateTimeOutInstHandleState </p>
     * <p>Description : 更新超时实例处理状态</p>
     * @param id 实例ID
     * @param oldState 实例旧的处理状态
     * @param newState 实例新的处理状态
     * @return SQL语句
     */
    public static String updateTimeOutInstHandleState(String id, int oldState,
            int newState) {
        // Works as a compare-and-set on handlestate: the update affects no row unless the instance
        // is still in oldState.
        StringBuffer sql = new StringBuffer();
        sql.append("UPDATE rt_overtime_deal SET handlestate= ");
        sql.append(newState);
        sql.append(" WHERE handlestate=");
        sql.append(oldState);
        sql.append(" AND instance_id='");
        sql.append(id);
        sql.append("'");
        return sql.toString();
    }

    /**
     * <p>Methods Name: updateLockOwner </p>
     * <p>Description : 更新实例锁(告警时使用)</p>
     * @param lockOwner 新锁
     * @param groupID 父实例ID
     * @return SQL语句
     */
    public static String updateLockOwner(String lockOwner, String groupID) {
        // Claims the warning rows of one group. lockowner is written into the text, locktime is
        // the single ? parameter, and version and handlestate go from 0 to 1. Only rows still at
        // version 0 and handlestate 0, with no time_out_time and current_state=1, match, so when
        // two callers run this for the same group, the later one updates no rows.
        StringBuffer sql = new StringBuffer();
        sql.append("UPDATE rt_overtime_deal SET lockowner= '");
        sql.append(lockOwner);
        sql.append("',locktime=?, version=");
        sql.append(1);
        sql.append(", handlestate=");
        sql.append(1);
        sql.append(" WHERE group_id='");
        sql.append(groupID);
        sql.append("' AND version=");
        sql.append(0);
        sql.append(" AND (time_out_time is NULL)");
        sql.append(" AND current_state=");
        sql.append(1);
        sql.append(" AND handlestate=");
        sql.append(0);
        return sql.toString();
    }

    /**
     * <p>Methods Name: updateLockOwner4dealer </p>
     * <p>Description : 更新实例锁(超时处理时使用)</p>
     * @param lockOwner 新锁
     * @param groupID 父实例ID
     * @param timeType 超时类型
     * @return SQL语句
     */
    public static String updateLockOwner4dealer(String lockOwner,
            String groupID, int timeType) {
        // Makes the same claim as updateLockOwner, but for rows that do have a time_out_time and
        // belong to the given timer type; it targets the same rows as getTimeOutInsts(int,
        // String).
        StringBuffer sql = new StringBuffer();
        sql.append("UPDATE rt_overtime_deal SET lockowner= '");
        sql.append(lockOwner);
        sql.append("',locktime=?, version=");
        sql.append(1);
        sql.append(", handlestate=");
        sql.append(1);
        sql.append(" WHERE group_id='");
        sql.append(groupID);
        sql.append("' AND version=");
        sql.append(0);
        sql.append(" AND (time_out_time is not null)");
        sql.append(" AND current_state=");
        sql.append(1);
        sql.append(" AND timer_type=");
        sql.append(timeType);
        sql.append(" AND handlestate=");
        sql.append(0);
        return sql.toString();
    }

    /**
     * <p>Methods Name: unlockWarningInsts </p>
     * <p>Description : 根据GroupID释放实例的锁</p>
     * @param groupID 父实例ID
     * @return SQL语句
     */
    public static String unlockWarningInsts(String groupID) {
        // Releases every row of the group, whatever its timer type, by clearing lockowner and
        // locktime and setting version to 0. handlestate is left as it is, so rows at handlestate
        // 1 still fail the handlestate=0 filters.
        StringBuffer sql = new StringBuffer();
        sql.append("UPDATE rt_overtime_deal SET ");
        sql.append("lockowner=null, locktime=null, version=");
        sql.append(0);
        sql.append(" WHERE group_id='");
        sql.append(groupID);
        sql.append("'");
        return sql.toString();
    }

    /**
     * <p>Methods Name: recordException </p>
     * <p>Description : 记录异常信息</p>
     * @return SQL语句
     */
    public static String recordException() {
        // Binds two parameters in order: the exception text, then the instance_id. The
        // handlestate<>2 condition keeps the first recorded exception, because once a row is at 2,
        // later calls match nothing. It applies to all timer types of the instance.
        StringBuffer sql = new StringBuffer();
        sql.append("UPDATE rt_overtime_deal SET handlestate=2,");
        sql.append("exception=?");
        sql.append(" WHERE instance_id=?");
        sql.append(" AND handlestate<>2");
        return sql.toString();
    }
}
