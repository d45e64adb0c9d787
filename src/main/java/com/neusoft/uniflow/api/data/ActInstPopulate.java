/*
 * Builds SQL text for reading and updating activity-instance rows in rt_actinst. It also looks up
 * child process instances and a process instance's template. The three constants are built once in
 * the static block and keep ? placeholders for JDBC binding. The static methods instead write
 * values straight into the text through escape, so they return finished statements. Each query
 * that takes a state follows one pattern: a state of zero or below adds no filter, and any other
 * state appends the clause from NWHandlerUtil.getStateString in parentheses.
 */
package com.neusoft.uniflow.api.data;

import com.neusoft.uniflow.api.handler.NWActInstImpl;
import com.neusoft.uniflow.api.handler.NWHandlerUtil;
import com.neusoft.uniflow.engine.util.WorkflowObjectInitializer;

/**
 * 
 * 与活动实例有关的数据对象持久化SQL实体对象
 *      
 */
public class ActInstPopulate {

	public static final String SELECT_AI_BY_AIID;

	public static final String SELECT_SAI_BY_AIID;
	
	public static final String SELECT_PD_BY_PIID;

	static {
		// One buffer serves all three constants, and each delete(0, length) empties it so the next
		// statement does not start with the previous one's text.
		StringBuffer _buf = new StringBuffer(256);
		_buf.append(WorkflowObjectInitializer.SELECT_RT_ACTINST);
		// Same table and key as the next constant, except that this one gives rt_actinst the alias
		// a and puts spaces before FROM.
		_buf.append("  FROM rt_actinst a WHERE activity_ins_id=?");
		SELECT_AI_BY_AIID = _buf.toString();
		_buf.delete(0, _buf.length());

		_buf.append(WorkflowObjectInitializer.SELECT_RT_ACTINST);
		// There is no space before FROM, so this text depends on the select-list prefix ending in
		// whitespace.
		_buf.append("FROM rt_actinst WHERE activity_ins_id=?");
		SELECT_SAI_BY_AIID = _buf.toString();
		_buf.delete(0, _buf.length());
		

		/** 获取流程实例对应的流程模板ID及版本名称 */
		_buf.append("SELECT templet_id,proctemp_version_name ");
		_buf.append("FROM rt_processinstance WHERE ");
		_buf.append("proc_instance_id=?");
		// Takes one parameter, the process instance id, and returns that instance's template id
		// and version name.
		SELECT_PD_BY_PIID = _buf.toString();

		_buf = null;
	}

	/**
	 * Builds one UPDATE for the row whose activity_ins_id matches the instance's ID. prolongTime
	 * and the overtime action are written unquoted as numbers, and every other value is quoted.
	 * Values sent through escape become an empty string when null. The conditions, description,
	 * category and ext properties go straight to replaceString, so their null handling is whatever
	 * that method does.
	 */
	public static String update(NWActInstImpl actInst){
		StringBuffer sql = new StringBuffer();
		sql.append("UPDATE rt_actinst SET prolong_time=");
		sql.append(actInst.prolongTime);
		sql.append(",application_tmp_id='");
		sql.append(escape(actInst.getAppDefID()));
		sql.append("',whenovertime=");
		sql.append(actInst.getOvertimeAction());
		sql.append(",pre_condition='");
		sql.append(NWHandlerUtil.replaceString(actInst.getPreCondition()));
		sql.append("',post_condition='");
		sql.append(NWHandlerUtil.replaceString(actInst.getPostCondition()));
		sql.append("',overtime_app_id='");
		sql.append(escape(actInst.getOvertimeAppDefID()));
		sql.append("',description='");
		sql.append(NWHandlerUtil.replaceString(actInst.getDescription()));
		sql.append("',category='");
		sql.append(NWHandlerUtil.replaceString(actInst.getCategory()));
		sql.append("',ext_prop='");
		sql.append(NWHandlerUtil.replaceString(actInst.getExtProperties()));
		sql.append("',r_data_id='").append(escape(actInst.getR_data_id()));
		sql.append("' WHERE activity_ins_id='");
		sql.append(escape(actInst.getActInstID()));
		sql.append("'");
		 
		return sql.toString();  
	}
	
	/**
	 * UPDATE rt_actinst SET conditionflag = ? WHERE activity_ins_id = ?
	 */
	public static String updateConditionFlag(String actInstID,int flag){
		StringBuffer sql = new StringBuffer();
		sql.append("UPDATE rt_actinst SET conditionflag=");
		sql.append(flag);
		sql.append(" WHERE activity_ins_id='");
		// A null id becomes activity_ins_id='', so the update touches only rows whose stored id is
		// empty.
		sql.append(escape(actInstID));
		sql.append("'");
		return sql.toString(); 
	}
	
	/**
	 * Example: state 0 and actDefID "A1" give "... FROM rt_actinst WHERE activity_tmp_id='A1'"
	 * with no state filter. A positive state whose state string is blank also leaves the query
	 * unfiltered.
	 */
	public static String selectActInstListByActDefID(long state,String actDefID){

		StringBuffer sql = new StringBuffer();
		sql.append(WorkflowObjectInitializer.SELECT_RT_ACTINST);
		sql.append(" FROM rt_actinst ");
		sql.append("WHERE activity_tmp_id='");
		sql.append(escape(actDefID));
		sql.append("'");
		
		if(state <= 0) {
			return sql.toString();
		}
		
		String stateStr = NWHandlerUtil.getStateString(state);
		
		if(stateStr.trim().length() != 0) {
			// The buffer already holds the WHERE clause here, so this test always passes and the
			// state condition is always joined with AND.
			if(sql.length() != 0) {
				sql.append(" AND ");
			}
			sql.append("(");
			sql.append(stateStr);
			sql.append(")");
		}
		
		return sql.toString();
	}
	
	/**
	 * Works like the two-argument form, but also pins proc_instance_id, so only this process
	 * instance's activities for the template are returned.
	 */
	public static String selectActInstListByActDefID(long state,String actDefID,String procInstId){

		StringBuffer sql = new StringBuffer();
		sql.append(WorkflowObjectInitializer.SELECT_RT_ACTINST);
		sql.append(" FROM rt_actinst ");
		sql.append("WHERE activity_tmp_id='");
		sql.append(escape(actDefID));
		sql.append("' and proc_instance_id='");
		sql.append(escape(procInstId));
		sql.append("'");
		if(state <= 0) {
			return sql.toString();
		}
		
		String stateStr = NWHandlerUtil.getStateString(state);
		
		if(stateStr.trim().length() != 0) {
			if(sql.length() != 0) {
				sql.append(" AND ");
			}
			sql.append("(");
			sql.append(stateStr);
			sql.append(")");
		}
		
		return sql.toString();
	}

	/**
	 * Returns the ids of process instances whose parent_actinc_id equals the given activity
	 * instance id.
	 */
	public static String getSubProcInst(String actInstID){
		StringBuffer sql = new StringBuffer();
		sql.append("SELECT proc_instance_id FROM rt_processinstance ");
		sql.append("WHERE parent_actinc_id='");
		sql.append(escape(actInstID));
		sql.append("'");
		return sql.toString();
	}
	
	/**
	 * Uses the same filters as the two-argument selectActInstListByActDefID, so a list and its
	 * count agree.
	 */
	public static String getAICountByActDefID(long state,String actDefID){
		StringBuffer sql = new StringBuffer();
		sql.append("SELECT count(1) ");
		sql.append("FROM rt_actinst ");
		sql.append("WHERE activity_tmp_id='");
		sql.append(escape(actDefID));
		sql.append("'");
		
		if(state <= 0) {
			return sql.toString();
		}
		String stateStr = NWHandlerUtil.getStateString(state);
		
		if(stateStr.trim().length() != 0) {
			if(sql.length() != 0) {
				sql.append(" AND ");
			}
			sql.append("(");
			sql.append(stateStr);
			sql.append(")");
		}

		return sql.toString();
	}
	
	/**
	 * 按条件标志查询活动实例：FROM rt_actinst WHERE conditionflag=?
	 */
	public static String selectActInstListByCondition(int type) {
		
		StringBuffer sql = new StringBuffer();
		sql.append(WorkflowObjectInitializer.SELECT_RT_ACTINST);
		sql.append("FROM rt_actinst ");
		sql.append("WHERE conditionflag=");
		sql.append(type);
		
		return sql.toString();
	}
	
	/**
	 * With a state of zero or below, or a blank state string, no WHERE is added and the query
	 * covers every row of rt_actinst.
	 */
	public static String selectActInstListByState(long state) {
		
		StringBuffer sql = new StringBuffer();
		sql.append(WorkflowObjectInitializer.SELECT_RT_ACTINST);
		sql.append("FROM rt_actinst ");
		if(state <= 0) {
			return sql.toString();
		}
		String stateStr = NWHandlerUtil.getStateString(state);
		
		if(stateStr.trim().length() != 0) {
			sql.append("WHERE ");
			sql.append(stateStr);
		}

		return sql.toString();
	}

	/**
	 * Turns null into an empty string, so a missing value is written as ''. The other classes in
	 * this package map null to null instead.
	 */
	private static String escape(Object value) {
		return value == null ? "" : NWHandlerUtil.replaceString(value.toString());
	}
}
