/*
 * Read-only view of one row from the activity log, used for history. NWActLogManager.getActLog
 * creates it and assigns its public fields directly by column position, and the getters return
 * those fields. The navigation methods use the session and owner ID given to the constructor. They
 * load the activity's work item logs, variable snapshot logs, parent process log, activity
 * definition and sub-process log. None of these results are cached, so each call queries again.
 */
package com.neusoft.uniflow.api.loghandler;

import com.neusoft.uniflow.api.NWSessionImpl;
import com.neusoft.uniflow.api.def.NWActDef;
import com.neusoft.uniflow.api.handler.NWHandlerUtil;
import com.neusoft.uniflow.common.NWException;
import com.neusoft.uniflow.common.NWResultSet;
import com.neusoft.uniflow.util.Util;

import java.util.Date;
import java.util.Hashtable;
import java.util.Vector;

/** * <b>ClassName: </b> NWActLogImpl 活动日志对象 */
public class NWActLogImpl implements NWActLog {

	/**
	 * Passed to NWRelDataLogManager in openRelDataLogList to read this activity's variable
	 * snapshots from that table.
	 */
	static String ACTDATATABLE = "log_actinst_data";
	public String procLogID;
	public String actLogID;
	public String actDefID;
	public String name;
	public int type;
	public String subProcDefID;
	public String appDefID;
	public int limitTime;
	public int parallelType;
	public int overtimeAction;
	/**
	 * NWActLogManager fills this from the ext_prop column. getExtendProperty parses extProp only
	 * while this is still null.
	 */
	public Hashtable extProperties;
	public int curState;
	public Date startTime;
	public Date completeTime;
	/**
	 * Kept as a raw int: isDup() treats only 1 as true, and getActDef passes the int itself to the
	 * session.
	 */
	public int isDup;
	public int overtimeCount;
	public String overtimeAppDefID;
	public int priority;
	public String desc;
	public String preActInstID;
	public String preCondition;
	public String postCondition;
	public int timeState;
	public int conditionFlag;
	public String category;
	/**
	 * Filled from the branch_end_node_id column.
	 */
	public String branchMatchActID; // 如果上一个活动是条件活动则返回与之相匹配的active活动ID
	public String extProp;

	// 内存对象，不用存数据库的
	private NWSessionImpl session;

	/**
	 * Passed as the user ID to every session and manager lookup this object makes.
	 */
	private String ownerID = null;

	/**
	 * NWActLogImpl 方法注释
	 * 
	 * @param session
	 * @param psnID
	 */
	public NWActLogImpl(NWSessionImpl session, String psnID) {
		this.session = session;
		this.ownerID = psnID;
	}

	/**
	 * 工作项所属用户ID
	 * 
	 * @return ---String
	 */
	public String getObjOwnerID() {
		return ownerID;
	}

	/**
	 * 获取活动实例所在流程实例ID
	 * 
	 * @return ---String
	 */
	public String getProcInstID() {
		return procLogID;
	}

	/**
	 * 获取活动实例ID
	 * 
	 * @return ---String
	 */
	public String getActInstID() {
		return actLogID;
	}

	/**
	 * 获取活动定义ID
	 * 
	 * @return ---String
	 */
	public String getActDefID() {
		return actDefID;
	}

	/**
	 * 获取活动实例名
	 * 
	 * @return ---String
	 */
	public String getName() {
		return name;
	}

	/**
	 * 获取活动类型
	 * 
	 * @return ---int
	 */
	public int getType() {
		return type;
	}

	/**
	 * 获取活动子流程定义
	 * 
	 * @return ---String
	 */
	public String getSubProcDefID() {
		return subProcDefID;
	}

	/**
	 * 获取活动关联应用ID
	 * 
	 * @return ---String
	 */
	public String getAppDefID() {
		return appDefID;
	}

	/**
	 * 获取活动限制时间
	 * 
	 * @return ---int
	 */
	public int getLimitTime() {
		return limitTime;
	}

	public int getParallelType() {
		return parallelType;
	}

	public int getOvertimeAction() {
		return overtimeAction;
	}

	/**
	 * 获取活动当前状态
	 * 
	 * @return ---int
	 */
	public int getCurState() {
		return curState;
	}

	/**
	 * 获取活动创建时间
	 * 
	 * @return ---Date
	 */
	public Date getStartTime() {
		return this.startTime;
	}

	/**
	 * 获取活动完成时间
	 * 
	 * @return ---Date
	 */
	public Date getCompleteTime() {
		return this.completeTime;
	}

	/**
	 * 获取活动创建时间String
	 * 
	 * @return ---String
	 */
	public String getStartTimeString() {
		return Util.format(this.startTime);
	}

	/**
	 * 获取活动完成时间String
	 * 
	 * @return ---String
	 */
	public String getCompleteTimeString() {
		return Util.format(this.completeTime);
	}

	public boolean isDup() {
		// Any value other than 1, including 0, gives false.
		return isDup == 1;
	}

	public int getOvertimeCount() {
		return overtimeCount;
	}

	public String getOvertimeAppDefID() {
		return overtimeAppDefID;
	}

	public int getPriority() {
		return priority;
	}

	public String getDescription() {
		return desc;
	}

	public String getPreCondition() {
		return preCondition;
	}

	public String getPostCondition() {
		return postCondition;
	}

	public String getPreActInstID() {
		return preActInstID;
	}

	/**
	 * 获取活动实例所有工作项日志列表
	 * 
	 * @return ---Vector
	 */
	public Vector openWorkItemLogList() throws NWException {
		// Creates a new manager on each call and lists the work item logs of this activity for the
		// owner.
		NWWorkItemLogManager wm =  new NWWorkItemLogManager(this.session);
		return wm.openWorkitemListOfActInst(getObjOwnerID(), actLogID);
	}

	public Vector openRelDataLogList() throws NWException {
		NWRelDataLogManager relDataManager = new NWRelDataLogManager(this.session);
		return relDataManager.openRelDataList(actLogID, ACTDATATABLE);
	}

	/**
	 * 获取当前流程
	 * 
	 * @return ---
	 */
	public NWProcLog getProcLog() throws NWException {
		return session.getProcLog(getObjOwnerID(), procLogID);
	}

	/**
	 * 获取当前活动实例定义
	 * 
	 * @return ---NWActDef
	 */
	public NWActDef getActDef() throws NWException {
		return session.getActDef(actDefID, this.isDup);
	}

	public NWProcLog getLogSubProcInst() throws NWException {

		NWProcLog logProcInst = null;
		// Single quotes in the ID are doubled, so an ID a'b becomes 'a''b' in the SQL.
		// String.valueOf turns a null ID into the text null.
		String selectSql = new StringBuffer("SELECT proc_instance_id FROM log_procinst WHERE parent_actinc_id = '")
				.append(String.valueOf(this.getActInstID()).replace("'", "''")).append("'")
				.toString();

		NWResultSet rs = session.getPersistence().executeQuery(selectSql);
		// Only the first matching row is used. Without one, the result is null.
		if (rs.next()) {
			logProcInst = session.getProcLog(this.getObjOwnerID(), rs.getString(1));
		}

		return logProcInst;
	}

	/**
	 * 获取活动扩展属性
	 * 
	 * @return ---Hashtable
	 */
	public Hashtable openExtendPropertyList() {
		return extProperties;
	}

	/**
	 * 获取活动的指定扩展属性
	 * 
	 * @param actExtPropName扩展属性名称
	 * @return 属性值
	 */
	public String getExtendProperty(String actExtPropName) {
		// The parsed table is stored back into extProperties, so later calls skip the parse. A
		// name that is not present returns null.
		if (this.extProperties == null) {
			this.extProperties = NWHandlerUtil.parseExtProp(this.extProp);
		}
		return (String) this.extProperties.get(actExtPropName);
	}
	/**
	 * @return ---String
	 */
	public String getCategory()
	{
		return category;
	}

	/**
	 * @param string
	 */
	public void setCategory(String string)
	{
		category = string;
	}
	
	/**
	 * Not part of NWActLog, so callers need the NWActLogImpl type to read it.
	 */
	public String getBranchMatchActID() {
		return branchMatchActID;
	}

	/**
	 * 获取工作项定时计时器状态
	 * 
	 * @return ---int
	 */
	public int getTimerState() {
		return timeState;
	}
	
}
