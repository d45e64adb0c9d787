/*
 * Maps the current row of a workflow query onto engine definition, runtime-instance and API
 * objects. The SELECT_* strings list the columns a query must return. The matching init method
 * copies those columns by name from an NWResultSet into an object the caller has already built.
 * The caller owns the result set and its cursor, and every init method only reads the current row:
 * none moves the cursor or closes it. Most string columns are copied only when non-null, so a NULL
 * column keeps the value the target already held, while integer columns are mostly written
 * unconditionally. Every column list ends with a space, so callers can append their FROM and WHERE
 * text directly.
 */
package com.neusoft.uniflow.engine.util;

import com.neusoft.uniflow.api.calendar.NWDefaultCalendar;
import com.neusoft.uniflow.api.calendar.NWDefaultDayPart;
import com.neusoft.uniflow.api.def.NWActEventImpl;
import com.neusoft.uniflow.api.def.NWActParaImpl;
import com.neusoft.uniflow.api.def.NWActTempletImpl;
import com.neusoft.uniflow.api.def.NWEngineEventImpl;
import com.neusoft.uniflow.api.def.NWParamImpl;
import com.neusoft.uniflow.api.def.NWParticipantEntityImpl;
import com.neusoft.uniflow.api.def.NWRelDataImpl;
import com.neusoft.uniflow.api.def.NWTimerEntityImpl;
import com.neusoft.uniflow.api.handler.NWAgentImpl;
import com.neusoft.uniflow.api.handler.NWParticipantDetailImpl;
import com.neusoft.uniflow.api.mgmt.NWRTApplicationImpl;
import com.neusoft.uniflow.common.NWResultSet;
import com.neusoft.uniflow.common.StorageException;
import com.neusoft.uniflow.engine.def.ActSubProcMap;
import com.neusoft.uniflow.engine.def.ActivityDef;
import com.neusoft.uniflow.engine.def.ApplicationDef;
import com.neusoft.uniflow.engine.def.ParameterDef;
import com.neusoft.uniflow.engine.def.ProcessDef;
import com.neusoft.uniflow.engine.def.SubProcessDef;
import com.neusoft.uniflow.engine.def.TransitionDef;
import com.neusoft.uniflow.engine.inst.ActivityInstance;
import com.neusoft.uniflow.engine.inst.ProcessInstance;
import com.neusoft.uniflow.engine.inst.WorkItemInstance;
import com.neusoft.uniflow.engine.variable.Variable;
import com.neusoft.uniflow.util.NWDate;
import com.neusoft.uniflow.util.NWTime;

import java.util.Date;

/**
 * Holds only static members, so it is used without creating an instance; each init method fills
 * one target object and returns nothing.
 */
public final class WorkflowObjectInitializer {

  /**
   * The limit_time column is aliased as deadline because initActDef reads the column named
   * "deadline". The trailing space lets a caller append " FROM ..." text without joining two
   * words.
   */
  public static final String SELECT_BT_ACTIVITY="SELECT act_tmp_id,proc_tmp_id,act_name,act_desc," +
    "act_type,custom_type,app_id,assign_rule,limit_time as deadline,overdue_action," +
    "overdue_app,operation_level,workitem_cust_msg,custom_msg,msg_app_type,"+
    "ext_prop,pre_condition,post_condition,branch_end_node_id,"+
    "need_part_role,node_position,act_category,proctemp_version_name,parent_act_tmp_id ";

  /**
   * Reads a.deadline directly, so with either activity select the row exposes a column named
   * deadline. The last two columns are listed in the opposite order from SELECT_BT_ACTIVITY, which
   * is harmless because initActDef reads columns by name, not by position.
   */
  public static final String SELECT_BT_ACTIVITY_WITH_ALIAS_A="SELECT a.act_tmp_id,a.proc_tmp_id,a.act_name,a.act_desc," +
  		"a.act_type,a.custom_type,a.app_id,a.assign_rule,a.deadline,a.overdue_action," +
  		"a.overdue_app,a.operation_level,a.workitem_cust_msg,a.custom_msg,a.msg_app_type,"+
  		"a.ext_prop,a.pre_condition,a.post_condition,a.branch_end_node_id,"+
  		"a.need_part_role,a.node_position,a.act_category,a.parent_act_tmp_id,a.proctemp_version_name ";

  
  /**
   * Expects a row holding every column of SELECT_BT_ACTIVITY or SELECT_BT_ACTIVITY_WITH_ALIAS_A.
   * The single Object local is reused for each column, so each null test and the cast that follows
   * always apply to the value just fetched.
   */
  public static void initActDef(ActivityDef actDef,NWResultSet rs)throws StorageException{
	Object value = null;
    if((value=rs.getString("pre_condition"))!=null)
      actDef.setPreCondition((String)value);
    if((value=rs.getString("post_condition"))!=null)
      actDef.setPostCondition((String)value);
    if((value=rs.getString("msg_app_type"))!=null)
      actDef.setMsgReceiver((String)value);
    if((value=rs.getString("proc_tmp_id"))!=null)
      actDef.setProcDefID((String)value);
    if((value=rs.getString("act_tmp_id"))!=null)
      actDef.setID((String)value);
    if((value=rs.getString("act_name"))!=null)
      actDef.setName((String)value);
    if((value=rs.getString("act_desc"))!=null)
      actDef.setDescription((String)value);
    if((value=rs.getString("custom_type"))!=null)
      actDef.setCustomizedType((String)value);
    // Not guarded by a null check, so when getString yields null the app ID is set to null and any
    // earlier value is overwritten; deadline, ext_prop and act_category below behave the same way.
    actDef.setAppID(rs.getString("app_id"));
    if((value=rs.getString("branch_end_node_id"))!=null)
      actDef.setBrotherAndNodeID((String)value);
    // The limit is kept as text here, while the runtime instance methods read limit_time as an
    // int.
    actDef.setLimitTime(rs.getString("deadline"));
    actDef.setExtProp(rs.getString("ext_prop"));
    if((value=rs.getString("overdue_app"))!=null)
      actDef.setOvertimeAppID((String)value);
    if((value=rs.getString("node_position"))!=null)
        actDef.setPosition((String)value);
    actDef.setCategory(rs.getString("act_category"));
    if((value=rs.getString("proctemp_version_name"))!=null)
    	actDef.setProcVersionName((String)value);
    if((value=rs.getString("parent_act_tmp_id"))!=null)
        actDef.setParentActDefID((String)value);
    // Integer columns are copied without a null check, so the target always takes whatever getInt
    // returns for the row.
    actDef.setOutputMsg(rs.getInt("custom_msg"));
    actDef.setOperationLevel(rs.getInt("operation_level"));
    actDef.setWorkitemOutputMsg(rs.getInt("workitem_cust_msg"));
    actDef.setType(rs.getInt("act_type"));
    actDef.setParallelRule(rs.getInt("assign_rule"));
    actDef.setOvertimeAction(rs.getInt("overdue_action"));
    // Only the exact value 1 turns the flag on. For example, 1 gives true, while 0 or 2 give
    // false.
    actDef.setNeedPtcptRole(rs.getInt("need_part_role")==1);
  }
  
  /**
   * Adds the sub-process binding to an ActivityDef that has usually been filled by initActDef
   * already. It reads only these five columns, so the row must come from a query that selects
   * them, such as one built on SELECT_NWACTTEMPLETSUBPROCPROPERTIES.
   */
  public static void initActDefSubProcProperties(ActivityDef actDef, NWResultSet rs) throws StorageException {
	    Object value = null;

	    if((value = rs.getString("subproc_svr_id")) != null)
	      actDef.setSubprocServerID((String)value);
	    if((value = rs.getString("subproc_id")) != null)
	      actDef.setSubprocID((String)value);
	    if((value = rs.getString("subproctemp_version_name")) != null)
	      actDef.setSubprocVersionName((String)value);
	    
	    actDef.setSubprocBindType(rs.getInt("bind_type"));
	    actDef.setCoupleType(rs.getInt("couple_type"));
	  }
  
  /**
   * Fills a link between an activity definition and the sub-process it calls. The row needs both
   * the sub-process columns and the parent's act_tmp_id, proc_tmp_id and proctemp_version_name, so
   * its query must select all of them.
   */
  public static void initActSubProcMap(ActSubProcMap actMap,NWResultSet rs)throws StorageException{
	Object value = null;
    if((value=rs.getString("act_tmp_id"))!=null)
      actMap.setActDefID((String)value);
    if((value=rs.getString("subproc_svr_id"))!=null)
      actMap.setSubProcServerName((String)value);
    if((value=rs.getString("subproc_id"))!=null)
      actMap.setSubProcDefID((String)value);
    if((value=rs.getString("subproctemp_version_name"))!=null)
        actMap.setSubProcVersionName((String)value);
    // proc_name here names the sub-process and is stored as its name, not as the parent process
    // name.
    if((value=rs.getString("proc_name"))!=null)
        actMap.setSubprocName((String)value);
    if((value=rs.getString("proc_tmp_id"))!=null)
      actMap.setProcDefID((String)value);
    if((value=rs.getString("proctemp_version_name"))!=null)
        actMap.setVersionName((String)value);
    
    actMap.setBindType(rs.getInt("bind_type"));
    actMap.setCoupleType(rs.getInt("couple_type"));
  }

  /**
   * Starts with a space, so prefixing "SELECT" or "SELECT DISTINCT" gives "SELECT
   * proc_tmp_id,...". This field must stay above the two constants built from it, because a static
   * initializer cannot refer to a field declared later in the class.
   */
  private static String SELECT_BT_PROCESS_COLUMNS=" proc_tmp_id,proc_name,proc_desc,start_node,"+
    "proc_category,builder,build_time,modified_time,valid_creator,monitor,"+
    "limit_time as deadline,overdue_action,overdue_app,custom_msg,msg_app_type,"+
    "ext_prop,pre_condition,post_condition,"+
    "need_init_role,proctemp_version_name,is_active_version,completed ";

  /**
   * Built once at class load by joining "SELECT" and the shared column list, so this string and
   * SELECT_DISTINCT_BT_PROCESS can never list different columns.
   */
  public static final String SELECT_BT_PROCESS = new StringBuffer("SELECT")
    .append(SELECT_BT_PROCESS_COLUMNS).toString();

  public static final String SELECT_DISTINCT_BT_PROCESS = new StringBuffer("SELECT DISTINCT")
    .append(SELECT_BT_PROCESS_COLUMNS).toString();

	  /**
	   * Selects bp.deadline directly where the unaliased list renames limit_time, so
	   * initProcessDef finds a column named deadline either way.
	   */
	  public static final String SELECT_BT_PROCESS_WITH_ALIAS_BP="SELECT bp.proc_tmp_id,bp.proc_name,bp.proc_desc,bp.start_node,"+
	  		"bp.proc_category,bp.builder,bp.build_time,bp.modified_time,bp.valid_creator,bp.monitor,"+
	  		"bp.deadline,bp.overdue_action,bp.overdue_app,bp.custom_msg,bp.msg_app_type,"+
	  		"bp.ext_prop,bp.pre_condition,bp.post_condition,"+
	  		"bp.need_init_role,bp.proctemp_version_name,bp.is_active_version,bp.completed ";

  /**
   * Expects a row from SELECT_BT_PROCESS, SELECT_DISTINCT_BT_PROCESS or
   * SELECT_BT_PROCESS_WITH_ALIAS_BP. The only string column written without a null check is
   * proc_category.
   */
  public static void initProcessDef(ProcessDef procDef,NWResultSet rs)throws StorageException{
	Object value = null;
    if((value=rs.getString("proc_tmp_id"))!=null)
      procDef.setID((String)value);
    if((value=rs.getString("proc_name"))!=null)
      procDef.setName((String)value);
    if((value=rs.getString("proc_desc"))!=null)
      procDef.setDescription((String)value);
    if((value=rs.getString("start_node"))!=null)
      procDef.setStartActID((String)value);
    procDef.setCategory(rs.getString("proc_category"));
    if((value=rs.getString("builder"))!=null)
      procDef.setBuilder((String)value);
    // Timestamps are read with getDate and cast to java.util.Date; a NULL build_time leaves the
    // object's existing build time untouched.
    if((value=rs.getDate("build_time"))!=null)
      procDef.setBuildTime((java.util.Date)value);
    if((value=rs.getDate("modified_time"))!=null)
        procDef.setModifiedTime((java.util.Date)value);
    if((value=rs.getString("deadline"))!=null)
      procDef.setLimitTime((String)value);
    if((value=rs.getString("overdue_app"))!=null)
      procDef.setOvertimeAppID((String)value);
    if((value=rs.getString("msg_app_type"))!=null)
      procDef.setMsgReceiver((String)value);
    if((value=rs.getString("ext_prop"))!=null)
        procDef.setExtProp((String)value);
    if((value=rs.getString("pre_condition"))!=null)
      procDef.setPreCondition((String)value);
    if((value=rs.getString("post_condition"))!=null)
      procDef.setPostCondition((String)value);
    if((value=rs.getString("proctemp_version_name"))!=null)
    	procDef.setVersionName((String)value);
    
    // monitor, valid_creator and need_init_role become booleans only when they equal 1.
    // is_active_version and completed are handed on as raw ints.
    procDef.setHaveMonitor(rs.getInt("monitor")==1);
    procDef.setOvertimeAction(rs.getInt("overdue_action"));
    procDef.setOutputMsg(rs.getInt("custom_msg"));
    procDef.setIsActiveVersion(rs.getInt("is_active_version"));
    procDef.setIsCompleted(rs.getInt("completed"));
    procDef.setHaveValidCreator(rs.getInt("valid_creator")==1);
    procDef.setNeedCreatorRole(rs.getInt("need_init_role")==1);
  }

  /**
   * Lists the same columns as SELECT_TRANSITIONDEF, each prefixed with the a alias for joined
   * queries; initTransitionDef reads either form because it looks columns up by name.
   */
  public static final String SELECT_TRANSITIONDEF_WITH_ALIAS_A = "SELECT a.trans_tmp_id,a.proc_tmp_id,a.from_act_id," +
  		"a.to_act_id,a.route_priority,a.route_condition,a.trans_name," +
  		"a.trans_desc,a.trans_type,a.proctemp_version_name,a.trans_position ";
  
  public static final String SELECT_TRANSITIONDEF = "SELECT trans_tmp_id,proc_tmp_id,from_act_id," +
	  		"to_act_id,route_priority,route_condition,trans_name," +
	  		"trans_desc,trans_type,proctemp_version_name,trans_position ";
  
  /**
   * Copies a transition row, including the IDs of the activities it leaves from and leads to.
   */
  public static void initTransitionDef(TransitionDef trans,NWResultSet rs)throws StorageException{
	Object value = null;
    if((value=rs.getString("trans_tmp_id"))!=null)
      trans.setID((String)value);
    if((value=rs.getString("proc_tmp_id"))!=null)
      trans.setProcDefID((String)value);
    if((value=rs.getString("from_act_id"))!=null)
      trans.setPrevActID((String)value);
    if((value=rs.getString("to_act_id"))!=null)
      trans.setNextActID((String)value);
    // The route condition is set even when getString yields null, so a NULL column clears any
    // condition already on the object.
    trans.setCondition(rs.getString("route_condition"));
    if((value=rs.getString("trans_name"))!=null)
      trans.setName((String)value);
    if((value=rs.getString("trans_desc"))!=null)
      trans.setDescription((String)value);
    if((value=rs.getString("proctemp_version_name"))!=null)
    	trans.setVersionName((String)value);
    if((value=rs.getString("trans_position"))!=null)
        trans.setPosition((String)value);
    
    // Priority and type are copied as plain ints; their meaning is up to the TransitionDef that
    // receives them.
    trans.setPriority(rs.getInt("route_priority"));
    trans.setType(rs.getInt("trans_type"));
  }

  /**
   * Sets only the owning process, activity and version name of a parameter definition; any other
   * parameter data must be filled in elsewhere.
   */
  public static void initParameterDef(ParameterDef paraDef,NWResultSet rs)throws StorageException{
	Object value = null;
    if((value=rs.getString("proc_tmp_id"))!=null)
      paraDef.setProcDefID((String)value);
    if((value=rs.getString("act_tmp_id"))!=null)
      paraDef.setActDefID((String)value);
    if((value=rs.getString("proctemp_version_name"))!=null)
    	paraDef.setVersionName((String)value);
    
  }

  /**
   * Selects the columns initApplicationDef reads, including proc_tmp_id, the process definition
   * the application belongs to.
   */
  public static final String SELECT_APPLICATIONDEF = "SELECT app_id,app_name,builder,build_time,app_desc,synch_or_asynch,app_loc," +
  		"app_type,app_url,app_host,app_scope,wsdl_loc_type,proc_tmp_id ";
  /**
   * Copies an application definition row; the string fields are all null-guarded, while synch
   * mode, location, scope and WSDL location type are always written.
   */
  public static void initApplicationDef(ApplicationDef application,NWResultSet rs)throws StorageException{
	Object value = null;
    if((value=rs.getString("app_id"))!=null)
      application.setID((String)value);
    if((value=rs.getString("app_name"))!=null)
      application.setName((String)value);
    if((value=rs.getString("builder"))!=null)
      application.setBuilder((String)value);
    if((value=rs.getDate("build_time"))!=null)
      application.setBuildTime((java.util.Date)value);
    if((value=rs.getString("app_desc"))!=null)
      application.setDescription((String)value);
    if((value=rs.getString("app_type"))!=null)
      application.setType((String)value);
    if((value=rs.getString("app_url"))!=null)
      application.setURL((String)value);
    if((value=rs.getString("app_host"))!=null)
      application.setHost((String)value);
    if((value=rs.getString("proc_tmp_id"))!=null)
      application.setProcDefID((String)value);
    
    application.setSynchMode(rs.getInt("synch_or_asynch"));
    application.setLocation(rs.getInt("app_loc"));
    application.setScope(rs.getInt("app_scope"));
    application.setWsdlLocType(rs.getInt("wsdl_loc_type"));
  }
  
  /**
   * The event type comes from the event_id column, which initNWEngineEvent reads as an int.
   */
  public static final String SELECT_NWENGINEEVENT = "SELECT def_id,event_id,action,proctemp_version_name ";
  /**
   * Fills an engine event from a row of SELECT_NWENGINEEVENT; def_id, action and the version name
   * are copied only when present.
   */
  public static void initNWEngineEvent(NWEngineEventImpl eventMessage,NWResultSet rs)throws StorageException{
	Object value = null;
    if((value=rs.getString("def_id"))!=null)
      eventMessage.setDefId((String)value);
    if((value=rs.getString("action"))!=null)
      eventMessage.setAction((String)value);
    if((value=rs.getString("proctemp_version_name"))!=null)
    	eventMessage.setProcVersionName((String)value);
    
    eventMessage.setType(rs.getInt("event_id"));
  }
  
  /**
   * Holds both the limit and the warning settings of one timer, keyed by the timed object's ID,
   * type and version.
   */
  public static final String SELECT_NWTIMERENTITY = "SELECT timer_id,obj_id,obj_type,obj_version_name,limit_time," +
  		"limit_action,limit_application,warning_time,warning_action,warning_application,warning_interval ";
  public static void initNWTimerEntity(NWTimerEntityImpl timerEntity,NWResultSet rs) throws StorageException{
	Object value = null;
    if((value=rs.getString("timer_id"))!=null)
    	timerEntity.setId((String)value);
    if((value=rs.getString("obj_id"))!=null)
    	timerEntity.setObjId((String)value);
    if((value=rs.getString("obj_version_name"))!=null)
    	timerEntity.setObjVersion((String)value);
    if((value=rs.getString("limit_time"))!=null)
    	timerEntity.setLimitTime((String)value);
    
    // Unlike the other string columns, limit_application is copied without a null check, so a NULL
    // value replaces any earlier setting with null.
    timerEntity.setLimitApplication(rs.getString("limit_application"));
    
    if((value=rs.getString("warning_time"))!=null)
    	timerEntity.setWarningTime((String)value);
    if((value=rs.getString("warning_application"))!=null)
    	timerEntity.setWarningApplication((String)value);
    
    // The object type, both action codes and the warning interval are always overwritten, even
    // when the object already held values.
    timerEntity.setObjType(rs.getInt("obj_type"));
    timerEntity.setLimitAction(rs.getInt("limit_action"));
    timerEntity.setWarningAction(rs.getInt("warning_action"));
    timerEntity.setWarningInterval(rs.getInt("warning_interval"));
  }
  
  /**
   * Selects the columns initWorkItemInstance reads. Most are stored straight into public fields of
   * WorkItemInstance, not passed through setters.
   */
  public static String SELECT_RT_WORKITEMINST="SELECT workitem_ins_id,proc_instance_id,activity_ins_id," +
    "parent_workitem,name,current_state,complete_time,create_time,limit_time," +
    "app_name,app_type,app_url," +
    "category,send_type,user_name," +
    "user_id,type,if_create_workitem,user_entity_type,user_entity_name," +
    "user_entity_id,r_data_id,participant_type,overdued,ifhandling,priority," +
    "need_part_role,description,ext_prop,flow_direction,"+
    "origin_id,origin_name,origin_type,is_substituted,actor_id,actor_name,actor_type,"+
    "msg_app_type,businesskey,depart_id ";
  
  /**
   * Joined-query variant of SELECT_RT_WORKITEMINST using the v alias; the reader matches columns
   * by name, so the qualified form still maps to the same fields.
   */
  public static String SELECT_RT_WORKITEMINST_WITH_ALIAS_V = "SELECT v.workitem_ins_id,v.proc_instance_id,v.activity_ins_id," +
  		"v.parent_workitem,v.name,current_state,v.complete_time,v.create_time,v.limit_time," +
  		"v.app_name,v.app_type,v.app_url," +
  		"v.category,v.send_type,v.user_name," +
  		"v.user_id,v.type,v.if_create_workitem,v.user_entity_type,v.user_entity_name," +
  		"v.user_entity_id,v.r_data_id,v.participant_type,v.overdued,v.ifhandling,v.priority," +
  		"v.need_part_role,v.description,v.ext_prop,v.flow_direction,"+
  		"v.origin_id,v.origin_name,v.origin_type,v.is_substituted,v.actor_id,v.actor_name,v.actor_type,"+
  		"v.msg_app_type,v.businesskey,v.depart_id ";
  
  /**
   * Writes most values straight into WorkItemInstance fields and uses setters only for app type,
   * origin, actor, business key, department, data ID, limit time, origin type, substitution flag
   * and actor type.
   */
  public static void initWorkItemInstance(WorkItemInstance workitem,NWResultSet rs) throws StorageException{
	Object value = null;
    if((value=rs.getString("workitem_ins_id"))!=null)
      workitem.wiID = (String)value;
    if((value=rs.getString("proc_instance_id"))!=null)
      workitem.procInstID = (String)value;
    if((value=rs.getString("activity_ins_id"))!=null)
      workitem.actInstID = (String)value;
    if((value=rs.getString("parent_workitem"))!=null)
      workitem.superWorkItemID = (String)value;
    if((value=rs.getString("name"))!=null)
      workitem.wiName = (String)value;
    if((value=rs.getDate("complete_time"))!=null)
      workitem.completeTime =  (java.util.Date)value;
    // The create_time column fills the field named startTime, so the work item's start time is the
    // time the row was created.
    if((value=rs.getDate("create_time"))!=null)
      workitem.startTime = (java.util.Date)value;
    
    if((value=rs.getString("app_name"))!=null)
      workitem.appName = (String)value;
    if((value=rs.getString("app_type"))!=null)
      workitem.setAppType((String)value);
    if((value=rs.getString("app_url"))!=null)
      workitem.appURL = (String)value;
  
    if((value=rs.getString("category"))!=null)
      workitem.category = (String)value;
    if((value=rs.getString("user_name"))!=null)
      workitem.userName = (String)value;
    if((value=rs.getString("user_id"))!=null)
      workitem.userID=(String)value;
    if((value=rs.getString("user_entity_name"))!=null)
      workitem.userEntityName = (String)value;
    if((value=rs.getString("user_entity_id"))!=null)
      workitem.userEntityID = (String)value;
    
    if((value=rs.getString("description"))!=null)
        workitem.description=(String)value;
    if((value=rs.getString("ext_prop"))!=null)
        workitem.extProp = (String)value;
    if((value=rs.getString("origin_id"))!=null)
    	workitem.setOriginalID((String)value);
    if((value=rs.getString("origin_name"))!=null)
    	workitem.setOriginalName((String)value);
    if((value=rs.getString("actor_id"))!=null)
    	workitem.setActorID((String)value);
    if((value=rs.getString("actor_name"))!=null)
    	workitem.setActorName((String)value);
    if((value=rs.getString("msg_app_type"))!=null)
    	workitem.clientAppType = (String)value;
    if((value=rs.getString("businesskey"))!=null)
    	workitem.setBusinessKey((String)value);
    if((value=rs.getString("depart_id"))!=null)
        workitem.setDepartID((String)value);
    if((value=rs.getString("r_data_id"))!=null)
        workitem.setR_data_id((String)value);

    
    // The column named type becomes wiType. The integer block below always overwrites the earlier
    // field values, even those of a reused object.
    workitem.wiType = rs.getInt("type");
    // operationLevel and createWorkitem are both read from if_create_workitem, so the two fields
    // always hold the same number after this method.
    workitem.operationLevel = rs.getInt("if_create_workitem");
    workitem.createWorkitem = rs.getInt("if_create_workitem");
    workitem.userEntityType = rs.getInt("user_entity_type");
    workitem.actionType = rs.getInt("send_type");
    // Here limit_time is read as an int, not as text as in the definition readers.
    workitem.setLimitTime(rs.getInt("limit_time"));
    workitem.curState = rs.getInt("current_state");
    workitem.userType = rs.getInt("participant_type");
    workitem.timeState = rs.getInt("overdued");
    workitem.wiHandling = rs.getInt("ifhandling");
    workitem.priority = rs.getInt("priority");
    // need_part_role becomes true only for the value 1, and is_substituted below follows the same
    // rule.
    workitem.needCommitRole = rs.getInt("need_part_role")==1;
    workitem.flowDirection=rs.getInt("flow_direction");
    workitem.setOriginalType(rs.getInt("origin_type"));
    workitem.setIsSubstituted(rs.getInt("is_substituted")==1);
    workitem.setActorType(rs.getInt("actor_type"));

  }
  
  /**
   * Column list for initActivityInstance. sub_proc_tmp_id serves two purposes, which depend on the
   * activity type, as the branch in that method shows.
   */
  public static String SELECT_RT_ACTINST="SELECT proc_instance_id,activity_ins_id,prev_actins_id,activity_tmp_id,name,type," +
    "sub_proc_svr_id,sub_proc_tmp_id,application_tmp_id,limit_time,prolong_time," +
    "paralleltype,whenovertime,suspend_count,ext_prop," +
    "current_state,create_time,complete_time,pre_condition,post_condition," +
    "if_create_workitem,workitem_cust_msg,custom_msg,msg_app_type,overtime_count,overtime_app_id," +
    "r_data_id,conditionflag,branch_end_node_id,priority,description,category," +
    "parent_actinst_id,overdued,sub_procinst_id,businesskey,order_prev_actins_id,compensation_source_id ";
  
  /**
   * Copies an activity-instance row. Some values go through setters and others straight into
   * fields such as curState, type and branchMatchActID.
   */
  public static void initActivityInstance(ActivityInstance actInst,NWResultSet rs) throws StorageException{
	Object value = null;
    if((value=rs.getString("proc_instance_id"))!=null)
      actInst.setProcInstID((String)value);
    if((value=rs.getString("activity_ins_id"))!=null)
      actInst.setActInstID((String)value);
    if((value=rs.getString("prev_actins_id"))!=null)
      actInst.setPreActInstID((String)value);
    if((value=rs.getString("activity_tmp_id"))!=null)
      actInst.setActDefID((String)value);
    if((value=rs.getString("name"))!=null)
      actInst.setName((String)value);
    if((value=rs.getDate("complete_time"))!=null)
      actInst.setCompleteTime((java.util.Date)value);
    if((value=rs.getString("branch_end_node_id"))!=null)
      actInst.branchMatchActID=(String)value;
    if((value=rs.getString("parent_actinst_id"))!=null)
      actInst.setParentActInstID((String)value);
    if((value=rs.getString("ext_prop"))!=null)
        actInst.setExtProperties((String)value);
    if((value=rs.getString("sub_proc_svr_id"))!=null)
      actInst.setSubProcServerID((String)value);
    // The type test reads the type the object already carries, because the type column is copied
    // only at the end of this method. A caller that needs the entry-amount branch must set the
    // type before calling.
    if((value=rs.getString("sub_proc_tmp_id"))!=null) {
    	// for activity types 7 and 16 this column holds the entry amount
    	if(actInst.getType()==7 || actInst.getType()==16) {
    		// Integer.parseInt turns the column text into a number, for example "3" gives an entry
    		// amount of 3. Text that is not a whole number throws NumberFormatException, which is
    		// unchecked and is not a StorageException.
    		actInst.entryAmount = Integer.parseInt((String)value);
    	} else{
    		actInst.subProcDefID=(String)value;
    	}
    }
    if((value=rs.getString("application_tmp_id"))!=null)
      actInst.setAppDefID((String)value);
    if((value=rs.getDate("create_time"))!=null)
      actInst.setStartTime((java.util.Date)value);
    if((value=rs.getString("pre_condition"))!=null)
      actInst.setPreCondition((String)value);
    if((value=rs.getString("post_condition"))!=null)
      actInst.setPostCondition((String)value);
    if((value=rs.getString("msg_app_type"))!=null)
      actInst.setClientAppType((String)value);
    if((value=rs.getString("overtime_app_id"))!=null)
      actInst.setOvertimeApplicationDefID((String)value);
    if((value=rs.getString("description"))!=null)
      actInst.setDesc((String)value);
    if((value=rs.getString("category"))!=null)
      actInst.setCategory((String)value);
    if((value=rs.getString("sub_procinst_id"))!=null)
        actInst.setSubProcInstId((String)value);
    if((value=rs.getString("businesskey"))!=null)
        actInst.setBusinessKey((String)value);
    if((value=rs.getString("order_prev_actins_id"))!=null)
        actInst.setOrderPreActInstId((String)value);
    if((value=rs.getString("compensation_source_id"))!=null)
    	actInst.setCompensationSourceID((String)value);
    
    // The limit and prolong times of an activity instance are read as ints.
    actInst.setLimitTime(rs.getInt("limit_time"));
    actInst.setProlongTime(rs.getInt("prolong_time"));
    actInst.setParallelType(rs.getInt("paralleltype"));
    actInst.setOvertimeAction(rs.getInt("whenovertime"));
    actInst.setSuspendCount(rs.getInt("suspend_count"));
    // The state is written to the field directly, so no state-change logic in a setter runs while
    // loading.
    actInst.curState = rs.getInt("current_state");
    actInst.setOperationLevel(rs.getInt("if_create_workitem"));
    actInst.setWorkItemCustomMessage(rs.getInt("workitem_cust_msg"));
    actInst.setCustomMessage(rs.getInt("custom_msg"));
    
    // r_data_id sits among the integer reads but is still a null-guarded string, so a NULL leaves
    // the existing variable ID in place.
    if((value = rs.getString("r_data_id"))!=null)
      actInst.setR_data_id((String)value);
    
    actInst.overtimeCount = rs.getInt("overtime_count");
    actInst.conditionStatus=rs.getInt("conditionflag");
    actInst.setPriority(rs.getInt("priority"));
    actInst.timeState = rs.getInt("overdued");
    // Set last, after the sub_proc_tmp_id branch has already tested the type; moving it earlier
    // would let that branch see this row's type instead.
    actInst.type = rs.getInt("type");
    
    
  }
  /**
   * Column list for initNWAgent. origin_user and agent_user are the two parties of a delegation,
   * and both are paired with name and type columns.
   */
  public static String SELECT_NWAGENT="SELECT agent_id,origin_user,agent_user,start_time,end_time," +
    "origin_type,origin_name,agent_type,"+
    "agent_name,type,proc_tmp_id,proc_tmp_name,category_id,category_name,creater_id,creater_name ";
  /**
   * Maps origin_user and origin_name onto the assigner, and agent_user and agent_name onto the
   * assignee. The delegation window comes from start_time and end_time, each copied only when
   * non-null.
   */
  public static void initNWAgent(NWAgentImpl agent,NWResultSet rs)throws StorageException{
	Object value = null;
    if((value=rs.getString("agent_id"))!=null)
      agent.setId((String)value);
    if((value=rs.getString("origin_user"))!=null)
      agent.setAssigner((String)value);
    if((value=rs.getString("agent_user"))!=null)
      agent.setAssignee((String)value);
    if((value=rs.getDate("start_time"))!=null)
      agent.setStartTime((java.util.Date)value);
    if((value=rs.getDate("end_time"))!=null)
      agent.setEndTime((java.util.Date)value);
    if((value=rs.getString("origin_name"))!=null)
      agent.setAssignerName((String)value);
    if((value=rs.getString("agent_name"))!=null)
      agent.setAssigneeName((String)value);
    if((value=rs.getString("proc_tmp_id"))!=null)
    	agent.setProcessID((String)value);
    if((value=rs.getString("proc_tmp_name"))!=null)
    	agent.setProcessName((String)value);
    if((value=rs.getString("category_id"))!=null)
    	agent.setCategoryID((String)value);
    if((value=rs.getString("category_name"))!=null)
    	agent.setCategoryName((String)value);
    if((value=rs.getString("creater_id"))!=null)
      agent.setCreateID((String)value);
    if((value=rs.getString("creater_name"))!=null)
      agent.setCreateName((String)value);
    
    // The two party types and the agent type are copied as raw ints and are always overwritten.
    agent.setAssignerType(rs.getInt("origin_type"));
    agent.setAssigneeType(rs.getInt("agent_type"));
    agent.setType(rs.getInt("type"));
  }

  /**
   * Column list for initProcessInstance. Parent process and parent activity IDs link a sub-process
   * instance to the activity that started it.
   */
  public static final String SELECT_RT_PROCESSINSTANCE = "SELECT proc_instance_id,parent_procinc_id,parent_actinc_id,templet_id,templet_name," +
  		"name,builder,monitors,limit_time,prolong_time," +
  		"whenovertime,priority,description,category,current_state," +
  		"start_time,creater_id,complete_time,type,duptmp," +
  		"custom_msg,pre_condition,post_condition,msg_app_type,overtime_count," +
  		"overtime_app_id,r_data_id,conditionflag,ext_prop,proctemp_version_name,overdued,businesskey ";
  
  /**
   * Same columns as SELECT_RT_PROCESSINSTANCE, prefixed with the p alias for joined queries.
   */
  public static final String SELECT_RT_PROCESSINSTANCE_WITH_ALIAS_P = "SELECT p.proc_instance_id,p.parent_procinc_id,p.parent_actinc_id,p.templet_id,p.templet_name," +
		  		"p.name,p.builder,p.monitors,p.limit_time,p.prolong_time," +
		  		"p.whenovertime,p.priority,p.description,p.category,p.current_state," +
		  		"p.start_time,p.creater_id,p.complete_time,p.type,p.duptmp," +
		  		"p.custom_msg,p.pre_condition,p.post_condition,p.msg_app_type,p.overtime_count," +
		  		"p.overtime_app_id,p.r_data_id,p.conditionflag,p.ext_prop,p.proctemp_version_name,p.overdued,p.businesskey ";
  

  /**
   * Copies a process-instance row mostly into public fields. templet_id and templet_name become
   * the process definition ID and name.
   */
  public static void initProcessInstance(ProcessInstance procInst,NWResultSet rs)throws StorageException{
	Object value = null;
    if((value=rs.getString("proc_instance_id"))!=null)
      procInst.procInstID = (String)value;
    if((value=rs.getString("parent_procinc_id"))!=null)
      procInst.superProcInstID = (String)value;
    if((value=rs.getString("parent_actinc_id"))!=null)
      procInst.superActInstID = (String)value;
    if((value=rs.getString("templet_id"))!=null)
      procInst.procDefID = (String)value;
    if((value=rs.getString("templet_name"))!=null)
      procInst.procDefName = (String)value;
    if((value=rs.getString("name"))!=null)
      procInst.name = (String)value;
    if((value=rs.getString("builder"))!=null)
      procInst.builderName = (String)value;
    if((value=rs.getString("description"))!=null)
      procInst.description = (String)value;
    if((value=rs.getString("category"))!=null)
      procInst.category = (String)value;
    if((value=rs.getDate("start_time"))!=null)
      procInst.startTime = (java.util.Date)value;
    if((value=rs.getString("creater_id"))!=null)
      procInst.creatorID = (String)value;
    if((value=rs.getDate("complete_time"))!=null)
      procInst.completeTime = (java.util.Date)value;
    // Pre- and post-conditions are set without a null check, so NULL columns clear any conditions
    // already on the instance.
    procInst.setPreCondition(rs.getString("pre_condition"));
    procInst.setPostCondition(rs.getString("post_condition"));
    
    if((value=rs.getString("msg_app_type"))!=null)
      procInst.clientAppType = (String)value;
    if((value=rs.getString("overtime_app_id"))!=null)
    	procInst.setOvertimeAppDefID((String)value);
    // The r_data_id column is passed to setVariableID, which links the instance to its variables.
    if((value=rs.getString("r_data_id"))!=null)
      procInst.setVariableID((String)value);
    if((value=rs.getString("ext_prop"))!=null)
      procInst.setExtProperties((String)value);
    if((value=rs.getString("proctemp_version_name"))!=null)
    	procInst.versionName = (String)value;
    if((value=rs.getString("businesskey"))!=null)
    	procInst.setBusinessKey((String)value);
    
    // The monitors flag is true only for 1; the other integer columns are copied as read.
    procInst.isHaveMonitor=rs.getInt("monitors")==1;
    procInst.setLimitTime(rs.getInt("limit_time"));
    procInst.prolongTime=rs.getInt("prolong_time");
    procInst.setOvertimeAction(rs.getInt("whenovertime"));
    procInst.priority=rs.getInt("priority");
    procInst.curState = rs.getInt("current_state");    
    procInst.type = rs.getInt("type");
    procInst.duptmp=rs.getInt("duptmp");  
    procInst.setCustomMessage(rs.getInt("custom_msg"));  
    procInst.overtimeCount = rs.getInt("overtime_count");
    procInst.conditionStatus = rs.getInt("conditionflag");
    procInst.timeState = rs.getInt("overdued");
  }
  
  /**
   * Column list for initNWCalendar; each row is one workday rule with a date range, weekday and
   * state.
   */
  public static String SELECT_NWCALENDAR = "SELECT workday_id,workday_type,workday_state,from_date,to_date,week_day,month_day,psn_id ";
  /**
   * Wraps the from_date and to_date values in NWDate objects. The psn_id column is stored through
   * setCategory.
   */
  public static void initNWCalendar(NWDefaultCalendar calendar,NWResultSet rs)throws StorageException{
	Object value = null;
    if((value=rs.getString("workday_id"))!=null)
      calendar.setID((String)value);
    if((value=rs.getDate("from_date"))!=null)
      calendar.setFromDate(new NWDate((java.util.Date)value));
    if((value=rs.getDate("to_date"))!=null)
      calendar.setToDate(new NWDate((java.util.Date)value));
    if((value=rs.getString("psn_id"))!=null)
      calendar.setCategory((String)value);
    calendar.setType(rs.getInt("workday_type"));
    // workday_state 1 marks the day as a holiday; any other value, such as 0, marks it as not a
    // holiday.
    calendar.setHoliday(rs.getInt("workday_state")==1);
    calendar.setWeekDay(rs.getInt("week_day"));
  }
  
  /**
   * Column list for initNWDayPart; each row is one time span inside a calendar.
   */
  public static String SELECT_NWDAYPART= "SELECT id,calendar_id,from_time,to_time,category,type ";
  /**
   * Reads from_time and to_time with getDate and wraps each java.util.Date in an NWTime, so only
   * the time part is passed on as a time-of-day value.
   */
  public static void initNWDayPart(NWDefaultDayPart dayPart,NWResultSet rs)throws StorageException{
	Object value = null;
    if((value=rs.getString("id"))!=null)
      dayPart.setID((String)value);
    if((value=rs.getString("calendar_id"))!=null)
      dayPart.setCalendarID((String)value);
    if((value=rs.getDate("from_time"))!=null)
      dayPart.setFromTime(new NWTime((java.util.Date)value));
    if((value=rs.getDate("to_time"))!=null)
      dayPart.setToTime(new NWTime((java.util.Date)value));
    if((value=rs.getString("category"))!=null)
      dayPart.setCategory((String)value);
    dayPart.setType(rs.getInt("type"));
  }
  
  /**
   * Column list for initNWActTemplet; act_category_tree_id places the template in a category tree.
   */
  public static final String SELECT_INITNWACTTEMPLET = "SELECT act_templet_id,act_name,act_desc,act_type,app_id,assign_rule,operation_level," +
      "msg_app_type,ext_prop,pre_condition,post_condition,need_part_role,act_category,act_category_tree_id ";
  
  /**
   * Sub-process columns for initNWActTempletSubProcProperties. They also cover what
   * initActDefSubProcProperties reads.
   */
  public static final String SELECT_NWACTTEMPLETSUBPROCPROPERTIES = "SELECT subproc_svr_id,subproc_id,subproctemp_version_name,couple_type,proc_name,bind_type ";

  /**
   * Fills a reusable activity template. Its string columns are all null-guarded, and its integer
   * columns depend on the template type.
   */
  public static void initNWActTemplet(NWActTempletImpl actTemplet,NWResultSet rs)throws StorageException{
	Object value = null;
    if((value=rs.getString("act_templet_id"))!=null)
      actTemplet.setId((String)value);
    if((value=rs.getString("act_name"))!=null)
      actTemplet.setName((String)value);
    
    if((value=rs.getString("act_desc"))!=null)
      actTemplet.setDescription((String)value);
    if((value=rs.getString("app_id"))!=null)
      actTemplet.setAppId((String)value);
    if((value=rs.getString("msg_app_type"))!=null)
      actTemplet.setMsgReceiver((String)value);
    if((value=rs.getString("ext_prop"))!=null)
      actTemplet.setExtProp((String)value);
    if((value=rs.getString("pre_condition"))!=null)
        actTemplet.setPreCondition((String)value);
    if((value=rs.getString("post_condition"))!=null)
        actTemplet.setPostCondition((String)value);
    if((value=rs.getString("act_category"))!=null)
        actTemplet.setBusinessCategory((String)value);
    if((value=rs.getString("act_category_tree_id"))!=null)
    	actTemplet.setCategoryTreeID((String)value);
    
    // The type must be set before the check below, because that check reads it back with getType.
    actTemplet.setType(rs.getInt("act_type"));
    // assign_rule and operation_level are copied only when the type is 1. For any other type, for
    // example 2, both keep their previous values.
    if(actTemplet.getType()==1){
      actTemplet.setOperationAction(rs.getInt("assign_rule"));
      actTemplet.setOperationLevel(rs.getInt("operation_level"));
    }
    actTemplet.setNeedPtcptRole(rs.getInt("need_part_role")==1);
    
  }
  /**
   * Adds the sub-process settings to a template already filled by initNWActTemplet. It expects a
   * row from SELECT_NWACTTEMPLETSUBPROCPROPERTIES.
   */
  public static void initNWActTempletSubProcProperties(NWActTempletImpl actTemplet,NWResultSet rs) throws StorageException{
		Object value = null;

	    if((value = rs.getString("subproc_svr_id")) != null)
	    	actTemplet.setSubProcServerID((String)value);
	    if((value = rs.getString("subproc_id")) != null)
	    	actTemplet.setSubprocID((String)value);
	    if((value = rs.getString("subproctemp_version_name")) != null)
	    	actTemplet.setSubProcVersion((String)value);
	    if((value = rs.getString("proc_name")) != null)
	        actTemplet.setSubProcName((String)value);
	    
	    actTemplet.setSubProcCoupleType(rs.getInt("couple_type"));
	    actTemplet.setSubProcBindType(rs.getInt("bind_type"));
	  }

  /**
   * Column list for initNWParticipantEntity; participant_script holds script text for choosing
   * participants.
   */
  public static final String SELECT_NWPARTICIPANTENTITY = "SELECT entity_type,entity_id,participant_script,send_type ";
  /**
   * The entity ID and script are copied when present, and the entity type and send type are always
   * written.
   */
  public static void initNWParticipantEntity(NWParticipantEntityImpl ptcptEntity,NWResultSet rs)throws StorageException{
	Object value = null;
    if((value=rs.getString("entity_id"))!=null)
      ptcptEntity.setEntityID((String)value);
    if((value=rs.getString("participant_script"))!=null)
      ptcptEntity.setParticipantScript((String)value);
    ptcptEntity.setEntityType(rs.getInt("entity_type"));
    ptcptEntity.setActionType(rs.getInt("send_type"));
  }

  /**
   * Column list for initNWParam; in_or_out is the direction in which a value is passed between the
   * two data IDs.
   */
  public static final String SELECT_NWPARAM = "SELECT in_or_out,p_proc_rdata_id,s_proc_rdata_id ";
  /**
   * p_proc_rdata_id becomes the first variable ID and s_proc_rdata_id the second, so the order of
   * the two setters must match the column meaning.
   */
  public static void initNWParam(NWParamImpl param,NWResultSet rs)throws StorageException{
	Object value = null;
    if((value=rs.getString("p_proc_rdata_id"))!=null)
      param.setVar1ID((String)value);
    if((value=rs.getString("s_proc_rdata_id"))!=null)
      param.setVar2ID((String)value);
    
    param.setDirection(rs.getInt("in_or_out"));
  }

  /**
   * Column list for initNWActPara; the two message-data columns are read as CLOBs.
   */
  public static final String SELECT_NWACTPARA = "SELECT act_tmp_id,service_id,service_port,service_op_name," +
  		"op_input_name,op_output_name,invoke_type,input_message_data,output_message_data ";
  
  public static void initNWActPara(NWActParaImpl actpara,NWResultSet rs)throws StorageException{
	Object value = null;
    if((value=rs.getString("act_tmp_id"))!=null)
      actpara.setActTmpID((String)value);
    if((value=rs.getString("service_id"))!=null)
      actpara.setServiceID((String)value);
    if((value=rs.getString("service_port"))!=null)
      actpara.setServicePort((String)value);
    if((value=rs.getString("service_op_name"))!=null)
      actpara.setServiceOpName((String)value);
    if((value=rs.getString("op_input_name"))!=null)
      actpara.setOpInputName((String)value);
    if((value=rs.getString("op_output_name"))!=null)
      actpara.setOpOutputName((String)value);
    
    // The value from getClob is cast to String, so this reader expects the NWResultSet to hand
    // back CLOB content as a String; any other object type would make the cast throw
    // ClassCastException.
    if((value=rs.getClob("input_message_data"))!=null)
        actpara.setInputData((String)value);
    if((value=rs.getClob("output_message_data"))!=null)
        actpara.setOutputData((String)value);
    actpara.setInvokeType(rs.getInt("invoke_type"));
  }

  /**
   * Column list for initNWRelData, one row per process data item with its default value.
   */
  public static final String SELECT_RELDATA = "SELECT rdata_id,rdata_name,rdata_type,merge_type," +
  		"default_value,default_obj,rdata_desc,rdata_app,proc_tmp_id," +
  		"proctemp_version_name ";
  /**
   * Sets ID, name, default value, description and application only when present, then always sets
   * the type and merge type.
   */
  public static void initNWRelData(NWRelDataImpl relData,NWResultSet rs)throws StorageException{
	Object value = null;
    if((value=rs.getString("rdata_id"))!=null)
      relData.setID((String)value);
    if((value=rs.getString("rdata_name"))!=null)
      relData.setName((String)value);
    if((value=rs.getString("default_value"))!=null)
      relData.setDefaultValue((String)value);
    if((value=rs.getString("rdata_desc"))!=null)
      relData.setDescription((String)value);
    if((value=rs.getString("rdata_app"))!=null)
      relData.setApplication((String)value);
    
    relData.setType(rs.getInt("rdata_type"));
    relData.setMergeType(rs.getInt("merge_type"));
    
  }

  /**
   * No select string is defined for this reader, so the caller's query must return the activity
   * columns and application columns together with message_id and state.
   */
  public static void initNWRTApplication(NWRTApplicationImpl appInfo,NWResultSet rs) throws StorageException{
	Object value = null;
    if((value=rs.getString("proc_instance_id"))!=null)
      appInfo.setProcInstID((String)value);
    if((value=rs.getString("activity_ins_id"))!=null)
      appInfo.setActInstID((String)value);
    if((value=rs.getString("name"))!=null)
      appInfo.setActName((String)value);
    if((value=rs.getString("app_id"))!=null)
      appInfo.setAppID((String)value);
    if((value=rs.getString("app_name"))!=null)
      appInfo.setAppName((String)value);
    if((value=rs.getString("builder"))!=null)
      appInfo.setAppBuilder((String)value);
    if((value=rs.getDate("build_time"))!=null)
      appInfo.setAppTime((java.util.Date)value);
    if((value=rs.getString("app_desc"))!=null)
      appInfo.setAppDesc((String)value);
    if((value=rs.getString("app_type"))!=null)
      appInfo.setAppType((String)value);
    if((value=rs.getString("app_url"))!=null)
      appInfo.setAppURL((String)value);
    if((value=rs.getString("app_host"))!=null)
      appInfo.setAppHost((String)value);
    
    if((value=rs.getString("msg_app_type"))!=null)
    	appInfo.setMsgAppType((String)value);
    if((value=rs.getString("message_id"))!=null)
    	appInfo.setAppMessageID((String)value);
    
    // current_state is the activity state and state is the application message state; both are
    // copied as raw ints.
    appInfo.setActState(rs.getInt("current_state"));
    appInfo.setAppMessageState(rs.getInt("state"));
    appInfo.setAppSynchMode(rs.getInt("synch_or_asynch"));
    appInfo.setAppLoc(rs.getInt("app_loc"));
    
  }

  /**
   * Column list for initNWActEvent; need_response is read as a 0/1 flag.
   */
  public static final String SELECT_EVENT = "SELECT trans_direction,event_id,event_value,need_response ";
  
  /**
   * Copies the event ID and value when present. The event direction comes from trans_direction.
   */
  public static void initNWActEvent(NWActEventImpl event,NWResultSet rs)throws StorageException{
	Object value = null;
    if((value=rs.getString("event_id"))!=null)
      event.setEventID((String)value);
    if((value=rs.getString("event_value"))!=null)
      event.setEventValue((String)value);
    
    event.setEventDirection(rs.getInt("trans_direction"));
    
    // Only the value 1 means a response is required; 0 or any other number means it is not.
    event.setEventNeedResponse(rs.getInt("need_response")==1);
    
  }
  
  /**
   * Column list for initNWParticipantDetail: the entity type and ID only.
   */
  public static String SELECT_NWPARTICIPANTDETAIL = "SELECT entity_type,entity_id ";
  
  /**
   * Copies the entity ID when present and always sets the entity type.
   */
  public static void initNWParticipantDetail(NWParticipantDetailImpl ptcpt,NWResultSet rs) throws StorageException{
	Object value = null;
    if((value=rs.getString("entity_id"))!=null)
    	ptcpt.setEntityID((String)value);
    ptcpt.setEntityType(rs.getInt("entity_type"));
  }
  
  /**
   * Column list for initVariable. initVariable reads name, type, data, merge_type and rdata_app.
   */
  public static String SELECT_VARIABLE = "SELECT name,type,data,object_data,merge_type,rdata_app ";
  
  /**
   * Sets the name, value, application, type and merge type of a variable from one row.
   */
  public static void initVariable(Variable variable,NWResultSet rs)throws StorageException{
	Object value = null;
    if((value=rs.getString("name"))!=null)
      variable.setName((String)value);
    // the stored data carries a one-character prefix that is dropped here
    if((value=rs.getString("data"))!=null)
      variable.setValue(((String)value).substring(1));
    else
      variable.setValue("");
    
    if((value=rs.getString("rdata_app"))!=null)
    	variable.setApplication((String)value);    
    
    // Type and merge type are always set from the row, after the value has been set.
    variable.setType(rs.getInt("type"));
    variable.setMergeType(rs.getInt("merge_type"));
    
  }
  /**
   * Selects exactly the columns initSubProcessDef reads, using the s alias for joined queries.
   */
  public static final String SELECT_SUBPROCESSDEF_WITH_ALIAS_S = "SELECT s.act_tmp_id,s.subproc_svr_id,s.subproc_id" +
  		",s.couple_type,s.subproctemp_version_name,s.bind_type ";
  
  /**
   * subproc_svr_id becomes the server name and subproc_id the process definition ID of the called
   * sub-process.
   */
  public static void initSubProcessDef(SubProcessDef subProc,NWResultSet rs)throws StorageException{
	Object value = null;
    if((value=rs.getString("act_tmp_id"))!=null)
    	subProc.setActDefID((String)value);
    if((value=rs.getString("subproc_svr_id"))!=null)
    	subProc.setServerName((String)value);
    if((value=rs.getString("subproc_id"))!=null)
    	subProc.setProcDefID((String)value);
    if((value=rs.getString("subproctemp_version_name"))!=null)
        subProc.setProcVersion((String)value);
    
    // The couple and bind types are copied as raw ints and always overwrite what the object held.
    subProc.setCouplType(rs.getInt("couple_type"));
    subProc.setBindType(rs.getInt("bind_type"));
    
  }
  
}
