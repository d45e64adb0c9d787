/*
 * Produces SQL text for the rt_appmsgqueue message table and for reports that join it with
 * process, activity and work-item instance tables. Every public method builds its own StringBuffer
 * and returns its string, and the class has no fields, so the methods share no state and may be
 * called in any order. Values are supplied either as ? placeholders, which the caller must bind in
 * the order they appear, or embedded as quoted literals after escapeLiteral doubles their single
 * quotes. The lock-related statements move a message between state 0 and state 1 together with
 * lockowner, locktime and version, recordException moves it from 1 to 2, and many report methods
 * count or list messages per source table.
 */
package com.neusoft.uniflow.appmgr.sql;

import com.neusoft.uniflow.common.StorageException;

/**
 * Builds the SQL statements used for the application message queue.
 */
public class SqlPopulate {

  /**
   * Return an SQL string to delete the message with the given id
   * (bound as the only parameter).
   *
   * @return SQL string.
   */
  public static String deleteMessage() {
      // The id is a ? placeholder rather than a literal, so the caller binds it through a prepared
      // statement and nothing is escaped here.
      StringBuffer sql = new StringBuffer();
      sql.append("DELETE FROM rt_appmsgqueue WHERE message_id=? ");
    return sql.toString();
  }

  /**
   * Return an SQL string to delete all not failed Messages in a message group
   * (the group id is bound as the only parameter).
   *
   * @return SQL string.
   */
  public static String deleteMessages() {
    StringBuffer sql = new StringBuffer();
    // The state != 2 test keeps rows that recordException has moved to state 2 with their stack
    // trace, so only those rows survive a delete of their group.
    sql.append("DELETE FROM rt_appmsgqueue WHERE group_id = ? AND state != 2");
    return sql.toString();
  }

  //去证明act实例是否属于一个定时器（预留超时）
  public static String selectTimerLimitAppIDByActInst(String actInstID) {
    StringBuffer sql = new StringBuffer();
    // Joins the activity instance to a timer row on its activity_tmp_id with obj_type=0 and
    // returns limit_application; the id is embedded as a quoted literal, so a value like a'b
    // becomes 'a''b'. No row comes back when the activity has no matching timer.
    sql.append("SELECT t.limit_application FROM rt_actinst a,");
    sql.append("bt_res_timer t WHERE t.obj_id=a.activity_tmp_id ");
    sql.append("AND t.obj_type=0 AND a.activity_ins_id='");
    sql.append(escapeLiteral(actInstID));
    sql.append("'");
    return sql.toString();
  }

  //去证明workitem实例属于一个定时器（预警超时）
  public static String selectWorkItemWarningAppIDByWorkItemID(String
      workItemID) {
    StringBuffer sql = new StringBuffer();
    // Walks from the work item to its activity instance and then to the timer row of that
    // activity's template, so the timer is found through the activity, not through the work item
    // itself.
    sql.append("SELECT t.warning_application FROM rt_workiteminst ");
    sql.append("w,rt_actinst a,bt_res_timer t WHERE ");
    sql.append("w.activity_ins_id=a.activity_ins_id ");
    sql.append("AND t.obj_id=a.activity_tmp_id AND t.obj_type=0 ");
    sql.append("AND w.workitem_ins_id='");
    sql.append(escapeLiteral(workItemID));
    sql.append("'");
    return sql.toString();
  }

  //去证明PI实例属于一个定时器（预警超时）
  public static String selectPIWarningAppIDByPIID(String procInstID) {
    StringBuffer sql = new StringBuffer();
    // Process-level timers match on both templet_id and proctemp_version_name, so a timer row for
    // one version of a template does not answer for instances of another version; obj_type=1
    // separates these rows from the obj_type=0 rows used above.
    sql.append("SELECT t.warning_application FROM rt_processinstance p,");
    sql.append("bt_res_timer t WHERE t.obj_id=p.templet_id AND ");
    sql.append("t.obj_version_name=p.proctemp_version_name AND ");
    sql.append("t.obj_type=1 AND p.proc_instance_id='");
    sql.append(escapeLiteral(procInstID));
    sql.append("'");
    return sql.toString();
  }

  //去证明PI实例属于一个定时器（预留超时）
  public static String selectPILimitAppIDByPIID(String procInstID) {
    StringBuffer sql = new StringBuffer();
    // Same join as selectPIWarningAppIDByPIID, differing only in returning limit_application
    // instead of warning_application.
    sql.append("SELECT t.limit_application FROM rt_processinstance p,");
    sql.append("bt_res_timer t WHERE t.obj_id=p.templet_id AND ");
    sql.append("t.obj_version_name=p.proctemp_version_name AND ");
    sql.append("t.obj_type=1 AND p.proc_instance_id='");
    sql.append(escapeLiteral(procInstID));
    sql.append("'");
    return sql.toString();
  }

  /**
   * Update a message from one state to another.
   *
   * @param id String Message idstring.
   * @param oldState Old state.
   * @param newState New state.
   * @return SQL string.
   */
  public static String updateMessageState(String id, int oldState, int newState) {
    StringBuffer sql = new StringBuffer();
    // The WHERE state=oldState guard makes this a conditional transition: if the message has
    // already left oldState, the update touches no rows and the caller can see that from the
    // update count. Both states go in as unquoted ints; only the id is escaped.
    sql.append("UPDATE rt_appmsgqueue SET state= ");
    sql.append(newState);
    sql.append(" WHERE state=");
    sql.append(oldState);
    sql.append(" AND message_id='");
    sql.append(escapeLiteral(id));
    sql.append("'");
    return sql.toString();
  }

  /**
   * Update all messages from one state to another and release their locks.
   *
   * @param oldState Old state.
   * @param newState New state.
   * @return SQL string.
   */
  public static String updateMessageState(int oldState, int newState) {
    StringBuffer sql = new StringBuffer();

    // Unlike the single-message overload, this changes every row in oldState and also clears
    // lockowner and locktime and sets version back to 0, so with newState 0 the released rows
    // again meet the state=0 AND version=0 test of updateLockOwner.
    sql.append("UPDATE rt_appmsgqueue SET state= ");
    sql.append(newState);
    sql.append(", lockowner=null, locktime=null, version=0");
    sql.append(" WHERE state=");
    sql.append(oldState);
    sql.append("");
    return sql.toString();
  }

  /**
   * Update message to newState of all selected group( selected from
   * selectInstSQLs ) from it's oldState
   * @param groupId the Set of group to be updated
   * @param oldState
   * @param newState
   * @return SQL string.
   */
  public static String updateAllMessagesState(int oldState, int newState, String
                                              groupId) {
    StringBuffer sql = new StringBuffer();
    // Changes only the state column; lockowner, locktime and version are left as they are for
    // every row of the group.
    sql.append("UPDATE rt_appmsgqueue SET state=");
    sql.append(newState);
    sql.append(" WHERE state=");
    sql.append(oldState);
    sql.append(" AND group_id='");
    sql.append(escapeLiteral(groupId));
    sql.append("'");
    return sql.toString();
  }

  /**
   * Return an SQL update string to mark a message has having a problem
   * parsing and handling it.
   *
   * @param exception String the exception stack trace as a string.
   * @return SQL string.
   */
  public static String recordException(String exception) {
    StringBuffer sql = new StringBuffer();
    // The exception text is embedded as a literal while message_id stays a placeholder, so the
    // caller binds one parameter; a null exception is written as the text null by String.valueOf.
    // The state=1 guard means only a message in the state that updateLockOwner sets can be moved
    // to state 2.
    sql.append("UPDATE rt_appmsgqueue SET state=2,");
    sql.append("exception='");
    // quotes inside the stack trace are doubled to keep the literal intact
    sql.append(String.valueOf(exception).replace("'", "''"));
    sql.append("'");
    sql.append(" WHERE message_id=?");
    sql.append(" AND state=1");
    return sql.toString();
  }

  /**
   * Selects group_id of messages with given state and application type,
   * oldest first.
   *
   * @return SQL string.
   */
  public static String selectInstsSQL() {
    // Binds two parameters in order, state then msg_app_type; ascending buildtime puts the oldest
    // rows first, and a group id repeats once per matching message because there is no DISTINCT.
    StringBuffer sb = new StringBuffer();
    sb.append("SELECT group_id ");
    sb.append("FROM rt_appmsgqueue WHERE state=?");
    sb.append(" AND msg_app_type = ? order by buildtime asc ");

    return sb.toString();
  }

  /**
   * Same as selectInstsSQL with a third parameter, host_address, bound after state and
   * msg_app_type.
   */
  public static String selectInstsSQLByHostAddress() {
    StringBuffer sb = new StringBuffer();
    sb.append("SELECT group_id ");
    sb.append("FROM rt_appmsgqueue WHERE state=?");
    sb.append(" AND msg_app_type = ? AND host_address= ? order by buildtime asc ");
    return sb.toString();
  }

  /**
   * Marks a selected set of messages as belonging to a certain server.
   *
   * @param lockOwner String -- the ID of the server that is making the queries.
   * @param messageIDs String -- the message IDs to update.
   * @return String
   */
  public static String updateLockOwner(String lockOwner, String messageIDs) {
    // Claims messages for one server: only rows still at state 0 and version 0 move to state 1 and
    // version 1, so when two claims name the same ids, the one that runs second finds version
    // already 1 on those rows and changes none of them. locktime is the only placeholder.
    // messageIDs goes between the parentheses as given, so the caller must pass an already quoted,
    // comma-separated list such as 'm1','m2'.
    StringBuffer sql = new StringBuffer();
    sql.append("UPDATE rt_appmsgqueue SET lockowner= '");
    sql.append(escapeLiteral(lockOwner));
    sql.append("',locktime=?,version=");
    sql.append(1);
    sql.append(",state=");
    sql.append(1);
    sql.append(" WHERE message_id in (");
    sql.append(messageIDs);
    sql.append(") AND state=0");
    sql.append(" AND version=");
    sql.append(0);
    return sql.toString();
  }

  /**
   * Two parameters, state then process instance id; returns message ids whose event_source is an
   * activity instance of that process.
   */
  public static String getErrorActInstAppGroupIDInProc(){
    StringBuffer sql = new StringBuffer();
    sql.append("SELECT m1.message_id FROM rt_processinstance p1 INNER JOIN rt_actinst a1 ON a1.proc_instance_id=p1.proc_instance_id INNER JOIN rt_appmsgqueue m1 ON m1.event_source=a1.activity_ins_id ");
    sql.append("WHERE m1.state=? AND p1.proc_instance_id = ?");
    return sql.toString();
  }
 //预留超时杀掉流程：获取GroupID
 public static  String getErrorActInstTimertaskGroupIDInProc(String[] procinstID)
  {
      // Reads group ids from rt_overtime_deal rather than the message queue, matching instance_id
      // against the process's activity instances; handlestate is the only placeholder and the
      // process ids are embedded as quoted literals.
      StringBuffer sql = new StringBuffer();
      sql.append("SELECT DISTINCT m1.group_id FROM rt_processinstance p1 INNER JOIN rt_actinst a1 ON a1.proc_instance_id=p1.proc_instance_id INNER JOIN rt_overtime_deal m1 ON m1.instance_id=a1.activity_ins_id ");
      sql.append("WHERE m1.handlestate=? AND p1.proc_instance_id IN (");
    // Each id is written as 'id' followed by a comma; the return below cuts the last comma and
    // closes the list, so {"p1","p2"} gives IN ('p1','p2'). With an empty array the list is closed
    // with an empty literal instead, so the statement still parses rather than ending in IN ().
    if (procinstID.length > 0) {
      for (int i = 0; i < procinstID.length; i++) {
        sql.append("'");
        sql.append(escapeLiteral(procinstID[i]));
        sql.append("',");
      }
      return
          new StringBuffer(String.valueOf(sql.substring(0, sql.length() - 1))).
          append(")").toString();
    }
    sql.append("'')");
    return sql.toString();
  }

  public static String getErrorAppGroupIDInProc(){
    StringBuffer sql = new StringBuffer();
    // Joins the three error selects with UNION in the order activity, work item, process; each
    // part keeps its own two placeholders, so six parameters are bound as state, id, state, id,
    // state, id. UNION drops message ids repeated across the parts.
    sql.append(getErrorActInstAppGroupIDInProc()).append(" UNION ").
        append(getErrorWorkItemAppGroupIDInProc()).append(" UNION ").append(getErrorProcInstAppGroupIDInProc());
    return sql.toString();
  }

  public static String getRunningAppGroupIDInProc (){
    StringBuffer sql = new StringBuffer();
    // Same pattern for running messages, but each part has four placeholders (two states, the
    // buildtime cutoff, the process id), giving twelve parameters repeated in activity, work item,
    // process order.
    sql.append(getRunningActInstAppGroupIDInProc()).append(" UNION ").
        append(getRunningWorkItemAppGroupIDInProc()).append(" UNION ").append(getRunningProcInstAppGroupIDInProc());
    return sql.toString();

  }

  public static String getRunningActInstAppGroupIDInProc(){
    StringBuffer sql = new StringBuffer();
    // Matches either of two bound states and only messages built before the bound time, so newer
    // messages are left out; the process filter is on a1.proc_instance_id, with no join to
    // rt_processinstance.
    sql.append("SELECT m1.message_id FROM rt_actinst a1,rt_appmsgqueue m1 WHERE m1.event_source=a1.activity_ins_id AND (m1.state=? OR m1.state=?) AND ");
    sql.append("buildtime < ? AND a1.proc_instance_id = ?");
    return sql.toString();
  }

  public static String getErrorWorkItemAppGroupIDInProc(){
    StringBuffer sql = new StringBuffer();
    // Like getErrorActInstAppGroupIDInProc but follows the work items of the process instead of
    // its activity instances.
    sql.append("SELECT m1.message_id FROM rt_processinstance p1 INNER JOIN rt_workiteminst w1 ON w1.proc_instance_id=p1.proc_instance_id INNER JOIN rt_appmsgqueue m1 ON m1.event_source=w1.workitem_ins_id ");
    sql.append("WHERE m1.state=? AND p1.proc_instance_id = ?");
    return sql.toString();
  }

  //预留超时杀掉流程：获取GroupID
  public static  String getErrorWorkItemTimertaskGroupIDInProc(String[] procinstID){
    StringBuffer sql = new StringBuffer();
    // Work-item counterpart of getErrorActInstTimertaskGroupIDInProc; the IN list is built and
    // closed the same way, including the empty-array case.
    sql.append("SELECT DISTINCT m1.group_id FROM rt_processinstance p1 INNER JOIN rt_workiteminst w1 ON w1.proc_instance_id=p1.proc_instance_id INNER JOIN rt_overtime_deal m1 ON m1.instance_id=w1.workitem_ins_id ");
    sql.append("WHERE m1.handlestate=? AND p1.proc_instance_id IN (");
    if (procinstID.length > 0) {
      for (int i = 0; i < procinstID.length; i++) {
        sql.append("'");
        sql.append(escapeLiteral(procinstID[i]));
        sql.append("',");
      }
      return
          new StringBuffer(String.valueOf(sql.substring(0, sql.length() - 1))).
          append(")").toString();
    }
    sql.append("'')");
    return sql.toString();
  }

  public static String getRunningWorkItemAppGroupIDInProc(){
    StringBuffer sql = new StringBuffer();
    // Work-item counterpart of getRunningActInstAppGroupIDInProc, with the same four parameters in
    // the same order.
    sql.append("SELECT m1.message_id FROM rt_workiteminst w1,rt_appmsgqueue m1 WHERE m1.event_source=w1.workitem_ins_id AND (m1.state=? OR m1.state=?) AND ");
    sql.append("buildtime < ? AND w1.proc_instance_id = ?");
    return sql.toString();
  }

  public static String getErrorProcInstAppGroupIDInProc(){
    StringBuffer sql = new StringBuffer();
    // Here event_source is the process instance id itself, so the message joins the process row
    // directly with no intermediate table.
    sql.append("SELECT m1.message_id FROM rt_processinstance p1 INNER JOIN rt_appmsgqueue m1 ON m1.event_source=p1.proc_instance_id ");
    sql.append("WHERE m1.state=? AND p1.proc_instance_id = ?");
    return sql.toString();
  }

  public static  String getErrorProcInstTimertaskGroupIDInProc(String[] procinstID){
    StringBuffer sql = new StringBuffer();
    // Process-level overtime rows match instance_id against the process id directly; the IN list
    // is handled as in the activity and work-item variants.
    sql.append("SELECT DISTINCT m1.group_id FROM rt_processinstance p1 INNER JOIN rt_overtime_deal m1 ON m1.instance_id=p1.proc_instance_id ");
    sql.append("WHERE m1.handlestate=? AND p1.proc_instance_id IN (");
    if (procinstID.length > 0) {
      for (int i = 0; i < procinstID.length; i++) {
        sql.append("'");
        sql.append(escapeLiteral(procinstID[i]));
        sql.append("',");
      }
      return
          new StringBuffer(String.valueOf(sql.substring(0, sql.length() - 1))).
          append(")").toString();
    }
    sql.append("'')");
    return sql.toString();
  }
  public static String getRunningProcInstAppGroupIDInProc(){
    StringBuffer sql = new StringBuffer();
    // Process-level part of the running union, bound as state, state, cutoff time, process id.
    sql.append("SELECT m1.message_id FROM rt_processinstance p1 INNER JOIN rt_appmsgqueue m1 ON m1.event_source=p1.proc_instance_id WHERE (m1.state=? OR m1.state=?) AND ");
    sql.append("buildtime < ? AND p1.proc_instance_id = ?");
    return sql.toString();
  }

  //获取系统中运行或是死机的procinstance消息个数
  public static String getProcErrorAppNum() {
    StringBuffer sql = new StringBuffer();
    // count(1) counts message rows, so a process with three messages in the bound state adds three
    // to the total.
    sql.append("SELECT count(1) FROM rt_processinstance p,rt_appmsgqueue m WHERE m.event_source=p.proc_instance_id AND m.state=?");
    return sql.toString();
  }

  //获取系统中运行或是死机的actinst消息个数
  public static String getActErrorAppNum() {
    StringBuffer sql = new StringBuffer();
    // A message counts here only if its event_source equals some activity instance id.
    sql.append("SELECT count(1) FROM rt_appmsgqueue m,rt_actinst a WHERE  m.event_source=a.activity_ins_id AND m.state=?");

    return sql.toString();
  }

  //获取系统中运行或是死机的workitem消息个数
  public static String getWorkitemErrorAppNum() {
    StringBuffer sql = new StringBuffer();
    sql.append("SELECT count(1) FROM rt_appmsgqueue m,rt_workiteminst w WHERE m.event_source=w.workitem_ins_id AND m.state=?");
    
    return sql.toString();
  }

  //获取系统中运行或是死机的所有App分别是包含procerror，porcinst，workitemerror的不同类型App的个数
  public static String getProcInstNumContainProcErrorApp() {
    StringBuffer sql = new StringBuffer();
    // DISTINCT on proc_instance_id counts processes, not messages: two messages of one process in
    // the bound state add one here, where getProcErrorAppNum adds two.
    sql.append("SELECT count(DISTINCT p.proc_instance_id) FROM rt_processinstance p,rt_appmsgqueue m WHERE m.event_source=p.proc_instance_id AND m.state=?");
    return sql.toString();
  }

  public static String getProcInstNumContainActErrorApp() {
    StringBuffer sql = new StringBuffer();
    // Climbs from message to activity to process, so each process with at least one such activity
    // message counts once.
    sql.append("SELECT count(DISTINCT p.proc_instance_id) FROM rt_appmsgqueue m,rt_actinst a,rt_processinstance p WHERE  m.event_source=a.activity_ins_id AND a.proc_instance_id=p.proc_instance_id AND m.state=?");
    return sql.toString();
  }

  public static String getProcInstNumContainWorkitemErrorApp() {
    StringBuffer sql = new StringBuffer();
    sql.append("SELECT count(DISTINCT p.proc_instance_id) FROM rt_appmsgqueue m,rt_workiteminst w,rt_processinstance p WHERE w.proc_instance_id=p.proc_instance_id AND m.event_source=w.workitem_ins_id AND m.state=?");
    return sql.toString();
  }

  public static String getProcInstContainProcErrorApp() {
    StringBuffer sql = new StringBuffer();
    // Lists each affected process once with its descriptive columns; DISTINCT over all seven
    // selected columns collapses the repeated rows produced by several messages of one process.
    sql.append("SELECT DISTINCT p.proc_instance_id,p.name,p.templet_name,p.current_state,p.category,p.start_time,p.complete_time FROM rt_appmsgqueue m ,rt_processinstance p WHERE m.event_source=p.proc_instance_id AND m.state=?");
    return sql.toString();
  }

  public static String getProcInstContainActErrorApp() {
    StringBuffer sql = new StringBuffer();
    sql.append("SELECT DISTINCT p.proc_instance_id,p.name,p.templet_name,p.current_state,p.category,p.start_time,p.complete_time FROM rt_appmsgqueue m,rt_actinst a,rt_processinstance p WHERE m.event_source=a.activity_ins_id AND a.proc_instance_id=p.proc_instance_id AND m.state=?");
    return sql.toString();
  }

  public static String getProcInstContainWorkitemErrorApp() {
    StringBuffer sql = new StringBuffer();
    sql.append("SELECT DISTINCT p.proc_instance_id,p.name,p.templet_name,p.current_state,p.category,p.start_time,p.complete_time FROM rt_appmsgqueue m,rt_workiteminst w,rt_processinstance p WHERE m.event_source=w.workitem_ins_id AND w.proc_instance_id=p.proc_instance_id AND m.state=?");
    return sql.toString();
  }

  public static String getProcRunningAppNum() {
    StringBuffer sql = new StringBuffer();
    // The running counts bind three parameters: two states, then the buildtime cutoff.
    sql.append(
    "SELECT count(1) FROM rt_appmsgqueue m,rt_processinstance p WHERE m.event_source = p.proc_instance_id AND (m.state=? OR m.state=?) AND buildtime<?");
    return sql.toString();
  }

  public static String getActRunningAppNum() {
    StringBuffer sql = new StringBuffer();
    sql.append("SELECT count(1) FROM rt_appmsgqueue m,rt_actinst a WHERE m.event_source = a.activity_ins_id AND (m.state=? OR m.state=?) AND ");
    sql.append("buildtime<?");
    return sql.toString();
  }

  public static String getWorkitemRunningAppNum() {
    StringBuffer sql = new StringBuffer();
    sql.append("SELECT count(1) FROM rt_appmsgqueue m , rt_workiteminst w WHERE m.event_source = w.workitem_ins_id AND (m.state=? OR m.state=?) AND ");
    sql.append(" buildtime<? ");
    return sql.toString();
  }

  public static String getProcInstNumContainProcRunningApp() {
    StringBuffer sql = new StringBuffer();
    sql.append("SELECT count(DISTINCT p.proc_instance_id) FROM rt_appmsgqueue m,rt_processinstance p WHERE m.event_source = p.proc_instance_id AND (m.state=? OR m.state=?) AND buildtime<?");
    return sql.toString();
  }

  public static String getProcInstNumContainActRunningApp() {
    StringBuffer sql = new StringBuffer();
    sql.append("SELECT count(DISTINCT p.proc_instance_id) FROM rt_appmsgqueue m,rt_actinst a, rt_processinstance p WHERE m.event_source = a.activity_ins_id AND a.proc_instance_id = p.proc_instance_id AND (m.state=? OR m.state=?) AND ");
    sql.append(
        "buildtime<?");
    return sql.toString();
  }

  public static String getProcInstNumContainWorkitemRunningApp() {
    StringBuffer sql = new StringBuffer();
    // Written with explicit INNER JOINs, but keeps the same rows as the comma-join form used by
    // the activity variant.
    sql.append("SELECT count(DISTINCT p.proc_instance_id) FROM rt_appmsgqueue m INNER JOIN rt_workiteminst w ON m.event_source = w.workitem_ins_id INNER JOIN rt_processinstance p ON w.proc_instance_id = p.proc_instance_id WHERE (m.state=? OR m.state=?) AND ");
    sql.append(
        " buildtime<? ");
    return sql.toString();
  }

  public static String getProcInstContainProcRunningApp() {
    StringBuffer sql = new StringBuffer();
    sql.append("SELECT DISTINCT p.proc_instance_id,p.name,p.templet_name,p.current_state,p.category,p.start_time,p.complete_time FROM rt_processinstance p INNER JOIN rt_appmsgqueue m ON m.event_source = p.proc_instance_id WHERE (m.state=? OR m.state=?) AND ");
    sql.append("buildtime<?");
    return sql.toString();
  }

  public static String getProcInstContainActRunningApp() {
    StringBuffer sql = new StringBuffer();
    sql.append("SELECT DISTINCT p.proc_instance_id,p.name,p.templet_name,p.current_state,p.category,p.start_time,p.complete_time FROM rt_appmsgqueue m INNER JOIN rt_actinst a ON m.event_source = a.activity_ins_id INNER JOIN rt_processinstance p ON a.proc_instance_id = p.proc_instance_id WHERE (m.state=? OR m.state=?) AND ");
    sql.append(
        "buildtime<?");
    return sql.toString();
  }

  public static String getProcInstContainWorkitemRunningApp() {
    StringBuffer sql = new StringBuffer();
    sql.append("SELECT DISTINCT p.proc_instance_id,p.name,p.templet_name,p.current_state,p.category,p.start_time,p.complete_time FROM rt_appmsgqueue m INNER JOIN rt_workiteminst w ON m.event_source = w.workitem_ins_id INNER JOIN rt_processinstance p ON w.proc_instance_id = p.proc_instance_id WHERE (m.state=? OR m.state=?) AND ");
    sql.append(
        "buildtime<?");
    return sql.toString();
  }

  //Return Sql for reseting App or Apps
  public static String resetApp(java.util.Vector groupID) {
    StringBuffer sql = new StringBuffer();
    // Puts matching messages back to state 0 with lockowner and locktime cleared and version 0,
    // the condition updateLockOwner checks, so they can be claimed again; retries grows by one on
    // each reset and the stored exception is removed. Only rows in the bound state change, and the
    // vector elements are compared with message_id.
    sql.append("UPDATE rt_appmsgqueue SET state=0,lockowner=null,locktime=null,retries=retries + 1,exception=null,version=0");
    sql.append(" WHERE state=? AND message_id IN (");
    // Each element goes through String.valueOf and quoting, so {"m1","m2"} yields IN ('m1','m2'),
    // and an empty vector yields a list holding one empty literal.
    if (groupID.size() > 0) {
      for (int i = 0; i < groupID.size(); i++) {
        sql.append("'");
        sql.append(escapeLiteral(groupID.get(i)));
        sql.append("',");
      }
      return
          new StringBuffer(String.valueOf(sql.substring(0, sql.length() - 1))).
          append(")").toString();
    }
    sql.append("'')");
    return sql.toString();
  }

  //Return Sql for deleting App or Apps
  public static String deleteRunningApp(java.util.Vector groupID) {
    StringBuffer sql = new StringBuffer();
    sql.append("DELETE FROM rt_appmsgqueue ");
    // Deletes only rows in one of the two bound states, so a listed message that has since moved
    // to a different state is kept.
    sql.append("WHERE (state=? OR state=?) AND message_id IN (");
    if (groupID.size() > 0) {
      for (int i = 0; i < groupID.size(); i++) {
        sql.append("'");
        sql.append(escapeLiteral(groupID.get(i)));
        sql.append("',");
      }
      return
          new StringBuffer(String.valueOf(sql.substring(0, sql.length() - 1))).
          append(")").toString();
    }
    sql.append("'')");
    return sql.toString();
  }

  //Return Sql for deleting App or Apps
  public static String deleteErrorApp(java.util.Vector groupID) {
    StringBuffer sql = new StringBuffer();
    sql.append("DELETE FROM rt_appmsgqueue ");
    // Single-state variant of deleteRunningApp; one placeholder precedes the embedded id list.
    sql.append("WHERE state=? AND message_id IN (");
    if (groupID.size() > 0) {
      for (int i = 0; i < groupID.size(); i++) {
        sql.append("'");
        sql.append(escapeLiteral(groupID.get(i)));
        sql.append("',");
      }
      return
          new StringBuffer(String.valueOf(sql.substring(0, sql.length() - 1))).
          append(")").toString();
    }
    sql.append("'')");
    return sql.toString();
  }

  //Return Sql for counting the error Apps of the ProcessInstance
  public static String getErrorProcAppsNumInProc() throws
      StorageException {
    StringBuffer sql = new StringBuffer();
    // The process-level count needs no join: event_source is compared with the bound process id
    // directly. Parameters are state, then id.
    sql.append("SELECT count(1) FROM rt_appmsgqueue m WHERE m.state=? AND m.event_source=?");
    return sql.toString();
  }

  public static String getErrorActAppsNumInProc() throws
      StorageException {
    StringBuffer sql = new StringBuffer();
    // Counts messages whose source is an activity of the process; parameters are state, then
    // process instance id.
    sql.append("SELECT count(1) FROM rt_appmsgqueue m,rt_actinst a WHERE m.event_source=a.activity_ins_id AND ");
    sql.append("m.state=? AND a.proc_instance_id=?");
    return sql.toString();
  }

  public static String getErrorWorkitemAppsNumInProc() throws
      StorageException {
    StringBuffer sql = new StringBuffer();
    sql.append("SELECT count(1) FROM rt_appmsgqueue m,rt_workiteminst w WHERE m.event_source = w.workitem_ins_id ");
    sql.append("AND m.state=? AND w.proc_instance_id=?");
    return sql.toString();
  }

  public static String getErrorProcAppsInProc() {
    StringBuffer sql = new StringBuffer();
    // p.name is selected both as name and as procName, giving the same column layout as the
    // activity and work-item variants, where name is the activity's or work item's own name.
    sql.append("SELECT message_id,event_source,state,retries,locktime,exception,source_operation,p.name,p.name as procName FROM rt_appmsgqueue m,rt_processinstance p ");
    sql.append("WHERE m.event_source = p.proc_instance_id AND state=? AND m.event_source = ?");
    return sql.toString();
  }

  public static String getErrorActAppsInProc() {
    StringBuffer sql = new StringBuffer();
    sql.append("SELECT message_id,event_source,state,retries,locktime,exception,source_operation,a.name,p.name as procName FROM rt_appmsgqueue m,rt_actinst a,rt_processinstance p WHERE m.event_source = a.activity_ins_id AND a.proc_instance_id=p.proc_instance_id ");
    sql.append("AND m.state=? AND a.proc_instance_id = ?");
    return sql.toString();
  }

  public static String getErrorWorkitemAppsInProc() {
    StringBuffer sql = new StringBuffer();
    sql.append("SELECT message_id,event_source,state,retries,locktime,exception,source_operation,w.name,p.name as procName FROM rt_appmsgqueue m,rt_workiteminst w,rt_processinstance p WHERE m.event_source = w.workitem_ins_id AND w.proc_instance_id=p.proc_instance_id AND ");
    sql.append("state=? AND w.proc_instance_id=?");
    return sql.toString();
  }
  //==========================================
  //为获取pi，act，workitem Message的运行个数
  public static String getRunningProcAppsNumInProc() throws
      StorageException {
    StringBuffer sql = new StringBuffer();
    // Four parameters: two states, the buildtime cutoff, and the process id compared directly with
    // event_source.
    sql.append("SELECT count(1) FROM rt_appmsgqueue m WHERE (state=? OR state=?) AND m.buildtime<? AND m.event_source=?");
    return sql.toString();
  }

  public static String getRunningActAppsNumInProc() throws
      StorageException {
    StringBuffer sql = new StringBuffer();
    // Joins through rt_processinstance and filters on p.proc_instance_id, while the work-item
    // variant filters on w.proc_instance_id without that join; both bind state, state, cutoff,
    // process id.
    sql.append(
        "SELECT count(1) FROM rt_appmsgqueue m,rt_actinst a,rt_processinstance p "
    );
    sql.append("WHERE m.event_source = a.activity_ins_id AND a.proc_instance_id = p.proc_instance_id AND (state=? OR state=?) AND ");
    sql.append(
        "m.buildtime <? AND p.proc_instance_id =?");
    return sql.toString();
  }

  public static String getRunningWorkitemAppsNumInProc() throws
      StorageException {
    StringBuffer sql = new StringBuffer();
    sql.append("SELECT count(1) FROM rt_appmsgqueue m,rt_workiteminst w WHERE m.event_source = w.workitem_ins_id AND (state=? OR state=?) ");
    sql.append("AND m.buildtime < ? AND w.proc_instance_id = ?");
    return sql.toString();
  }

  public static String getRunningProcAppsInProc() throws
      StorageException {
    StringBuffer sql = new StringBuffer();
    // Adds m.buildtime to the selected columns, which the error listings do not return.
    sql.append("SELECT message_id,event_source,state,retries,locktime,exception,source_operation,p.name,p.name as procName,m.buildtime FROM rt_appmsgqueue m,rt_processinstance p WHERE m.event_source = p.proc_instance_id AND (state=? OR state=?) AND ");
    sql.append("m.buildtime<? AND m.event_source=?");
    return sql.toString();
  }

  public static String getRunningActAppsInProc() throws
      StorageException {
    StringBuffer sql = new StringBuffer();
    sql.append("SELECT message_id,event_source,state,retries,locktime,exception,source_operation,a.name,p.name as procName,m.buildtime FROM rt_appmsgqueue m,rt_actinst a,rt_processinstance p WHERE m.event_source = a.activity_ins_id AND a.proc_instance_id=p.proc_instance_id AND (state=? OR state=?) ");
    sql.append("AND m.buildtime < ? AND a.proc_instance_id = ?");
    return sql.toString();
  }

  public static String getRunningWorkitemAppsInProc() throws
      StorageException {
    StringBuffer sql = new StringBuffer();
    sql.append("SELECT message_id,event_source,state,retries,locktime,exception,source_operation,w.name,p.name as procName,m.buildtime FROM rt_appmsgqueue m,rt_workiteminst w,rt_processinstance p  WHERE w.proc_instance_id=p.proc_instance_id AND m.event_source = w.workitem_ins_id AND (state=? OR state=?) ");
    sql.append("AND m.buildtime<? AND w.proc_instance_id = ?");
    return sql.toString();
  }

  public static String getInstName(String instID, String tableName) throws
      StorageException {
    StringBuffer sql = new StringBuffer();
    // tableName is appended as given and picks the key column by exact, case-sensitive match:
    // rt_actinst uses activity_ins_id, rt_processinstance uses proc_instance_id, and any other
    // value falls back to workitem_ins_id. Only instID is escaped.
    sql.append("SELECT name FROM ");
    sql.append(tableName);
    if (tableName.equals("rt_actinst"))
      sql.append(" WHERE activity_ins_id='");
    else if (tableName.equals("rt_processinstance"))
      sql.append(" WHERE proc_instance_id='");
    else
      sql.append(" WHERE workitem_ins_id='");
    sql.append(escapeLiteral(instID));
    sql.append("'");
    return sql.toString();
  }

  /**
   * Releases the messages locked by the given server.
   * 
   * @param serverID
   * @return SQL string.
   */
  public static String unLockMessgeByServerID(String serverID) {
    StringBuffer sql = new StringBuffer();
    // LIKE with % on both sides matches any lockowner that contains serverID as a substring;
    // escapeLiteral doubles quotes but leaves % and _ as LIKE wildcards. The state=1 and version=1
    // guard limits the release to rows in the state and version that updateLockOwner sets, and
    // state 0 with version 0 makes them claimable again.
    sql.append("UPDATE rt_appmsgqueue SET state=0,version=0,lockowner=null,locktime=null WHERE lockowner like'%")
        .append(escapeLiteral(serverID)).append("%'")
    .append(" and state=1 and version=1 ");
    return sql.toString();
  }

  /**
   * Doubles single quotes so that a value stays inside its SQL string literal.
   */
  private static String escapeLiteral(Object value) {
    // String.valueOf turns null into the text null, so a null value becomes the literal 'null';
    // doubling quotes turns a'b into a''b, which the database reads back as a'b.
    return String.valueOf(value).replace("'", "''");
  }
}
