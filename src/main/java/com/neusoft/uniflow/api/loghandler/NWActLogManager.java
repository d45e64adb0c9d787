/*
 * Loads one activity log row from log_actinst by activity instance ID and builds an NWActLogImpl
 * from it. The 25 selected columns are copied into the impl's public fields by position. psnID
 * becomes the owner that the impl uses for its later lookups.
 */
package com.neusoft.uniflow.api.loghandler;

import com.neusoft.uniflow.api.NWSessionImpl;
import com.neusoft.uniflow.api.handler.NWHandlerUtil;
import com.neusoft.uniflow.api.util.NWSessionFactoryUtil;
import com.neusoft.uniflow.common.NWException;
import com.neusoft.uniflow.common.NWResultSet;

/** * <b>ClassName: </b> NWActLogManager 工作活动日志对象管理类 */
public class NWActLogManager {

	/**
	 * Taken from the global session when the manager is created, not supplied by the caller.
	 */
	private NWSessionImpl session = (NWSessionImpl) NWSessionFactoryUtil.getGlobalNWSession();

	/**
	 * 获取活动日志
	 * 
	 * @return 活动日志
	 */
	public NWActLog getActLog(String psnID, String actInstID) throws NWException {

		NWActLogImpl logAct = null;
		// 单引号转义后拼入SQL
		String selectSql = new StringBuffer(
						"SELECT proc_instance_id,activity_ins_id,prev_actins_id,activity_tmp_id,name,type,sub_proc_tmp_id,application_tmp_id,limit_time,paralleltype,whenovertime,ext_prop,current_state,create_time,complete_time,duptmp,pre_condition,post_condition,overtime_count,overtime_app_id,conditionflag,branch_end_node_id,priority,description,category FROM log_actinst WHERE activity_ins_id='")
				.append(String.valueOf(actInstID).replace("'", "''")).append("'").toString();

		NWResultSet rs = session.getPersistence().executeQuery(selectSql);

		// Only the first row is read. The activity instance ID is expected to match at most one
		// row.
		if (rs.next()) {
			logAct = new NWActLogImpl(this.session, psnID);
			// Each index must match the SELECT column order. Inserting a column in the middle
			// shifts every later index.
			logAct.procLogID = rs.getString(1);
			logAct.actLogID = rs.getString(2);
			logAct.preActInstID = rs.getString(3);
			logAct.actDefID = rs.getString(4);
			logAct.name = rs.getString(5);
			logAct.type = rs.getInt(6);
			logAct.subProcDefID = rs.getString(7);
			logAct.appDefID = rs.getString(8);
			logAct.limitTime = rs.getInt(9);
			logAct.parallelType = rs.getInt(10);
			logAct.overtimeAction = rs.getInt(11);
			// Parsed here, so the impl never needs its extProp string for lookups.
			logAct.extProperties = NWHandlerUtil.parseExtProp(rs.getString(12));
			logAct.curState = rs.getInt(13);
			logAct.startTime = rs.getDate(14);
			logAct.completeTime = rs.getDate(15);
			logAct.isDup = rs.getInt(16);
			logAct.preCondition = rs.getString(17);
			logAct.postCondition = rs.getString(18);
			logAct.overtimeCount = rs.getInt(19);
			logAct.overtimeAppDefID = rs.getString(20);
			logAct.conditionFlag = rs.getInt(21);
			logAct.branchMatchActID = rs.getString(22);
			logAct.priority = rs.getInt(23);
			logAct.desc = rs.getString(24);
			logAct.category = rs.getString(25);
			return logAct;
		}

		// A missing row raises error 22002 with the ID. This method never returns null.
		throw new NWException(22002, actInstID);
	}

}
