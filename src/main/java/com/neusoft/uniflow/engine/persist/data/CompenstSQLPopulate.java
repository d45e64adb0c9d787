/*
 * Builds parameterized SqlPriority statements that insert, update and delete rows of the
 * compensation message table rt_compensation_mq. Each method builds its statement from its
 * arguments alone, and the class keeps no state.
 */
package com.neusoft.uniflow.engine.persist.data;

import com.neusoft.uniflow.engine.inst.CompensationMessage;
import com.neusoft.uniflow.engine.persist.sort.SqlPriority;

/**
 * 产生对补偿消息队列数据库操作的SQL语句
 * 
 */
public class CompenstSQLPopulate {

	public CompenstSQLPopulate() {
		super();
	}

	/**
	 * 插入补偿消息到数据库
	 * 
	 * @param message
	 *            补偿消息
	 * @return SQL语句
	 */
	public SqlPriority insertMessage(CompensationMessage message) {
		StringBuffer sql = new StringBuffer(128);

		String superMessageID = message.getSupperMessageID();
		SqlPriority sp = new SqlPriority();
		// A null parent ID selects the five-column insert; otherwise super_message_id is added as
		// a sixth column.
		if (superMessageID == null) {
			sql.append("INSERT INTO rt_compensation_mq ");
			sql.append("(message_id,process_id,");
			sql.append("curr_act_id,end_act_id,is_executable) VALUES (?,?,?,?,?)");

			// end_act_id is filled from getToActInstID.
			Object[] params = { message.getMessageID(),
					message.getProcessID(), message.getCurrActID(),
					message.getToActInstID(),
					new Integer(message.getIsExecutable()) };
			sp.setParams(params);
		} else {
			// The same five columns and the parent ID.
			sql.append("INSERT INTO rt_compensation_mq (message_id,process_id,curr_act_id,");
			sql.append("end_act_id,is_executable,super_message_id) VALUES (?,?,?,?,?,?)");
			Object[] params = { message.getMessageID(),
					message.getProcessID(), message.getCurrActID(),
					message.getToActInstID(),
					new Integer(message.getIsExecutable()),
					message.getSupperMessageID() };
			sp.setParams(params);
		}
		sp.setStrSql(sql.toString());
		return sp;
	}

	/**
	 * 删除补偿消息
	 * 
	 * @param messageID
	 * @return SQL语句
	 */
	public SqlPriority deleteMessage(String messageID) {
		StringBuffer sql = new StringBuffer(128);

		sql.append("DELETE FROM rt_compensation_mq WHERE message_id=?");

		Object[] params = { messageID };

		SqlPriority sp = new SqlPriority();
		sp.setStrSql(sql.toString());
		sp.setParams(params);

		return sp;
	}

	/**
	 * 更新补偿消息
	 * 
	 * @param message
	 * @return SQL语句
	 */
	public SqlPriority updateMessage(CompensationMessage message) {
		StringBuffer sql = new StringBuffer(128);

		sql.append("UPDATE rt_compensation_mq SET curr_act_id=?");
		sql.append(",is_executable=?");
		// is_backto_lanuch_act is stored as 1 or 0 from the boolean flag; process_id and
		// end_act_id are not changed by an update.
		sql.append(",is_backto_lanuch_act=?");
		sql.append(" WHERE message_id=?");

		Object[] params = { message.getCurrActID(),
				new Integer(message.getIsExecutable()),
				new Integer(message.isBackToLanuchAct() ? 1 : 0),
				message.getMessageID() };

		SqlPriority sp = new SqlPriority();
		sp.setStrSql(sql.toString());
		sp.setParams(params);

		return sp;
	}

	/**
	 * 删除补偿消息
	 * 
	 * @param currActID
	 * @param isExecutable
	 * @return SQL语句
	 */
	public SqlPriority deleteMessage(String currActID, int isExecutable) {
		StringBuffer sql = new StringBuffer(128);

		sql.append("DELETE FROM rt_compensation_mq WHERE curr_act_id=?");
		sql.append(" AND is_executable=?");

		// currActID is trimmed before binding, so surrounding spaces in the argument don't prevent
		// a match; a null currActID throws here.
		Object[] params = { currActID.trim(), new Integer(isExecutable) };

		SqlPriority sp = new SqlPriority();
		sp.setStrSql(sql.toString());
		sp.setParams(params);

		return sp;
	}
}
