/*
 * Builds the SQL for the timer table rt_overtime_deal and the application message queue
 * rt_appmsgqueue. Most methods return a SqlPriority that pairs a statement full of ? placeholders
 * with an Object array in the same order. Timeout and warning rows share the table and differ by
 * timer_type, so deletes that filter on it touch one kind, and deletes that don't filter remove
 * both. A few methods return a plain String with the instance ID embedded in quotes instead of
 * bound parameters. The two queue inserts, resumeTimerInst and suspendTimerInst read persist, so
 * they need an object built with the second constructor; the other instance methods and the static
 * setWarningInst don't use it.
 */
package com.neusoft.uniflow.engine.persist.data;

import com.neusoft.uniflow.appmgr.AppMessage;
import com.neusoft.uniflow.appmgr.service.ApplicationMessage;
import com.neusoft.uniflow.engine.persist.sort.SqlPriority;
import com.neusoft.uniflow.persistence.IPersistence;
import com.neusoft.uniflow.timer.checker.TimeOutInst;
import com.neusoft.uniflow.util.DBUtil;

/**
 * 产生各数据库操作的SQL语句
 * 
 */
public class BusinessObjectSQLPopulate {

	/**
	 * Supplies the database type that picks the buildtime expression and the database time stamped
	 * by resume and suspend; the no-argument constructor leaves it null.
	 */
	protected IPersistence persist;

	/**
	 * 默认构造函数
	 */
	public BusinessObjectSQLPopulate() {
	}

	/**
	 * 默认构造函数
	 * 
	 * @param persist
	 */
	public BusinessObjectSQLPopulate(IPersistence persist) {
		this.persist = persist;
	}

	/**
	 * 创建TimeOutInstance实例的SQL语句
	 * 
	 * @param info
	 *            TimeOutInstance实例
	 * @return SQL语句
	 */
	public SqlPriority addTimeOutInst(TimeOutInst info) {
		StringBuffer sql = new StringBuffer(160);
		sql.append("INSERT INTO rt_overtime_deal(instance_id,prolong_time,");
		sql.append("current_state,objecttype,when_overtime,create_time,");
		sql.append("timer_type, group_id,retries,version,handlestate) values(?,?,?,?,?,?,?,?,?,?,?)");

		// Eleven values in column order: when_overtime takes the handle type, objecttype takes the
		// instance type, and timer_type is fixed to TIMER_TYPE_TIMEOUT; getCreateTime is
		// dereferenced here, so a null create time throws.
		Object[] params = { info.getInstanceID(),
				new Integer(info.getProlongTime()),
				new Integer(info.getCurrentState()),
				new Integer(info.getInstType()),
				new Integer(info.getHandleType()),
				new java.sql.Timestamp(info.getCreateTime().getTime()),
				new Integer(TimeOutInst.TIMER_TYPE_TIMEOUT),
				info.getGroupID(),
				new Integer(info.getRetries()),
				new Integer(info.getVersion()),
				new Integer(info.getHandleState()) };

		SqlPriority sp = new SqlPriority();
		sp.setStrSql(sql.toString());
		sp.setParams(params);
		return sp;
	}

	/**
	 * 创建WarningInstance实例的SQL语句
	 * 
	 * @param info
	 *            WarningInstance实例
	 * @return SQL语句
	 */
	public SqlPriority addWarningInst(TimeOutInst info) {
		StringBuffer sql = new StringBuffer(160);
		sql.append("INSERT INTO rt_overtime_deal(instance_id,prolong_time,");
		sql.append("current_state,objecttype,when_overtime,create_time,");
		// Same table as addTimeOutInst, but with warning_count and warning_interval and no retries
		// column, giving twelve placeholders.
		sql.append("timer_type,warning_count,warning_interval, group_id,version,handlestate) ");
		sql.append("values(?,?,?,?,?,?,?,?,?,?,?,?)");
		// timer_type is fixed to TIMER_TYPE_WARNING, which is how the remove and update methods
		// below tell this row apart from a timeout row of the same instance.
		Object[] params = { info.getInstanceID(),
				new Integer(info.getProlongTime()),
				new Integer(info.getCurrentState()),
				new Integer(info.getInstType()),
				new Integer(info.getHandleType()),
				new java.sql.Timestamp(info.getCreateTime().getTime()),
				new Integer(TimeOutInst.TIMER_TYPE_WARNING),
				new Integer(info.getWarningCount()),
				new Integer(info.getWarningInterval()), info.getGroupID(),
				new Integer(info.getVersion()),
				new Integer(info.getHandleState()) };

		SqlPriority sp = new SqlPriority();
		sp.setStrSql(sql.toString());
		sp.setParams(params);
		return sp;
	}

	/**
	 * 创建删除TimeOutInstance、WarningInstance实例的SQL语句
	 * 
	 * @param instId
	 *            实例ID
	 * @return SQL语句
	 */
	public SqlPriority removeTimeAndWarning(String instId) {
		StringBuffer sql = new StringBuffer(160);
		// No timer_type filter, so both the timeout row and the warning row of the instance are
		// deleted.
		sql.append("DELETE FROM rt_overtime_deal ");
		sql.append(" WHERE instance_id = ?");

		Object[] params = { instId };
		SqlPriority sp = new SqlPriority();
		sp.setStrSql(sql.toString());
		sp.setParams(params);

		return sp;
	}

	/**
	 * 移除指定实例的提醒信息
	 * 
	 * @param instId
	 *            实例ID
	 * @return 移除的sql
	 */
	public SqlPriority removeWarning(String instId) {
		StringBuffer sql = new StringBuffer(160);
		sql.append("DELETE FROM rt_overtime_deal ");
		sql.append(" WHERE instance_id = ?");
		// Restricting the delete to TIMER_TYPE_WARNING leaves any timeout row of the instance in
		// place.
		sql.append(" AND timer_type =?");

		Object[] params = { instId, new Integer(TimeOutInst.TIMER_TYPE_WARNING) };
		SqlPriority sp = new SqlPriority();
		sp.setStrSql(sql.toString());
		sp.setParams(params);

		return sp;
	}

	/**
	 * 移除指定活动实例的定时提醒工作项
	 * 
	 * @param actInstId
	 *            活动实例ID
	 * @return 移除活动对应的TimeOutInstance sql
	 */
	public SqlPriority removeTimeAndWarningByActInstID(String actInstId) {
		SqlPriority sp = new SqlPriority();
		StringBuffer sql = new StringBuffer(160);
		// Matches rows whose instance_id is the ID of any work item of the activity instance,
		// looked up in rt_workiteminst, so one statement clears every timer row of all the
		// activity's work items.
		sql.append("DELETE FROM rt_overtime_deal WHERE instance_id IN ");
		sql.append(" (SELECT workitem_ins_id FROM rt_workiteminst ");
		sql.append("WHERE activity_ins_id=?)");

		Object[] params = { actInstId };
		sp.setStrSql(sql.toString());
		sp.setParams(params);

		return sp;
	}

	/**
	 * 移除指定活动实例的提醒工作项
	 * 
	 * @param actInstId
	 *            活动实例ID
	 * @return 移除活动对应的TimeOutInstance sql
	 */
	public SqlPriority removeWarningByActInstID(String actInstId) {
		StringBuffer sql = new StringBuffer(160);
		sql.append("DELETE FROM rt_overtime_deal WHERE instance_id IN ");
		sql.append(" (SELECT workitem_ins_id FROM rt_workiteminst ");
		sql.append("WHERE activity_ins_id=");
		sql.append("?");
		// Same subquery as removeTimeAndWarningByActInstID, limited to warning rows.
		sql.append(") AND timer_type=?");

		Object[] params = { actInstId, new Integer(TimeOutInst.TIMER_TYPE_WARNING) };
		SqlPriority sp = new SqlPriority();
		sp.setStrSql(sql.toString());
		sp.setParams(params);

		return sp;
	}

	/**
	 * 移除指定超时实例的超时信息
	 * 
	 * @param instId
	 *            超时实例ID
	 * @return sql
	 */
	public String removeTimeOutInst(String instId) {
		StringBuffer sql = new StringBuffer(160);
		sql.append("DELETE FROM rt_overtime_deal ");
		// Returns literal SQL rather than a SqlPriority: the ID goes through DBUtil.replaceString
		// with "'" and "''" before being wrapped in quotes, and the timer type constant is
		// appended as a number.
		sql.append(new StringBuffer(" WHERE instance_id = '").append(
				DBUtil.replaceString(instId, "'", "''")).append("'").toString());
		sql.append(new StringBuffer(" AND timer_type = ").append(
				TimeOutInst.TIMER_TYPE_TIMEOUT).toString());

		return sql.toString();
	}

	/**
	 * 移除指定的提醒实例
	 * 
	 * @param instId
	 *            提醒实例ID
	 * @return sql
	 */
	public String removeWarningInst(String instId) {
		StringBuffer sql = new StringBuffer(160);
		sql.append("DELETE FROM rt_overtime_deal ");
		sql.append(new StringBuffer(" WHERE instance_id = '").append(
				DBUtil.replaceString(instId, "'", "''")).append("'").toString());
		// Same as removeTimeOutInst, but with the warning timer type.
		sql.append(new StringBuffer(" AND timer_type = ").append(
				TimeOutInst.TIMER_TYPE_WARNING).toString());

		return sql.toString();
	}

	/**
	 * 将指定的ApplicationMessage加入消息队列（old version）
	 * 
	 * @param message
	 *            ApplicationMessage
	 * 
	 * @return sql
	 */
	public SqlPriority addOldAppQueueMessage(AppMessage message) {

		SqlPriority sp = new SqlPriority();

		String instId = DBUtil.replaceString(message.getInstID());
		String managerName = DBUtil.replaceString(message.getManagerName());

		// The order must follow the column list: instId fills parameter, getPriority fills
		// app_count, and buildtime is bound as the String form of getBuildTime, which is why its
		// placeholder gets a database-specific conversion below.
		Object[] params = { message.getId(), managerName,
				new Integer(message.getEventID()), instId,
				String.valueOf(message.getBuildTime()),
				new Integer(message.getState()),
				new Integer(message.getPriority()), message.getGroupId(),
				message.getIpAddress(), new Integer(message.getVersion()),
				new Integer(message.getRetries()) };

		StringBuffer sql = new StringBuffer();

		sql
				.append("INSERT INTO rt_appmsgqueue (message_id,msg_app_type,");
		sql
				.append("event_id,parameter,buildtime,state,app_count,group_id,host_address,version,retries) ");
		sql.append("VALUES(" + "?" + ",");// message_id
		sql.append("?" + ",");// msg_app_type
		sql.append("?" + ",");// event_id
		sql.append("?" + ",");// parameter

		// buildtime按数据库类型写入
		if (persist.getDbType() == 1) {
			// Database type 1 parses the string with to_timestamp and a millisecond format, type 4
			// uses DATE_FORMAT, type 3 wraps it in TIMESTAMP, and types 0, 2 and 5 bind it
			// directly; in each of these branches the statement keeps eleven placeholders.
			sql.append("to_timestamp(?,'yyyy-mm-dd hh24:mi:ss.ff3'),");
		} else if (persist.getDbType() == 4) {
			sql.append("DATE_FORMAT(?,'%Y-%m-%d %T'),");
		} else if (persist.getDbType() == 0
				|| persist.getDbType() == 2) {
			sql.append("?,");
		} else if (persist.getDbType() == 3) {
			sql.append("TIMESTAMP(?),");
		} else if (persist.getDbType() == 5) {
			sql.append("?,");
		}

		sql.append("?" + ","); // state
		sql.append("?" + ","); // app_count
		sql.append("?" + ","); // group_id
		sql.append("?" + ","); // ip
		sql.append("?" + ","); // version
		sql.append("?" + ")"); // retries

		sp.setStrSql(sql.toString());
		sp.setParams(params);

		return sp;
	}

	/**
	 * 将指定的ApplicationMessage加入消息队列
	 * 
	 * @param message
	 *            ApplicationMessage
	 * 
	 * @return sql
	 */
	public SqlPriority addAppQueueMessage(ApplicationMessage message) {

		SqlPriority sp = new SqlPriority();

		// Only msg_app_type goes through DBUtil.replaceString; the body and the event source are
		// bound as given.
		String managerName = DBUtil.replaceString(message.getMsg_app_type());

		// Twelve values in column order; unlike addOldAppQueueMessage there is no event_id or
		// parameter column, and priority, event_source, source_operation, type and body are
		// written instead.
		Object[] params = { message.getId(), managerName,
				String.valueOf(message.getBuildTime()),
				new Integer(message.getState()), message.getHost_address(),
				new Integer(message.getVersion()), new Integer(message.getRetries()),
				new Integer(message.getPriority()), message.getEvent_source(), new Integer(message.getSource_operation()),
				new Integer(message.getType()), message.getBody()};

		StringBuffer sql = new StringBuffer();
		sql.append("INSERT INTO rt_appmsgqueue (message_id,msg_app_type,");
		sql.append("buildtime,state,host_address,version,retries,priority,event_source,source_operation,type,body) ");
		sql.append("VALUES(" + "?" + ",");// message_id
		sql.append("?" + ",");// msg_app_type

		// buildtime按数据库类型写入
		if (persist.getDbType() == 1) {
			// Same per-database buildtime expression as addOldAppQueueMessage, so the same
			// database types are covered.
			sql.append("to_timestamp(?,'yyyy-mm-dd hh24:mi:ss.ff3'),");
		} else if (persist.getDbType() == 4) {
			sql.append("DATE_FORMAT(?,'%Y-%m-%d %T'),");
		} else if (persist.getDbType() == 0
				|| persist.getDbType() == 2) {
			sql.append("?,");
		} else if (persist.getDbType() == 3) {
			sql.append("TIMESTAMP(?),");
		} else if (persist.getDbType() == 5) {
			sql.append("?,");
		}

		sql.append("?" + ","); // state
		sql.append("?" + ","); // ip
		sql.append("?" + ","); // version
		sql.append("?" + ","); // retries
		sql.append("?" + ","); // priority
		sql.append("?" + ","); // event_source
		sql.append("?" + ","); // source_operation
		sql.append("?" + ","); // type
		sql.append("?" + ")"); // body

		sp.setStrSql(sql.toString());
		sp.setParams(params);

		return sp;
	}

	/**
	 * 删除外部应用消息队列中指定event_source的消息
	 * 
	 * @param instId
	 *            指定的event_source
	 * @return sql
	 */
	public SqlPriority removeAppQueueMessages(String instId) {
		SqlPriority sp = new SqlPriority();
		StringBuffer sql = new StringBuffer(128);
		// Clears every queued message whose event_source equals the given ID, whatever its
		// source_operation.
		sql.append("DELETE FROM rt_appmsgqueue WHERE event_source=?");

		Object[] params = { instId };

		sp.setStrSql(sql.toString());
		sp.setParams(params);

		return sp;
	}

	// 删除除消息类型为messageType外的消息
	public SqlPriority removeAppMsgExceptMsg(String instId, int messageType) {
		SqlPriority sp = new SqlPriority();
		StringBuffer sql = new StringBuffer(128);
		// messageType is appended as an int literal and compared with source_operation, so rows of
		// that one operation survive while the rest for the event source are deleted; e.g.
		// messageType 3 keeps rows with source_operation 3.
		sql.append("DELETE FROM rt_appmsgqueue WHERE source_operation<>").append(messageType).append(" and event_source=?");

		Object[] params = { instId };

		sp.setStrSql(sql.toString());
		sp.setParams(params);

		return sp;
	}

	/**
	 * 取得超时事件（恢复用）
	 * 
	 * @param instId
	 *            实例ID
	 * @param timerType
	 *            事件类型
	 * @return sql
	 */
	public String getTimerInst(String instId, int timerType) {
		StringBuffer sql = new StringBuffer();
		sql.append("SELECT instance_id,state_change_time,prolong_time,");
		sql.append("overtime_count,when_overtime,current_state,objecttype,");
		sql.append("create_time,time_out_time,schedule_type,timer_type,");
		sql.append("warning_interval FROM rt_overtime_deal ");
		// Literal SQL for reading one timer row: the ID passes through DBUtil.replaceString with
		// quote arguments, and the timer type is appended as a number, so a timeout row and a
		// warning row of the same instance are read separately.
		sql.append(" WHERE instance_id='").append(
				DBUtil.replaceString(instId, "'", "''")).append("'");
		sql.append(new StringBuffer(" AND timer_type = ").append(timerType)
				.toString());

		return sql.toString();
	}

	/**
	 * 恢复超过时间
	 * 
	 * @param inst
	 * @return sql
	 */
	public SqlPriority resumeTimerInst(TimeOutInst inst) {
		StringBuffer sql = new StringBuffer(128);

		// state_change_time takes persist.getDBTime(), and time_out_time takes getWhenTimeOut,
		// which is dereferenced and so must not be null.
		sql.append("UPDATE rt_overtime_deal SET state_change_time=?");
		sql.append(",prolong_time=?");
		sql.append(",current_state=?");
		sql.append(",time_out_time=?");
		sql.append(" WHERE instance_id=?");
		// The row is selected by instance ID and by the instance's own timer type, so resuming one
		// kind of timer leaves the other untouched.
		sql.append(" AND timer_type =?");

		Object[] params = { new java.sql.Timestamp(persist.getDBTime()
				.getTime()), new Integer(inst.getProlongTime()),
				new Integer(inst.getCurrentState()),
				new java.sql.Timestamp(inst.getWhenTimeOut().getTime()),
				inst.getInstanceID(), new Integer(inst.getTimerType()) };

		SqlPriority sp = new SqlPriority();
		sp.setStrSql(sql.toString());
		sp.setParams(params);

		return sp;
	}

	/**
	 * 挂起超时事件
	 * 
	 * @param instId
	 * @param newState
	 * @return sql
	 */
	public SqlPriority suspendTimerInst(String instId, int newState) {
		StringBuffer sql = new StringBuffer(256);

		sql.append("UPDATE rt_overtime_deal SET state_change_time=?");
		sql.append(",current_state=?");
		// Suspending also clears the lock columns and resets version and handlestate to 0; the
		// WHERE clause has no timer_type, so both timer rows of the instance change state
		// together.
		sql.append(", lockowner=null, locktime=null, version=0, handlestate=0");
		
		sql.append(" WHERE instance_id=?");

		Object[] params = {
				new java.sql.Timestamp(persist.getDBTime().getTime()),
				new Integer(newState), instId };

		SqlPriority sp = new SqlPriority();
		sp.setStrSql(sql.toString());
		sp.setParams(params);

		return sp;
	}

	/**
	 * 更新提醒信息
	 * 
	 * @param timeOutInst
	 * @return sql
	 */
	public static SqlPriority setWarningInst(TimeOutInst timeOutInst) {
		StringBuffer sql = new StringBuffer();
		// 更新提醒信息时，prolong_time重置为warning_interval
		sql.append("UPDATE rt_overtime_deal SET create_time=?");		
		// prolong_time copies the row's own warning_interval and time_out_time is cleared; e.g. a
		// row with warning_interval 30 ends with prolong_time 30 whatever it held before.
		sql.append(",time_out_time = NULL,prolong_time = warning_interval,warning_count=?, handlestate=0");
		
		sql.append(" WHERE instance_id=?");
		sql.append(" AND timer_type =?");
		
		Object[] params = {
				new java.sql.Timestamp(timeOutInst.getCreateTime().getTime()),
				new Integer(timeOutInst.getWarningCount()),
				timeOutInst.getInstanceID(),
				new Integer(timeOutInst.getTimerType()) };
		
		SqlPriority sp = new SqlPriority();
		sp.setStrSql(sql.toString());
		sp.setParams(params);
		
		return sp;
	}
}
