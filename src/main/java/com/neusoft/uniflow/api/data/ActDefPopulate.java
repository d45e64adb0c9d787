/*
 * Builds SQL text for activity definitions, activity templates and the rows attached to them:
 * subprocess bindings, events and their parameters, subprocess parameters, participants, engine
 * event mappings, timers and transitions. Each static method concatenates its arguments into
 * literal SQL in a StringBuffer and returns the string. No method here runs a statement, so the
 * caller executes it. Text columns go through StringUtil.adaptStringForDB before being quoted,
 * while IDs and numeric values are appended as they are. The delete-all and insert methods for a
 * table share the act_tmp_id key, so a set of rows can be replaced by deleting them all and then
 * inserting each one. Two parameterised queries with one ? placeholder each are built once in the
 * static block.
 */
package com.neusoft.uniflow.api.data;

import com.neusoft.uniflow.api.def.NWActDef;
import com.neusoft.uniflow.api.def.NWActEvent;
import com.neusoft.uniflow.api.def.NWActTemplet;
import com.neusoft.uniflow.api.def.NWEngineEvent;
import com.neusoft.uniflow.api.def.NWParam;
import com.neusoft.uniflow.api.def.NWParticipantEntity;
import com.neusoft.uniflow.api.def.NWTimerEntity;
import com.neusoft.uniflow.api.util.StringUtil;

/**
 * 活动定义SQL语句。
 */
public class ActDefPopulate {
	/**
	 * 生成查询对象所对应的子程序的SQL
	 * @param actDefID 对象ID
	 * @return SQL
	 */
	public static String selectSubProcByADID(String actDefID) {
		// Nothing is built here, so the shape of the query is whatever
		// DefPopulate.selectSubProcWithoutProcNameByActID returns for the same ID.
		return DefPopulate.selectSubProcWithoutProcNameByActID(actDefID);
	}
	
	/**
	 * 生成修改对象应用ID的SQL
	 * @param appID 应用ID
	 * @param actDefID 对象ID
	 * @return sql
	 */
	public static String modifyApp(String appID, String actDefID) {
		// Both arguments are placed between quotes without adaptStringForDB. Every bt_activity row
		// whose act_tmp_id matches is changed. For example, appID "A1" and actDefID "X" give
		// UPDATE bt_activity SET app_id='A1' WHERE act_tmp_id='X'.
		StringBuffer sql = new StringBuffer();
		sql.append("UPDATE bt_activity SET app_id='");
		sql.append(appID);
		sql.append("' WHERE act_tmp_id='");
		sql.append(actDefID);
		sql.append("'");
		return sql.toString();
	}
	
	/**
	 * 生成获取子程序ID的SQL
	 * @param actDefID 对象ID
	 * @return SQL
	 */
	public static String selectSubProcDefID(String actDefID) {
		// 1024 is only the starting capacity, and the buffer grows if the text is longer.
		StringBuffer sql = new StringBuffer(1024);
		sql.append("SELECT subproc_id FROM bt_act_subproc ");
		sql.append("WHERE act_tmp_id='");
		sql.append(actDefID);
		sql.append("'");
		return sql.toString();
	}
	
	/**
	 * 生成删除子程序的SQL
	 * @param actDefID 对象ID
	 * @return sql
	 */
	public static String deleteSubProc(String actDefID) {
		// Removes every subprocess binding row of the activity, not a single chosen row.
		StringBuffer sql = new StringBuffer(1024);
		sql.append("DELETE FROM bt_act_subproc ");
		sql.append("WHERE act_tmp_id='");
		sql.append(actDefID);
		sql.append("'");
		return sql.toString();
	}
	
	/**
	 * 生成插入子程序语句
	 * @param actDef 对象定义
	 */
	public static String insertSubProc(NWActDef actDef) {
		// The six column names and the six values must stay in the same order. The first four
		// values are quoted and the last two are numeric. A definition with ID "A", server "S",
		// subprocess "P", version "v1", couple type 1 and bind type 0 gives VALUES
		// ('A','S','P','v1',1,0).
		StringBuffer sql = new StringBuffer(1024);
		sql.append("INSERT INTO bt_act_subproc ");
		sql.append("(act_tmp_id,subproc_svr_id,subproc_id,");
		sql.append("subproctemp_version_name,couple_type,bind_type) VALUES ('");
		sql.append(actDef.getID());
		sql.append("','");
		sql.append(actDef.getSubprocServerID());
		sql.append("','");
		sql.append(actDef.getSubprocID());
		sql.append("','");
		sql.append(actDef.getSubprocVersionName());
		sql.append("',");
		// The couple type comes after "'," with no opening quote, so it lands in couple_type as a
		// bare number.
		sql.append(actDef.getCoupleType());
		sql.append(",").append(actDef.getSubprocBindType());
		sql.append(")");
		return sql.toString();
	}
	
	/**
	 * 生成插入子程序语句
	 * @param actDef 对象定义
	 */
	public static String insertSubProc(NWActTemplet actDef) {
		// Writes the same row shape as the NWActDef overload, but takes its values from the
		// template getters. getSubProcVersion fills subproctemp_version_name, and
		// getSubProcCoupleType fills couple_type.
		StringBuffer sql = new StringBuffer(1024);
		sql.append("INSERT INTO bt_act_subproc ");
		sql.append("(act_tmp_id,subproc_svr_id,subproc_id,");
		sql.append("subproctemp_version_name,couple_type,bind_type) VALUES ('");
		sql.append(actDef.getID());
		sql.append("','");
		sql.append(actDef.getSubProcServerID());
		sql.append("','");
		sql.append(actDef.getSubProcID());
		sql.append("','");
		sql.append(actDef.getSubProcVersion());
		sql.append("',");
		sql.append(actDef.getSubProcCoupleType());
		sql.append(",").append(actDef.getSubProcBindType());
		sql.append(")");
		return sql.toString();
	}
	/**
	 * 生成编辑子程序的SQL
	 * @param actDef 对象定义
	 */
	public static String updateSubProc(NWActDef actDef) {
		// Rewrites every binding column except the key act_tmp_id. If the activity has no
		// bt_act_subproc row yet, the statement changes zero rows and inserts nothing.
		StringBuffer sql = new StringBuffer(1024);
		sql.append("UPDATE bt_act_subproc SET subproc_svr_id='");
		sql.append(actDef.getSubprocServerID());
		sql.append("',subproc_id='");
		sql.append(actDef.getSubprocID());
		sql.append("',subproctemp_version_name='");
		sql.append(actDef.getSubprocVersionName());
		sql.append("',couple_type=");
		sql.append(actDef.getCoupleType());
		sql.append(",bind_type=").append(actDef.getSubprocBindType());
		sql.append(" WHERE act_tmp_id='");
		sql.append(actDef.getID());
		sql.append("'");
		return sql.toString();
	}
	
	/**
	 * 生成修改对象的SQL
	 * @param actDef 对象
	 * @return SQL
	 */
	public static String update(NWActDef actDef) {
		// Rewrites the bt_activity row matched by act_tmp_id. act_name comes from getFormatName,
		// not from a plain name getter. Free-text columns go through adaptStringForDB, while ID
		// columns such as app_id, overdue_app, branch_end_node_id and parent_act_tmp_id are quoted
		// as they are.
		StringBuffer sql = new StringBuffer(1024);
		sql.append("UPDATE bt_activity SET act_name='");
		sql.append(StringUtil.adaptStringForDB(actDef.getFormatName()));
		sql.append("',act_desc='");
		sql.append(StringUtil.adaptStringForDB(actDef.getDescription()));
		sql.append("',act_type=");
		// act_type, assign_rule, overdue_action, operation_level, workitem_cust_msg and custom_msg
		// are written without quotes, so their getters must yield numeric text.
		sql.append(actDef.getType());
		sql.append(",custom_type='");
		sql.append(StringUtil.adaptStringForDB(actDef.getCustomizedType()));
		sql.append("',app_id='");
		sql.append(actDef.getAppID());
		sql.append("',assign_rule=");
		sql.append(actDef.getParallelRule());
		sql.append(",deadline='");
		sql.append(actDef.getLimitTime());
		sql.append("',overdue_action = ");
		sql.append(actDef.getOvertimeAction());
		sql.append(",overdue_app='");
		sql.append(actDef.getOvertimeAppID());
		sql.append("',operation_level=");
		sql.append(actDef.getOperationLevel());
		sql.append(",workitem_cust_msg=");
		sql.append(actDef.getWorkitemOutputMsg());
		sql.append(",custom_msg=");
		sql.append(actDef.getOutputMsg());
		sql.append(",msg_app_type='");
		sql.append(StringUtil.adaptStringForDB(actDef.getMsgReceiver()));
		sql.append("',ext_prop='");
		sql.append(StringUtil.adaptStringForDB(actDef.getExtProp()));
		sql.append("',pre_condition='");
		sql.append(StringUtil.adaptStringForDB(actDef.getPreCondition()));
		sql.append("',post_condition='");
		sql.append(StringUtil.adaptStringForDB(actDef.getPostCondition()));
		sql.append("',branch_end_node_id='");
		sql.append(actDef.getBrotherAndNodeID());
		sql.append("',need_part_role=");
		// The boolean participant-role flag is stored as the integer 1 for true and 0 for false.
		// The template methods below use the same encoding.
		sql.append(actDef.isNeedPtcptRole() ? 1 : 0);
		sql.append(",node_position='");
		sql.append(actDef.getPosition());
		sql.append("',act_category='");
		sql.append(StringUtil.adaptStringForDB(actDef.getCategory()));
		sql.append("',parent_act_tmp_id='");
		sql.append(actDef.getParentActDefID());
		sql.append("' WHERE act_tmp_id='");
		sql.append(actDef.getID());
		sql.append("'");
		return sql.toString();
	}
	
	/**
	 * 生成修改对象模板的SQL
	 * @param actTemplet 对象模板
	 * @return SQL
	 */
	public static String update(NWActTemplet actTemplet) {
		// Updates bt_act_templet keyed by act_templet_id. This is a different table from the one
		// update(NWActDef) writes. Its column set is smaller: it has no deadline, overdue,
		// message-count, branch or position columns.
		StringBuffer sql = new StringBuffer(1024);
		sql.append("UPDATE bt_act_templet SET act_name='");
		sql.append(StringUtil.adaptStringForDB(actTemplet.getName()));
		sql.append("',act_desc='");
		sql.append(StringUtil.adaptStringForDB(actTemplet.getDescription()));
		sql.append("',act_type=");
		sql.append(actTemplet.getType());
		sql.append(",APP_ID='");
		sql.append(actTemplet.getAppID());
		sql.append("',assign_rule=");
		sql.append(actTemplet.getParallelRule());
		sql.append(",operation_level=");
		sql.append(actTemplet.getOperationLevel());
		sql.append(",msg_app_type='");
		sql.append(StringUtil.adaptStringForDB(actTemplet.getMsgReceiver()));
		sql.append("',ext_prop='");
		sql.append(StringUtil.adaptStringForDB(actTemplet.getExtProp()));
		sql.append("',pre_condition='");
		sql.append(StringUtil.adaptStringForDB(actTemplet.getPreCondition()));
		sql.append("',post_condition='");
		sql.append(StringUtil.adaptStringForDB(actTemplet.getPostCondition()));
		sql.append("',need_part_role=");
		sql.append(actTemplet.isNeedPtcptRole() ? 1 : 0);
		sql.append(",act_category='");
		// act_category takes its value from getBusinessCategory here, while the activity update
		// uses getCategory.
		sql.append(StringUtil.adaptStringForDB(actTemplet.getBusinessCategory()));
		// This fragment closes the act_category quote and writes the tree ID. The quote it leaves
		// open is closed by the quote that begins the WHERE text on the next statement.
		sql.append(new StringBuffer("',act_category_tree_id = '").append(actTemplet.getCategoryTreeID()).toString());
		sql.append(
				"' WHERE act_templet_id='");
		sql.append(actTemplet.getID());
		sql.append("'");
		return sql.toString();
	}
	/**
	 * 生成插入模板的sql
	 * @param actTemplet 对象模板
	 * @return SQL
	 */
	public static String insert(NWActTemplet actTemplet)
	{
		// Inserts 14 columns in the same order as the SELECT lists of selectActTemplet and
		// selectActTemplets. Each appended fragment ends with the separator for the value that
		// follows it, so the quoting of a value is decided at the end of the fragment before it.
		StringBuffer sql = new StringBuffer(1024);
		sql.append("INSERT INTO bt_act_templet(act_templet_id,act_name,act_desc,");
		sql.append("act_type,app_id,assign_rule,operation_level,msg_app_type,");
		sql.append("ext_prop,pre_condition,post_condition,need_part_role,");
		sql.append("act_category,act_category_tree_id) VALUES('");
		// String.valueOf and StringBuffer.append turn a null value into the text null, so a
		// missing ID is written as the string 'null'.
		sql.append(new StringBuffer(String.valueOf(actTemplet.getID())).append("','").toString());
		sql.append(new StringBuffer(String.valueOf(StringUtil.adaptStringForDB(actTemplet.getName()))).append("','").toString());
		sql.append(StringUtil.adaptStringForDB(actTemplet.getDescription()));
		// act_type sits between "'," and ",'", so it is the only unquoted value in the first half
		// of the list.
		sql.append(new StringBuffer("',").append(actTemplet.getType()).append(",'").toString());
		sql.append(new StringBuffer(String.valueOf(actTemplet.getAppID())).append("',").toString());
		sql.append(new StringBuffer(String.valueOf(actTemplet.getParallelRule())).append(",").toString());
		sql.append(new StringBuffer(String.valueOf(actTemplet.getOperationLevel())).append(",'").toString());
		sql.append(new StringBuffer(String.valueOf(StringUtil.adaptStringForDB(actTemplet.getMsgReceiver()))).append("','").toString());
		sql.append(new StringBuffer(String.valueOf(StringUtil.adaptStringForDB(actTemplet.getExtProp()))).append("','").toString());
		sql.append(new StringBuffer(String.valueOf(StringUtil.adaptStringForDB(actTemplet.getPreCondition()))).append("','").toString());
		sql.append(new StringBuffer(String.valueOf(StringUtil.adaptStringForDB(actTemplet.getPostCondition()))).append("',").toString());
		// need_part_role is written unquoted as 1 or 0. The fragment before it closes with "',"
		// and the one after it opens with ",'".
		sql.append(actTemplet.isNeedPtcptRole() ? 1 : 0);
		sql.append(new StringBuffer(",'").append(StringUtil.adaptStringForDB(actTemplet.getBusinessCategory())).append("','").toString());
		// Closes the last quoted value and the VALUES list together.
		sql.append(new StringBuffer(String.valueOf(actTemplet.getCategoryTreeID())).append("')").toString());
		return sql.toString();
	}
	
	/**
	 * 生成对象模板的SQL
	 * @param id 对象ID
	 * @return sql
	 */
	public static String selectActTemplet(String id)
	{
		StringBuffer sql = new StringBuffer(1024);
		// The columns come in the same order as the insert above, so a reader can take values by
		// position for both the single and the full template queries.
		sql.append("SELECT act_templet_id,act_name,act_desc,act_type,app_id,assign_rule,operation_level,msg_app_type,ext_prop,pre_condition,post_condition,need_part_role,act_category,act_category_tree_id ");
		sql.append("FROM bt_act_templet ");
		sql.append(new StringBuffer("WHERE act_templet_id = '").append(id).append("'").toString());
		return sql.toString();
	}

	/**
	 * 生成删除对象模板的SQL
	 * @param id 对象模板ID
	 * @return SQL
	 */
	public static String deleteActTemplet(String id)
	{
		StringBuffer sql = new StringBuffer(128);
		// Removes only the template row; no other table is touched here.
		sql.append("DELETE FROM bt_act_templet WHERE act_templet_id='");
		sql.append(id);
		sql.append("'");
		return sql.toString();
	}
	
	/**
	 * 生成所有对象模板的SQL
	 * @return SQL
	 */
	public static String selectActTemplets()
	{
		StringBuffer sql = new StringBuffer(1024);
		// Has no WHERE clause, so the query returns every row in bt_act_templet.
		sql.append("SELECT act_templet_id,act_name,act_desc,act_type,app_id,assign_rule,operation_level,msg_app_type,ext_prop,pre_condition,post_condition,need_part_role,act_category,act_category_tree_id ");
		sql.append("FROM bt_act_templet ");
		return sql.toString();
	}

	/**
	 * 生成获取对象事件ID的SQL
	 * @param actDefID
	 */
	public static String selectEventID(String actDefID) {
		StringBuffer sql = new StringBuffer(128);
		// Returns one event_id per bt_act_event row of the activity.
		sql.append("SELECT event_id FROM bt_act_event ");
		sql.append("WHERE act_tmp_id='");
		sql.append(actDefID);
		sql.append("'");
		return sql.toString();
	}
	
	/**
	 * 生成删除对象事件的SQL
	 * @param actDefID
	 */
	public static String deleteEvent(String actDefID) {
		StringBuffer sql = new StringBuffer(128);
		// Removes every event row of the activity. Its parameters live in bt_event_para and are
		// removed separately by deleteAllEventParams.
		sql.append("DELETE FROM bt_act_event WHERE act_tmp_id='");
		sql.append(actDefID);
		sql.append("'");
		return sql.toString();
	}
	
	/**
	 * 生成获取对象事件的SQL
	 * @param actDefID
	 */
	public static String selectEvent(String actDefID) {
		StringBuffer sql = new StringBuffer(128);
		// Lists the same four columns that insertEvent fills, apart from the key.
		sql.append("SELECT trans_direction,event_id,event_value,need_response ");
		sql.append("FROM bt_act_event WHERE act_tmp_id='");
		sql.append(actDefID);
		sql.append("'");
		return sql.toString();
	}
	
	/**
	 * 生成更新对象事件的SQL语句
	 * @param actDefID
	 * @param event
	 */
	public static String updateEvent(String actDefID,NWActEvent event) {
		// The WHERE clause matches only act_tmp_id, so every event row of the activity receives
		// these values. The direction and need_response values are unquoted numbers, and the event
		// value goes through adaptStringForDB.
		StringBuffer sql = new StringBuffer(128);
		sql.append("UPDATE bt_act_event SET trans_direction=");
		sql.append(event.getEventDirection());
		sql.append(",event_id='");
		sql.append(event.getEventID());
		sql.append("',event_value='");
		sql.append(StringUtil.adaptStringForDB(event.getEventValue()));
		sql.append("',need_response=");
		// Stores the response flag as 1 or 0.
		sql.append(event.isEventNeedResponse() ? 1 : 0);
		sql.append(" WHERE act_tmp_id='");
		sql.append(actDefID);
		sql.append("'");
		return sql.toString();
	}
	
	/**
	 * 生成插入事件对象的SQL
	 * @param actDefID
	 * @param event
	 */
	public static String insertEvent(String actDefID, NWActEvent event) {
		// Values follow the column order: activity ID quoted, direction as a bare number, event ID
		// quoted, adapted event value quoted, and the response flag as 1 or 0.
		StringBuffer sql = new StringBuffer(128);
		sql.append("INSERT INTO bt_act_event ");
		sql.append(" (act_tmp_id,trans_direction,event_id,event_vaLue,need_response)");
		sql.append(" VALUES ('");
		sql.append(actDefID);
		sql.append("',");
		sql.append(event.getEventDirection());
		sql.append(",'");
		sql.append(event.getEventID());
		sql.append("','");
		sql.append(StringUtil.adaptStringForDB(event.getEventValue()));
		sql.append("',");
		sql.append(event.isEventNeedResponse() ? 1 : 0);
		sql.append(")");
		return sql.toString();
	}
	
	/**
	 * 生成删除事件参数的SQL语句
	 * @param actDefID
	 */
	public static String deleteAllEventParams(String actDefID) {
		StringBuffer sql = new StringBuffer(128);
		// Removes every parameter row of the activity in bt_event_para.
		sql.append("DELETE FROM bt_event_para WHERE act_tmp_id='");
		sql.append(actDefID);
		sql.append("'");
		return sql.toString();
	}

	/**
	 * 生成在从程序中查询资源名称的SQL语句
	 * @param relDataID
	 */
	public static String selectRDFromPD(String relDataID) {
		StringBuffer sql = new StringBuffer(128);
		// Reads rdata_name, the same column that insertEventParam fills from its procDataName
		// argument.
		sql.append("SELECT rdata_name FROM bt_proc_reldata ");
		sql.append("WHERE rdata_id='");
		sql.append(relDataID);
		sql.append("'");
		return sql.toString();
	}
	
	/**
	 * 生成在资源库中查找事件变量名称的SQL
	 * @param varID
	 */
	public static String selectEventVarName(String varID) {
		StringBuffer sql = new StringBuffer(128);
		// Reads var_name from res_event_var, the kind of value insertEventParam stores in
		// event_var_name.
		sql.append("SELECT var_name FROM res_event_var ");
		sql.append("WHERE var_id='");
		sql.append(varID);
		sql.append("'");
		return sql.toString();		
	}
	
	/**
	 * 生成插入事件参数的SQL
	 * @param actDefID
	 * @param eventParam
	 * @param procDataName
	 * @param eventVarName
	 */
	public static String insertEventParam(String actDefID,NWParam eventParam,
			String procDataName,String eventVarName) {
		// getVar2ID fills event_var_id and getVar1ID fills rdata_id, so the second variable is
		// listed first here. Both names are stored next to the IDs, and both are adapted because
		// they are free text.
		StringBuffer sql = new StringBuffer(128);
		sql.append("INSERT INTO bt_event_para (act_tmp_id,event_var_id,");
		sql.append("rdata_id,event_var_name,rdata_name)");
		sql.append(" VALUES ('");
		sql.append(actDefID);
		sql.append("','");
		sql.append(eventParam.getVar2ID());
		sql.append("','");
		sql.append(eventParam.getVar1ID());
		sql.append("','");
		sql.append(StringUtil.adaptStringForDB(eventVarName));
		sql.append("','");
		sql.append(StringUtil.adaptStringForDB(procDataName));
		sql.append("')");
		return sql.toString();
	}
	
	/**
	 * 生成查找事件参数的SQL
	 * @param actDefID
	 */
	public static String selectEventParams(String actDefID) {
		StringBuffer sql = new StringBuffer(128);
		// The aliases give this result the same column names as selectSubprocParams: rdata_id
		// (from getVar1ID) becomes p_proc_rdata_id and event_var_id (from getVar2ID) becomes
		// s_proc_rdata_id. Var1 therefore maps to the p_proc side in both queries.
		sql.append("SELECT in_or_out,rdata_id as p_proc_rdata_id,event_var_id as s_proc_rdata_id ");
		sql.append("FROM bt_event_para WHERE act_tmp_id='");
		sql.append(actDefID);
		sql.append("'");
		return sql.toString();
	}
	
	/**
	 * 生成删除子程序参数的SQL
	 * @param actDefID
	 */
	public static String deleteAllSubprocParams(String actDefID) {
		StringBuffer sql = new StringBuffer(128);
		// Removes every subprocess parameter row of the activity.
		sql.append("DELETE FROM bt_subproc_para WHERE act_tmp_id='");
		sql.append(actDefID);
		sql.append("'");
		return sql.toString();
	}

	/**
	 * 生成添加子程序参数的SQL
	 * @param actDefID
	 * @param subprocParam
	 */
	public static String addSubprocParam(String actDefID,NWParam subprocParam) {
		// getDirection is written unquoted into in_or_out. getVar1ID goes to p_proc_rdata_id and
		// getVar2ID goes to s_proc_rdata_id. For example, activity "A", direction 1 and variables
		// "p" and "s" give values ('A',1,'p','s').
		StringBuffer sql = new StringBuffer(128);
		sql.append("insert into bt_subproc_para");
		sql.append(" (act_tmp_id,in_or_out,p_proc_rdata_id,s_proc_rdata_id)");
		sql.append(" values ('");
		sql.append(actDefID);
		sql.append("',");
		sql.append(subprocParam.getDirection());
		sql.append(",'");
		sql.append(subprocParam.getVar1ID());
		sql.append("','");
		sql.append(subprocParam.getVar2ID());
		sql.append("')");
		return sql.toString();
	}

	/**
	 * 生成查找子程序参数的SQL
	 * @param actDefID
	 */
	public static String selectSubprocParams(String actDefID) {
		StringBuffer sql = new StringBuffer(128);
		// Returns the three columns that addSubprocParam writes besides the key.
		sql.append("SELECT in_or_out,p_proc_rdata_id,s_proc_rdata_id ");
		sql.append("FROM bt_subproc_para WHERE act_tmp_id='");
		sql.append(actDefID);
		sql.append("'");
		return sql.toString();		
	}
	
	/**
	 * 生成删除所有对象参加者的SQL
	 * @param actDefID 对象ID
	 * @return sql
	 */
	public static String deleteAllParticipants(String actDefID) {
		StringBuffer sql = new StringBuffer(128);
		// Removes every participant row of the activity, whatever its entity type or send type.
		sql.append("DELETE FROM bt_participant WHERE act_tmp_id ='");
		sql.append(actDefID);
		sql.append("'");
		return sql.toString();
	}
	
	/**
	 * 生成插入对象参加者数据的SQL
	 * @param actDefID 对象ID
	 * @param ptcptEntity 对象参加者实体
	 * @return sql
	 */
	public static String insertParticipant(String actDefID,
			NWParticipantEntity ptcptEntity) {
		// The entity type and action type are bare numbers, and the action type is stored in
		// send_type. The participant script is free text, so it goes through adaptStringForDB.
		StringBuffer sql = new StringBuffer(128);
		sql.append("INSERT INTO bt_participant");
		sql.append(" (act_tmp_id,entity_type,entity_id,participant_script,send_type)");
		sql.append(" VALUES ('");
		sql.append(actDefID);
		sql.append("',");
		sql.append(ptcptEntity.getEntityType());
		sql.append(",'");
		sql.append(ptcptEntity.getEntityID());
		sql.append("','");
		sql.append(StringUtil.adaptStringForDB(ptcptEntity.getParticipantScript()));
		sql.append("',");
		sql.append(ptcptEntity.getActionType());
		sql.append(")");
		return sql.toString();
	}
	
	/**
	 * 生成删除对象参加者数据的SQL
	 * @param actDefID 对象ID
	 * @param ptcptEntity 对象参加者实体
	 * @return sql
	 */
	public static String removeParticipant(String actDefID,
			NWParticipantEntity ptcptEntity) {
		// A row matches only when activity, entity type, entity ID and send type are all equal.
		// participant_script is not compared. The statement ends on a numeric value, so no closing
		// quote follows.
		StringBuffer sql = new StringBuffer(128);
		sql.append("DELETE FROM bt_participant");
		sql.append(" WHERE act_tmp_id ='");
		sql.append(actDefID);
		sql.append("' AND entity_type = ");
		sql.append(ptcptEntity.getEntityType());
		sql.append(" AND entity_id = '");
		sql.append(ptcptEntity.getEntityID());
		sql.append("' AND send_type = ");
		sql.append(ptcptEntity.getActionType());
		return sql.toString();
	}
	
	/**
	 * 生成查询对象参加者的SQL
	 * @param actDefID 对象ID
	 * @return sql
	 */
	public static String selectParticipants(String actDefID) {
		StringBuffer sql = new StringBuffer(128);
		// Lists the four columns insertParticipant writes besides the key.
		sql.append("SELECT entity_type,entity_id,participant_script,send_type ");
		sql.append("FROM bt_participant WHERE act_tmp_id='");
		sql.append(actDefID);
		sql.append("'");
		return sql.toString();
	}
	
	/**
	 * 生成获取对象所有事件的SQL
	 * @param actDefID 对象ID
	 * @return SQL
	 */
	public static String selectEngineEvents(String actDefID) {
		StringBuffer sql = new StringBuffer(128);
		// Filters on def_id, the column that insertEngineEvent fills with the activity ID.
		sql.append("SELECT def_id,event_id,action,proctemp_version_name ");
		sql.append("FROM bt_event_map WHERE def_id='");
		sql.append(actDefID);
		sql.append("'");
		return sql.toString();
	}
	
	/**
	 * 生成插入对象引擎事件数据的SQL
	 * @param actDefID 对象ID
	 * @param engineEntity 事件实体
	 * @return sql
	 */
	public static String insertEngineEvent(String actDefID,
			NWEngineEvent engineEntity) {
		// getType is written unquoted into event_id, and the action and process version name are
		// quoted.
		StringBuffer sql = new StringBuffer(128);
		sql.append("INSERT INTO bt_event_map");
		sql.append(" (def_id,event_id,action,proctemp_version_name)");
		sql.append(" VALUES ('");
		sql.append(actDefID);
		sql.append("',");
		sql.append(engineEntity.getType());
		sql.append(",'");
		sql.append(engineEntity.getAction());
		// Closes the action value, adds the version name and closes the VALUES list in one
		// fragment.
		sql.append(new StringBuffer("','").append(engineEntity.getProcVersionName()).append("')").toString());
		return sql.toString();
	}
	
	/**
	 * 生成删除对象下所有时限数据的SQL
	 * @param actDefId 对象定义ID
	 * @return sql
	 */
	public static String deleteAllTimer(String actDefId) {
		StringBuffer sql = new StringBuffer(128);
		// obj_type=0 limits the delete to timers owned by an activity. The same 0 is written by
		// insertTimer and updateTimer and matched by selectTimers.
		sql.append("DELETE FROM bt_res_timer WHERE obj_id ='");
		sql.append(actDefId);
		sql.append("' AND obj_type=0");
		return sql.toString();
	}
	
	/**
	 * 生成插入对象下时限数据的SQL
	 * @param timer 时限数据实体
	 * @return sql
	 */
	public static String insertTimer(NWTimerEntity timer) {
		// Writes eleven columns. obj_type is fixed at 0, the time and application columns are
		// quoted, and the two action columns and warning_interval are bare numbers.
		StringBuffer sql = new StringBuffer(128);
		sql.append("INSERT INTO bt_res_timer");
		sql.append(" (timer_id,obj_id,obj_type,obj_version_name,");
		sql.append("limit_time,limit_action,limit_application,");
		sql.append("warning_time,warning_action,warning_application,");
		sql.append("warning_interval)");
		sql.append(" VALUES ('");
		sql.append(new StringBuffer(String.valueOf(timer.getId())).append("','").toString());
		sql.append(timer.getObjId());
		// This fragment closes obj_id, writes the literal 0 for obj_type and opens the
		// version-name quote.
		sql.append(new StringBuffer("',0,'").append(timer.getObjVersion()).append("','").toString());
		sql.append(timer.getLimitTime());
		sql.append("',");
		sql.append(timer.getLimitAction());
		sql.append(",'");
		sql.append(timer.getLimitApplication());
		sql.append("','");
		sql.append(timer.getWarningTime());
		sql.append("',");
		sql.append(timer.getWarningAction());
		sql.append(",'");
		sql.append(timer.getWarningApplication());
		sql.append("',");
		sql.append(timer.getWarningInterval());
		sql.append(")");
		return sql.toString();
	}
	
	/**
	 * 生成修改对象下时限数据的SQL
	 * @param timer 时限数据实体
	 * @return sql
	 */
	public static String updateTimer(NWTimerEntity timer) {
		// Rewrites every column except timer_id, which is the key. obj_type is reset to 0 whatever
		// the entity holds.
		StringBuffer sql = new StringBuffer(128);
		sql.append("UPDATE bt_res_timer");
		sql.append(new StringBuffer(" SET obj_id = '").append(timer.getObjId()).append("',").toString());
		sql.append(new StringBuffer("obj_type = 0,obj_version_name = '").append(timer.getObjVersion()).toString());
		sql.append(new StringBuffer("',limit_time = '").append(timer.getLimitTime()).append("',").toString());
		sql.append(new StringBuffer("limit_action = ").append(timer.getLimitAction()).append(",limit_application = '").toString());
		sql.append(new StringBuffer(String.valueOf(timer.getLimitApplication())).append("',").toString());
		sql.append(new StringBuffer("warning_time = '").append(timer.getWarningTime()).append("',").toString());
		sql.append(new StringBuffer("warning_action = ").append(timer.getWarningAction()).append(",").toString());
		sql.append(new StringBuffer("warning_application = '").append(timer.getWarningApplication()).toString());
		sql.append(new StringBuffer("',warning_interval = '").append(timer.getWarningInterval()).append("' ").toString());
		sql.append(new StringBuffer("WHERE timer_id = '").append(timer.getId()).append("'").toString());
		return sql.toString();
	}
	
	/**
	 * 生成删除对象下时限数据的SQL
	 * @param id 对象ID
	 * @param timer 时限数据实体
	 * @return sql
	 */
	public static String removeTimer(String id, NWTimerEntity timer) {
		// obj_id comes from the id argument, while obj_type is read from the timer itself, so this
		// can match timers of any object type.
		StringBuffer sql = new StringBuffer(128);
		sql.append("DELETE FROM bt_res_timer");
		sql.append(" WHERE obj_id ='");
		sql.append(id);
		sql.append("' AND obj_type = ");
		sql.append(timer.getObjType());
		sql.append(" AND timer_id = '");
		sql.append(timer.getId());
		sql.append("'");
		return sql.toString();
	}
	
	/**
	 * 生成获取对象下时限数据的SQL
	 * @param id 对象ID
	 * @param versionName 对象版本名
	 * @return sql
	 */
	public static String selectTimers(String id, String versionName) {
		// Matches activity timers of a single version. For example, id "A" with version "v2" gives
		// ... WHERE obj_id='A' AND obj_type=0 AND obj_version_name = 'v2'.
		StringBuffer sql = new StringBuffer(128);
		sql.append("SELECT timer_id,obj_id,obj_type,obj_version_name,limit_time,limit_action,limit_application,warning_time,warning_action,warning_application,warning_interval ");
		sql.append("FROM bt_res_timer WHERE obj_id='");
		sql.append(id);
		sql.append("' AND obj_type=0");
		sql.append(new StringBuffer(" AND obj_version_name = '").append(versionName).append("'").toString());
		return sql.toString();
	}
	
	/**
	 * 生成删除所对应的所有事件的SQL
	 * @param id 监控对象
	 * @return sql
	 */
	public static String deleteAllEngineEvents(String id) {
		// Clears every bt_event_map row keyed by this def_id, the same key that insertEngineEvent
		// writes.
		StringBuffer sql = new StringBuffer(128);
		sql.append("DELETE FROM bt_event_map");
		sql.append("  WHERE def_id = '");
		sql.append(id);
		sql.append("'");
		return sql.toString();
	}
	
	/**
	 * 生成获取指定节点关联的流入转移的SQL
	 * @param actdefid 对象次ID
	 * @return sql
	 */
	public static String openInActTransitionList(String actdefid){
		// Selects transitions whose to_act_id is this activity, that is, the edges that lead into
		// it.
		StringBuffer sql = new StringBuffer(256);
		sql.append("SELECT trans_tmp_id,proc_tmp_id,from_act_id,to_act_id,route_priority,route_condition,trans_name,trans_desc,trans_type,proctemp_version_name,trans_position ");
		sql.append("FROM bt_transition WHERE to_act_id='");
		sql.append(actdefid);
		sql.append("'");
		return sql.toString();
	}
	
	/**
	 * 生成获取指定节点关联的流出转移的SQL
	 * @param actdefid 对象次ID
	 * @return sql
	 */
	public static String openOutActTransitionList(String actdefid){
		// Same column list as the incoming query, but filtered on from_act_id, so it returns the
		// edges that leave the activity.
		StringBuffer sql = new StringBuffer(256);
		sql.append("SELECT trans_tmp_id,proc_tmp_id,from_act_id,to_act_id,route_priority,route_condition,trans_name,trans_desc,trans_type,proctemp_version_name,trans_position ");
		sql.append("FROM bt_transition WHERE from_act_id='");
		sql.append(actdefid);
		sql.append("'");
		return sql.toString();
	}
	/**
	 * 按活动定义ID查询活动定义的SQL语句
	 */
	public static final String SELECT_AD_BY_ADID;
	
	/**
	 * 查询从指定节点流出的所有后继活动定义的SQL语句
	 */
	public static final String SELECT_AD_BY_PRE_ADID;
	
	static {
		// Builds both constant queries once, when the class is loaded. The final fields must be
		// assigned exactly once, and this block is where that happens. The single buffer is
		// reused, so it has to be emptied between the two queries.
		StringBuffer _buf = new StringBuffer(256);
		_buf.append("SELECT act_tmp_id,proc_tmp_id,act_name,act_desc,act_type,custom_type,app_id,assign_rule,limit_time as deadline,overdue_action,overdue_app,operation_level,workitem_cust_msg,custom_msg,msg_app_type,ext_prop,pre_condition,post_condition,branch_end_node_id,need_part_role,node_position,act_category,proctemp_version_name,parent_act_tmp_id ");
		// The left join keeps an activity even when it has no timer row, and deadline is then
		// null. The value aliased as deadline comes from bt_res_timer.limit_time. The ? is bound
		// to the activity ID when the statement is prepared.
		_buf.append(" FROM bt_activity left join bt_res_timer on act_tmp_id = obj_id WHERE act_tmp_id =?");
		SELECT_AD_BY_ADID = _buf.toString();
		// Resets the buffer to length zero, so the second query does not start with the text of
		// the first.
		_buf.delete(0, _buf.length());
		// Every column is prefixed with a because bt_transition also has proc_tmp_id and
		// proctemp_version_name. parent_act_tmp_id and proctemp_version_name come in the opposite
		// order from SELECT_AD_BY_ADID, so positional readers of the two results differ.
		_buf.append("SELECT a.act_tmp_id,a.proc_tmp_id,a.act_name,a.act_desc,a.act_type,a.custom_type,a.app_id,a.assign_rule,a.deadline,a.overdue_action,a.overdue_app,a.operation_level,a.workitem_cust_msg,a.custom_msg,a.msg_app_type,a.ext_prop,a.pre_condition,a.post_condition,a.branch_end_node_id,a.need_part_role,a.node_position,a.act_category,a.parent_act_tmp_id,a.proctemp_version_name ");
		_buf.append(" FROM bt_activity a,bt_transition t WHERE ");
		// Joins each transition to its target activity. For example, with transitions X→Y and X→Z,
		// binding X returns the definitions of Y and Z.
		_buf.append("a.act_tmp_id=t.to_act_id AND t.from_act_id=?");
		SELECT_AD_BY_PRE_ADID = _buf.toString();
		_buf = null;
	}
	
}
