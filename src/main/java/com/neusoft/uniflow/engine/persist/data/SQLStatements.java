/*
 * Builds, once when the class loads, the fixed SQL text that a process engine runs against its
 * runtime tables. Those tables hold process instances, activity instances, work items, named data
 * values, timeout records, send and receive events, compensation messages and server and service
 * entries. Each public static final String gets its text exactly once in the static block. Most
 * are built in one reused StringBuffer that is emptied before each statement and copied out with
 * toString; the rest are plain concatenations. Most statements use ? placeholders, so callers bind
 * values by position in textual order and read result columns in the order each SELECT lists them.
 * The class has no methods and no other state.
 */
package com.neusoft.uniflow.engine.persist.data;

/**
 * 持久化所用到的各类SQL语句.
 * 
 */
public class SQLStatements {
    /**
     * Loads every listed column of one process instance, including builder, monitors, description,
     * complete_time, overdued and businesskey, which SELECT_PI leaves out; its single parameter is
     * the proc_instance_id.
     */
    public static final String SELECT_PI_BY_PIID;

    /**
     * 获取子流程实例SQL(rt_processinstance).
     */
    public static final String SELECT_SUBPI_BY_AIID_AND_PIID;

    /**
     * 获取状态小于4的流程实例.
     */
    public static final String SELECT_PI;

    /**
     * 获取子流程.
     */
    public static final String SELECT_PIID_BY_PARENT_AIID;

    /**
     * 获得流程实例创建人ID.
     */
    public static final String SELECT_PI_CREATOR_ID_BY_PIID;

    /**
     * 获得补偿消息的sql，可能是可执行数据，也可能是不可执行数据.
     */
    public static final String SELECT_COMPMSG_BY_ID;

    /**
     * 查询补偿表中所有的isExecutable为typevalue的数据.
     */
    public static final String SELECT_COMPMSG_BY_AIID_AND_ISEXEUTABLE;

    /**
     * 插入流程实例SQL(rt_processinstance).
     */
    public static final String INSERT_PI;

    /**
     * 流程实例监控人员SQL(rt_proc_monitor).
     */
    public static final String INSERT_PROCMONITOR;

    /**
     * 插入流程结束通知表(rt_proc_end_notify)数据.
     */
    public static final String INSERT_PI_END_NOTIFY;

    /**
     * 删除流程数据SQL(rt_procinst_data).
     */
    public static final String DELETE_PI_DATA_BY_PIID;

    /**
     * 删除流程监控人员SQL(rt_proc_monitor).
     */
    public static final String DELETE_PI_MONITOR_BY_PIID;

    /**
     * 删除流程结束通知表(rt_proc_end_notify)中指定实例的数据.
     */
    public static final String DELETE_PI_END_NOTIFY_BY_PIID;

    /**
     * 删除流程实例SQL(rt_processinstance).
     */
    public static final String DELETE_PI_BY_PIID;

    /**
     * 删除补偿消息表的SQL.
     */
    public static final String DELETE_COMPENSATION_MQ_BY_PIID;

    /**
     * 更新流程实例状态SQL(rt_processinstance).
     */
    public static final String UPDATE_PI_CURRENTSTATE_BY_PIID;

    /**
     * 更新流程实例状态、结束时间SQL(rt_processinstance).
     */
    public static final String UPDATE_PI_CURRENTSTATE_AND_COMPLETETIME_BY_PIID;

    /**
     * 更新流程实例状态、挂起线程数量SQL(rt_processinstance).
     */
    public static final String UPDATE_PI_CURRENTSTATE_AND_SUSPENDCOUNT_BY_PIID;

    /**
     * 流程实例延时时间.
     */
    public static final String UPDATE_PI_PROLONGTIME_BY_PIID;

    /**
     * 更新流程实例标志.
     */
    public static final String UPDATE_PI_CONDITIONFLAG_BY_PIID;

    /**
     * 更新流程实例类型.
     */
    public static final String UPDATE_PI_TYPE_BY_PIID;

    /**
     * Selects the full activity-instance column set for one activity definition inside one process
     * instance. Bind the process instance id, then the activity definition id. Rows come newest
     * create_time first, so when a definition has produced several instances the first row is the
     * latest one.
     */
    public static final String SELECT_AI_BY_PIID_AND_ADID;

    /**
     * 根据活动实例ID取得活动实例.
     */
    public static final String SELECT_AI_BY_AIID;

    /**
     * Lighter lookup with the same two parameters in the same order as SELECT_AI_BY_PIID_AND_ADID,
     * returning only activity_ins_id, prev_actins_id, activity_tmp_id and type.
     */
    public static final String SELECT_BASICAI_BY_PIID_AND_ADID;

    /**
     * 根据流程实例ID查询创建时间不小于传入时间的活动实例.
     */
    public static final String SELECT_AI_BY_PIID_AND_LARGE_SOMETIME;

    /**
     * 查询流程实例下状态小于指定状态的活动实例.
     */
    public static final String SELECT_AI_BY_PIID_AND_CURRENTSTATE;

    /**
     * 查询流程实例下状态小于指定状态且属于指定父活动实例的活动实例.
     */
    public static final String SELECT_AI_BY_PIID_AND_CURRENTSTATE_PAIID;

    /**
     * 查询流程实例下的所有活动实例.
     */
    public static final String SELECT_AI_BY_PIID;

    /**
     * 查询流程实例下属于指定父活动实例的活动实例.
     */
    public static final String SELECT_AI_BY_PIID_PAIID;

    /**
     * Full activity-instance column set filtered by three parameters bound in this order: process
     * instance id, parent_actinst_id, then type.
     */
    public static final String SELECT_AI_BY_PID_PAIID_ACTTYPE;

    /**
     * 获取分支的结束节点id.
     */
    public static final String SELECT_AI_BRANCH_END_NODE_ID_BY_AIID;

    /**
     * 根据实例id及名称获取活动实例数据.
     */
    public static final String SELECT_AI_DATA_BY_AIID_AND_RDNAME;

    /**
     * 插入流程运行对象.
     */
    public static final String INSERT_AI;

    /**
     * 查询活动实例前趋id.
     */
    public static final String UPDATE_AI_PREAIID_BY_AIID;

    /**
     * 更新活动实例标志.
     */
    public static final String UPDATE_AI_CONDITIONFLAG_BY_AIID;

    /**
     * 更新挂起线程数量.
     */
    public static final String UPDATE_AI_SUSPENDCOUNT_BY_AIID;

    /**
     * 更新活动实例延时时间.
     */
    public static final String UPDATE_AI_PROLONGTIME_BY_AIID;

    /**
     * 更新活动实例状态.
     */
    public static final String UPDATE_AI_CURRENTSTATE_BY_AIID;

    /**
     * 更新活动实例状态、结束时间.
     */
    public static final String UPDATE_AI_CURRENTSTATE_AND_COMPLETETIME_BY_AIID;

    /**
     * 更新活动实例状态、挂起线程数量.
     */
    public static final String UPDATE_AI_CURRENTSTATE_AND_SUSPENDCOUNT_BY_AIID;

    /**
     * 更新activity_ins_id 的 列columeName 值columnvalue. A column name cannot be bound: the caller
     * puts a column name fixed in its code in place of %s (String.format) and binds the value and
     * activity_ins_id.
     */
    public static final String UPDATE_AI_COLUMENAME_AND_COLUMNVALUE_BY_AIID;

    /**
     * 更新活动实例类型.
     */
    public static final String UPDATE_AI_TYPE_BY_AIID;

    /**
     * 更新rdId.
     */
    public static final String UPDATE_AI_RDID_BY_AIID;

    /**
     * 更新子流程定义id.
     */
    public static final String UPDATE_AI_SUB_PDID_BY_AIID;

    /**
     * 更新子流程定义id及前趋实例id.
     */
    public static final String UDPATE_AI_SUB_PDID_AND_PREAIID_BY_AIID;

    /**
     * 删除活动实例.
     */
    public static final String DELETE_AI_BY_AIID;

    /**
     * 删除活动实例下所有工作项SQL(rt_workiteminst)。
     */
    public static final String DELETE_WI_BY_AIID;

    /**
     * 插入实时发送事件(rt_send_event).
     */
    public static final String INSERT_RT_SEND_EVENT;

    /**
     * 插入实时接收事件(rt_receive_event).
     */
    public static final String INSERT_RT_RECEIVE_EVENT;

    /**
     * Parameterless scan of every work item whose current_state is below 4. Its columns lead with
     * proc_instance_id and activity_ins_id, and callers reading by position must follow this
     * order.
     */
    public static final String SELECT_WI_OBJECT;

    /**
     * 根据工作项实例主键获取工作项.
     * <p>根据工作项实例主键获取工作项</p>
     */
    public static final String SELECT_WI_BY_WIID;

    /**
     * 获取流程实例最未位第一步.
     */
    public static final String SELECT_WI_FIRST_STEP_BY_PIID;

    /**
     * 根据活动实例id及状态查询发送类型为1的工作项id.
     */
    public static final String SELECT_WIID_BY_AIID_SENDTYPE_COMPLETESTATE;

    /**
     * 根据父工作项id查询子工作项.
     */
    public static final String SELECT_WI_BY_WI_PARENTID;

    /**
     * 查询活动实例下指定状态及发送类型的工作项参与者信息.
     */
    public static final String SELECT_WI_PARTICIPANT_BY_AIID_STATE_TYPE;

    /**
     * SQL:从加签表获取指定步骤的下一步记录.
     */
    public static final String SELECT_WI_ADHOC_TO_STEP;

    /**
     * SQL:从加签表获取stepId=stepId的记录.
     */
    public static final String SELECT_WI_ADHOC_BY_STEPID;

    /**
     * 获取流程实例最未位第一步.
     */
    public static final String SELECT_WI_FIRSTSTEP_BY_PIID_AND_EXP_STEPID;

    /**
     * 根据活动实例id查询工作项，按完成时间排序.
     */
    public static final String SELECT_WI_BY_AIID;

    /**
     * 根据活动实例id查询工作项，根据 parent_workitem is null.
     */
    public static final String SELECT_WI_BY_AIID_AND_PARENTWORKITEM_IS_NULL;

    /**
     * 根据活动实例id及状态查询工作项，按完成时间排序.
     */
    public static final String SELECT_WI_BY_AIID_AND_CURRSTATE;

    /**
     * 根据活动实例id及发送类型查询工作项，按完成时间排序.
     */
    public static final String SELECT_WI_BY_AIID_AND_SENDTYPE;

    /**
     * 根据活动实例id、状态及发送类型查询工作项，按完成时间排序.
     */
    public static final String SELECT_WI_BY_AIID_STATE_SENDTYPE;

    /**
     * 获取工作项计数.
     */
    public static final String SELECT_WI_COUNT_BY_AIID_AND_STATE;

    /**
     * 查询活动实例下发送类型为1、状态不为指定值且排除指定工作项的工作项id.
     */
    public static final String SELECT_WIID_BY_AIID_SENDTYPE_STATE_EXWIID;

    /**
     * 更新工作项类型.
     */
    public static final String UPDATE_WI_TYPE_BY_WIID;

    /**
     * 更新工作项状态、挂起线程数量.
     */
    public static final String UPDATE_WI_STATE_AND_COUNT_BY_WIID;

    /**
     * 更新工作项挂起线程数量.
     */
    public static final String UPDATE_WI_COUNT_BY_WIID;

    /**
     * 更新工作项状态.
     */
    public static final String UPDATE_WI_STATE_BY_WIID;

    /**
     * 根据事件id及发送活动实例id查询发送事件变量.
     */
    public static final String SELECT_EVENT_VAR_FROM_RT_SEND_EVENT_VAR;

    /**
     * 根据事件ID及value查找是否存在该事件.
     */
    public static final String SELECT_RECEIVE_EVENT_BY_ID_AND_VALUE;

    /**
     * 根据事件ID及value查找是否存在该事件.
     */
    public static final String SELECT_SEND_EVENT_BY_ID_AND_VALUE;

    /**
     * 查询出SENDEVENT表的数据.
     */
    public static final String SELECT_EVENT_FROM_SEND_TABLE;

    /**
     * 根据实例id查询数据.
     */
    public static final String SELECT_PROC_DATA_BY_RDID;

    /**
     * Same six-column read as SELECT_PROC_DATA_BY_RDID, but from rt_actinst_data; the single
     * parameter is the owning instance_id.
     */
    public static final String SELECT_ACTINST_DATA_BY_RDID;

    /**
     * Same six-column read as SELECT_PROC_DATA_BY_RDID, but from rt_workitem_data.
     */
    public static final String SELECT_WORKITEM_DATA_BY_RDID;

    /**
     * Writes one named value into the data column of rt_procinst_data. The five parameters are
     * instance_id, name, type, value and merge_type; object_data is left unset by this form.
     */
    public static final String INSERT_RD_PROCINST_DATA;

    /**
     * Activity-level counterpart of INSERT_RD_PROCINST_DATA, with the same five parameters in the
     * same order.
     */
    public static final String INSERT_RD_ACTINST_DATA;

    /**
     * Work-item-level counterpart of INSERT_RD_PROCINST_DATA, with the same five parameters in the
     * same order.
     */
    public static final String INSERT_RD_WORKITEM_DATA;

    /**
     * Like INSERT_RD_PROCINST_DATA, but the fourth parameter goes into object_data instead of
     * data.
     */
    public static final String INSERT_RD_PROCINST_DATAOBJECT;

    /**
     * Activity-level form that fills object_data; the parameter order matches the other inserts:
     * instance_id, name, type, object value, merge_type.
     */
    public static final String INSERT_RD_ACTINST_DATAOBJECT;

    /**
     * Work-item-level form that fills object_data, with the same five-parameter order.
     */
    public static final String INSERT_RD_WORKITEM_DATAOBJECT;

    /**
     * Copies all data rows of one process-level set into an activity-level set in a single
     * statement. The first parameter is the instance_id written on every copied row; the second is
     * the rt_procinst_data instance_id copied from. A source with no rows inserts nothing.
     */
    public static final String INSERT_RD_ACTINST_BY_CLONE_FROM_PROCINST_DATA;

    /**
     * Same copy as INSERT_RD_ACTINST_BY_CLONE_FROM_PROCINST_DATA, but the source rows are read
     * from rt_actinst_data; bind the target id first, then the source id.
     */
    public static final String INSERT_RD_ACTINST_BY_CLONE_FROM_ACTINST_DATA;

    /**
     * Overwrites the data column of one named value. Bind the new value first, then instance_id,
     * then name. If no row has that name, nothing is added and the update reports zero rows.
     */
    public static final String UPDATE_RD_PROCINST_DATA_BY_ID_AND_NAME;

    /**
     * Activity-level form of the named-value update: bind value, instance_id, name.
     */
    public static final String UPDATE_RD_ACTINST_DATA_BY_ID_AND_NAME;

    /**
     * Work-item-level form of the named-value update: bind value, instance_id, name.
     */
    public static final String UPDATE_RD_WORKITEM_DATA_BY_ID_AND_NAME;

    /**
     * Updates object_data rather than data, with the same value, instance_id, name order.
     */
    public static final String UPDATE_RD_PROCINST_DATAOBJECT_BY_ID_AND_NAME;

    /**
     * Activity-level object_data update, bound as value, instance_id, name.
     */
    public static final String UPDATE_RD_ACTINST_DATAOBJECT_BY_ID_AND_NAME;

    /**
     * Work-item-level object_data update, bound as value, instance_id, name.
     */
    public static final String UPDATE_RD_WORKITEM_DATAOBJECT_BY_ID_AND_NAME;

    /**
     * Removes every named value of one instance from rt_procinst_data; the _AND_NAME form that
     * follows removes a single name only.
     */
    public static final String DELETE_RD_PROCINST_DATA_BY_ID;

    /**
     * Bind instance_id first, then name.
     */
    public static final String DELETE_RD_PROCINST_DATA_BY_ID_AND_NAME;

    /**
     * Removes all activity-level named values of one instance.
     */
    public static final String DELETE_RD_ACTINST_DATA_BY_ID;

    /**
     * Removes one activity-level named value; bind instance_id, then name.
     */
    public static final String DELETE_RD_ACTINST_DATA_BY_ID_AND_NAME;

    /**
     * Removes all work-item-level named values of one instance.
     */
    public static final String DELETE_RD_WORKITEM_DATA_BY_ID;

    /**
     * Removes one work-item-level named value; bind instance_id, then name.
     */
    public static final String DELETE_RD_WORKITEM_DATA_BY_ID_AND_NAME;

    /**
     * Registers a timeout record in rt_overtime_deal. The six parameters are instance_id,
     * prolong_time, current_state, objecttype, when_overtime and create_time.
     */
    public static final String INSERT_OT;

    /**
     * Reads the timeout record for one instance_id. It returns nine columns, from
     * state_change_time to schedule_type, in the listed order.
     */
    public static final String SELECT_OT_OBJECT_FROM_OTTABLE_BY_ID;

    /**
     * Bind state_change_time, then current_state, then instance_id.
     */
    public static final String UPDATE_OT_CHANGETIME_AND_STATE_BY_ID;

    /**
     * Bind state_change_time, prolong_time and current_state, then instance_id last.
     */
    public static final String UPDATE_OT_CHANGETIME_AND_PROLONGTIME_AND_STATE_BY_ID;

    /**
     * Bind prolong_time, then instance_id.
     */
    public static final String UPDATE_OT_PROLONG_TIME_BY_ID;

    /**
     * Removes the timeout record of one instance_id.
     */
    public static final String DELETE_OT_BY_ID;

    /**
     * Looks up a sys_server row by server_name and returns server_type, server_url, login_id,
     * login_pwd and server_desc in that order.
     */
    public static final String SELECT_SERVER_BY_NAME;

    /**
     * Queues one message in rt_appmsgqueue. The six parameters are message_id, msg_app_type,
     * event_id, parameter, buildtime and state.
     */
    public static final String INSERT_APPMSGQUEUE;

    /**
     * Same statement text as INSERT_RT_SEND_EVENT; both bind event_id, event_key, event_value,
     * need_response, proc_inst_id and act_inst_id.
     */
    public static final String INSERT_SEND_EVENT;

    /**
     * Removes a send event only for one activity instance. Bind event_id, then act_inst_id; rows
     * with the same event_id under other activity instances stay.
     */
    public static final String DELETE_SEND_EVENT_BY_ID_AND_AID;

    /**
     * Receive-side counterpart, bound as event_id, then act_inst_id.
     */
    public static final String DELETE_RECEIVE_EVENT_BY_ID_AND_AID;
    
    /**
     * 添加补偿消息的SQL.
     */
    public static final String INSERT_COMP_MQ;
    
    /**
     * 更新补偿消息的当前活动及可执行标志的SQL.
     */
    public static final String UPDATE_COMP_CURACT_AND_ISEXECUTABLE_BY_ID;
    
    /**
     * 通过主键删除一条数据的SQL.
     */
    public static final String DELETE_COMP_BY_ID;

    /**
     * 通过curact_id及is_executale来删除数据的SQL.
     */
    public static final String DELETE_COMP_BY_ACTID_AND_ISEXECUTABLE;
    
    
    /**
     * Full activity-instance column set for every row whose parent_actinst_id equals the single
     * parameter. There is no proc_instance_id filter and no ORDER BY, so row order is left to the
     * database.
     */
    public static final String SELECT_BRANCH_CHILDREN;

    /**
     * 查询服务地址信息SQL.
     */
    public static final String SELECT_SERVICEINFO;

    /**
     * 插入服务地址信息SQL.
     */
    public static final String INSERT_SERVICEINFO;

    /**
     * 更新服务地址信息SQL.
     */
    public static final String UPDATE_SERVICEINFO;

    /**
     * 删除服务地址信息SQL.
     */
    public static final String DELETE_SERVICEINFO;
    
    /**
     * Full activity-instance column set for every instance whose prev_actins_id is the given id,
     * which gives the direct successors of that instance.
     */
    public static final String SELECT_AI_BY_PREACTINSTID;

    /**
     * Bind activity_tmp_id, then current_state. The result spans all process instances, and unlike
     * the other full column sets in this class it also returns complete_time.
     */
    public static final String SELECT_AI_BY_ACTDEFID;
    
    /**
     * Ids only, with the same parameters and newest-first order as SELECT_AI_BY_PIID_AND_ADID.
     */
    public static final String SELECT_AIID_BY_PIID_AND_ADID;
    
    /**
     * Returns the predecessor row of the given activity instance, not the instance itself.
     */
    public static final String SELECT_AIID_PREAIID_ADID_TYPE_BY_AIID;
    
    /**
     * Despite the name, bind the activity definition id first, then the process instance id.
     */
    public static final String SELECT_BASICACTINST_BY_AIID_AND_PROCINSTID;
    
    /**
     * Reads nine columns of a single activity instance, from prev_actins_id through r_data_id,
     * keyed by its activity_ins_id.
     */
    public static final String SELECT_PREAIID_AND_ADID_AND_TYPE_BY_AIID;
    
    /**
     * Bind the process instance id, then an exact current_state.
     */
    public static final String SELECT_AIID_BY_PIID_AND_CURRENTSTATE;

    /**
     * Bind the process instance id, current_state, then type.
     */
    public static final String SELECT_AIID_BY_PIID_CURRENTSTATE_TYPE;

    /**
     * Ids of activity instances in one process instance and definition that have a non-executable
     * compensation message.
     */
    public static final String SELECT_AIID_FROM_AI_AND_COMPENSATION_MQ_BY_PIID_AND_ADID;

    /**
     * Full column set filtered by type, then process instance id, most recently completed first.
     */
    public static final String SELECT_AI_BY_ACTTYPE_AND_PROCINST_ID;

    static {
        // One buffer, pre-sized to 600 characters and grown as needed, is reused for most
        // statements. toString copies its current text into a new String, so clearing the buffer
        // afterwards never changes a constant already assigned.
        StringBuffer sql = new StringBuffer(600);

        // Parameters bind in textual order: the activity instance id used by the subquery, then
        // the parent process instance id. The subquery is compared with =, so it must yield at
        // most one row. A row comes back only when that activity's process instance has the given
        // parent and type=1.
        sql.append("SELECT type,proc_instance_id,parent_actinc_id,");
        sql.append("templet_id,templet_name,name,limit_time,prolong_time,");
        sql.append("whenovertime,priority,category,");
        sql.append("current_state,start_time,creater_id,duptmp,custom_msg,");
        sql.append("pre_condition,post_condition,msg_app_type,r_data_id,");
        sql.append("conditionflag,proctemp_version_name,overtime_app_id ");
        sql.append("FROM rt_processinstance WHERE proc_instance_id=(");
        sql
                .append("select proc_instance_id from rt_actinst where activity_ins_id=?)");
        sql.append("AND parent_procinc_id=? AND type=1");

        SELECT_SUBPI_BY_AIID_AND_PIID = sql.toString();

        // Emptying the buffer before each new statement keeps statements apart; without it, the
        // previous SQL would be prefixed to the next one.
        sql.delete(0, sql.length());

        sql
                .append("SELECT proc_instance_id,parent_procinc_id,parent_actinc_id,templet_id,templet_name,name,builder,monitors,limit_time,prolong_time,whenovertime,priority,description,category,current_state,start_time,creater_id,complete_time,type,duptmp,custom_msg,pre_condition,post_condition,msg_app_type,overtime_count,overtime_app_id,r_data_id,conditionflag,ext_prop,proctemp_version_name,overdued,businesskey ");
        sql.append("FROM rt_processinstance WHERE proc_instance_id=?");

        SELECT_PI_BY_PIID = sql.toString();

        sql.delete(0, sql.length());

        // No parameters. It returns the lighter process column set for every instance with
        // current_state below 4.
        sql.append("SELECT type,proc_instance_id,parent_procinc_id,");
        sql.append("parent_actinc_id,templet_id,templet_name,name,");
        sql.append("limit_time,prolong_time,whenovertime,priority,");
        sql.append("category,current_state,");
        sql.append("start_time,creater_id,duptmp,custom_msg,pre_condition,");
        sql.append("post_condition,msg_app_type,r_data_id,conditionflag,");
        sql.append("proctemp_version_name FROM rt_processinstance ");
        sql.append("WHERE current_state<4");

        SELECT_PI = sql.toString();

        sql.delete(0, sql.length());

        sql.append("SELECT proc_instance_id ");
        sql.append("FROM rt_processinstance WHERE parent_actinc_id=?");

        SELECT_PIID_BY_PARENT_AIID = sql.toString();

        sql.delete(0, sql.length());

        sql.append("SELECT creater_id FROM rt_processinstance ");
        sql.append("WHERE proc_instance_id=?");

        SELECT_PI_CREATOR_ID_BY_PIID = sql.toString();

        sql.delete(0, sql.length());

        // Twenty-nine column names and twenty-nine placeholders, split 9 and 20 across two
        // appends. Values are bound in exactly this column order, so adding a column needs both a
        // new name and a new ?.
        sql.append("INSERT INTO rt_processinstance(proc_instance_id,");
        sql.append("parent_procinc_id,parent_actinc_id,templet_id,");
        sql.append("templet_name,name,builder,monitors,limit_time,");
        sql.append("prolong_time,whenovertime,priority,description,");
        sql.append("category,current_state,start_time,creater_id,type,");
        sql.append("duptmp,custom_msg,pre_condition,post_condition,");
        sql.append("msg_app_type,overtime_count,overtime_app_id,");
        sql.append("r_data_id,conditionflag,ext_prop,");
        sql.append("proctemp_version_name) VALUES (?,?,?,?,?,?,?,?,?,");
        sql.append("?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)");

        INSERT_PI = sql.toString();

        sql.delete(0, sql.length());

        // Copies each bt_proc_creator_monitor row with creator_or_monitor=1 for one template
        // version into rt_proc_monitor. Bind the new process instance id (written as the first
        // column), then the template id, then the version name. Without a column list,
        // rt_proc_monitor's own column order must match: instance id, entity type, entity id. No
        // matching rows means nothing is inserted.
        sql.append("INSERT INTO rt_proc_monitor SELECT ?,b.entity_type,");
        sql.append("b.entity_id FROM bt_proc_creator_monitor b WHERE ");
        sql.append("b.creator_or_monitor=1 AND b.proc_tmp_id=? ");
        sql.append("AND b.proctemp_version_name=?");

        INSERT_PROCMONITOR = sql.toString();

        sql.delete(0, sql.length());
        sql.append("INSERT INTO rt_proc_end_notify");
        sql.append("(proc_instance_id) VALUES(?)");

        INSERT_PI_END_NOTIFY = sql.toString();

        // Built by plain concatenation, so the buffer still holds the previous text until the next
        // delete clears it.
        DELETE_PI_DATA_BY_PIID = "DELETE FROM" + " rt_procinst_data"
                + " WHERE instance_id=?";

        sql.delete(0, sql.length());
        sql.append("DELETE FROM rt_proc_monitor WHERE proc_inst_id=?");

        DELETE_PI_MONITOR_BY_PIID = sql.toString();

        DELETE_PI_END_NOTIFY_BY_PIID = "DELETE FROM" + " rt_proc_end_notify"
                + " WHERE proc_instance_id=?";

        sql.delete(0, sql.length());
        sql.append("DELETE FROM rt_processinstance WHERE proc_instance_id=?");

        DELETE_PI_BY_PIID = sql.toString();
        
        sql.delete(0, sql.length());
        // Removes every compensation message recorded for one process instance.
        sql.append("DELETE FROM rt_compensation_mq WHERE PROCESS_ID=?");

        DELETE_COMPENSATION_MQ_BY_PIID = sql.toString();

        sql.delete(0, sql.length());
        // The single-column process updates here all bind the new value first and proc_instance_id
        // last.
        sql.append("UPDATE rt_processinstance SET ");
        sql.append("current_state=? WHERE proc_instance_id=?");

        UPDATE_PI_CURRENTSTATE_BY_PIID = sql.toString();

        sql.delete(0, sql.length());
        sql.append("UPDATE rt_processinstance SET ");
        // State and completion time change in one statement, so no reader sees a finished state
        // without its time; bind state, time, id.
        sql.append("current_state=?,complete_time=? WHERE proc_instance_id=?");

        UPDATE_PI_CURRENTSTATE_AND_COMPLETETIME_BY_PIID = sql.toString();

        sql.delete(0, sql.length());
        sql.append("UPDATE rt_processinstance SET ");
        // Bind state, suspend_count, then proc_instance_id.
        sql.append("current_state=?,suspend_count=? WHERE proc_instance_id=?");

        UPDATE_PI_CURRENTSTATE_AND_SUSPENDCOUNT_BY_PIID = sql.toString();

        sql.delete(0, sql.length());
        sql.append("UPDATE rt_processinstance SET ");
        sql.append("prolong_time=? WHERE proc_instance_id=?");

        UPDATE_PI_PROLONGTIME_BY_PIID = sql.toString();

        sql.delete(0, sql.length());
        sql.append("UPDATE rt_processinstance SET ");
        sql.append("conditionflag=? WHERE proc_instance_id=?");

        UPDATE_PI_CONDITIONFLAG_BY_PIID = sql.toString();

        sql.delete(0, sql.length());
        sql.append("UPDATE rt_processinstance SET ");
        sql.append("type=? WHERE proc_instance_id=?");

        UPDATE_PI_TYPE_BY_PIID = sql.toString();

        sql.delete(0, sql.length());

        sql
                .append("SELECT proc_instance_id,activity_ins_id,prev_actins_id,");
        sql.append("activity_tmp_id,name,type,sub_proc_svr_id,");
        sql.append("sub_proc_tmp_id,application_tmp_id,limit_time,");
        sql.append("prolong_time,paralleltype,whenovertime,suspend_count,");
        sql.append("current_state,create_time,duptmp,pre_condition,");
        sql.append("post_condition,if_create_workitem,workitem_cust_msg,");
        sql.append("custom_msg,msg_app_type,r_data_id,conditionflag,");
        sql.append("branch_end_node_id,priority,description,category,");
        sql.append("overtime_app_id,ext_prop,parent_actinst_id,overtime_count,sub_procinst_id,order_prev_actins_id,compensation_source_id,businesskey FROM rt_actinst WHERE ");
        sql.append("proc_instance_id=? AND activity_tmp_id =? ");
        sql.append("ORDER BY create_time DESC");

        SELECT_AI_BY_PIID_AND_ADID = sql.toString();

        sql.delete(0, sql.length());

        sql
                .append("SELECT proc_instance_id,activity_ins_id,prev_actins_id,");
        sql.append("activity_tmp_id,name,type,sub_proc_svr_id,");
        sql.append("sub_proc_tmp_id,application_tmp_id,limit_time,");
        sql.append("prolong_time,paralleltype,whenovertime,suspend_count,");
        sql.append("current_state,create_time,duptmp,pre_condition,");
        sql.append("post_condition,if_create_workitem,workitem_cust_msg,");
        sql.append("custom_msg,msg_app_type,r_data_id,conditionflag,");
        sql.append("branch_end_node_id,priority,description,category,");
        sql.append("overtime_app_id,ext_prop,parent_actinst_id,overtime_count,sub_procinst_id,order_prev_actins_id,compensation_source_id,businesskey FROM ");
        // The for update clause locks the selected row, where the database supports it, until the
        // surrounding transaction ends, so concurrent writers of the same activity instance wait.
        // Under auto-commit the lock ends with the statement.
        sql.append("rt_actinst WHERE activity_ins_id=? for update");

        SELECT_AI_BY_AIID = sql.toString();

        sql.delete(0, sql.length());

        sql
                .append("SELECT proc_instance_id,activity_ins_id,prev_actins_id,");
        sql.append("activity_tmp_id,name,type,sub_proc_svr_id,");
        sql.append("sub_proc_tmp_id,application_tmp_id,limit_time,");
        sql.append("prolong_time,paralleltype,whenovertime,suspend_count,");
        sql.append("current_state,create_time,duptmp,pre_condition,");
        sql.append("post_condition,if_create_workitem,workitem_cust_msg,");
        sql.append("custom_msg,msg_app_type,r_data_id,conditionflag,");
        sql.append("branch_end_node_id,priority,description,category,");
        sql.append("overtime_app_id,ext_prop,parent_actinst_id,overtime_count,sub_procinst_id,order_prev_actins_id ,compensation_source_id,businesskey FROM ");
        sql.append("rt_actinst WHERE parent_actinst_id = ? ");

        SELECT_BRANCH_CHILDREN = sql.toString();

        sql.delete(0, sql.length());

        sql
                .append("SELECT proc_instance_id,activity_ins_id,prev_actins_id,");
        sql.append("activity_tmp_id,name,type,sub_proc_svr_id,");
        sql.append("sub_proc_tmp_id,application_tmp_id,limit_time,");
        sql.append("prolong_time,paralleltype,whenovertime,suspend_count,");
        // complete_time is included only in this column set, between create_time and duptmp, which
        // shifts every later column by one position compared with the other full sets.
        sql
                .append("current_state,create_time,complete_time,duptmp,pre_condition,");
        sql.append("post_condition,if_create_workitem,workitem_cust_msg,");
        sql.append("custom_msg,msg_app_type,r_data_id,conditionflag,");
        sql.append("branch_end_node_id,priority,description,category,");
        sql.append("overtime_app_id,ext_prop,parent_actinst_id,overtime_count,sub_procinst_id,order_prev_actins_id ,compensation_source_id,businesskey ");
        sql.append("FROM rt_actinst ");
        sql.append("WHERE activity_tmp_id=? AND current_state=?");

        SELECT_AI_BY_ACTDEFID = sql.toString();

        sql.delete(0, sql.length());

        sql.append("SELECT activity_ins_id,prev_actins_id,activity_tmp_id,");
        sql.append("type FROM rt_actinst WHERE proc_instance_id=? ");
        // 按完成时间降序，最近完成的活动实例排在最前
        sql.append("AND activity_tmp_id=? order by complete_time desc");

        SELECT_BASICAI_BY_PIID_AND_ADID = sql.toString();

        sql.delete(0, sql.length());

        // The compact set leaves out proc_instance_id, which the caller already supplies. The
        // state test is strict: binding 4 returns rows in states 0 to 3 but not 4.
        sql.append("SELECT type,activity_ins_id,duptmp,sub_proc_tmp_id,");
        sql.append("application_tmp_id,whenovertime,paralleltype,");
        sql.append("pre_condition,post_condition,custom_msg,");
        sql.append("workitem_cust_msg,suspend_count,if_create_workitem,");
        sql.append("msg_app_type,limit_time,prolong_time,current_state,");
        sql.append("create_time,name,activity_tmp_id,description,r_data_id,");
        sql.append("conditionflag,parent_actinst_id,sub_procinst_id,order_prev_actins_id,prev_actins_id,compensation_source_id,businesskey FROM rt_actinst WHERE ");
        sql.append("proc_instance_id=? AND current_state<?");

        SELECT_AI_BY_PIID_AND_CURRENTSTATE = sql.toString();

        sql.delete(0, sql.length());

        // Same columns as SELECT_AI_BY_PIID_AND_CURRENTSTATE minus prev_actins_id; the third
        // parameter restricts results to one parent_actinst_id.
        sql.append("SELECT type,activity_ins_id,duptmp,sub_proc_tmp_id,");
        sql.append("application_tmp_id,whenovertime,paralleltype,");
        sql.append("pre_condition,post_condition,custom_msg,");
        sql.append("workitem_cust_msg,suspend_count,if_create_workitem,");
        sql.append("msg_app_type,limit_time,prolong_time,current_state,");
        sql.append("create_time,name,activity_tmp_id,description,r_data_id,");
        sql.append("conditionflag,parent_actinst_id,sub_procinst_id,order_prev_actins_id,compensation_source_id,businesskey FROM rt_actinst WHERE ");
        sql
                .append("proc_instance_id=? AND current_state<? AND parent_actinst_id=?");

        SELECT_AI_BY_PIID_AND_CURRENTSTATE_PAIID = sql.toString();

        sql.delete(0, sql.length());

        sql.append("SELECT type,activity_ins_id,duptmp,sub_proc_tmp_id,");
        sql.append("application_tmp_id,whenovertime,paralleltype,");
        sql.append("pre_condition,post_condition,custom_msg,");
        sql.append("workitem_cust_msg,suspend_count,if_create_workitem,");
        sql.append("msg_app_type,limit_time,prolong_time,current_state,");
        sql.append("create_time,name,activity_tmp_id,description,r_data_id,");
        // Unfiltered by state, this returns every activity instance of the process, with
        // prev_actins_id included.
        sql
                .append("conditionflag,parent_actinst_id ,sub_procinst_id,order_prev_actins_id,prev_actins_id ,compensation_source_id,businesskey ");
        sql.append("FROM rt_actinst WHERE proc_instance_id=?");

        SELECT_AI_BY_PIID = sql.toString();

        sql.delete(0, sql.length());

        sql
                .append("SELECT proc_instance_id,activity_ins_id,prev_actins_id,");
        sql.append("activity_tmp_id,name,type,sub_proc_svr_id,");
        sql.append("sub_proc_tmp_id,application_tmp_id,limit_time,");
        sql.append("prolong_time,paralleltype,whenovertime,suspend_count,");
        sql.append("current_state,create_time,duptmp,pre_condition,");
        sql.append("post_condition,if_create_workitem,workitem_cust_msg,");
        sql.append("custom_msg,msg_app_type,r_data_id,conditionflag,");
        sql.append("branch_end_node_id,priority,description,category,");
        sql.append("overtime_app_id,ext_prop,parent_actinst_id,overtime_count,sub_procinst_id,order_prev_actins_id ,compensation_source_id,businesskey  ");
        sql
                .append("FROM rt_actinst WHERE proc_instance_id=? AND parent_actinst_id=? AND type=?");

        SELECT_AI_BY_PID_PAIID_ACTTYPE = sql.toString();

        sql.delete(0, sql.length());

        sql.append("SELECT type,activity_ins_id,duptmp,sub_proc_tmp_id,");
        sql.append("application_tmp_id,whenovertime,paralleltype,");
        sql.append("pre_condition,post_condition,custom_msg,");
        sql.append("workitem_cust_msg,suspend_count,if_create_workitem,");
        sql.append("msg_app_type,limit_time,prolong_time,current_state,");
        sql.append("create_time,name,activity_tmp_id,description,r_data_id,");
        sql.append("conditionflag,parent_actinst_id,sub_procinst_id,order_prev_actins_id ,compensation_source_id,businesskey  ");
        sql.append("FROM rt_actinst WHERE proc_instance_id=? AND parent_actinst_id=?");

        SELECT_AI_BY_PIID_PAIID = sql.toString();

        sql.delete(0, sql.length());

        // Compact set without prev_actins_id and without parent restriction.
        sql.append("SELECT type,activity_ins_id,duptmp,sub_proc_tmp_id,");
        sql.append("application_tmp_id,whenovertime,paralleltype,");
        sql.append("pre_condition,post_condition,custom_msg,");
        sql.append("workitem_cust_msg,suspend_count,if_create_workitem,");
        sql.append("msg_app_type,limit_time,prolong_time,current_state,");
        sql.append("create_time,name,activity_tmp_id,description,r_data_id,");
        sql.append("conditionflag,parent_actinst_id,sub_procinst_id,order_prev_actins_id  ,compensation_source_id,businesskey ");
        sql.append("FROM rt_actinst WHERE proc_instance_id=? ");
        // The comparison is inclusive: an instance created exactly at the bound time is returned.
        sql.append("AND create_time>=?");

        SELECT_AI_BY_PIID_AND_LARGE_SOMETIME = sql.toString();

        sql.delete(0, sql.length());
        
        sql.append("SELECT activity_ins_id FROM rt_actinst WHERE ");
        sql.append("proc_instance_id=? AND activity_tmp_id =? ");
        sql.append("ORDER BY create_time DESC");

        SELECT_AIID_BY_PIID_AND_ADID = sql.toString();
        
        sql.delete(0, sql.length());
        
        // The IN subquery yields the given instance's prev_actins_id, and the outer query returns
        // that row. If the column is null or names no row, the result is empty.
        sql.append("SELECT activity_ins_id,prev_actins_id,activity_tmp_id,");
        sql.append("type FROM rt_actinst WHERE activity_ins_id IN ");
        sql.append("(SELECT prev_actins_id FROM rt_actinst ");
        sql.append("WHERE activity_ins_id=?)");

        SELECT_AIID_PREAIID_ADID_TYPE_BY_AIID = sql.toString();
        
        sql.delete(0, sql.length());
        
        // Single row keyed by activity_ins_id; the columns are read in this exact order, ending
        // with r_data_id.
        sql.append("SELECT prev_actins_id,activity_tmp_id,type,proc_instance_id,parent_actinst_id,sub_procinst_id,order_prev_actins_id,create_time,r_data_id");
        sql.append(" FROM rt_actinst WHERE activity_ins_id =?");
        
        SELECT_PREAIID_AND_ADID_AND_TYPE_BY_AIID = sql.toString();
        
        sql.delete(0, sql.length());
        
        // Returns every instance of one activity definition in one process, with no ordering.
        sql.append("SELECT activity_ins_id,prev_actins_id,type,proc_instance_id,parent_actinst_id,sub_procinst_id,order_prev_actins_id,create_time");
        sql.append(" FROM rt_actinst WHERE activity_tmp_id =? and proc_instance_id =?");
        
        SELECT_BASICACTINST_BY_AIID_AND_PROCINSTID = sql.toString();
        
        sql.delete(0, sql.length());
        
        sql.append("SELECT activity_ins_id FROM rt_actinst WHERE ");
        sql.append("proc_instance_id=? AND current_state=?");

        SELECT_AIID_BY_PIID_AND_CURRENTSTATE = sql.toString();
        
        sql.delete(0, sql.length());
        
        sql.append("SELECT activity_ins_id FROM rt_actinst WHERE ");
        sql.append("proc_instance_id=? AND current_state=? AND type=?");

        SELECT_AIID_BY_PIID_CURRENTSTATE_TYPE = sql.toString();
        
        sql.delete(0, sql.length());
        
        // The inner join keeps only activity instances that are the curr_act_id of some message
        // with is_executable = 0. An instance with two such messages appears twice.
        sql.append("SELECT a.activity_ins_id FROM rt_actinst a ,");
        sql.append("rt_compensation_mq b WHERE ");
        sql.append("a.activity_ins_id=b.curr_act_id AND a.proc_instance_id=?");
        sql.append(" AND a.activity_tmp_id=? AND b.is_executable = 0");

        SELECT_AIID_FROM_AI_AND_COMPENSATION_MQ_BY_PIID_AND_ADID = sql
                .toString();
        
        sql.delete(0, sql.length());
        
        sql
                .append("SELECT proc_instance_id,activity_ins_id,prev_actins_id,");
        sql.append("activity_tmp_id,name,type,sub_proc_svr_id,");
        sql.append("sub_proc_tmp_id,application_tmp_id,limit_time,");
        sql.append("prolong_time,paralleltype,whenovertime,suspend_count,");
        sql.append("current_state,create_time,duptmp,pre_condition,");
        sql.append("post_condition,if_create_workitem,workitem_cust_msg,");
        sql.append("custom_msg,msg_app_type,r_data_id,conditionflag,");
        sql.append("branch_end_node_id,priority,description,category,");
        sql.append("overtime_app_id,ext_prop,parent_actinst_id,overtime_count,sub_procinst_id,order_prev_actins_id ,compensation_source_id,businesskey  FROM ");
        sql
                .append("rt_actinst WHERE type=? and proc_instance_id=? order by complete_time desc  ");

        SELECT_AI_BY_ACTTYPE_AND_PROCINST_ID = sql.toString();
        
        sql.delete(0, sql.length());
        
        // Bind curr_act_id, then the is_executable value. curr_act_id is not returned because the
        // caller already supplies it.
        sql.append("SELECT message_id,process_id,end_act_id,is_executable,");
        sql.append("super_message_id FROM rt_compensation_mq WHERE ");
        sql.append("curr_act_id=? AND is_executable=?");

        SELECT_COMPMSG_BY_AIID_AND_ISEXEUTABLE = sql.toString();

        sql.delete(0, sql.length());

        // Unlike the lookup by activity, this lookup by message_id also returns curr_act_id.
        sql.append("SELECT message_id,process_id,curr_act_id,end_act_id,");
        sql.append("is_executable,super_message_id FROM ");
        sql.append("rt_compensation_mq WHERE message_id=?");

        SELECT_COMPMSG_BY_ID = sql.toString();

        sql.delete(0, sql.length());
        // Reads only branch_end_node_id for one activity instance.
        sql.append("SELECT branch_end_node_id FROM rt_actinst ");
        sql.append("WHERE activity_ins_id=?");

        SELECT_AI_BRANCH_END_NODE_ID_BY_AIID = sql.toString();
        sql.delete(0, sql.length());

        // Thirty-four columns and thirty-four placeholders, split 10 and 24. Here ext_prop sits
        // between suspend_count and current_state, not near the end as in the SELECTs, so binding
        // must follow this list. sub_procinst_id, order_prev_actins_id, compensation_source_id and
        // businesskey are not written by this insert.
        sql.append("insert into rt_actinst(proc_instance_id,");
        sql.append("activity_ins_id,prev_actins_id,activity_tmp_id,name,");
        sql.append("type,sub_proc_svr_id,sub_proc_tmp_id,application_tmp_id,");
        sql.append("limit_time,prolong_time,paralleltype,whenovertime,");
        sql.append("suspend_count,ext_prop,current_state,create_time,");
        sql.append("complete_time,duptmp,pre_condition,post_condition,");
        sql.append("if_create_workitem,workitem_cust_msg,custom_msg,");
        sql.append("msg_app_type,overtime_count,overtime_app_id,");
        sql.append("r_data_id,conditionflag,branch_end_node_id,priority,");
        sql
                .append("description,category,parent_actinst_id) values (?,?,?,?,?,?,?,?,?,?,");
        sql.append("?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)");

        INSERT_AI = sql.toString();

        sql.delete(0, sql.length());
        
        // Reads only the data column, not object_data; bind instance_id, then name.
        sql.append("SELECT data FROM rt_actinst_data ");
        sql.append("WHERE instance_id=? AND name =?");

        SELECT_AI_DATA_BY_AIID_AND_RDNAME = sql.toString();

        sql.delete(0, sql.length());
        
        sql.append("SELECT prev_actins_id FROM rt_actinst ");
        sql.append("WHERE activity_ins_id=?");

        UPDATE_AI_PREAIID_BY_AIID = sql.toString();

        sql.delete(0, sql.length());
        
        // Like the single-column activity updates that follow, this binds the new value first and
        // activity_ins_id last.
        sql.append("UPDATE rt_actinst SET conditionflag=? ");
        sql.append("WHERE activity_ins_id=?");

        UPDATE_AI_CONDITIONFLAG_BY_AIID = sql.toString();

        sql.delete(0, sql.length());
        
        sql.append("UPDATE rt_actinst SET suspend_count=? ");
        sql.append("WHERE activity_ins_id=?");

        UPDATE_AI_SUSPENDCOUNT_BY_AIID = sql.toString();

        sql.delete(0, sql.length());
        
        sql.append("UPDATE rt_actinst SET prolong_time=? ");
        sql.append("WHERE activity_ins_id=?");

        UPDATE_AI_PROLONGTIME_BY_AIID = sql.toString();

        sql.delete(0, sql.length());
        
        sql.append("UPDATE rt_actinst SET current_state=? ");
        sql.append("WHERE activity_ins_id=?");

        UPDATE_AI_CURRENTSTATE_BY_AIID = sql.toString();

        sql.delete(0, sql.length());
        
        // State and completion time are written together; bind state, time, id.
        sql.append("UPDATE rt_actinst SET current_state=?,");
        sql.append("complete_time=? WHERE activity_ins_id=?");

        UPDATE_AI_CURRENTSTATE_AND_COMPLETETIME_BY_AIID = sql.toString();

        sql.delete(0, sql.length());
        
        // Bind state, suspend_count, then activity_ins_id.
        sql.append("UPDATE rt_actinst SET current_state=?,");
        sql.append("suspend_count=? WHERE activity_ins_id=?");

        UPDATE_AI_CURRENTSTATE_AND_SUSPENDCOUNT_BY_AIID = sql.toString();

        sql.delete(0, sql.length());
        
        // For example, String.format with "limit_time" gives UPDATE rt_actinst set limit_time=?
        // WHERE activity_ins_id=?.
        sql.append("UPDATE rt_actinst set %s=? WHERE activity_ins_id=?");

        UPDATE_AI_COLUMENAME_AND_COLUMNVALUE_BY_AIID = sql.toString();

        sql.delete(0, sql.length());
        
        sql.append("UPDATE rt_actinst SET type=? WHERE activity_ins_id=?");

        UPDATE_AI_TYPE_BY_AIID = sql.toString();

        sql.delete(0, sql.length());
        
        sql.append("UPDATE rt_actinst SET r_data_id=? WHERE activity_ins_id=?");

        UPDATE_AI_RDID_BY_AIID = sql.toString();

        sql.delete(0, sql.length());
        
        sql.append("UPDATE rt_actinst SET sub_proc_tmp_id=? ");
        sql.append("WHERE activity_ins_id=?");

        UPDATE_AI_SUB_PDID_BY_AIID = sql.toString();

        sql.delete(0, sql.length());
        
        // Bind sub_proc_tmp_id, then prev_actins_id, then activity_ins_id.
        sql.append("UPDATE rt_actinst SET sub_proc_tmp_id=?,");
        sql.append("prev_actins_id=? WHERE activity_ins_id=?");

        UDPATE_AI_SUB_PDID_AND_PREAIID_BY_AIID = sql.toString();

        sql.delete(0, sql.length());
        
        // Deletes only the rt_actinst row; work items and named data of the instance are removed
        // by their own statements.
        sql.append("DELETE FROM rt_actinst WHERE activity_ins_id =?");

        DELETE_AI_BY_AIID = sql.toString();

        sql.delete(0, sql.length());
        
        // Six parameters in column order, ending with proc_inst_id and act_inst_id.
        sql.append("INSERT INTO rt_send_event(event_id,event_key,");
        sql.append("event_value,need_response,proc_inst_id,act_inst_id) ");
        sql.append("VALUES(?,?,?,?,?,?)");

        INSERT_RT_SEND_EVENT = sql.toString();

        sql.delete(0, sql.length());
        
        // Five parameters; unlike the send table, there is no need_response column.
        sql.append("INSERT INTO rt_receive_event(event_id,event_key,");
        sql.append("event_value,proc_inst_id,act_inst_id) VALUES(?,?,?,?,?)");

        INSERT_RT_RECEIVE_EVENT = sql.toString();

        sql.delete(0, sql.length());

        // Both ? bind the same process instance id. It returns the rt_adhoc steps no other step
        // points to. Example: with rows A->B and B->C, the to_step set is {B, C}, so only A comes
        // back.
        sql.append("SELECT step_id,to_step,participant_id,participant_type,");
        sql.append("participant_auth FROM rt_adhoc WHERE instance_id=? ");
        sql.append("AND step_id NOT IN(SELECT to_step ");
        sql.append("FROM rt_adhoc WHERE instance_id=?)");

        SELECT_WI_FIRST_STEP_BY_PIID = sql.toString();

        sql.delete(0, sql.length());
        
        sql.append("SELECT workitem_ins_id FROM rt_workiteminst ");
        // send_type is fixed at 1; only the activity instance and the state are bound.
        sql.append("WHERE activity_ins_id=? AND send_type=1 ");
        sql.append("AND current_state =?");

        SELECT_WIID_BY_AIID_SENDTYPE_COMPLETESTATE = sql.toString();

        sql.delete(0, sql.length());

        // Returns the child work items whose parent_workitem is the given id, with their origin
        // and substitution columns.
        sql.append("SELECT type,workitem_ins_id,name,current_state,");
        sql.append("send_type,custom_msg,msg_app_type,suspend_count,");
        sql.append("user_name,user_id,origin_id,origin_name,origin_type,");
        sql.append("is_substituted,activity_ins_id FROM rt_workiteminst ");
        sql.append("WHERE parent_workitem=?");

        SELECT_WI_BY_WI_PARENTID = sql.toString();

        sql.delete(0, sql.length());
        sql.append("SELECT proc_instance_id,activity_ins_id,");
        sql.append("workitem_ins_id,parent_workitem,name,current_state,");
        sql.append("create_time,limit_time,app_name,app_type,app_url,");
        sql.append("category,send_type,suspend_count,user_name,user_id,");
        sql.append("type,if_create_workitem,custom_msg,msg_app_type,");
        sql.append("user_entity_type,user_entity_name,user_entity_id,");
        sql.append("r_data_id,participant_type,overdued,ifhandling,");
        sql.append("priority,need_part_role,description,ext_prop,flow_direction ");
        sql.append("FROM rt_workiteminst WHERE current_state<4");

        SELECT_WI_OBJECT = sql.toString();

        sql.delete(0, sql.length());

        // workitem_ins_id is not returned, since the caller binds it; actor columns come last.
        sql.append("SELECT proc_instance_id,activity_ins_id,");
        sql.append("parent_workitem,name,current_state,create_time,");
        sql.append("limit_time,app_name,app_type,app_url,category,send_type,");
        sql.append("suspend_count,user_name,user_id,type,if_create_workitem,");
        sql.append("custom_msg,msg_app_type,user_entity_type,");
        sql.append("user_entity_name,user_entity_id,r_data_id,");
        sql.append("participant_type,overdued,ifhandling,priority,");
        sql.append("need_part_role,description,ext_prop,flow_direction,");
        sql
                .append("origin_id,origin_name,origin_type,is_substituted,actor_id,actor_name,actor_type FROM ");
        sql.append("rt_workiteminst WHERE workitem_ins_id=?");

        SELECT_WI_BY_WIID = sql.toString();

        sql.delete(0, sql.length());

        // Bind activity_ins_id, current_state, then send_type.
        sql.append("SELECT user_name,user_id,participant_type,send_type ");
        sql.append("FROM rt_workiteminst WHERE activity_ins_id=? ");
        sql.append("AND current_state=? AND send_type=?");

        SELECT_WI_PARTICIPANT_BY_AIID_STATE_TYPE = sql.toString();

        sql.delete(0, sql.length());
        
        // Bind event_id, then the sending activity instance id.
        sql.append("SELECT var_name,var_value,var_type FROM ");
        sql
                .append("rt_send_event_var WHERE event_id=? AND send_act_inst_id=?");

        SELECT_EVENT_VAR_FROM_RT_SEND_EVENT_VAR = sql.toString();

        sql.delete(0, sql.length());

        // The subquery is compared with =, so the given step_id must match at most one rt_adhoc
        // row. With rows A->B and B->C, binding A returns B's row. Neither query is limited to one
        // instance_id.
        sql.append("SELECT instance_id,step_id,to_step,participant_id,");
        sql.append("participant_type,participant_auth FROM rt_adhoc ");
        sql.append("WHERE step_id=(SELECT to_step FROM rt_adhoc ");
        sql.append("WHERE step_id=?)");

        SELECT_WI_ADHOC_TO_STEP = sql.toString();
        sql.delete(0, sql.length());
        
        // Returns every rt_adhoc row with the given step_id, along with its instance_id.
        sql.append("SELECT instance_id,step_id,to_step,participant_id,");
        sql.append("participant_type,participant_auth FROM rt_adhoc ");
        sql.append("WHERE step_id=?");

        SELECT_WI_ADHOC_BY_STEPID = sql.toString();

        sql.delete(0, sql.length());

        // Same result as SELECT_WI_FIRST_STEP_BY_PIID: both ? take the same process instance id
        // and the head steps of the chain are returned.
        sql.append("SELECT step_id,to_step,participant_id,");
        sql.append("participant_type,participant_auth from rt_adhoc ");
        sql.append("WHERE instance_id=? AND step_id ");
        sql.append("NOT IN(SELECT to_step FROM rt_adhoc WHERE instance_id=?)");

        SELECT_WI_FIRSTSTEP_BY_PIID_AND_EXP_STEPID = sql.toString();
        sql.delete(0, sql.length());
        
        sql.append("SELECT type,workitem_ins_id,name, current_state,");
        sql.append("proc_instance_id,activity_ins_id,parent_workitem,");
        sql.append("send_type,if_create_workitem,custom_msg,msg_app_type,");
        sql.append("suspend_count,user_name,user_id,user_entity_type,");
        sql.append("user_entity_name,user_entity_id,r_data_id,overdued,");
        sql.append("flow_direction,origin_id,origin_name,origin_type,");
        sql.append("is_substituted,actor_id,actor_name,actor_type FROM ");
        sql.append("rt_workiteminst WHERE activity_ins_id=? ");
        // Ascending completion order. Where rows with a null complete_time fall depends on the
        // database's null ordering.
        sql.append("ORDER BY complete_time");
        
        SELECT_WI_BY_AIID = sql.toString();
        
        sql.delete(0, sql.length());

        // No ORDER BY here, unlike the other per-activity work-item reads; only top-level items
        // with no parent_workitem are returned.
        sql.append("SELECT type,workitem_ins_id,name, current_state,");
        sql.append("proc_instance_id,activity_ins_id,parent_workitem,");
        sql.append("send_type,if_create_workitem,custom_msg,msg_app_type,");
        sql.append("suspend_count,user_name,user_id,user_entity_type,");
        sql.append("user_entity_name,user_entity_id,r_data_id,overdued,");
        sql.append("flow_direction,origin_id,origin_name,origin_type,");
        sql.append("is_substituted,actor_id,actor_name,actor_type FROM ");
        sql
                .append("rt_workiteminst WHERE activity_ins_id=? AND parent_workitem is null");

        SELECT_WI_BY_AIID_AND_PARENTWORKITEM_IS_NULL = sql.toString();

        sql.delete(0, sql.length());

        sql.append("SELECT type,workitem_ins_id,name,current_state,");
        sql.append("proc_instance_id,activity_ins_id,parent_workitem,");
        sql.append("send_type,if_create_workitem,custom_msg,msg_app_type,");
        sql.append("suspend_count,user_name,user_id,user_entity_type,");
        sql.append("user_entity_name,user_entity_id,r_data_id,overdued,");
        sql.append("flow_direction,origin_id,origin_name,origin_type,");
        sql.append("is_substituted,actor_id,actor_name,actor_type ");
        sql.append("FROM rt_workiteminst WHERE activity_ins_id=? ");
        // Bind activity_ins_id, then an exact current_state.
        sql.append("AND current_state=? ORDER BY complete_time");

        SELECT_WI_BY_AIID_AND_CURRSTATE = sql.toString();

        sql.delete(0, sql.length());

        sql.append("SELECT type,workitem_ins_id,name,current_state,");
        sql.append("proc_instance_id,activity_ins_id,parent_workitem,");
        sql.append("send_type,if_create_workitem,custom_msg,msg_app_type,");
        sql.append("suspend_count,user_name,user_id,user_entity_type,");
        sql.append("user_entity_name,user_entity_id,r_data_id,overdued,");
        sql.append("flow_direction,origin_id,origin_name,origin_type,");
        sql.append("is_substituted,actor_id,actor_name,actor_type ");
        sql.append("FROM rt_workiteminst WHERE activity_ins_id=? ");
        // Bind activity_ins_id, then send_type.
        sql.append("AND send_type=? ORDER BY complete_time");

        SELECT_WI_BY_AIID_AND_SENDTYPE = sql.toString();

        sql.delete(0, sql.length());

        sql.append("SELECT type,workitem_ins_id,name,current_state,");
        sql.append("proc_instance_id,activity_ins_id,parent_workitem,");
        sql.append("send_type,if_create_workitem,custom_msg,msg_app_type,");
        sql.append("suspend_count,user_name,user_id,user_entity_type,");
        sql.append("user_entity_name,user_entity_id,r_data_id,overdued,");
        sql.append("flow_direction,origin_id,origin_name,origin_type,");
        sql.append("is_substituted,actor_id,actor_name,actor_type ");
        sql.append("FROM rt_workiteminst WHERE activity_ins_id=? AND ");
        // Bind activity_ins_id, current_state, then send_type.
        sql.append("current_state=? AND send_type=? ORDER BY complete_time");

        SELECT_WI_BY_AIID_STATE_SENDTYPE = sql.toString();

        sql.delete(0, sql.length());

        // Parameters bind in textual order, not name order: the work item to exclude, then
        // activity_ins_id, then state. The count is read from column summ and is 0 when nothing
        // matches.
        sql.append("SELECT count(0) AS summ FROM rt_workiteminst ");
        sql.append("WHERE send_type=1 AND workitem_ins_id<>? AND activity_ins_id=? ");
        sql.append("AND current_state=?");

        SELECT_WI_COUNT_BY_AIID_AND_STATE = sql.toString();

        sql.delete(0, sql.length());

        // Four parameters: activity_ins_id, two states to exclude, and a work item id to exclude.
        sql.append("SELECT workitem_ins_id FROM rt_workiteminst ");
        sql.append("WHERE activity_ins_id=? AND send_type=1 ");
        sql
                .append("AND current_state <>? AND current_state<>? AND workitem_ins_id<>?");

        SELECT_WIID_BY_AIID_SENDTYPE_STATE_EXWIID = sql.toString();

        // Plain concatenations follow; the buffer keeps its previous text until the next delete.
        UPDATE_WI_TYPE_BY_WIID = "UPDATE" + " rt_workiteminst SET type=?"
                + " WHERE workitem_ins_id=?";

        UPDATE_WI_STATE_AND_COUNT_BY_WIID = "UPDATE"
                + " rt_workiteminst SET current_state=?,suspend_count=?"
                + " WHERE workitem_ins_id=?";

        UPDATE_WI_COUNT_BY_WIID = "UPDATE"
                + " rt_workiteminst SET suspend_count=?"
                + " WHERE workitem_ins_id=?";

        UPDATE_WI_STATE_BY_WIID = "UPDATE"
                + " rt_workiteminst SET current_state=?"
                + " WHERE workitem_ins_id=?";

        // Filters only on activity_ins_id, so child work items with a parent_workitem are removed
        // too.
        DELETE_WI_BY_AIID = "DELETE FROM"
                + " rt_workiteminst WHERE activity_ins_id=?";

        sql.delete(0, sql.length());

        // No parameters: reads every row of rt_send_event.
        sql.append("SELECT event_id,event_key,event_value,proc_inst_id,");
        sql.append("act_inst_id,need_response FROM rt_send_event");

        SELECT_EVENT_FROM_SEND_TABLE = sql.toString();

        sql.delete(0, sql.length());

        // Bind event_id, then event_value; an empty result means no matching receive event exists.
        sql.append("select event_key,proc_inst_id,act_inst_id ");
        sql.append("FROM rt_receive_event WHERE event_id=? AND event_value=?");

        SELECT_RECEIVE_EVENT_BY_ID_AND_VALUE = sql.toString();

        sql.delete(0, sql.length());

        // Send-side match with the same parameter order, also returning need_response.
        sql.append("select event_key,need_response,proc_inst_id,");
        sql.append("act_inst_id FROM rt_send_event ");
        sql.append("WHERE event_id=? AND event_value=?");

        SELECT_SEND_EVENT_BY_ID_AND_VALUE = sql.toString();

        // Both data and object_data are returned, while each insert form fills only one of them.
        SELECT_PROC_DATA_BY_RDID = "SELECT name,type,data,merge_type,"
                + "object_data,rdata_app FROM rt_procinst_data"
                + " WHERE instance_id=?";

        SELECT_ACTINST_DATA_BY_RDID = "SELECT name,type,data,merge_type,"
                + "object_data,rdata_app FROM rt_actinst_data"
                + " WHERE instance_id=?";

        SELECT_WORKITEM_DATA_BY_RDID = "SELECT name,type,data,merge_type,"
                + "object_data,rdata_app FROM rt_workitem_data"
                + " WHERE instance_id=?";

        INSERT_RD_PROCINST_DATA = "INSERT INTO rt_procinst_data"
                + " (instance_id,name,type,data,merge_type)"
                + " VALUES(?,?,?,?,?)";

        INSERT_RD_ACTINST_DATA = "INSERT INTO rt_actinst_data"
                + " (instance_id,name,type,data,merge_type)"
                + " VALUES(?,?,?,?,?)";

        INSERT_RD_WORKITEM_DATA = "INSERT INTO rt_workitem_data"
                + " (instance_id,name,type,data,merge_type)"
                + " VALUES(?,?,?,?,?)";

        INSERT_RD_PROCINST_DATAOBJECT = "INSERT INTO rt_procinst_data"
                + " (instance_id,name,type,object_data,merge_type)"
                + " VALUES(?,?,?,?,?)";

        INSERT_RD_ACTINST_DATAOBJECT = "INSERT INTO rt_actinst_data"
                + " (instance_id,name,type,object_data,merge_type)"
                + " VALUES(?,?,?,?,?)";

        INSERT_RD_WORKITEM_DATAOBJECT = "INSERT INTO rt_workitem_data"
                + " (instance_id,name,type,object_data,merge_type)"
                + " VALUES(?,?,?,?,?)";

        INSERT_RD_ACTINST_BY_CLONE_FROM_PROCINST_DATA = "INSERT INTO"
                + " rt_actinst_data(instance_id,name,type,data,object_data,merge_type)"
                + " SELECT ?,name,type,data,object_data,merge_type"
                + " FROM rt_procinst_data WHERE instance_id=?";

        INSERT_RD_ACTINST_BY_CLONE_FROM_ACTINST_DATA = "INSERT INTO"
                + " rt_actinst_data(instance_id,name,type,data,object_data,merge_type)"
                + " SELECT ?,name,type,data,object_data,merge_type"
                + " FROM rt_actinst_data WHERE instance_id=?";

        UPDATE_RD_PROCINST_DATA_BY_ID_AND_NAME = "UPDATE"
                + " rt_procinst_data SET data=?"
                + " WHERE instance_id=? AND name=?";

        UPDATE_RD_ACTINST_DATA_BY_ID_AND_NAME = "UPDATE"
                + " rt_actinst_data SET data=?"
                + " WHERE instance_id=? AND name=?";

        UPDATE_RD_WORKITEM_DATA_BY_ID_AND_NAME = "UPDATE"
                + " rt_workitem_data SET data=?"
                + " WHERE instance_id=? AND name=?";

        UPDATE_RD_PROCINST_DATAOBJECT_BY_ID_AND_NAME = "UPDATE"
                + " rt_procinst_data SET object_data=?"
                + " WHERE instance_id=? AND name=?";

        UPDATE_RD_ACTINST_DATAOBJECT_BY_ID_AND_NAME = "UPDATE"
                + " rt_actinst_data SET object_data=?"
                + " WHERE instance_id=? AND name=?";

        UPDATE_RD_WORKITEM_DATAOBJECT_BY_ID_AND_NAME = "UPDATE"
                + " rt_workitem_data SET object_data=?"
                + " WHERE instance_id=? AND name=?";

        DELETE_RD_PROCINST_DATA_BY_ID = "DELETE FROM"
                + " rt_procinst_data WHERE instance_id=?";

        DELETE_RD_PROCINST_DATA_BY_ID_AND_NAME = "DELETE FROM"
                + " rt_procinst_data WHERE instance_id=? AND name=?";

        DELETE_RD_ACTINST_DATA_BY_ID = "DELETE FROM"
                + " rt_actinst_data WHERE instance_id=?";

        DELETE_RD_ACTINST_DATA_BY_ID_AND_NAME = "DELETE FROM"
                + " rt_actinst_data WHERE instance_id=? AND name=?";

        DELETE_RD_WORKITEM_DATA_BY_ID = "DELETE FROM"
                + " rt_workitem_data WHERE instance_id=?";

        DELETE_RD_WORKITEM_DATA_BY_ID_AND_NAME = "DELETE FROM"
                + " rt_workitem_data WHERE instance_id=? AND name=?";

        // Nine columns in fixed order for positional reads.
        SELECT_OT_OBJECT_FROM_OTTABLE_BY_ID = "SELECT state_change_time,prolong_time,overtime_count,when_overtime,current_state,objecttype,create_time,time_out_time,schedule_type FROM"

                + " rt_overtime_deal WHERE instance_id=?";

        UPDATE_OT_PROLONG_TIME_BY_ID = "UPDATE"
                + " rt_overtime_deal SET prolong_time=?"
                + " WHERE instance_id=?";

        UPDATE_OT_CHANGETIME_AND_STATE_BY_ID = "UPDATE"
                + " rt_overtime_deal SET state_change_time=?,current_state=?"
                + " WHERE instance_id=?";

        UPDATE_OT_CHANGETIME_AND_PROLONGTIME_AND_STATE_BY_ID = "UPDATE"
                + " rt_overtime_deal SET state_change_time=?,prolong_time=?,current_state=?"
                + " WHERE instance_id=?";

        INSERT_OT = "INSERT INTO"
                + " rt_overtime_deal(instance_id,prolong_time,current_state,objecttype,when_overtime,create_time)"
                + " values(?,?,?,?,?,?)";

        DELETE_OT_BY_ID = "DELETE FROM"
                + " rt_overtime_deal WHERE instance_id=?";

        SELECT_SERVER_BY_NAME = "SELECT server_type,server_url,login_id,"
                + "login_pwd,server_desc FROM sys_server"
                + " WHERE server_name=?";

        INSERT_APPMSGQUEUE = "insert into rt_appmsgqueue"
                + "(message_id,msg_app_type,event_id,parameter,buildtime,state)"
                + " values(?,?,?,?,?,?)";

        INSERT_SEND_EVENT = "INSERT INTO rt_send_event(event_id,"
                + "event_key,event_value,need_response,proc_inst_id,"
                + "act_inst_id) VALUES(?,?,?,?,?,?)";

        DELETE_SEND_EVENT_BY_ID_AND_AID = "DELETE FROM"
                + " rt_send_event WHERE event_id=? AND act_inst_id=?";

        DELETE_RECEIVE_EVENT_BY_ID_AND_AID = "DELETE FROM"
                + " rt_receive_event WHERE event_id=? AND act_inst_id=?";

        // Six parameters: message_id, process_id, curr_act_id, end_act_id, is_executable and
        // super_message_id.
        INSERT_COMP_MQ = "INSERT INTO"
                + " rt_compensation_mq (message_id,process_id,curr_act_id,"
                + "end_act_id,is_executable,super_message_id) values(?,?,?,"
                + "?,?,?)";

        // Bind curr_act_id, then is_executable, then message_id.
        UPDATE_COMP_CURACT_AND_ISEXECUTABLE_BY_ID = "UPDATE"
                + " rt_compensation_mq SET curr_act_id=?,is_executable=? "
                + "WHERE message_id=?";

        DELETE_COMP_BY_ID = "DELETE FROM"
                + " rt_compensation_mq WHERE message_id=?";

        // Removes every message at one activity with the given executable flag.
        DELETE_COMP_BY_ACTID_AND_ISEXECUTABLE = "DELETE FROM"
                + " rt_compensation_mq WHERE curr_act_id=? AND is_executable=?";

        // setLength(0) empties the buffer just as delete(0, length()) does above.
        sql.setLength(0);
        // No parameters; returns all service rows with type, name and host.
        sql.append("SELECT service_type,service_name,service_host FROM sys_service_info");
        SELECT_SERVICEINFO = sql.toString();

        sql.setLength(0);
        // Four parameters in column order: type, name, host, port.
        sql.append("INSERT INTO sys_service_info(service_type,service_name,service_host,service_port) VALUES(?,?,?,?)");
        INSERT_SERVICEINFO = sql.toString();

        sql.setLength(0);
        // Five parameters: the three new values, then server_id and service_type as keys.
        sql.append("UPDATE sys_service_info SET service_name =?,service_host=?,service_port=? WHERE server_id =? AND service_type=?");
        UPDATE_SERVICEINFO = sql.toString();

        sql.setLength(0);
        sql.append("DELETE sys_service_info WHERE service_type=? AND service_name =? AND service_host=? AND service_port=?");
        DELETE_SERVICEINFO = sql.toString();

        sql.setLength(0);
        sql.setLength(0);
        // Same full column set as SELECT_AI_BY_AIID but without a row lock.
        sql
                .append("SELECT proc_instance_id,activity_ins_id,prev_actins_id,");
        sql.append("activity_tmp_id,name,type,sub_proc_svr_id,");
        sql.append("sub_proc_tmp_id,application_tmp_id,limit_time,");
        sql.append("prolong_time,paralleltype,whenovertime,suspend_count,");
        sql.append("current_state,create_time,duptmp,pre_condition,");
        sql.append("post_condition,if_create_workitem,workitem_cust_msg,");
        sql.append("custom_msg,msg_app_type,r_data_id,conditionflag,");
        sql.append("branch_end_node_id,priority,description,category,");
        sql.append("overtime_app_id,ext_prop,parent_actinst_id,overtime_count,sub_procinst_id,order_prev_actins_id,compensation_source_id,businesskey FROM ");
        sql.append("rt_actinst WHERE prev_actins_id=? ");

        SELECT_AI_BY_PREACTINSTID = sql.toString();

        // Empties and drops the local buffer once the last constant has been copied out. By now
        // every blank static final has its value, which Java requires before the initializer ends.
        sql.setLength(0);
        sql = null;
    }
}
