/*
 * Builds SQL statements with bound parameters for a process instance's row in rt_processinstance
 * and for its related rows: monitors, copied process data, overtime records, end notices, events,
 * activities and work items. Each public method only assembles one statement and its parameter
 * array into a new SqlPriority and returns it; none of them executes anything. The inherited
 * persist handle is read for two things only: getDbType, which picks the SQL dialect in the two
 * INSERT…SELECT builders, and getDBTime, which stamps times with the database clock. Callers that
 * delete an instance must order the statements, because some deletes find their rows through
 * rt_actinst or rt_workiteminst.
 */
package com.neusoft.uniflow.engine.persist.data;

import com.neusoft.uniflow.common.StorageException;
import com.neusoft.uniflow.engine.inst.ProcessInstance;
import com.neusoft.uniflow.engine.persist.sort.SqlPriority;
import com.neusoft.uniflow.persistence.IPersistence;
import com.neusoft.uniflow.timer.checker.TimeOutInst;
import com.neusoft.uniflow.util.DBUtil;

import java.sql.Timestamp;
import java.util.Date;

/**
 * Stateless apart from the persist handle held by the superclass, so one instance can build
 * statements for any number of process instances.
 */
public class ProcInstSQLPopulate extends BusinessObjectSQLPopulate
{
	public ProcInstSQLPopulate(IPersistence persist)
	{
		// The superclass keeps this handle as the field persist, which later methods use for
		// getDbType and getDBTime.
		super(persist);
	}

	/**
	 * 根据流程模板监视者设置信息，设置流程监视者
	 * @param procInst
	 * @return
	 */
	public SqlPriority addProcMonitor(ProcessInstance procInst)
	{
		SqlPriority sqlPriority = new SqlPriority(0);

		StringBuffer sql = new StringBuffer(128);
		Object[] params = null;

		// For dbType 3 the instance ID is written as a quoted literal into the SELECT list, so the
		// statement keeps only two placeholders; every other dbType binds the ID as the first
		// placeholder instead.
		if (persist.getDbType() == 3)
		{
			sql.append("INSERT INTO rt_proc_monitor SELECT '");
			sql.append(procInst.getProcInstID());
			sql.append("',b.entity_type,b.entity_id ");

			// Two values for the two remaining placeholders, proc_tmp_id and
			// proctemp_version_name, in that order.
			params = new Object[] { procInst.getProcDefID(), procInst.versionName };
		}
		else
		{
			sql.append("INSERT INTO rt_proc_monitor SELECT ?,b.entity_type,b.entity_id ");

			// Three values in placeholder order: the instance ID for the SELECT list, then the
			// template ID and the version name for the WHERE clause.
			params = new Object[] { 
							procInst.getProcInstID(), 
							procInst.getProcDefID(), 
							procInst.versionName};
		}

		// One rt_proc_monitor row is inserted for each bt_proc_creator_monitor row of this
		// template and version whose creator_or_monitor is 1; if none match, nothing is inserted.
		sql.append("FROM bt_proc_creator_monitor b WHERE b.creator_or_monitor=1 ");
		sql.append("AND b.proc_tmp_id=? AND b.proctemp_version_name=?");

		sqlPriority.setStrSql(sql.toString());
		sqlPriority.setParams(params);

		return sqlPriority;
	}

	/**
	 * 将流程模板上的流程数据复制到流程实例上
	 * @param procDefID 流程模板ID
	 * @param versionName 流程模板版本名
	 * @param procInst 流程实例
	 * @return
	 */
	public SqlPriority copyProcDefVarToInst(String procDefID, String versionName,
									ProcessInstance procInst)
	{
		SqlPriority sqlPriority = new SqlPriority(0);

		StringBuffer sql = new StringBuffer(1024);
		Object[] params = null;

		// Copies every bt_proc_reldata row of the given template and version into rt_procinst_data
		// for this instance, with each default_value stored behind a leading '#'.
		sql.append("INSERT INTO rt_procinst_data(instance_id,");
		sql.append("data,name,type,merge_type,rdata_app) ");
		// 不同数据库的字符串拼接写法不同
		if (persist.getDbType() == 1
						|| persist.getDbType() == 4
						|| persist.getDbType() == 5)
		{
			sql.append("SELECT ?,");
			sql.append("CONCAT('#',default_value)");
		}
		else if (persist.getDbType() == 0
						|| persist.getDbType() == 2)
		{
			sql.append("SELECT ?,");
			sql.append("'#'+default_value");
		}
		else if (persist.getDbType() == 3)
		{
			// As in addProcMonitor, dbType 3 puts the instance ID into the SQL text rather than a
			// placeholder; the parameter arrays below rely on this.
			sql.append("SELECT '");
			sql.append(procInst.getProcInstID());
			sql.append("','#'||default_value");
			sqlPriority.setStrSql(sql.toString());
		}
		else
		{
			sql.append("SELECT ?,");
			sql.append("'#'&default_value");
		}
		// The SELECT columns line up with the INSERT list: rdata_name goes to name, rdata_type to
		// type, and merge_type and rdata_app to columns of the same name.
		sql.append(",rdata_name,rdata_type,merge_type,rdata_app");
		sql.append(" FROM bt_proc_reldata WHERE proc_tmp_id=?");
		sql.append(" AND proctemp_version_name=?");

		sqlPriority.setStrSql(sql.toString());

		// The parameter count has to match the placeholders built above. For example, with dbType
		// 0 the array is {instanceID, procDefID, versionName}; with dbType 3 it is {procDefID,
		// versionName}.
		if (persist.getDbType() == 3)
		{
			params = new Object[] { procDefID, versionName };
		}
		else
		{
			params = new Object[] { procInst.getProcInstID(), procDefID, versionName };
		}

		sqlPriority.setParams(params);

		return sqlPriority;
	}

	/**
	 * 更新实例超期未处理的时间
	 * @param procInst
	 * @param prolongTime
	 */
	public SqlPriority updateProlongTime(ProcessInstance procInst, long prolongTime)
	{
		SqlPriority sqlPriority = new SqlPriority(0);

		// current_state is taken from procInst at the moment of the call, so the caller must
		// update the instance's state before building this statement.
		String sql = "UPDATE rt_processinstance SET prolong_time=?,current_state=?"
						+ " WHERE proc_instance_id=?";

		sqlPriority.setStrSql(sql);

		Object[] params = new Object[] {
						new Long(prolongTime),
						new Integer(procInst.getCurState()), 
						procInst.getProcInstID() };
		sqlPriority.setParams(params);

		return sqlPriority;
	}

	/**
	 * 更新实例超期未处理的时间
	 * @param procInst
	 * @param prolongTime
	 * @param overdualFlag 超期标志
	 */
	public SqlPriority updateProlongTimeAndOverDualFlag(ProcessInstance procInst,  
			                                            long prolongTime,
			                                            int overdualFlag)
	{
		SqlPriority sqlPriority = new SqlPriority(0);

		// Same as updateProlongTime, but overdued is also set from overdualFlag; the four values
		// follow the placeholder order.
		String sql = "UPDATE rt_processinstance SET prolong_time=?,current_state=?"
						+ ",overdued=?"
						+ " WHERE proc_instance_id=?";

		sqlPriority.setStrSql(sql);

		Object[] params = new Object[] {
						new Long(prolongTime),
						new Integer(procInst.getCurState()), 
						new Integer(overdualFlag),
						procInst.getProcInstID() };
		sqlPriority.setParams(params);

		return sqlPriority;
	}

	/**
	 * 更新超时对象的超期未处理的时间
	 * @param procInst
	 * @param prolongTime
	 * @return
	 */
	public SqlPriority updateProlongTimeForOverTimeObject(ProcessInstance procInst,
											long prolongTime)
	{
		SqlPriority sqlPriority = new SqlPriority(0);

		StringBuffer sql = new StringBuffer(128);
		// Besides the new prolong time, this resets overtime_count to 1, clears lockowner and
		// locktime and sets version to 0. It touches only rows of this instance whose timer_type
		// is 1.
		sql.append("UPDATE rt_overtime_deal SET prolong_time=?");
		sql.append(",overtime_count=1, lockowner=null, locktime=null, version=0");
		sql.append(" WHERE instance_id=? AND timer_type=1");

		sqlPriority.setStrSql(sql.toString());

		Object[] params = new Object[] { new Long(prolongTime), procInst.getProcInstID() };
		sqlPriority.setParams(params);

		return sqlPriority;
	}

	/**
	 * 更新实例所属的哪种类型，超期处理流程或者业务流程
	 * @param procInst
	 * @param type 类型
	 */
	public SqlPriority updateType(ProcessInstance procInst, int type)
	{
		SqlPriority sqlPriority = new SqlPriority(0);

		String sql = "UPDATE rt_processinstance SET type=? WHERE proc_instance_id=?";

		sqlPriority.setStrSql(sql);

		Object[] params = new Object[] { new Integer(type), procInst.getProcInstID() };
		sqlPriority.setParams(params);

		return sqlPriority;
	}

	/**
	 * 设置任意流程的条件状态
	 * @param procInst
	 * @param ifConditionSatisfy
	 * @return
	 */
	public SqlPriority updateConditionFlag(ProcessInstance procInst,
						int ifConditionSatisfy)
	{
		SqlPriority sqlPriority = new SqlPriority(0);

		String sql = "UPDATE rt_processinstance SET conditionflag=? WHERE proc_instance_id=?";

		sqlPriority.setStrSql(sql);

		Object[] params = new Object[] { new Integer(ifConditionSatisfy), procInst.getProcInstID() };
		sqlPriority.setParams(params);

		return sqlPriority;
	}

	/**
	 * 删除发送完成消息记录
	 * @param procInstID
	 * @return
	 */
	public SqlPriority deleteNotify(String procInstID)
	{
		SqlPriority sqlPriority = new SqlPriority(0);

		// Removes the marker that completeNotify inserts, so a later completion can record a
		// notice again.
		String sql = "DELETE FROM rt_proc_end_notify WHERE proc_instance_id=?";

		sqlPriority.setStrSql(sql);

		Object[] params = new Object[] { procInstID };
		sqlPriority.setParams(params);

		return sqlPriority;
	}

	/**
	 * 设置流程已经发送完成消息
	 * @param procInstID
	 * @return
	 */
	public SqlPriority completeNotify(String procInstID)
	{
		SqlPriority sqlPriority = new SqlPriority(0);

		String sql = "INSERT INTO rt_proc_end_notify(proc_instance_id) VALUES(?)";

		sqlPriority.setStrSql(sql);

		Object[] params = new Object[] { procInstID };
		sqlPriority.setParams(params);

		return sqlPriority;
	}

	/**
	 * 挂起和激活流程实例
	 * @param procInst
	 * @return
	 */
	public SqlPriority updateSuspendState(ProcessInstance procInst, int newState, int suspendCount)
	{
		SqlPriority sqlPriority = new SqlPriority(0);

		// Both the new state and the suspend count come from the caller; this method neither reads
		// nor computes them from procInst.
		String sql = "UPDATE rt_processinstance SET current_state=?,suspend_count=? WHERE proc_instance_id=?";

		sqlPriority.setStrSql(sql);

		Object[] params = new Object[] { new Integer(newState), new Integer(suspendCount), procInst.getProcInstID() };
		sqlPriority.setParams(params);

		return sqlPriority;
	}

	/**
	 * 更新流程状态
	 * @param procInst
	 * @param newState
	 * @return
	 */
	public SqlPriority updateState(ProcessInstance procInst, int newState)
	{
		SqlPriority sqlPriority = new SqlPriority(0);

		StringBuffer sql = new StringBuffer(128);
		// limit_time, prolong_time and whenovertime are written from the instance's current values
		// every time the state changes, not only newState.
		sql.append("UPDATE rt_processinstance SET limit_time=?,prolong_time=?,whenovertime=?,current_state=?");

		// The same test is made again when the parameters are built; the SQL and the array must
		// agree, so the array has six values when complete_time is present and five otherwise.
		if (newState == 4
						|| newState == 5)
		{
			// 假如是流程实例做完成或是撤销操作，则把流程结束时间记入到数据库中
			sql.append(",complete_time=?");
		}

		sql.append(" WHERE proc_instance_id=?");

		sqlPriority.setStrSql(sql.toString());

		Object[] params = null;
		if (newState == 4
						|| newState == 5)
		{
			// The completion time comes from persist.getDBTime, so it follows the database clock,
			// and it is placed fifth, just before the instance ID that fills the WHERE
			// placeholder.
			params = 
							new Object[] { new Integer(procInst.getLimitTime()), 
											new Long(procInst.prolongTime),
											new Integer(procInst.getOvertimeAction()),
											new Integer(newState), 
											new Timestamp(persist.getDBTime().getTime()), 
											procInst.getProcInstID() };
		}
		else
		{
			params = 
							new Object[] { new Integer(procInst.getLimitTime()), 
											new Long(procInst.prolongTime),
											new Integer(procInst.getOvertimeAction()),
											new Integer(newState), 
											procInst.getProcInstID() };
		}
		sqlPriority.setParams(params);

		return sqlPriority;
	}

	/**
	 * 更新父节点活动实例id
	 * @param procInst
	 * @param actInstId
	 * @return
	 */
	public SqlPriority updateParentActInstId(ProcessInstance procInst, String actInstId)
	{
		SqlPriority sqlPriority = new SqlPriority(0);

		String sql = "UPDATE rt_processinstance set parent_actinc_id=? WHERE proc_instance_id=?";

		sqlPriority.setStrSql(sql);

		Object[] params = new Object[] { actInstId, procInst.getProcInstID() };
		sqlPriority.setParams(params);

		return sqlPriority;
	}

	/**
	 * 更新扩展属性字段
	 * @param procInstId
	 * @param extProperties
	 */
	public SqlPriority updateExtProperties(String procInstId, String extProperties)
	{
		SqlPriority sqlPriority = new SqlPriority(0);

		String sql = "UPDATE rt_processinstance set ext_prop = ? WHERE proc_instance_id=?";

		sqlPriority.setStrSql(sql);

		Object[] params = new Object[] { extProperties, procInstId };
		sqlPriority.setParams(params);

		return sqlPriority;
	}

	/**
	 * 删除流程补偿消息
	 * @param procInstID
	 */
	public SqlPriority deleteCompMsg(String procInstID)
	{
		SqlPriority sqlPriority = new SqlPriority(0);

		// In this table the instance is keyed by the column process_id, not by proc_instance_id.
		String sql = "DELETE FROM rt_compensation_mq WHERE process_id=?";

		sqlPriority.setStrSql(sql);

		Object[] params = new Object[] { procInstID };
		sqlPriority.setParams(params);

		return sqlPriority;
	}

	/**
	 * 删除流程数据
	 * @param procInstID
	 */
	public SqlPriority deleteFromPIdata(String procInstID)
	{
		SqlPriority sqlPriority = new SqlPriority(0);

		String sql = "DELETE FROM rt_procinst_data WHERE instance_id=?";

		sqlPriority.setStrSql(sql);

		Object[] params = new Object[] { procInstID };
		sqlPriority.setParams(params);

		return sqlPriority;
	}

	/**
	 * 删除流程监视者
	 * @param procInstID
	 */
	public SqlPriority deleteFromPIMonitor(String procInstID)
	{
		SqlPriority sqlPriority = new SqlPriority(0);

		String sql = "DELETE FROM rt_proc_monitor WHERE proc_inst_id=?";

		sqlPriority.setStrSql(sql);

		Object[] params = new Object[] { procInstID };
		sqlPriority.setParams(params);

		return sqlPriority;
	}

	/**
	 * 删除流程实例
	 * @param procInstID
	 */
	public SqlPriority deleteFromPI(String procInstID)
	{
		SqlPriority sqlPriority = new SqlPriority(0);

		// Removes only the main instance row. Its data, monitors, activities, work items, events
		// and overtime rows are deleted by the other methods of this class.
		String sql = "DELETE FROM rt_processinstance WHERE proc_instance_id=?";

		sqlPriority.setStrSql(sql);

		Object[] params = new Object[] { procInstID };
		sqlPriority.setParams(params);

		return sqlPriority;
	}

	/**
	 * 添加流程实例
	 * @param procInst
	 * @return
	 */
	public SqlPriority add(ProcessInstance procInst)
	{
		SqlPriority sqlPriority = new SqlPriority(0);

		StringBuffer sql = new StringBuffer(1024);

		// completeTime is read once and decides both whether the complete_time column appears and
		// which parameter array is used, which keeps the two in step.
		Date completeTime = procInst.getCompleteTime();

		sql.append("INSERT INTO rt_processinstance (proc_instance_id,");
		sql.append("parent_procinc_id,parent_actinc_id,templet_id,");
		sql.append("templet_name,name,builder,monitors,limit_time,");
		sql.append("prolong_time,whenovertime,priority,description,category,");
		sql.append("current_state,start_time,");
		// When the instance has no completion time, complete_time is left out of the INSERT
		// entirely, rather than being bound as null.
		if (completeTime != null)
			sql.append("complete_time,");
		sql.append("creater_id,type,custom_msg,");
		sql.append("pre_condition,post_condition,");
		sql.append("msg_app_type,overtime_count,overtime_app_id,r_data_id,");
		sql.append("conditionflag,ext_prop,");
		sql.append("proctemp_version_name,businesskey)");
		// There are 16 placeholders before the optional one and 13 after it, 29 or 30 in all,
		// matching the 29 or 30 columns and the two arrays below.
		sql.append(" VALUES(?,?,?,?,?,?,?,?");
		sql.append(",?,?,?,?,?,?,?,?,");

		if (completeTime != null)
			sql.append("?,");

		sql.append("?,?,?,?,?,?,?,?,?,?,?,?,?)");

		// These three values are turned into "" when DBUtil.replaceString returns null; the other
		// strings are bound exactly as replaceString or the getters return them.
		String builder = DBUtil.replaceString(procInst.getBuilder());
		String description = DBUtil.replaceString(procInst.getDescription());

		String msgAppType = DBUtil.replaceString(procInst.clientAppType);

		sqlPriority.setStrSql(sql.toString());

		if (completeTime != null)
		{
			// Values follow the column order. monitors is 1 when isHaveMonitor is set and 0
			// otherwise, and r_data_id is always "". getStartTime must not return null, or the
			// Timestamp construction throws a NullPointerException.
			Object[] params = new Object[] { 
							procInst.getProcInstID(), 
							procInst.getSuperProcInstID(),
							procInst.getSuperActInstID(), 
							procInst.getProcDefID(), 
							DBUtil.replaceString(procInst.getProcDefName()), 
							DBUtil.replaceString(procInst.getName()), 
							(builder == null) ? "" : builder,
							procInst.isHaveMonitor ? new Integer(1) : new Integer(0),
							new Integer(procInst.getLimitTime()), 
							new Long(procInst.prolongTime),
							new Integer(procInst.getOvertimeAction()), 
							new Integer(procInst.getPriority()),
							(description == null) ? "" : description,
							DBUtil.replaceString(procInst.getCategory()), 
							new Integer(procInst.getCurState()),
							new Timestamp(procInst.getStartTime().getTime()),
							new Timestamp(procInst.getCompleteTime().getTime()), 
							procInst.getCreater(),
							new Integer(procInst.getType()), 
							new Integer(procInst.getCustomMessage()),
							DBUtil.replaceString(procInst.getPreCondition()),
							DBUtil.replaceString(procInst.getPostCondition()),
							(msgAppType == null) ? "" : msgAppType, 
							new Integer(procInst.getOvertimeCount()),
							procInst.getOvertimeAppDefID(), 
							"",
							new Integer(procInst.conditionStatus),
							DBUtil.replaceString(procInst.getExtProperties()),
							DBUtil.replaceString(procInst.versionName),
							procInst.getBusinessKey()};

			sqlPriority.setParams(params);
		}
		else
		{
			// The same 29 values without the completion Timestamp, so creater_id follows
			// start_time directly.
			Object[] params = new Object[] { 
							procInst.getProcInstID(), 
							procInst.getSuperProcInstID(),
							procInst.getSuperActInstID(), 
							procInst.getProcDefID(), 
							DBUtil.replaceString(procInst.getProcDefName()), 
							DBUtil.replaceString(procInst.getName()), 
							(builder == null) ? "" : builder,
							procInst.isHaveMonitor ? new Integer(1) : new Integer(0),
							new Integer(procInst.getLimitTime()), 
							new Long(procInst.prolongTime),
							new Integer(procInst.getOvertimeAction()), 
							new Integer(procInst.getPriority()),
							(description == null) ? "" : description,
							DBUtil.replaceString(procInst.getCategory()), 
							new Integer(procInst.getCurState()),
							new Timestamp(procInst.getStartTime().getTime()),
							procInst.getCreater(),
							new Integer(procInst.getType()), 
							new Integer(procInst.getCustomMessage()),
							DBUtil.replaceString(procInst.getPreCondition()),
							DBUtil.replaceString(procInst.getPostCondition()),
							(msgAppType == null) ? "" : msgAppType, 
							new Integer(procInst.getOvertimeCount()),
							procInst.getOvertimeAppDefID(), 
							"",
							new Integer(procInst.conditionStatus),
							DBUtil.replaceString(procInst.getExtProperties()),
							DBUtil.replaceString(procInst.versionName),
							procInst.getBusinessKey()};

			sqlPriority.setParams(params);
		}

		return sqlPriority;
	}

	/**
	 * 为超期流程实例增加超期辅助对象
	 * @param procInst
	 */
	public SqlPriority addOverTimeObject(ProcessInstance procInst)
	{
		SqlPriority sqlPriority = new SqlPriority(0);

		StringBuffer sql = new StringBuffer(256);

		// current_state and objecttype are fixed at 0 in the SQL. create_time is the instance's
		// start time, not the database time, and schedule_type is bound as "system".
		sql.append("INSERT INTO rt_overtime_deal(instance_id,prolong_time,");
		sql.append("current_state,objecttype,when_overtime,create_time,");
		sql.append("schedule_type) values(?,?,0,0,?,?,?)");

		sqlPriority.setStrSql(sql.toString());

		Object[] params = new Object[] { 
						procInst.getProcInstID(),
						new Long(procInst.prolongTime),
						new Integer(procInst.getOvertimeAction()),
						new Timestamp(procInst.getStartTime().getTime()),
						"system" };
		sqlPriority.setParams(params);

		return sqlPriority;
	}

	/**
	 * 设置挂起超时对象
	 * @param procInst
	 */
	public SqlPriority setSuspendOverTimeObject(ProcessInstance procInst)
	{
		SqlPriority sqlPriority = new SqlPriority(0);

		StringBuffer sql = new StringBuffer(256);

		// state_change_time uses the database clock and current_state comes from procInst, so the
		// instance must already carry its suspended state.
		sql.append("UPDATE rt_overtime_deal SET state_change_time=?,current_state=?");
		sql.append(" WHERE instance_id=?");

		sqlPriority.setStrSql(sql.toString());

		Object[] params = new Object[] { new Timestamp(persist.getDBTime().getTime()),
						new Integer(procInst.getCurState()), procInst.getProcInstID() };
		sqlPriority.setParams(params);

		return sqlPriority;
	}

	/**
	 * 设置恢复超时对象
	 * @param timeOutInst
	 */
	public SqlPriority setResumeOverTimeObject(TimeOutInst timeOutInst)
	{
		SqlPriority sqlPriority = new SqlPriority(0);

		StringBuffer sql = new StringBuffer(288);

		// Every value except state_change_time comes from timeOutInst, including the instance ID
		// in the WHERE clause.
		sql.append("UPDATE rt_overtime_deal SET state_change_time=?,prolong_time=?,");
		sql.append("current_state=?,time_out_time=? WHERE instance_id=?");

		sqlPriority.setStrSql(sql.toString());

		Object[] params = new Object[] { 
						new Timestamp(persist.getDBTime().getTime()),
						new Integer(timeOutInst.getProlongTime()), 
						new Integer(timeOutInst.getCurrentState()),
						timeOutInst.getWhenTimeOut(),
						timeOutInst.getInstanceID() };
		sqlPriority.setParams(params);

		return sqlPriority;
	}

	/**
	 * 删除超时对象
	 * @param instanceID
	 */
	public SqlPriority deleteOverTimeObject(String instanceID)
	{
		SqlPriority sqlPriority = new SqlPriority(0);

		String sql = "DELETE FROM rt_overtime_deal WHERE instance_id=?";

		sqlPriority.setStrSql(sql);

		Object[] params = new Object[] { instanceID };
		sqlPriority.setParams(params);

		return sqlPriority;
	}

	/**
	 * 删除实例活动ID的记录
	 * @param procInstID
	 */
	public SqlPriority deleteAIByPIID(String procInstID)
	{
		SqlPriority sqlPriority = new SqlPriority(0);

		String sql = "DELETE FROM rt_actinst WHERE proc_instance_id=?";

		sqlPriority.setStrSql(sql);

		Object[] params = new Object[] { procInstID };
		sqlPriority.setParams(params);

		return sqlPriority;
	}

	/**
	 * 删除实例活动ACTIVITY实例的数据
	 * @param procInstID
	 */
	public SqlPriority deleteAIDataByPIID(String procInstID)
	{
		SqlPriority sqlPriority = new SqlPriority(0);

		// Only activities of this instance with current_state=1 have their data deleted. This must
		// run before deleteAIByPIID, because once rt_actinst rows are gone the subquery matches
		// nothing.
		String sql = "DELETE FROM rt_actinst_data WHERE instance_id IN (select activity_ins_id FROM rt_actinst WHERE current_state=1 AND proc_instance_id=?)";

		sqlPriority.setStrSql(sql);

		Object[] params = new Object[] { procInstID };
		sqlPriority.setParams(params);

		return sqlPriority;
	}

	/**
	 * 删除实例活动ACTIVITY实例的超时计时器
	 * @param procInstID
	 */
	public SqlPriority deleteAITimerInstByPIID(String procInstID)
	{
		SqlPriority sqlPriority = new SqlPriority(0);

		// Like deleteAIDataByPIID, this removes overtime rows only for activities with
		// current_state=1, and must also run before deleteAIByPIID.
		String sql = "DELETE FROM rt_overtime_deal WHERE instance_id IN (select activity_ins_id FROM rt_actinst WHERE current_state=1 AND proc_instance_id=?)";

		sqlPriority.setStrSql(sql);

		Object[] params = new Object[] { procInstID };
		sqlPriority.setParams(params);

		return sqlPriority;
	}

	/**
	 * 删除流程实例相关的消息事件
	 * @param procInstID
	 */
	public SqlPriority deleteSendEventByPIID(String procInstID)
	{
		SqlPriority sqlPriority = new SqlPriority(0);

		String sql = "DELETE FROM rt_send_event WHERE proc_inst_id=?";

		sqlPriority.setStrSql(sql);

		Object[] params = new Object[] { procInstID };
		sqlPriority.setParams(params);

		return sqlPriority;
	}

	/**
	 * 删除流程实例相关的消息事件
	 * @param procInstID
	 */
	public SqlPriority deleteReceiveEventByPIID(String procInstID)
	{
		SqlPriority sqlPriority = new SqlPriority(0);

		String sql = "DELETE FROM rt_receive_event WHERE proc_inst_id=?";

		sqlPriority.setStrSql(sql);

		Object[] params = new Object[] { procInstID };
		sqlPriority.setParams(params);

		return sqlPriority;
	}

	/**
	 * 删除实例任务ID的记录
	 * @param procInstID
	 */
	public SqlPriority deleteWIByPIID(String procInstID)
	{
		SqlPriority sqlPriority = new SqlPriority(0);

		String sql = "DELETE FROM rt_workiteminst WHERE proc_instance_id=?";

		sqlPriority.setStrSql(sql);

		Object[] params = new Object[] { procInstID };
		sqlPriority.setParams(params);

		return sqlPriority;
	}

	/**
	 * 删除实例任务WORKITEM实例的数据
	 * @param procInstID
	 */
	public SqlPriority deleteWIDataByPIID(String procInstID)
	{
		SqlPriority sqlPriority = new SqlPriority(0);

		// Unlike the activity version, this covers work items in every state. It must run before
		// deleteWIByPIID, which removes the rows the subquery reads.
		String sql = "DELETE FROM rt_workitem_data WHERE instance_id IN (select workitem_ins_id FROM rt_workiteminst WHERE proc_instance_id=?)";

		sqlPriority.setStrSql(sql);

		Object[] params = new Object[] { procInstID };
		sqlPriority.setParams(params);

		return sqlPriority;
	}

	/**
	 * 更新指定的流程实例为运行状态，并清空完成时间
	 * @param procInstID
	 * @throws StorageException
	 */
	public SqlPriority updateRunningState(String procInstID) throws StorageException
	{
		SqlPriority sqlPriority = new SqlPriority(0);

		// Sets current_state to 1 and nulls the complete_time that updateState writes for states 4
		// and 5.
		String sql = "UPDATE rt_processinstance SET current_state=1,complete_time = null WHERE proc_instance_id=?";

		sqlPriority.setStrSql(sql);

		Object[] params = new Object[] { procInstID };
		sqlPriority.setParams(params);

		return sqlPriority;
	}

	/**
	 * 修改流程的超期标志
	 * @param procInst
	 * @param flag
	 */
	public SqlPriority updateOverdued(ProcessInstance procInst, int flag)
	{
		SqlPriority sqlPriority = new SqlPriority(0);

		// overtime_count is incremented in the database, so each statement executed adds one
		// regardless of the count held in procInst; executing it twice adds two.
		String sql = "UPDATE rt_processinstance SET overdued =?,overtime_count=overtime_count+1 WHERE proc_instance_id =?";

		sqlPriority.setStrSql(sql);

		Object[] params = new Object[] { new Integer(flag), procInst.getProcInstID() };
		sqlPriority.setParams(params);

		return sqlPriority;
	}
}
