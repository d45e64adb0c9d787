/*
 * Builds a fixed set of SQL SELECT strings once, when the class loads, for reading workflow
 * process definitions and their parts from the bt_* tables and res_event: activities, transitions,
 * participants, relevant data, subprocess bindings, events, applications and compensation maps. A
 * static initializer reuses one StringBuffer, clearing it before each statement and copying the
 * result into a final constant, so every constant is set before any caller can read it. Some
 * queries load every row tied to an active version (is_active_version=1); others take positional ?
 * parameters, usually process id then version name, which callers must bind in that order. Several
 * statements start from a column list held in WorkflowObjectInitializer and add only their FROM
 * and WHERE clauses here.
 */
package com.neusoft.uniflow.engine.persist.data;

import com.neusoft.uniflow.engine.util.WorkflowObjectInitializer;

/**
 * This class is to encapsulate the SQL Statements for manipulating definitions.
 */

public class SQLDefStatements {

    /**
     * Constants are final and assigned only in the static block below, so their text is fixed for
     * the life of the class; the by-PIID-and-version-name activity query binds proc_tmp_id first
     * and proctemp_version_name second.
     */
    public static final String SELECT_AD_BY_PIID_AND_VERSIONNAME;
    public static final String SELECT_COMP_ACT_MAP;
    public static final String SELECT_PD;
    public static final String SELECT_PD_BY_ADID;
    public static final String SELECT_PDID_VERSION_BY_ADID;
    public static final String SELECT_PROC_CREATOR;
    public static final String SELECT_VARIABLE;
    public static final String SELECT_PARTICIPANT;
    public static final String SELECT_PARTICIPANT_BY_PIID_AND_VERSIONNAME;
    public static final String SELECT_SUBPROC_PARA;
    public static final String SELECT_ACT_SUBPROC_MAP_BY_PIID_AND_VERSION;
    public static final String SELECT_ACT_SUBPROC_MAP;
    public static final String SELECT_SUBPROCDEF_BY_PIID_AND_VERSIONNAME;
    public static final String SELECT_ACT_EVENT;
    public static final String SELECT_ACT_EVENT_BY_PIID_AND_VERSIONNAME;
    public static final String SELECT_ACT_EVENT_RD_MAP;
    public static final String SELECT_APPLICATION;
    public static final String SELECT_APPLICATION_BY_PID_AND_VERNAME;
    public static final String SELECT_APPLICATION_BY_ID;
    public static final String SELECT_RES_EVENT;
    public static final String SELECT_MODIFIED_TIME_FROM_BT_PROC_BY_PDID;
    public static final String SELECT_PD_BY_PID_AND_VERSIONNAME;
    public static final String SELECT_ACTIVEPD_BY_PID;
    public static final String SELECT_PD_BY_PID_AND_ACTIVEVERSION;
    
    public static final String SELECT_TRANSITION;
    public static final String SELECT_TRANSITION_BY_PID_AND_VERSIONNAME;
    public static final String SELECT_COMP_BY_PID_AND_VERSIONNAME;
    public static final String SELECT_RD_BY_PID_AND_VERSIONNAME;

    static {
        // One buffer serves every statement; 1024 is only the starting capacity and the buffer
        // grows if a statement is longer.
        StringBuffer _buf = new StringBuffer(1024);

        // Clearing before each statement keeps the previous query's text from being prepended; on
        // the first use the buffer is already empty and this does nothing.
        _buf.delete(0, _buf.length());
        // Fragments are joined with no separator, so each must end in a comma or a space, as the
        // space before FROM in the third fragment does.
        _buf.append("SELECT act_tmp_id,proc_tmp_id,act_name,act_desc,act_type,custom_type,app_id,assign_rule,"); 
        _buf.append("limit_time as deadline,overdue_action,overdue_app,operation_level,workitem_cust_msg,custom_msg,"); 
        _buf.append("msg_app_type,ext_prop,pre_condition,post_condition,branch_end_node_id,need_part_role,node_position,act_category,proctemp_version_name,parent_act_tmp_id ");
        // The left join keeps activities that have no timer row, with deadline then null;
        // limit_time is renamed deadline, so results must be read under that alias.
        _buf.append("FROM bt_activity left join bt_res_timer on act_tmp_id = obj_id WHERE proc_tmp_id=? AND proctemp_version_name=?");
        SELECT_AD_BY_PIID_AND_VERSIONNAME = _buf.toString();

        _buf.delete(0, _buf.length());
        _buf.append("SELECT proc_tmp_id,act_tmp_id,compensate_act_tmp_id,");
        _buf.append("compensate_act_type,proctemp_version_name FROM ");
        // There is no WHERE clause, so this returns compensation rows for every process and
        // version.
        _buf.append("bt_compensation_act_map");
        SELECT_COMP_ACT_MAP = _buf.toString();

        _buf.delete(0, _buf.length());
        // The appended text begins with FROM and no leading space, so the shared column list must
        // end in whitespace for the statement to parse.
        _buf.append(WorkflowObjectInitializer.SELECT_BT_PROCESS);
        _buf.append("FROM bt_process WHERE is_active_version=1");
        SELECT_PD = _buf.toString();

        _buf.delete(0, _buf.length());
        // Joining on both process id and version name maps the bound act_tmp_id to the single
        // process version that owns that activity.
        _buf.append("SELECT bp.proc_tmp_id,bp.proc_name,bp.proc_desc,bp.start_node,bp.proc_category,");
        _buf.append("bp.builder,bp.build_time,bp.modified_time,bp.valid_creator,bp.monitor,");
        _buf.append("bp.deadline,bp.overdue_action,bp.overdue_app,");
        _buf.append("bp.custom_msg,bp.msg_app_type,bp.ext_prop,");
        _buf.append("bp.pre_condition,bp.post_condition,bp.need_init_role,");
        _buf.append("bp.proctemp_version_name,bp.is_active_version,bp.completed ");
        _buf.append("FROM bt_process bp,bt_activity a WHERE ");
        _buf.append("bp.proc_tmp_id=a.proc_tmp_id AND bp.proctemp_version_name=");
        _buf.append("a.proctemp_version_name AND a.act_tmp_id=?");
        SELECT_PD_BY_ADID = _buf.toString();

        _buf.delete(0, _buf.length());
        // Joins on id and version restrict rows to the active version, and creator_or_monitor=0
        // keeps only rows with that flag value.
        _buf.append("SELECT a.proc_tmp_id,a.entity_type,a.entity_id,");
        _buf.append("a.proctemp_version_name FROM bt_proc_creator_monitor a,bt_process p ");
        _buf.append("WHERE p.is_active_version=1 AND a.proc_tmp_id=p.proc_tmp_id AND ");
        _buf.append("a.proctemp_version_name=p.proctemp_version_name AND creator_or_monitor=0");
        SELECT_PROC_CREATOR = _buf.toString();

        _buf.delete(0, _buf.length());
        _buf.append("SELECT a.proc_tmp_id,a.rdata_id,a.rdata_name,a.rdata_type,");
        _buf.append("a.merge_type,a.default_value,a.rdata_desc,");
        _buf.append("a.proctemp_version_name FROM bt_proc_reldata a,bt_process p ");
        _buf.append("WHERE a.proc_tmp_id=p.proc_tmp_id AND ");
        _buf.append("a.proctemp_version_name=p.proctemp_version_name AND ");
        _buf.append("p.is_active_version=1");
        SELECT_VARIABLE = _buf.toString();

        _buf.delete(0, _buf.length());
        // Activities are matched to processes by proc_tmp_id, and only processes that have an
        // active version are kept.
        _buf.append("SELECT a.proc_tmp_id,b.act_tmp_id,b.entity_type,");
        _buf.append("b.entity_id,b.participant_script,a.proctemp_version_name,b.send_type ");
        _buf.append("FROM bt_participant b,bt_activity a,bt_process p ");
        _buf.append("WHERE b.act_tmp_id=a.act_tmp_id AND a.proc_tmp_id=");
        _buf.append("p.proc_tmp_id AND p.is_active_version=1");
        SELECT_PARTICIPANT = _buf.toString();

        _buf.delete(0, _buf.length());
        // Binds proc_tmp_id then proctemp_version_name, both applied to the activity table, and
        // returns all participants of that version's activities.
        _buf.append("SELECT proc_tmp_id,p.act_tmp_id,entity_type,");
        _buf.append("entity_id,participant_script,proctemp_version_name,send_type ");
        _buf.append("FROM bt_participant p,bt_activity b ");
        _buf.append("WHERE p.act_tmp_id=b.act_tmp_id AND b.proc_tmp_id=? ");
        _buf.append("AND b.proctemp_version_name=?");
        SELECT_PARTICIPANT_BY_PIID_AND_VERSIONNAME = _buf.toString();

        _buf.delete(0, _buf.length());
        // DISTINCT collapses rows repeated by the three-way join; s_proc_rdata_id is used to look
        // up the relevant-data name that is returned for each parameter.
        _buf.append("SELECT DISTINCT b.proc_tmp_id,s.act_tmp_id,");
        _buf.append("p_proc_rdata_id,r.rdata_name,in_or_out,");
        _buf.append("b.proctemp_version_name FROM bt_subproc_para s,");
        _buf.append("bt_activity b,bt_proc_reldata r WHERE ");
        _buf.append("s.act_tmp_id=b.act_tmp_id ");
        _buf.append("AND s.s_proc_rdata_id=r.rdata_id");
        SELECT_SUBPROC_PARA = _buf.toString();

        _buf.delete(0, _buf.length());
        // Two UNION branches read subproc_id in two ways: first as a process id, taking the name
        // from bt_process, then as a relevant-data id, taking rdata_name; four parameters are
        // bound as id, version, id, version.
        _buf.append("SELECT b.act_tmp_id,b.subproc_svr_id,b.subproc_id,");
        _buf.append("b.subproctemp_version_name,p.proc_name,b.couple_type,p.proc_tmp_id,p.proctemp_version_name,b.bind_type ");
        _buf.append("FROM bt_act_subproc b,bt_process p,bt_activity a ");
        _buf.append("WHERE b.act_tmp_id=a.act_tmp_id AND p.proc_tmp_id=b.subproc_id");
        _buf.append(" AND p.proctemp_version_name=b.subproctemp_version_name ");
        _buf.append("AND a.proc_tmp_id=? AND a.proctemp_version_name=?");
        // The leading space is required because the previous fragment ends without one; both
        // branches list columns in the same order, so callers read the same positions whichever
        // branch a row comes from.
        _buf.append(" union SELECT b.act_tmp_id,b.subproc_svr_id,b.subproc_id,");
        _buf.append("b.subproctemp_version_name,r.rdata_name,b.couple_type,r.proc_tmp_id,r.proctemp_version_name,b.bind_type ");
        _buf.append("FROM bt_act_subproc b,bt_proc_reldata r,bt_activity a ");
        _buf.append("WHERE b.act_tmp_id=a.act_tmp_id AND r.rdata_id=b.subproc_id ");
        _buf.append("AND a.proc_tmp_id=? AND a.proctemp_version_name=?");
        SELECT_ACT_SUBPROC_MAP_BY_PIID_AND_VERSION = _buf.toString();

        _buf.delete(0, _buf.length());
        _buf.append("SELECT b.act_tmp_id,b.subproc_svr_id,b.subproc_id,");
        _buf.append("b.subproctemp_version_name,p.proc_name,b.couple_type,p.proc_tmp_id,p.proctemp_version_name,b.bind_type ");
        // Unlike the by-version query above, this returns only bindings whose subprocess matches
        // an active process version and has no parameters.
        _buf.append("FROM bt_act_subproc b,bt_process p where p.proc_tmp_id=b.subproc_id");
        _buf.append(" AND p.proctemp_version_name=b.subproctemp_version_name");
        _buf.append(" AND p.is_active_version=1");
        SELECT_ACT_SUBPROC_MAP = _buf.toString();

        _buf.delete(0, _buf.length());
        // Takes one act_tmp_id and returns the owning process id and version name.
        _buf.append("SELECT b.proc_tmp_id,b.proctemp_version_name ");
        _buf.append("FROM bt_activity b WHERE b.act_tmp_id=?");
        SELECT_PDID_VERSION_BY_ADID = _buf.toString();

        _buf.delete(0, _buf.length());
        _buf.append("SELECT s.act_tmp_id,s.subproc_svr_id,s.subproc_id,s.couple_type,s.subproctemp_version_name,s.bind_type ");
        _buf.append("FROM bt_act_subproc s,bt_activity b ");
        _buf.append("WHERE s.act_tmp_id=b.act_tmp_id AND ");
        _buf.append("b.proc_tmp_id=? AND b.proctemp_version_name=?");
        SELECT_SUBPROCDEF_BY_PIID_AND_VERSIONNAME = _buf.toString();

        _buf.delete(0, _buf.length());
        // DISTINCT drops duplicate event rows, and there is no process filter, so every activity
        // event is returned.
        _buf.append("SELECT DISTINCT proc_tmp_id,a.act_tmp_id,");
        _buf.append("trans_direction,a.event_id,event_value,need_response,");
        _buf.append("proctemp_version_name FROM bt_act_event a,");
        _buf.append("bt_activity b WHERE a.act_tmp_id=b.act_tmp_id");
        SELECT_ACT_EVENT = _buf.toString();

        _buf.delete(0, _buf.length());
        // Same as SELECT_ACT_EVENT with an added process-id-and-version filter, bound in that
        // order.
        _buf.append("SELECT DISTINCT proc_tmp_id,a.act_tmp_id,");
        _buf.append("trans_direction,a.event_id,event_value,need_response,");
        _buf.append("proctemp_version_name FROM bt_act_event a,");
        _buf.append("bt_activity b WHERE a.act_tmp_id=b.act_tmp_id");
        _buf.append(" AND b.proc_tmp_id=? AND b.proctemp_version_name=?");
        SELECT_ACT_EVENT_BY_PIID_AND_VERSIONNAME = _buf.toString();

        _buf.delete(0, _buf.length());
        // The trailing space after the join condition leaves room for a caller to append more text
        // without the words running together.
        _buf.append("SELECT DISTINCT v.act_tmp_id,proc_tmp_id,");
        _buf.append("event_var_id,rdata_name,event_var_name,");
        _buf.append("proctemp_version_name FROM bt_event_para v,");
        _buf.append("bt_activity a WHERE v.act_tmp_id = a.act_tmp_id ");
        SELECT_ACT_EVENT_RD_MAP = _buf.toString();

        _buf.delete(0, _buf.length());
        // No WHERE clause, so every application row is returned; the trailing space after the
        // table name matters if text is appended.
        _buf.append("SELECT app_id,app_name,builder,build_time,app_desc,");
        _buf.append("synch_or_asynch,app_loc,app_type,app_url,app_host,app_scope,wsdl_loc_type,proc_tmp_id ");
        _buf.append("FROM bt_application ");
        SELECT_APPLICATION = _buf.toString();

        _buf.delete(0, _buf.length());
        _buf.append("SELECT app_id,app_name,builder,build_time,");
        _buf.append("app_desc,synch_or_asynch,app_loc,app_type,app_url,app_host,app_scope,wsdl_loc_type,proc_tmp_id ");
        _buf.append("FROM bt_application ");
        // Filters on proctemp_version_name even though that column is not among those returned.
        _buf.append("WHERE proc_tmp_id=? AND proctemp_version_name=?");
        SELECT_APPLICATION_BY_PID_AND_VERNAME = _buf.toString();

        _buf.delete(0, _buf.length());
        _buf.append("SELECT app_id,app_name,builder,build_time,");
        _buf.append("app_desc,synch_or_asynch,app_loc,app_type,app_url,app_host,app_scope,wsdl_loc_type,proc_tmp_id ");
        _buf.append("FROM bt_application WHERE app_id=?");
        SELECT_APPLICATION_BY_ID = _buf.toString();

        _buf.delete(0, _buf.length());
        // Loads all event id and key pairs with no filter.
        _buf.append("SELECT event_id,event_key FROM res_event ");
        SELECT_RES_EVENT = _buf.toString();

        _buf.delete(0, _buf.length());
        // Only the process id is bound, so one row comes back for each stored version of that
        // process.
        _buf.append("SELECT modified_time FROM ");
        _buf.append("bt_process WHERE proc_tmp_id=? ");
        SELECT_MODIFIED_TIME_FROM_BT_PROC_BY_PDID=_buf.toString();
        
        _buf.delete(0, _buf.length());
        _buf.append(WorkflowObjectInitializer.SELECT_BT_PROCESS);
        // The outer join keeps processes that have no timer row, binding process id and then
        // version name.
        _buf.append("FROM bt_process p LEFT OUTER JOIN bt_res_timer t ON (p.proc_tmp_id=t.obj_id) WHERE proc_tmp_id=? AND ");
        _buf.append("proctemp_version_name=?");
        SELECT_PD_BY_PID_AND_VERSIONNAME=_buf.toString();
        
        _buf.delete(0, _buf.length());
        // Only the active version of the bound process is returned; DISTINCT guards against
        // repeats from the timer join.
        _buf.append(WorkflowObjectInitializer.SELECT_DISTINCT_BT_PROCESS);
        _buf.append("FROM bt_process p LEFT OUTER JOIN bt_res_timer t ON (p.proc_tmp_id=t.obj_id) WHERE proc_tmp_id=?");
        _buf.append(" AND is_active_version=1");
        SELECT_ACTIVEPD_BY_PID=_buf.toString();
        
        _buf.delete(0, _buf.length());
        // The fragments join to exactly the same text as SELECT_ACTIVEPD_BY_PID, with the space
        // placed after the parameter instead of before AND.
        _buf.append(WorkflowObjectInitializer.SELECT_DISTINCT_BT_PROCESS);
        _buf.append("FROM bt_process p LEFT OUTER JOIN bt_res_timer t ON (p.proc_tmp_id=t.obj_id) WHERE proc_tmp_id=? ");
        _buf.append("AND is_active_version=1");
        SELECT_PD_BY_PID_AND_ACTIVEVERSION =_buf.toString();
        
        _buf.delete(0, _buf.length());
        // Rows come back sorted ascending by route_priority across all active-version transitions;
        // rows that share a priority have no fixed order.
        _buf.append("SELECT a.trans_tmp_id,a.proc_tmp_id,a.from_act_id,a.to_act_id,a.route_priority,a.route_condition,a.trans_name,a.trans_desc,a.trans_type,a.proctemp_version_name,a.trans_position ");
        // The extra leading space yields a double space before FROM, which SQL ignores.
        _buf.append(" FROM bt_process p,bt_transition a where a.proc_tmp_id=");
        _buf.append("p.proc_tmp_id AND a.proctemp_version_name=p.proctemp_version_name");
        _buf.append(" AND p.is_active_version=1 ORDER BY route_priority");
        SELECT_TRANSITION = _buf.toString();

        _buf.delete(0, _buf.length());
        _buf.append("SELECT trans_tmp_id,proc_tmp_id,from_act_id,to_act_id,route_priority,route_condition,trans_name,trans_desc,trans_type,proctemp_version_name,trans_position ");
        _buf.append("FROM bt_transition WHERE proc_tmp_id=? ");
        _buf.append("AND proctemp_version_name=? ORDER BY route_priority");
        SELECT_TRANSITION_BY_PID_AND_VERSIONNAME = _buf.toString();

        // Dropping the reference after its last use lets the buffer be garbage collected; nothing
        // below uses it.
        _buf = null;

        // Plain string concatenation is enough here; this is the filtered form of
        // SELECT_COMP_ACT_MAP, with the same columns and binding process id then version name.
        SELECT_COMP_BY_PID_AND_VERSIONNAME
                = "SELECT proc_tmp_id,act_tmp_id,compensate_act_tmp_id,"
                + "compensate_act_type,proctemp_version_name FROM bt_compensation_act_map "
                + "WHERE proc_tmp_id=? AND proctemp_version_name=?";
        // Unlike SELECT_VARIABLE, this adds default_obj and rdata_app and omits the process id and
        // version columns, since the caller already binds both.
        SELECT_RD_BY_PID_AND_VERSIONNAME
                = "SELECT rdata_id,rdata_name,rdata_type,merge_type,default_value,"
                + "default_obj,rdata_desc,rdata_app FROM bt_proc_reldata "
                + "WHERE proc_tmp_id=? AND proctemp_version_name=?";
    }
}
