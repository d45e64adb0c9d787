/*
 * Reads work item rows from the log_workiteminst table into NWWorkItemLogImpl objects. A caller
 * builds an NWWorkItemFilter whose setters each append one SQL condition, joined by AND in the
 * order they are called. openWorkitemList turns the filter text into a WHERE clause, runs the
 * query through the session's persistence layer and maps each row by column position.
 * openWorkitemListOfActInst is the entry point shown and filters by activity instance only.
 */
package com.neusoft.uniflow.api.loghandler;

import com.neusoft.uniflow.api.NWSessionImpl;
import com.neusoft.uniflow.common.NWException;
import com.neusoft.uniflow.common.NWResultSet;
import com.neusoft.uniflow.util.DBUtil;

import java.util.Vector;

public class NWWorkItemLogManager {
	/**
	 * Column names of log_workiteminst that the filter setters write into WHERE conditions.
	 */
	static String USERID = "user_id";
	static String CATEGORY = "category";
	static String APPNAME = "app_name";

	static String WORKITEMID = "workitem_ins_id";
	static String ACTINSTID = "activity_ins_id";
	static String PROCINSTID = "proc_instance_id";

	static String IFOVERTIME = "overdued";

	static String AGENTUSERID = "agent_user";

	static String IFHANDLING = "ifhandling";

	static String PTCPT_TYPE = "participant_type";

	/**
	 * Supplies the persistence used for queries and is handed to every NWWorkItemLogImpl built
	 * from a row.
	 */
	private NWSessionImpl session;

	public NWWorkItemLogManager(NWSessionImpl session) {
		this.session = session;
	}

	/**
	 * 根据活动id得到该活动下的所有workitem
	 *
	 * @param personID
	 *            个人id或者角色id
	 * @param actInstID
	 *            活动id
	 * @return 该活动下的所有workitem
	 * @throws NWException
	 */
	protected Vector openWorkitemListOfActInst(String personID, String actInstID)
			throws NWException {
		Vector vWorkItemList = null;
		NWWorkItemFilter objFilter = new NWWorkItemFilter();
		objFilter.setActInstID(actInstID);
		// The call passes an empty orderby, offset 0, count 0, ascending order and no segmenting.
		// personID only reaches the built objects and adds no condition. A null actInstID makes
		// setActInstID throw NullPointerException from trim(). A blank one adds no condition, so
		// every logged work item is returned.
		vWorkItemList = this.openWorkitemList(personID, objFilter, "", 0, 0,
				true, false);
		return vWorkItemList;
	}

	/**
	 * Builds a SELECT over 26 columns, appends the filter, runs the query and maps each row to an
	 * NWWorkItemLogImpl; the Vector is empty when no row matches.
	 */
	private Vector openWorkitemList(String personID, NWWorkItemFilter filter,
			String orderby, int offset, int count, boolean isAscending,
			boolean isFenDuan) throws NWException {
		Vector wItemList = new Vector();
		// This column order fixes the indexes 1 to 26 read below, so adding, removing or moving a
		// column means renumbering every getter call.
		String selectSql = "SELECT workitem_ins_id,proc_instance_id,activity_ins_id,parent_workitem,name,current_state," +
				"complete_time,create_time,limit_time,app_name,app_type,app_url,category,send_type,user_name,user_id," +
				"type,if_create_workitem,user_entity_id,participant_type,overdued,ifhandling,priority,need_part_role," +
				"description,ext_prop FROM log_workiteminst";

		String strFilter = filter.getFilterString();
		// No WHERE is added for an empty filter, so the query covers the whole table.
		if (strFilter.length() != 0) {
			selectSql = selectSql + " WHERE " + strFilter;
		}
		NWResultSet rs = null;
		// A segmented query replaces offset with -1 before the call; how -1 and count are applied
		// is up to the persistence layer.
		if (isFenDuan)   // 如果是分段查询
			offset = -1;
		rs = session.getPersistence().executeQuery(selectSql, offset, count,
				orderby, isAscending);
		while (rs.next()) {
			NWWorkItemLogImpl logworkitem = new NWWorkItemLogImpl(session,personID);
			logworkitem.wiID = rs.getString(1);
			logworkitem.procInstID = rs.getString(2);
			logworkitem.actInstID = rs.getString(3);
			logworkitem.superWorkItemID = rs.getString(4);
			logworkitem.wiName = rs.getString(5);
			logworkitem.curState = rs.getInt(6);
			logworkitem.completeTime = rs.getDate(7);
			// Both times are read with getDate, and create_time fills startTime.
			logworkitem.startTime = rs.getDate(8);              // 创建时间
			logworkitem.limitTime = rs.getInt(9);
			logworkitem.appName = rs.getString(10);
			logworkitem.appType = rs.getString(11);
			logworkitem.appURL = rs.getString(12);
			logworkitem.category = rs.getString(13);
			// Several columns land in fields with other names: send_type in actionType, type in
			// wiType, if_create_workitem in operationLevel, participant_type in userType and
			// need_part_role in needCommitRole.
			logworkitem.actionType = rs.getInt(14);
			logworkitem.userName = rs.getString(15);
			logworkitem.userID = rs.getString(16);
			logworkitem.wiType = rs.getInt(17);
			logworkitem.operationLevel = rs.getInt(18);
			logworkitem.userEntityID = rs.getString(19);
			logworkitem.userType = rs.getInt(20);
			logworkitem.timeState = rs.getInt(21);             // overdued字段，是否超时
			logworkitem.wiHandling = rs.getInt(22);                // ifhandling
			logworkitem.priority = rs.getInt(23);
			logworkitem.needCommitRole = rs.getInt(24);
			logworkitem.description = rs.getString(25);
			logworkitem.extProp = rs.getString(26);

			wItemList.addElement(logworkitem);
		}
		return wItemList;
	}

	// 内部类
	private class NWWorkItemFilter {
		/**
		 * Holds the accumulated conditions without the WHERE keyword; an empty buffer means no
		 * filter.
		 */
		StringBuffer strFilter = null;

		public NWWorkItemFilter() {
			strFilter = new StringBuffer();
		}

		/**
		 * 设置用户id
		 *
		 * @param strUserID
		 *            用户id
		 */
		public void setUserID(String strUserID) {
			// Null or blank input adds nothing. Otherwise the value goes through
			// DBUtil.replaceString(value, "'", "''") and is placed in single quotes, after " AND "
			// when earlier conditions exist. setCategory and setAppName follow the same steps.
			if (strUserID == null || strUserID.trim().length() == 0)
				return;

			strUserID = DBUtil.replaceString(strUserID, "'", "''");
			if (strFilter.length() != 0)
				strFilter.append(" AND ");
			strFilter.append(USERID);
			strFilter.append("=");
			strFilter.append("'");
			strFilter.append(strUserID);
			strFilter.append("'");
		}

		/**
		 * 设置角色id
		 *
		 * @param roleIDs
		 *            角色id
		 */
		public void setRoleIDs(Vector roleIDs) {
			if (roleIDs == null || roleIDs.size() == 0)
				return;

			if (strFilter.length() != 0)
				strFilter.append(" AND ");
			// The parentheses keep the role group as one term when it is ANDed with other
			// conditions. For roles r1 and r2 the text is (user_id in('r1','r2') AND
			// participant_type=1 AND agent_user is NULL).
			strFilter.append("(");
			strFilter.append(USERID);
			strFilter.append(" in(");
			for (int i = 0; i < roleIDs.size(); i++) {
				strFilter.append("'");
				strFilter.append(DBUtil.replaceString(String.valueOf(roleIDs.elementAt(i)), "'", "''"));
				strFilter.append("',");
			}
			// Drops the comma after the last quoted id; the list is non-empty here, so that comma
			// is always present.
			strFilter.deleteCharAt(strFilter.length() - 1);

			strFilter.append(") AND ");
			strFilter.append(PTCPT_TYPE);
			strFilter.append("=");
			strFilter.append(1);
			strFilter.append(" AND ");
			strFilter.append(AGENTUSERID);
			strFilter.append(" is NULL");
			strFilter.append(")");
		}

		/**
		 * 设置类别名称
		 *
		 * @param strCategory
		 *            类别名称
		 */
		public void setCategory(String strCategory) {
			if (strCategory == null || strCategory.trim().length() == 0)
				return;

			strCategory = DBUtil.replaceString(strCategory, "'", "''");
			if (strFilter.length() != 0)
				strFilter.append(" AND ");
			strFilter.append(CATEGORY);
			strFilter.append("=");
			strFilter.append("'");
			strFilter.append(strCategory);
			strFilter.append("'");
		}

		/**
		 * 设置应用名字
		 *
		 * @param strAppName
		 *            应用名字
		 */
		public void setAppName(String strAppName) {
			if (strAppName == null || strAppName.trim().length() == 0)
				return;

			strAppName = DBUtil.replaceString(strAppName, "'", "''");
			if (strFilter.length() != 0)
				strFilter.append(" AND ");
			strFilter.append(APPNAME);
			strFilter.append("=");
			strFilter.append("'");
			strFilter.append(strAppName);
			strFilter.append("'");
		}

		/**
		 * 设置workitem
		 *
		 * @param strWorkItemID
		 *            workitemId
		 */
		public void setWorkItemID(String strWorkItemID) {
			// Only blank input is skipped, and null throws NullPointerException from trim().
			// setActInstID and setProcInstID behave the same way.
			if (strWorkItemID.trim().length() == 0)
				return;

			strWorkItemID = DBUtil.replaceString(strWorkItemID, "'", "''");
			if (strFilter.length() != 0)
				strFilter.append(" AND ");
			strFilter.append(WORKITEMID);
			strFilter.append("=");
			strFilter.append("'");
			strFilter.append(strWorkItemID);
			strFilter.append("'");
		}

		/**
		 * 设置活动id
		 *
		 * @param strActInstID
		 *            活动id
		 */
		public void setActInstID(String strActInstID) {
			if (strActInstID.trim().length() == 0)
				return;

			strActInstID = DBUtil.replaceString(strActInstID, "'", "''");
			if (strFilter.length() != 0)
				strFilter.append(" AND ");
			strFilter.append(ACTINSTID);
			strFilter.append("=");
			strFilter.append("'");
			strFilter.append(strActInstID);
			strFilter.append("'");
		}

		/**
		 * 设置流程id
		 *
		 * @param strProcInstID
		 *            流程id
		 */
		public void setProcInstID(String strProcInstID) {
			if (strProcInstID.trim().length() == 0)
				return;

			strProcInstID = DBUtil.replaceString(strProcInstID, "'", "''");
			if (strFilter.length() != 0)
				strFilter.append(" AND ");
			strFilter.append(PROCINSTID);
			strFilter.append("=");
			strFilter.append("'");
			strFilter.append(strProcInstID);
			strFilter.append("'");
		}

		/**
		 * 设置是否超时
		 *
		 * @param value
		 *            超时标志
		 */
		public void setOvertime(int value) {
			// Always adds a condition, with the int written unquoted: a value of 1 gives
			// overdued=1.
			if (strFilter.length() != 0)
				strFilter.append(" AND ");

			strFilter.append(IFOVERTIME);
			strFilter.append("=");
			strFilter.append(value);
		}

		/**
		 * 设置agentID
		 *
		 * @param agentID
		 *            agentID
		 */
		public void setAgentID(String agentID) {
			if (agentID.trim().length() == 0)
				return;

			if (strFilter.length() != 0)
				strFilter.append(" AND ");
			// The literal string NULL selects rows with no agent through is NULL instead of an
			// equality test.
			if (agentID.equals("NULL")) {
				strFilter.append(AGENTUSERID);
				strFilter.append(" is NULL");
			} else {
				strFilter.append(AGENTUSERID);
				strFilter.append("=");
				strFilter.append("'");
				strFilter.append(DBUtil.replaceString(agentID, "'", "''"));
				strFilter.append("'");
			}
		}

		/**
		 * 清空
		 */
		public void reset() {
			// A fresh buffer means the next setter starts without a leading AND.
			strFilter = new StringBuffer();
		}

		/**
		 * 得到过滤字符串
		 *
		 * @return String过滤后的字符串
		 */
		public String getFilterString() {
			return strFilter.toString();
		}

		public void setHandleFlag() {
			if (strFilter.length() != 0)
				strFilter.append(" AND ");
			strFilter.append(IFHANDLING);
			strFilter.append("!=");
			strFilter.append(1);
			strFilter.append("=");
			strFilter.append(0);
		}
	}

}
