/*
 * Holds database column names as public static final String constants, grouped by table: process
 * template, process instance, work item, server info, user, event and app. The class has no
 * methods or state, so callers only read these fields. Because each value is a compile-time
 * constant, javac copies it into every class that reads it, so changing a value takes effect only
 * after those classes are recompiled. Many constants in different groups carry the same string, so
 * a constant names a column only together with the table a query selects from.
 */
package com.neusoft.uniflow.api.util;

/**
 * Column names of the workflow tables, used when building SQL text.
 */
public class TabColumnUtil {

	//ServerInfo 表
	public static final String _ServerId = "SERVER_ID";                       //ServerInfo 服务器id
	/**
	 * Grouped under ServerInfo, but it names a template version column.
	 */
	public static final String _version = "PROCTEMP_VERSION_NAME";
	
	//ProcessTemplate表
	public static final String _proc_id = "PROC_TMP_ID";
	/**
	 * Templates are keyed by PROC_TMP_ID just above. _app_procId holds the same string, so an app
	 * row and its template share that column name.
	 */
	public static final String _proc_name = "PROC_NAME";
	public static final String _proc_category = "PROC_CATEGORY";
	/**
	 * BUILD_TIME is also the value of _app_buildTime, so a join over both tables has to qualify it
	 * with a table name.
	 */
	public static final String _proc_build_time = "BUILD_TIME";
	public static final String _proc_modified_time = "MODIFIED_TIME";
	public static final String _proc_creator = "VALID_CREATOR";
	public static final String _proc_monitor = "MONITOR";
	public static final String _proc_desc = "PROC_DESC";
	public static final String _proc_startNode = "START_NODE";
	
	/**
	 * Overdue settings on templates use OVERDUE_ACTION and OVERDUE_APP, while instances use
	 * WHENOVERTIME and OVERTIME_APP_ID, so template and instance constants cannot be swapped here.
	 */
	public static final String _proc_overType = "OVERDUE_ACTION";
	public static final String _proc_overApp = "OVERDUE_APP";
	/**
	 * CUSTOM_MSG and MSG_APP_TYPE recur with identical strings in the instance and work item
	 * groups, so the three constants for each are interchangeable at runtime and differ only in
	 * which table they are meant for.
	 */
	public static final String _proc_msg = "CUSTOM_MSG";
	public static final String _proc_appType = "MSG_APP_TYPE";
	/**
	 * EXT_PROP is repeated in the instance and work item groups under separate constants with the
	 * same value.
	 */
	public static final String _proc_extProp = "EXT_PROP";
	
	/**
	 * The instance group reuses these two strings for its own PRE_CONDITION and POST_CONDITION
	 * constants.
	 */
	public static final String _proc_preCondition = "PRE_CONDITION";
	public static final String _proc_postCondition = "POST_CONDITION";
	/**
	 * Differs from the work item column NEED_PART_ROLE, so the template and work item role flags
	 * are separate columns.
	 */
	public static final String _proc_needInitRole = "NEED_INIT_ROLE";
	
    //ProcessTemplate_Inst 流程对象实例

	public static final String _procInst_id = "PROC_INSTANCE_ID";						/*流程对象实例 id 主键*/
	/**
	 * Same column as _procInst_parent_procInstId; both resolve to PARENT_PROCINC_ID.
	 */
	public static final String _procInst_procId = "PARENT_PROCINC_ID";                  /*流程模板 id*/
	public static final String _procInst_procName = "TEMPLET_NAME";                     /*流程模板名称*/
	/**
	 * NAME is also the value of _wItem_name, so a join of instances and work items must qualify
	 * it.
	 */
	public static final String _procInst_name = "NAME";                                 /*流程对象实例名称*/
	public static final String _procInst_parent_procInstId = "PARENT_PROCINC_ID";       /*父流程id*/
	/**
	 * Ties a subprocess instance to the activity instance that spawned it. The work item group
	 * names its activity link ACTIVITY_INS_ID instead, a different column name.
	 */
	public static final String _procInst_parent_actInstId = "PARENT_ACTINC_ID";         /*子流程所对应的父活动实例**/
	public static final String _procInst_builder = "BUILDER";                           /*流程实例创建者*/
	public static final String _procInst_monitor = "MONITORS";                          /*监控者*/
	public static final String _procInst_limitTime = "LIMIT_TIME";                      /*限制时间*/
	public static final String _procInst_priority = "PRIORITY";		                    /*优先级*/
	public static final String _procInst_category = "CATEGORY";		                    /*类别*/
	/**
	 * CURRENT_STATE is shared with _wItem_state, as LIMIT_TIME, PRIORITY, CATEGORY and TYPE above
	 * are shared with their work item counterparts.
	 */
	public static final String _procInst_state = "CURRENT_STATE";		                /*执行状态*/
	public static final String _procInst_startTime = "START_TIME";		                /*开始时间*/
	/**
	 * COMPLETE_TIME also serves _wItem_completeTime.
	 */
	public static final String _procInst_completeTime = "COMPLETE_TIME";	            /*完成时间*/
	public static final String _procInst_type = "TYPE";	                                /*对象实例类型*/
    /**
     * Holds the same column as _procInst_procName.
     */
    public static final String _procIst_procId = "TEMPLET_NAME";                        /*流程实例模版ID*/
    public static final String _procInst_prlongTime = "PROLONG_TIME";                   /*最小延时时间*/
    public static final String _procInst_whenOverTime = "WHENOVERTIME";					/*超时时*/
    public static final String _procInst_desc = "DESCRIPTION";                          /*流程实例描述*/
    /**
     * CREATER_ID is a separate column from BUILDER in _procInst_builder, so an instance row
     * carries both.
     */
    public static final String _procInst_creator = "CREATER_ID";                        /*流程实例创建者*/
    public static final String _procInst_hasDup = "DUPTMP";
    public static final String _procInst_msg="CUSTOM_MSG";                              /*流程实例消息模板*/
    public static final String _procInst_preCondition="PRE_CONDITION";                  /*前置条件 */
    public static final String _procInst_postCondition="POST_CONDITION";                /*后置条件*/
    public static final String _procInst_appType="MSG_APP_TYPE";                        /*消息发送应用类型*/
    public static final String _procInst_overCount="OVERTIME_COUNT";                    /*超时次数**/
    public static final String _procInst_overAppId="OVERTIME_APP_ID";                   /*超时后触发applistitme id**/
    /**
     * The same string is held by wItem_rDataId, so instances and work items name the business link
     * column alike.
     */
    public static final String _procInst_rDataId = "R_DATA_ID";                   		    /*关联的业务id**/
    /**
     * 1 means the precondition is met, 0 means it is not.
     */
    public static final String _procInst_conditionFlag = "CONDITIONFLAG";         //1:满足前置条件；0：不满足前置条件
    public static final String _procInst_extProp = "EXT_PROP";
    
    //WorkItem 工作项

	public static final String _wItem_id = "WORKITEM_INS_ID";							/*工作项 id*/
	public static final String _wItem_actInstId = "ACTIVITY_INS_ID";		                /*活动实例id*/
	/**
	 * Equal to _procInst_id, so a work item row matches its process instance on the same column
	 * name.
	 */
	public static final String _wItem_procInstId = "PROC_INSTANCE_ID";                   /*流程实例ID*/
	public static final String _wItem_parent_wItem = "PARENT_WORKITEM";                 /*父工作项*/
	public static final String _wItem_name = "NAME";                                    /*工作项名称*/
	public static final String _wItem_state = "CURRENT_STATE";                          /*执行状态*/
	public static final String _wItem_completeTime = "COMPLETE_TIME";                   /*完成时间*/
	/**
	 * Work items record CREATE_TIME where instances record START_TIME, so queries sorting both by
	 * start need different constants.
	 */
	public static final String _wItem_createTime = "CREATE_TIME";                       /*创建时间*/
	public static final String _wItem_limitTime = "LIMIT_TIME";		                    /*限制时间*/
	public static final String _wItem_category = "CATEGORY";                            /*类别*/
	public static final String _wItem_type = "TYPE";	                                /*对象类型*/
	public static final String _wItem_priority = "PRIORITY";	                        /*优先级*/
	/**
	 * APP_NAME, APP_TYPE and APP_URL equal _app_name, _app_type and _app_url in the app group.
	 */
	public static final String _wItem_appName = "APP_NAME";		                        /*应用名称*/
	public static final String _wItem_appType = "APP_TYPE";		                        /*应用类型*/
	public static final String _wItem_appUrl = "APP_URL";						        /*存储应用链接*/
	public static final String _wItem_sendType = "SEND_TYPE";		                    /*send_type*/
	public static final String _wItem_suspendCount = "SUSPEND_COUNT";                   /*暂停次数*/
	/**
	 * USER_NAME and USER_ID equal _user_name and _user_id in the user group.
	 */
	public static final String _wItem_userName = "USER_NAME";		                    /*参与人来源用户的名称*/
	public static final String _wItem_userId = "USER_ID";		                        /*参与人来源用户的id*/
	public static final String _wItem_ifCreateWork = "IF_CREATE_WORKITEM";              /*是否同步创建工作项*/
	public static final String _wItem_customMsg = "CUSTOM_MSG";							/*工作项消息配置*/
    public static final String _wItem_mgsAppType = "MSG_APP_TYPE";						/*消息发送应用类型*/
    /**
     * These three columns describe the participant entity separately from the USER_* columns
     * above.
     */
    public static final String _wItem_userEntityType = "USER_ENTITY_TYPE";				/*人员实体类型*/
    public static final String _wItem_userEntityName = "USER_ENTITY_NAME";				/*人员实体名称*/
    public static final String _wItem_userEntityId = "USER_ENTITY_ID";					/*人员实体id*/
    /**
     * These constants lack the leading underscore used by the rest of the group.
     */
    public static final String wItem_rDataId = "R_DATA_ID";									/*业务模型id*/
    public static final String wItem_participantType = "PARTICIPANT_TYPE";					/*参与人类型*/
    /**
     * 0 means urgent and 1 means overdue; NWWorkItemFilter.setOvertime writes to this column.
     */
    public static final String wItem_overdued = "OVERDUED";									/*0:加急 1：超时*/
    public static final String wItem_ifHandling = "IFHANDLING";								/*工作项处理标识*/
    public static final String wItem_needPartRole = "NEED_PART_ROLE";						/*参与人是否需要继承流程上所绑定的角色*/
    /**
     * DESCRIPTION is also the value of _procInst_desc.
     */
    public static final String wItem_desc = "DESCRIPTION";									/*描述*/
    public static final String wItem_extProp = "EXT_PROP";									/*ext_prop*/

    
    // ServerInfo表
    public static final String _local_serverId = "LOCAL_SERVER_ID";                     /*本服务器Id*/
    public static final String _server_type = "SERVER_TYPE";                            /*服务器类型*/
    public static final String _server_name = "SERVER_NAME";                            /*服务器名字*/
    public static final String _server_url = "SERVER_URL";                              /*服务器参考url*/ 
    public static final String _server_desc = "SERVER_DESC";                            /*描述*/ 
    
    // User表
    public static final String _user_id = "USER_ID";                                    /*用户id*/
    public static final String _user_count = "USER_ACCOUNT";                            /*用户帐号*/
    public static final String _user_name = "USER_NAME";                                /*用户的名字*/
    public static final String _user_desc = "USER_DESC";                                /*用户的描述信息*/
    
    // Event表
    public static final String _event_id = "EVENT_ID";                                  /*事件id*/
    public static final String _event_key = "EVENT_KEY";                                /*事件key*/
    public static final String _event_desc = "EVENT_DESC";                              /*事件描述*/
    
    // App表
    public static final String _app_name = "APP_NAME";                                  /*应用的名字*/
    /**
     * BUILDER is also _procInst_builder, so app and instance groups use the same creator column
     * name.
     */
    public static final String _app_builder = "BUILDER";                                /*创建者*/
    public static final String _app_buildTime = "BUILD_TIME";                           /*创建时间*/
    public static final String _app_id = "APP_ID";                                      /*应用的id*/
    public static final String _app_procId = "PROC_TMP_ID";                             /*流程模版id*/
    public static final String _app_desc = "APP_DESC";                                  /*应用的描述*/
    /**
     * A single column records the execution mode, so one value per app row selects between
     * synchronous and asynchronous running.
     */
    public static final String _app_execType = "SYNCH_OR_ASYNCH";                       /*应用执行方式*/
    public static final String _app_loc = "APP_LOC";                                    /*引擎位置*/
    public static final String _app_type = "APP_TYPE";                                  /*外部应用的类型*/
    public static final String _app_url = "APP_URL";                                    /*外部应用的连接*/
    /**
     * Together with APP_URL and APP_LOC, these are the location columns an app row carries.
     */
    public static final String _app_host = "APP_HOST";                                   /*外部应用所在的机器的地址*/
}
