/*
 * Builds SQL text for the workflow engine's work item, activity, process definition and ad hoc
 * step tables, and returns it as plain strings; nothing here runs a query. Fixed statements are
 * assembled once in the static initializer. The static methods either put caller values into
 * quoted literals or return statements with ? placeholders for the caller to bind. Several results
 * end in an open WHERE, a trailing AND or a trailing comma, so the caller must append the rest
 * before execution. Every state filter goes through getStateString, which turns a bit mask into
 * OR-ed current_state tests.
 */
package com.neusoft.uniflow.api.data;

import com.neusoft.uniflow.api.handler.NWADHocStep;
import com.neusoft.uniflow.api.handler.NWHandlerUtil;
import com.neusoft.uniflow.api.handler.NWWorkItem;
import com.neusoft.uniflow.api.handler.NWWorkItemImpl;
import com.neusoft.uniflow.api.util.NWWorkItemFilter;
import com.neusoft.uniflow.api.util.StringUtil;
import com.neusoft.uniflow.engine.util.WorkflowObjectInitializer;

import java.util.HashMap;

public class WorkItemPopulate {

	// 根据环节实例ID查询环节模板ID
	public static final String SELECT_ADID_BY_AIID;

	// 根据流程实例ID查询ProcessDefine
	public static final String SELECT_PD_BY_PIID;

	// 根据环节实例ID查询ActivityDefine
	public static final String SELECT_AD_BY_AIID;

	/**
	 * Has no WHERE; selectWIListByFilter adds one only when the filter string is non-empty.
	 */
	public static final String SELECT_WI;

	public static final String SELECT_WI_BY_ID;

	/**
	 * Ends in "WHERE " after listing rt_workiteminst as v and rt_actinst as r, so callers must
	 * append the join condition v.activity_ins_id=r.activity_ins_id themselves, as the ADID
	 * methods below do.
	 */
	public static final String SELECT_WI_VIEW;

	public static final String SELECT_WI_COUNT = "SELECT count(1) FROM rt_workiteminst";

	/**
	 * Count counterpart of SELECT_WI_VIEW, with the same v and r aliases and the same open "WHERE
	 * ".
	 */
	public static final String SELECT_WI_VIEW_COUNT;

	/**
	 * Ends in a finished condition, ifhandling=0, so any text appended to it must start with AND.
	 */
	public static final String SELECT_WI_COUNT_FROM_WI_PI_PD;

	static {

		// One buffer is reused for every constant: each is captured with toString before delete(0,
		// length) clears it, so moving an assignment after the next delete would capture the wrong
		// text.
		StringBuffer sql = new StringBuffer();
		sql.append("SELECT count(1) FROM rt_workiteminst v,");
		sql.append("rt_actinst r WHERE ");
		SELECT_WI_VIEW_COUNT = sql.toString();

		sql.delete(0, sql.length());
		sql.append("SELECT activity_tmp_id FROM rt_actinst ");
		sql.append("WHERE activity_ins_id=? ");
		SELECT_ADID_BY_AIID = sql.toString();

		sql.delete(0, sql.length());
		sql
				.append("SELECT bp.proc_tmp_id,bp.proc_name,bp.proc_desc,bp.start_node,bp.proc_category,bp.builder,bp.build_time,bp.modified_time,bp.valid_creator,bp.monitor,bp.deadline,bp.overdue_action,bp.overdue_app,bp.custom_msg,bp.msg_app_type,bp.ext_prop,bp.pre_condition,bp.post_condition,bp.need_init_role,bp.proctemp_version_name,bp.is_active_version,bp.completed ");
		sql.append("FROM bt_process bp,");
		// Matches the template on both proctemp_version_name and proc_tmp_id, so the instance gets
		// the definition of the exact version it runs on rather than any version with the same id.
		sql.append("rt_processinstance p WHERE bp.proctemp_version_name=");
		sql.append("p.proctemp_version_name AND");
		sql.append(" bp.proc_tmp_id=p.templet_id AND ");
		sql.append("p.proc_instance_id=? ");
		SELECT_PD_BY_PIID = sql.toString();

		sql.delete(0, sql.length());
		sql
				.append("SELECT a.act_tmp_id,a.proc_tmp_id,a.act_name,a.act_desc,a.act_type,a.custom_type,a.app_id,a.assign_rule,a.deadline,a.overdue_action,a.overdue_app,a.operation_level,a.workitem_cust_msg,a.custom_msg,a.msg_app_type,a.ext_prop,a.pre_condition,a.post_condition,a.branch_end_node_id,a.need_part_role,a.node_position,a.act_category,a.parent_act_tmp_id,a.proctemp_version_name ");
		sql.append("FROM bt_activity a,");
		sql.append("rt_actinst r WHERE a.act_tmp_id=r.activity_tmp_id ");
		sql.append("AND r.activity_ins_id=? ");
		SELECT_AD_BY_AIID = sql.toString();

		sql.delete(0, sql.length());
		// SELECT_WI, SELECT_WI_BY_ID and openSubWorkItems all start from this same column list, so
		// their rows have identical columns in identical order.
		sql.append(WorkflowObjectInitializer.SELECT_RT_WORKITEMINST);
		sql.append("FROM rt_workiteminst ");
		SELECT_WI = sql.toString();

		sql.delete(0, sql.length());
		sql.append(WorkflowObjectInitializer.SELECT_RT_WORKITEMINST);
		sql.append("FROM rt_workiteminst WHERE workitem_ins_id=? ");
		SELECT_WI_BY_ID = sql.toString();

		sql.delete(0, sql.length());
		sql.append(WorkflowObjectInitializer.SELECT_RT_WORKITEMINST_WITH_ALIAS_V);
		sql.append("FROM rt_workiteminst v,rt_actinst r WHERE ");
		SELECT_WI_VIEW = sql.toString();

		sql.delete(0, sql.length());
		sql.append("SELECT COUNT(1) FROM ");
		sql.append("rt_workiteminst w,rt_processinstance p,bt_process t ");
		sql.append(" WHERE w.ifhandling=0");
		SELECT_WI_COUNT_FROM_WI_PI_PD = sql.toString();
		sql = null;
	}

	/**
	 * Puts the values into a complete UPDATE as quoted literals: the string fields pass through
	 * NWHandlerUtil.replaceString, while app_type and r_data_id are appended as they are. Only the
	 * row whose workitem_ins_id matches is changed.
	 */
	public static String update(NWWorkItem workItem) {
		StringBuffer sql = new StringBuffer();
		sql.append("UPDATE rt_workiteminst SET ");
		sql.append("app_name='");
		sql.append(NWHandlerUtil.replaceString(workItem.getAppName()));
		sql.append("',app_type='");
		sql.append(workItem.getAppType());
		sql.append("',app_url='");
		sql.append(NWHandlerUtil.replaceString(workItem.getAppURL()));
		sql.append("',category='");
		sql.append(NWHandlerUtil.replaceString(workItem.getCategory()));
		sql.append("',ext_prop='");
		sql.append(NWHandlerUtil.replaceString(workItem.getExtProp()));
		sql.append("',r_data_id='").append(workItem.getR_data_id());
		sql.append("' WHERE workitem_ins_id='");
		sql.append(NWHandlerUtil.replaceString(workItem.getWorkItemID()));
		sql.append("'");
		return (sql.toString());
	}

	/**
	 * The caller binds the six placeholders in this order: instance_id, to_step, participant_id,
	 * participant_type, participant_auth, then step_id for the WHERE.
	 */
	public static String updateADHocStep(String workItemID,
			NWADHocStep adhocStep) {
		StringBuffer sql = new StringBuffer();
		sql.append("UPDATE rt_adhoc SET ").append("instance_id=? ");
		sql.append(",to_step=? ");
		sql.append(",participant_id=?");
		sql.append(",participant_type=?");
		sql.append(",participant_auth=?");
		sql.append(" WHERE step_id=?");
		return (sql.toString());
	}

	/**
	 * No column list is given, so the six values are bound in the table's own column order, and
	 * the statement stops matching if rt_adhoc gains or loses a column.
	 */
	public static String insertADHocStep(String workItemID,
			NWADHocStep adhocStep) {
		StringBuffer sql = new StringBuffer();
		sql.append("INSERT INTO ");
		sql.append("rt_adhoc ");
		sql.append("VALUES ");
		sql.append("(?,?,?,?,?,?)");
		return (sql.toString());
	}

	/**
	 * Removes every ad hoc step of one instance; the single placeholder takes the instance id.
	 */
	public static String deleteADHoc(String workItemID) {
		StringBuffer sql = new StringBuffer();
		sql.append("DELETE FROM rt_adhoc WHERE instance_id=?");
		return (sql.toString());
	}

	public static String deleteADHocStep(String stepID) {
		StringBuffer sql = new StringBuffer();
		sql.append("DELETE FROM rt_adhoc WHERE step_id='");
		sql.append(NWHandlerUtil.replaceString(stepID));
		sql.append("'");
		return (sql.toString());
	}

	/**
	 * The result set columns come in the order step_id, to_step, participant_id, participant_type,
	 * participant_auth.
	 */
	public static String openADHoc(String workItemID) {
		StringBuffer sql = new StringBuffer();
		sql.append("SELECT ");
		sql.append("step_id,to_step,participant_id,participant_type,");
		sql.append("participant_auth from rt_adhoc where instance_id='");
		sql.append(NWHandlerUtil.replaceString(workItemID));
		sql.append("'");
		return (sql.toString());
	}

	/**
	 * Reverses take: only a row with participant_type=0 is matched, and it is set back to 1 with
	 * the actor's id and name as the user. If the item was not taken, no row changes. ifhandling
	 * is left as it is.
	 */
	public static String unTake(NWWorkItemImpl workItem) {
		StringBuffer sql = new StringBuffer();
		sql.append("UPDATE rt_workiteminst ");
		sql.append("SET ").append("participant_type=1,");
		sql.append("user_id='").append(
				NWHandlerUtil.replaceString(workItem.getActorID())).append("',");
		sql.append("user_name='").append(
				NWHandlerUtil.replaceString(workItem.getActorName())).append("' ");
		sql.append("WHERE participant_type=0 AND workitem_ins_id='");
		sql.append(NWHandlerUtil.replaceString(workItem.getWorkItemID()))
				.append("'");
		return (sql.toString());

	}

	/**
	 * Claims a work item for one user. The participant_type=1 guard means only an untaken item is
	 * updated, so when two users race, the second UPDATE affects zero rows and the caller can tell
	 * from the update count that the item was already taken.
	 */
	public static String take(String workItemID, String userID, String userName) {
		StringBuffer sql = new StringBuffer();
		sql.append("UPDATE rt_workiteminst ");
		sql.append("SET user_name='");
		sql.append(NWHandlerUtil.replaceString(userName));
		sql.append("',user_id='").append(NWHandlerUtil.replaceString(userID))
				.append("',");
		sql.append("participant_type=0,ifhandling=1");
		sql.append(" WHERE participant_type=1 AND workitem_ins_id='");
		sql.append(NWHandlerUtil.replaceString(workItemID)).append("'");
		return (sql.toString());
	}

	/**
	 * Links preStep to a new step: the row keyed by preStep's step_id gets its to_step set to
	 * stepID, which chains ad hoc steps one after another.
	 */
	public static String updateADHocByStepID(String stepID,
			NWADHocStep preStep) {
		StringBuffer sql = new StringBuffer();
		sql.append("UPDATE rt_adhoc ");
		sql.append("SET ").append("to_step='");
		sql.append(NWHandlerUtil.replaceString(stepID)).append(
				"' WHERE step_id='");
		sql.append(NWHandlerUtil.replaceString(preStep.getStepID())).append(
				"'");
		return (sql.toString());
	}

	/**
	 * Only step_id is given a value; every other column is left to the table's default or null.
	 */
	public static String createADHocByStepID(String stepID) {
		StringBuffer sql = new StringBuffer();
		sql.append("INSERT INTO ");
		sql.append("rt_adhoc ");
		sql.append("(step_id) VALUES ");
		sql.append("('").append(NWHandlerUtil.replaceString(stepID)).append(
				"')");
		return (sql.toString());
	}

	public static String selectWICountView(String viewName) {
		StringBuffer sql = new StringBuffer();
		sql.append("SELECT count(1) FROM ").append(viewName);
		return (sql.toString());
	}

	/**
	 * Ends with " v," so the caller must append another table and a WHERE clause before executing.
	 */
	public static String selectWICountViewAlias(String viewName) {
		StringBuffer sql = new StringBuffer();
		sql.append("SELECT count(1) FROM ").append(viewName).append(" v,");
		return (sql.toString());
	}

	/**
	 * The getBizColumns result is appended directly after depart_id with no comma added here, so a
	 * non-empty result must carry its own leading separator. viewName is appended as given.
	 */
	public static String selectWIView(HashMap nameColMap, String viewName) {
		StringBuffer sql = new StringBuffer(512);
		sql.append("SELECT workitem_ins_id,proc_instance_id,activity_ins_id,");
		sql.append("parent_workitem,name,current_state,complete_time,");
		sql.append("create_time,limit_time,app_name,app_type,app_url,");
		sql.append("category,send_type,user_name,user_id,type,");
		sql.append("if_create_workitem,user_entity_type,");
		sql.append("user_entity_name,user_entity_id,r_data_id,");
		sql.append("participant_type,overdued,ifhandling,priority,");

		sql.append("need_part_role,description,ext_prop,flow_direction,");
		sql.append("origin_id,origin_name,origin_type,is_substituted,");

		sql.append("actor_id,actor_name,actor_type,msg_app_type,");

		sql.append("businesskey,depart_id");

		sql.append(StringUtil.getBizColumns(nameColMap));

		sql.append(" FROM ").append(viewName);
		return sql.toString();
	}

	/**
	 * Selects only the id plus the business columns from the same view as selectWIView.
	 */
	public static String selectTestWIView(HashMap nameColMap, String viewName) {
		StringBuffer sql = new StringBuffer(512);
		sql.append("SELECT workitem_ins_id");
		sql.append(StringUtil.getBizColumns(nameColMap));
		sql.append(" FROM ").append(viewName);
		return sql.toString();
	}

	/**
	 * Ends in "WHERE " with v and r listed, so the caller supplies the join and any filter, as
	 * with SELECT_WI_VIEW.
	 */
	public static String selectWIViewAlias(HashMap nameColMap, String viewName) {
		StringBuffer sql = new StringBuffer(512);
		sql.append("SELECT v.workitem_ins_id,v.proc_instance_id,");
		sql.append("v.activity_ins_id,v.parent_workitem,v.name,");
		sql.append("v.current_state,v.complete_time,v.create_time,");
		sql.append("v.limit_time,v.app_name,v.app_type,v.app_url,");
		sql.append("v.category,v.send_type,v.user_name,v.user_id,");
		sql.append("v.type,v.if_create_workitem,v.user_entity_type,");
		sql.append("v.user_entity_id,v.r_data_id,");
		sql.append("v.participant_type,v.overdued,");
		sql.append("v.ifhandling,v.priority,");

		sql.append("v.need_part_role,v.description,");
		sql.append("v.ext_prop,v.flow_direction,");
		sql.append("v.origin_id,v.origin_name,");
		sql.append("v.origin_type,v.is_substituted,");
		sql.append("v.actor_id,v.actor_name,v.actor_type,v.msg_app_type,");

		sql.append("v.businesskey,v.depart_id");

		sql.append(StringUtil.getBizColumns(nameColMap));
		sql.append(" FROM ").append(viewName).append(" v,rt_actinst r WHERE ");
		return sql.toString();
	}

	public static String selectBizWIByPI(HashMap nameColMap, String viewName) {
		StringBuffer sql = new StringBuffer(512);
		sql.append("SELECT v.workitem_ins_id,v.proc_instance_id,");
		sql.append("v.activity_ins_id,v.parent_workitem,v.name,");
		sql.append("v.current_state,v.complete_time,v.create_time,");
		sql.append("v.limit_time,v.app_name,v.app_type,v.app_url,");
		sql.append("v.category,v.send_type,v.user_name,v.user_id,v.type,");
		sql.append("v.if_create_workitem,v.user_entity_type,");
		sql.append("v.user_entity_name,v.user_entity_id,v.r_data_id,");
		sql.append("v.participant_type,v.overdued,v.ifhandling,v.priority,");

		sql.append("v.need_part_role,v.description,v.ext_prop,");
		sql.append("v.flow_direction,v.origin_id,v.origin_name,");
		sql.append("v.origin_type,v.is_substituted,v.actor_id,v.actor_name,");
		sql.append("v.actor_type,v.msg_app_type,v.businesskey,v.depart_id ");

		sql.append(StringUtil.getBizColumns(nameColMap));
		// Keeps work items in state 4 whose process instance is below state 4, or whose process is
		// also in state 4 and has a parent_procinc_id shared by some state-4 process. The trailing
		// AND requires the caller to append one more condition.
		sql
				.append(" FROM rt_processinstance p,")
				.append(viewName)
				.append(" v WHERE ")
				.append(
						"((v.current_state=4 and p.proc_instance_id=v.proc_instance_id and p.current_state<4) or (v.current_state=4 and p.current_state=4 and p.proc_instance_id=v.proc_instance_id and p.parent_procinc_id in (select t.parent_procinc_id from rt_processinstance t where t.current_state=4 and t.parent_procinc_id is not null))) AND ");
		return sql.toString();
	}

	public static String selectBizWIByPIWithMax(HashMap nameColMap,
			String viewName) {
		StringBuffer sql = new StringBuffer(512);
		sql.append("SELECT v.workitem_ins_id,v.proc_instance_id,");
		sql.append("v.activity_ins_id,v.parent_workitem,v.name,");
		sql.append("v.current_state,v.complete_time,v.create_time,");
		sql.append("v.limit_time,v.app_name,v.app_type,v.app_url,");
		sql.append("v.category,v.send_type,v.user_name,v.user_id,v.type,");
		sql.append("v.if_create_workitem,v.user_entity_type,");
		sql.append("v.user_entity_name,v.user_entity_id,v.r_data_id,");
		sql.append("v.participant_type,v.overdued,");
		sql.append("v.ifhandling,v.priority,v.need_part_role,");
		sql.append("v.description,v.ext_prop,");
		sql.append("v.flow_direction,v.origin_id,v.origin_name,");
		sql.append("v.origin_type,v.is_substituted,v.actor_id,v.actor_name,");
		sql.append("v.actor_type,v.msg_app_type,v.businesskey,v.depart_id ");
		sql.append(StringUtil.getBizColumns(nameColMap));
		// Uses the same filter as selectBizWIByPI, but the string ends inside an opened derived
		// table that selects proc_instance_id as vp and MAX(create_time). The caller must finish
		// its WHERE, close the parenthesis and give the join condition.
		sql
				.append(" FROM rt_processinstance p,")
				.append(viewName)
				.append(" v join (SELECT v.proc_instance_id vp,")
				.append("MAX(v.create_time) create_time FROM ")
				.append(viewName)
				.append(
						" v,rt_processinstance p  WHERE ((v.current_state=4 and p.proc_instance_id=v.proc_instance_id and p.current_state<4) or (v.current_state=4 and p.current_state=4 and p.proc_instance_id=v.proc_instance_id and p.parent_procinc_id in (select t.parent_procinc_id from rt_processinstance t where t.current_state=4 and t.parent_procinc_id is not null))) AND ");
		return sql.toString();
	}

	public static String selectBizWIByPINum(String viewName) {
		StringBuffer sql = new StringBuffer(512);
		// Count form of selectBizWIByPI, with the same condition and the same trailing AND.
		sql
				.append("SELECT count(1) FROM rt_processinstance p,")
				.append(viewName)
				.append(" v WHERE ")
				.append(
						"((v.current_state=4 and p.proc_instance_id=v.proc_instance_id and p.current_state<4) or (v.current_state=4 and p.current_state=4 and p.proc_instance_id=v.proc_instance_id and p.parent_procinc_id in (select t.parent_procinc_id from rt_processinstance t where t.current_state=4 and t.parent_procinc_id is not null))) AND ");
		return sql.toString();
	}

	public static String selectBizWIByPINumWithMax(String viewName) {
		StringBuffer sql = new StringBuffer(512);
		// Count form of selectBizWIByPIWithMax; the derived table is left open in the same way.
		sql
				.append("SELECT count(1) FROM rt_processinstance p,")
				.append(viewName)
				.append(" v join (SELECT v.proc_instance_id vp,")
				.append("MAX(v.create_time) create_time FROM ")
				.append(viewName)
				.append(
						" v,rt_processinstance p  WHERE ((v.current_state=4 and p.proc_instance_id=v.proc_instance_id and p.current_state<4) or (v.current_state=4 and p.current_state=4 and p.proc_instance_id=v.proc_instance_id and p.parent_procinc_id in (select t.parent_procinc_id from rt_processinstance t where t.current_state=4 and t.parent_procinc_id is not null))) AND ");
		return sql.toString();
	}

	public static String selectWIListByADIDAndState(String actDefID, long state) {
		StringBuffer sql = new StringBuffer(512);
		sql.append(SELECT_WI_VIEW);
		// Filters through r on the activity template, so the result covers work items from every
		// instance of that activity.
		sql.append("v.activity_ins_id=r.activity_ins_id AND ");
		sql.append("r.activity_tmp_id='");
		sql.append(NWHandlerUtil.replaceString(actDefID)).append("'");
		// Example: state 6 appends " AND (v.current_state =1 OR v.current_state =2)". A mask of
		// -1, 0 or 63 adds no state condition.
		String stateStr = getStateString(state);
		if (!stateStr.equals("")) {
			sql.append(" AND (").append(stateStr).append(")");
		}
		return sql.toString();
	}

	public static String selectWIListByPIIDandADIDandState(String procInstID,
			String actDefID, long state) {
		StringBuffer sql = new StringBuffer(512);
		sql.append(SELECT_WI_VIEW);
		sql.append("v.activity_ins_id=r.activity_ins_id AND ");
		// procInstID narrows the template match to one process instance.
		sql.append("v.proc_instance_id='").append(
				NWHandlerUtil.replaceString(procInstID)).append("' AND ");
		sql.append("r.activity_tmp_id='").append(
				NWHandlerUtil.replaceString(actDefID)).append("'");
		String stateStr = getStateString(state);
		if (!stateStr.equals("")) {
			sql.append(" AND (").append(stateStr).append(")");
		}
		return sql.toString();
	}

	public static String selectWICountByState(long state) {
		StringBuffer sql = new StringBuffer(512);
		sql.append("SELECT COUNT(1) FROM ");
		sql.append("rt_workiteminst w,rt_processinstance p,bt_process t ");
		sql.append(" WHERE ");
		// Alias w matches this FROM list. When the mask gives no condition, "1=1" keeps the WHERE
		// valid so that callers can still append AND clauses.
		String stateStr = getStateString(state, "w");
		if (stateStr.equals("")) {
			sql.append("1=1");
		} else {
			sql.append("(").append(stateStr).append(")");
		}
		return sql.toString();
	}

	public static String selectWICountByADID(long state, String actDefID) {
		StringBuffer sql = new StringBuffer(512);
		sql.append(SELECT_WI_VIEW_COUNT);
		sql.append("v.activity_ins_id=r.activity_ins_id ");
		sql.append("AND r.activity_tmp_id = '").append(
				NWHandlerUtil.replaceString(actDefID)).append("'");
		String stateStr = getStateString(state);
		if (!stateStr.equals("")) {
			sql.append(" AND (").append(stateStr).append(")");
		}
		return sql.toString();
	}

	public static String selectWICountByPIIDandAIIDandState(long state,
			String actDefID, String procInstID) {
		StringBuffer sql = new StringBuffer(512);
		// actDefID is compared with r.activity_tmp_id and procInstID with v.proc_instance_id.
		sql.append(SELECT_WI_VIEW_COUNT);
		sql.append("v.activity_ins_id=r.activity_ins_id ");
		sql.append("AND v.proc_instance_id = '").append(
				NWHandlerUtil.replaceString(procInstID)).append("' AND ");
		sql.append("r.activity_tmp_id = '").append(
				NWHandlerUtil.replaceString(actDefID)).append("'");
		String stateStr = getStateString(state);
		if (!stateStr.equals("")) {
			sql.append(" AND (").append(stateStr).append(")");
		}
		return sql.toString();
	}

	public static String selectWIIDListByFilter(NWWorkItemFilter filter) {
		StringBuffer sql = new StringBuffer(256);
		sql.append("SELECT workitem_ins_id FROM rt_workiteminst");
		// getFilterString is called without a check, so filter must be non-null. An empty string
		// means no WHERE, and every row is returned.
		String strFilter = filter.getFilterString();
		if (strFilter.length() != 0) {
			sql.append(" WHERE ");
			sql.append(strFilter);
		}
		return sql.toString();
	}

	public static String selectWICountByFilter(NWWorkItemFilter filter) {
		StringBuffer sql = new StringBuffer(256);
		sql.append(SELECT_WI_COUNT);
		String strFilter = filter.getFilterString();
		// Same filter handling as selectWIIDListByFilter; an empty filter counts the whole table.
		if (strFilter.length() != 0) {
			sql.append(" WHERE ");
			sql.append(strFilter);
		}
		return sql.toString();
	}

	public static String selectWIListByFilter(NWWorkItemFilter filter) {
		StringBuffer sql = new StringBuffer(1024);
		sql.append(SELECT_WI);
		// Same filter handling: an empty filter string returns every work item.
		String strFilter = filter.getFilterString();
		if (strFilter.length() != 0) {
			sql.append(" WHERE ");
			sql.append(strFilter);
		}
		return sql.toString();
	}

	/**
	 * 统计环节下状态为2或4的workiteminstance数量
	 *
	 * @param actInstID
	 *            环节实例的ID
	 * @return SQL字符串
	 */
	public static String selectWICountsByHandling(String actInstID) {
		// A result of zero means the activity instance has no work item in state 2 or 4.
		StringBuffer sql = new StringBuffer();
		sql.append("SELECT count(1) FROM rt_workiteminst ");
		sql.append("WHERE activity_ins_id='").append(
				NWHandlerUtil.replaceString(actInstID)).append("'");
		sql.append(" AND (current_state=2 or current_state=4)");
		return sql.toString();
	}

	/**
	 * 更新workiteminstance的handling flag
	 *
	 * @param workItemID
	 *            workItem的ID
	 * @return SQL字符串
	 */
	public static String updateHandlingFlag(String workItemID, int flag) {
		StringBuffer sql = new StringBuffer(128);
		// flag is written as an unquoted number; for example, 1 gives "ifhandling=1".
		sql.append("UPDATE rt_workiteminst SET ifhandling=").append(flag);
		sql.append(" WHERE workitem_ins_id='").append(
				NWHandlerUtil.replaceString(workItemID)).append("'");
		return sql.toString();
	}

	/**
	 * 将状态转化为字符串SQL，输入参数为长整数类型的状态位掩码
	 *
	 * @param lState
	 *            输入参数
	 * @return SQL字符串
	 */
	private static String getStateString(long lState) {
		return getStateString(lState, "v");
	}

	/** the state condition on the work items under the alias given */
	private static String getStateString(long lState, String alias) {
		// -1 and 63 (all six bits from 1 to 32 set) both mean any state and return an empty
		// string, which callers treat as no filter. A mask of 0 also ends up empty because no bit
		// matches.
		if (lState == -1 || lState == 63) {
			return "";
		}
		String strStateString = "";
		String[] arrStateString = new String[6];
		long[] arrState = { 1, 2, 4, 8, 16, 32 };
		for (int i = 0; i < 6; i++) {
			arrStateString[i] = "";
		}
		for (int i = 0; i < 6; i++) {
			// Bit i maps to state value i, not to the bit's value: 8 (bit 3) gives current_state
			// =3. Bits above 32 are ignored.
			if ((lState & arrState[i]) == arrState[i]) {
				arrStateString[i] = new StringBuffer(
						alias).append(".current_state =").append(i).toString();
			}
		}
		// Joins the non-empty tests with OR in ascending state order. For example, mask 21 =
		// 1+4+16 gives "v.current_state =0 OR v.current_state =2 OR v.current_state =4".
		for (int i = 0; i < 6; i++) {
			if (strStateString.length() == 0 && arrStateString[i].length() != 0) {
				strStateString = arrStateString[i];
			} else if (arrStateString[i].length() != 0) {
				strStateString = new StringBuffer(
						String.valueOf(strStateString))
						.append(" OR ").append(arrStateString[i]).toString();
			}
		}
		return strStateString;
	}

	/**
	 * 查询workItem对应的子Item
	 *
	 * @param workItemID
	 *            workItem的ID
	 * @return SQL字符串
	 */
	public static String openSubWorkItems(String workItemID) {
		// Returns only the direct children of one work item, matched on parent_workitem;
		// grandchildren need a further call for each child.
		StringBuffer sql = new StringBuffer(128);
		sql.append(WorkflowObjectInitializer.SELECT_RT_WORKITEMINST);
		sql.append("FROM rt_workiteminst ").append("WHERE parent_workitem='");
		sql.append(NWHandlerUtil.replaceString(workItemID)).append("'");
		return sql.toString();
	}
}
