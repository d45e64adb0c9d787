/*
 * Builds SqlPriority statements for the event tables rt_send_event and rt_receive_event and for
 * the activity-instance data table rt_actinst_data. An event row goes into one of the two tables
 * according to the event's transfer direction. Event rows are removed per activity instance,
 * optionally narrowed to one event ID. Variable values get a "#" prefix on both insert and update,
 * and deleteReceiveEventByAIID alone returns literal SQL instead of a bound statement.
 */
package com.neusoft.uniflow.engine.persist.data;

import com.neusoft.uniflow.engine.inst.Event;
import com.neusoft.uniflow.engine.persist.sort.SqlPriority;
import com.neusoft.uniflow.engine.variable.Variable;
import com.neusoft.uniflow.util.DBUtil;

/**
 * 产生事件及其他任何不属于activity、process、comp amission的数据库操作SQL语句
 * 
 */
public class EventSQLPopulate {
	/**
	 * 默认构造函数
	 */
	public EventSQLPopulate() {
	}

	/**
	 * 删除发送事件
	 * 
	 * @param actInstID
	 *            活动实例ID
	 * @param eventID
	 *            事件ID
	 * @return SQL
	 */
	public SqlPriority removeSendEvent(String actInstID, String eventID) {
		StringBuffer sql = new StringBuffer(128);

		// Bound in the order event ID then activity instance ID, matching the WHERE clause.
		sql.append("DELETE FROM rt_send_event WHERE event_id=?");
		sql.append(" AND act_inst_id=?");

		Object[] params = { eventID, actInstID };
		SqlPriority sp = new SqlPriority();
		sp.setStrSql(sql.toString());
		sp.setParams(params);

		return sp;
	}

	/**
	 * 删除接受事件
	 * 
	 * @param actInstID
	 *            活动实例ID
	 * @param eventID
	 *            事件ID
	 * @return SQL
	 */
	public SqlPriority removeReceiveEvent(String actInstID, String eventID) {
		StringBuffer sql = new StringBuffer(128);

		sql.append("DELETE FROM rt_receive_event WHERE event_id=?");
		sql.append(" AND act_inst_id=?");

		Object[] params = { eventID, actInstID };
		SqlPriority sp = new SqlPriority();
		sp.setStrSql(sql.toString());
		sp.setParams(params);

		return sp;
	}

	/**
	 * 删除接受事件
	 * 
	 * @param actInstID
	 *            活动实例ID
	 * @return SQL
	 */
	public SqlPriority removeReceiveEvent(String actInstID) {
		StringBuffer sql = new StringBuffer(128);

		// Removes every receive event of the activity instance, regardless of event ID.
		sql.append("DELETE FROM rt_receive_event WHERE act_inst_id=?");

		Object[] params = { actInstID };

		SqlPriority sp = new SqlPriority();
		sp.setStrSql(sql.toString());
		sp.setParams(params);

		return sp;
	}

	/**
	 * 删除发送事件
	 * 
	 * @param actInstID
	 *            活动实例ID
	 * @return SQL
	 */
	public SqlPriority removeSendEvent(String actInstID) {
		StringBuffer sql = new StringBuffer(128);

		sql.append("DELETE FROM rt_send_event WHERE act_inst_id=?");

		Object[] params = { actInstID };

		SqlPriority sp = new SqlPriority();
		sp.setStrSql(sql.toString());
		sp.setParams(params);

		return sp;
	}

	/**
	 * 新建运行时过程数据
	 * 
	 * @param variable
	 *            运行时过程数据对象
	 * @return SQL
	 */
	public SqlPriority addRData(Variable variable) {
		StringBuffer sql = new StringBuffer(160);

		sql.append("INSERT INTO rt_actinst_data (instance_id,name,");
		sql.append("type,data,merge_type) VALUES (?,?,?,?,?)");

		// The value is stored as "#" followed by its String form, so a null value becomes "#null"
		// and an empty one just "#".
		Object[] params = {
				variable.getInstanceID(),
				variable.getName(),
				new Integer(variable.getType()),
				new StringBuffer("#").append(variable.getValue()).toString(),
				new Integer(variable.getMergeType()) };

		SqlPriority sp = new SqlPriority();
		sp.setStrSql(sql.toString());
		sp.setParams(params);

		return sp;
	}

	/**
	 * 更新运行时过程数据
	 * 
	 * @param variable
	 *            运行时过程数据对象
	 * @return SQL
	 */
	public SqlPriority updateRData(Variable variable) {
		StringBuffer sql = new StringBuffer(160);

		sql.append("UPDATE rt_actinst_data SET data=?");
		sql.append(" WHERE instance_id=?");
		// The row is selected by instance ID and variable name; type and merge_type stay as they
		// were inserted.
		sql.append(" AND name=?");

		// The value takes the same "#" prefix as in addRData.
		Object[] params = {
				new StringBuffer("#").append(variable.getValue()).toString(),
				variable.getInstanceID(),
				variable.getName() };

		SqlPriority sp = new SqlPriority();
		sp.setStrSql(sql.toString());
		sp.setParams(params);

		return sp;
	}

	/**
	 * 添加事件
	 * 
	 * @param event
	 *            事件
	 * @return SQL
	 */
	public SqlPriority insertEventWatch(Event event) {
		StringBuffer sql = new StringBuffer(192);

		SqlPriority sp = new SqlPriority();
		// 0表示发送事件，其余为接收事件
		if (event.getTransDirect() == 0) {
			// Send events also record need_response as an integer and take six values; the receive
			// table has no such column and takes five.
			sql.append("INSERT INTO rt_send_event(event_id,event_key,");
			sql.append("event_value,need_response,proc_inst_id,act_inst_id)");
			sql.append("VALUES(?,?,?,?,?,?)");

			Object[] params = { event.getEventID(), event.getEventKey(),
					event.getEventKeyValue(),
					new Integer(event.getIsNeedResponse()),
					event.getProcInstID(), event.getActInstID() };

			sp.setParams(params);
		} else {
			// Any direction other than 0 lands here, so the receive table takes every non-zero
			// value.
			sql.append("INSERT INTO rt_receive_event(event_id,event_key,");
			sql.append("event_value,proc_inst_id,act_inst_id) VALUES(?,?,?,?,?)");

			Object[] params = { event.getEventID(), event.getEventKey(),
					event.getEventKeyValue(), event.getProcInstID(),
					event.getActInstID() };

			sp.setParams(params);
		}

		sp.setStrSql(sql.toString());

		return sp;
	}

	/**
	 * 删除活动实例的发送事件
	 * 
	 * @param actInstID
	 *            活动实例ID
	 * @return SQL
	 */
	public SqlPriority deleteSendEventByAIID(String actInstID) {
		StringBuffer sql = new StringBuffer();

		// Produces the same statement and parameters as removeSendEvent(String).
		sql.append("DELETE FROM rt_send_event WHERE act_inst_id=?");

		Object[] params = { actInstID };

		SqlPriority sp = new SqlPriority();
		sp.setStrSql(sql.toString());
		sp.setParams(params);

		return sp;
	}

	/**
	 * 删除活动实例的接收事件
	 * 
	 * @param actInstID
	 *            活动实例ID
	 * @return SQL
	 */
	public String deleteReceiveEventByAIID(String actInstID) {
		StringBuffer sql = new StringBuffer();

		// Returns literal SQL: the ID passes through DBUtil.replaceString with "'" and "''" before
		// being placed between the quotes.
		sql.append("DELETE FROM rt_receive_event WHERE act_inst_id='");
		sql.append(DBUtil.replaceString(actInstID, "'", "''"));
		sql.append("'");

		return sql.toString();
	}

}
