/*
 * Loads and stores workflow activity-instance records, plus related rows such as work items,
 * overtime entries and app queue messages, through the persistence object from getPersistence().
 * Reads either bind parameters to fixed statements from SQLStatements or run SQL text built by a
 * lazily created ActInstSQLPopulate. They then map result columns by position into
 * ActivityInstance, BasicActInst, Operator or WorkItemInstance objects. Full activity rows are
 * mapped by two private helpers that expect different column layouts, so each query must be paired
 * with the helper matching its columns. Writes ask the populate helper for a SqlPriority and pass
 * it, with an integer code, to the inherited executeUpdate; most reads log the failing statement
 * with its key values and rethrow the StorageException.
 */
package com.neusoft.uniflow.engine.persist.common;

import com.neusoft.uniflow.common.NWResultSet;
import com.neusoft.uniflow.common.StorageException;
import com.neusoft.uniflow.engine.def.BasicActInst;
import com.neusoft.uniflow.engine.inst.ActivityInstance;
import com.neusoft.uniflow.engine.inst.WorkItemInstance;
import com.neusoft.uniflow.engine.operator.Operator;
import com.neusoft.uniflow.engine.persist.ActInstPersistence;
import com.neusoft.uniflow.engine.persist.data.ActInstSQLPopulate;
import com.neusoft.uniflow.engine.persist.data.SQLStatements;
import com.neusoft.uniflow.engine.persist.sort.SqlPriority;
import com.neusoft.uniflow.util.DBUtil;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Vector;

/**
 * Activity-instance persistence built on ActInstPersistence, which supplies getPersistence,
 * getLogger, createActInst, createWorkitemInst and executeUpdate used throughout.
 */
public class ActInstPersist extends ActInstPersistence {
	/**
	 * SQL builder shared by every generated query and every write; it stays null until
	 * getSQLPopulate first runs.
	 */
	private ActInstSQLPopulate sqlPopulate;
	
	/**
	 * Creates the builder on the first call, with the persistence object current at that moment,
	 * and returns the same instance on every later call.
	 */
	protected ActInstSQLPopulate getSQLPopulate() {
		if (sqlPopulate == null) {
			sqlPopulate = new ActInstSQLPopulate(getPersistence());
		}
		return sqlPopulate;
	}
	
	/**
	 * Loads one full activity instance by id, or null when no row matches; a query failure is
	 * logged with the statement and id, then rethrown unchanged.
	 */
	public ActivityInstance getActInst(String actInstID)
		throws StorageException {
		ActivityInstance actInst = null;
		NWResultSet rs = null;
		Object[] params = { actInstID };
		try {
			rs = getPersistence().executeQuery(SQLStatements.SELECT_AI_BY_AIID, params);
			// getActInstByRs advances to the first row only, so any further rows are ignored.
			actInst = getActInstByRs(rs);
		} catch (StorageException e) {
			getLogger().error(
				new StringBuffer(String.valueOf(SQLStatements.SELECT_AI_BY_AIID))
					.append("[").append(actInstID).append("]")
					.toString(),
				e);
			// Rethrowing the same exception lets callers see the original storage failure after it
			// has been logged.
			throw e;
		}
		return actInst;
	}

	/**
	       获取指定类型的活动实例
	    * procInstId 过程实例id
	    * type 活动类型
	 */
	public ActivityInstance getActInst(String procInstId, int type)
		throws StorageException {
		ActivityInstance actInst = null;
		NWResultSet rs = null;
		// Order matters: the type is bound first and the process instance id second, to match the
		// statement's placeholders.
		Object[] params = { 
			new Integer(type),
			procInstId 
		};
		try {
			rs = getPersistence().executeQuery(SQLStatements.SELECT_AI_BY_ACTTYPE_AND_PROCINST_ID, params);
			// Only the first matching row is mapped; null when the process instance has no
			// activity of that type.
			actInst = getActInstByRs(rs);
		} catch (StorageException e) {
			// This log call passes no exception object and records only procInstId, not the type.
			getLogger().error(
				new StringBuffer(String.valueOf(SQLStatements.SELECT_AI_BY_ACTTYPE_AND_PROCINST_ID))
					.append("[").append(procInstId).append("]")
					.toString());
			throw e;
		}
		return actInst;
	}
	
	/**
		根据前一活动实例id得到后续活动实例
	 */
	public Vector openActInstByPreActInstId(String preActInstID)
		throws StorageException {
		NWResultSet rs = null;
		Object[] params = { preActInstID };
		// Successors are collected in result order; an empty Vector comes back when there are
		// none.
		Vector actInstList = new Vector();
		try {
			rs = getPersistence().executeQuery(SQLStatements.SELECT_AI_BY_PREACTINSTID, params);
			ActivityInstance actInst;
			// getActInstByRs is called repeatedly on the same result set; each call consumes one
			// row and the loop ends at the first null, that is, when rows run out.
			do {
				actInst = getActInstByRs(rs);
				if (actInst != null) {
					actInstList.addElement(actInst);
				}
			} while (actInst != null);
		} catch (StorageException e) {
			getLogger().error(
				new StringBuffer(String.valueOf(SQLStatements.SELECT_AI_BY_PREACTINSTID))
					.append("[").append(preActInstID).append("]")
					.toString());
			throw e;
		}
		return actInstList;
	}

	/**
	 * 从结果集中读取全部活动实例
	 * 
	 * @param rs
	 * @return LIST
	 * @throws StorageException
	 */

	private List getActInstsByRs(NWResultSet rs) throws StorageException {
		List acts = new ArrayList();
		while (rs.next()) {
			// The type in column 6 is read first because createActInst takes it to produce the
			// instance; every other field is filled afterwards.
			ActivityInstance actInst = createActInst(rs.getInt(6));
			actInst.setProcInstID(rs.getString(1));
			actInst.setActInstID(rs.getString(2));
			actInst.preActInstID = rs.getString(3);
			actInst.setActDefID(rs.getString(4));
			actInst.setName(rs.getString(5));
			actInst.setSubProcServerID(rs.getString(7));
			actInst.setSubProcDefID(rs.getString(8));
			// appDefID goes through DBUtil.getStringFromNull instead of taking the raw column
			// value.
			actInst.appDefID = DBUtil.getStringFromNull(rs.getString(9));
	
			actInst.setLimitTime(rs.getInt(10));
			actInst.prolongTime = rs.getInt(11);
			actInst.parallelType = rs.getInt(12); 
			actInst.setOvertimeAction(rs.getInt(13)); 
			actInst.setSuspendCount(rs.getInt(14));
			actInst.curState = rs.getInt(15);
			actInst.setStartTime(rs.getDate(16));
			actInst.setCompleteTime(rs.getDate(17));
	
			actInst.setPreCondition(rs.getString(19));
			actInst.setPostCondition(rs.getString(20));
			actInst.setOperationLevel(rs.getInt(21));
			actInst.setWorkItemCustomMessage(rs.getInt(22));
			actInst.setCustomMessage(rs.getInt(23));
			actInst.setClientAppType(rs.getString(24));
			// For types 7 and 16 the sub-process definition column holds a count as decimal text,
			// parsed into entryAmount; for example "3" gives 3. Text that is not a number makes
			// Integer.parseInt throw NumberFormatException, which is not a StorageException. Type
			// 25 is not included in this helper.
			if (actInst.getType() == 7 
				|| actInst.getType() == 16) {
				actInst.entryAmount = Integer.parseInt(actInst.getSubProcDefID());
			}
			actInst.setR_data_id(rs.getString(25));
			actInst.conditionStatus = rs.getInt(26);
			actInst.branchMatchActID = rs.getString(27);
			actInst.setPriority(rs.getInt(28));
			actInst.setDescription(rs.getString(29));
			actInst.setCategory(rs.getString(30));
			actInst.setOvertimeApplicationDefID(rs.getString(31));
			
			actInst.setExtProperties(rs.getString(32));
			actInst.setParentActInstID(rs.getString(33));
			actInst.overtimeCount = rs.getInt(34);
			actInst.setSubProcInstId(rs.getString(35));
			
			//弓箭标识，用于标识时序关系
			actInst.setOrderPreActInstId(rs.getString(36));
			actInst.setCompensationSourceID(rs.getString(37));
			
			//业务标识
			actInst.setBusinessKey(rs.getString(38));
		
			// Rows are appended in cursor order, so the list keeps the ordering of the query.
			acts.add(actInst);
		}
		return acts;
	}
	
	/**
	 * Maps at most one row: advances the cursor once and returns null when no row is left, which
	 * callers use as the end signal when reading several rows. There is no completion-time column
	 * here, so the pre-condition is column 18 and each later field is one column earlier than in
	 * getActInstsByRs.
	 */
	private ActivityInstance getActInstByRs(NWResultSet rs) throws StorageException {
		ActivityInstance actInst = null;
		if (rs.next()) {
			actInst = createActInst(rs.getInt(6));
			actInst.setProcInstID(rs.getString(1));
			actInst.setActInstID(rs.getString(2));
			actInst.preActInstID = rs.getString(3);
			actInst.setActDefID(rs.getString(4));
			actInst.setName(rs.getString(5));
			actInst.setSubProcServerID(rs.getString(7));
			actInst.setSubProcDefID(rs.getString(8));
			actInst.appDefID = DBUtil.getStringFromNull(rs.getString(9));

			actInst.setLimitTime(rs.getInt(10));
			actInst.prolongTime = rs.getInt(11);
			actInst.parallelType = rs.getInt(12);
			actInst.setOvertimeAction(rs.getInt(13));
			actInst.setSuspendCount(rs.getInt(14));
			actInst.curState = rs.getInt(15);
			actInst.setStartTime(rs.getDate(16));

			actInst.setPreCondition(rs.getString(18));
			actInst.setPostCondition(rs.getString(19));
			actInst.setOperationLevel(rs.getInt(20));
			actInst.setWorkItemCustomMessage(rs.getInt(21));
			actInst.setCustomMessage(rs.getInt(22));
			actInst.setClientAppType(rs.getString(23));
			// Same count parsing as the list helper, but this helper also includes type 25; the
			// sub-process definition id must already be set from column 8 for this to work.
			if (actInst.getType() == 7
				|| actInst.getType() == 16
				|| actInst.getType() == 25) {
				actInst.entryAmount = Integer.parseInt(actInst.getSubProcDefID());
			}
			actInst.setR_data_id(rs.getString(24));
			actInst.conditionStatus = rs.getInt(25);
			actInst.branchMatchActID = rs.getString(26);
			actInst.setPriority(rs.getInt(27));
			actInst.setDescription(rs.getString(28));
			actInst.setCategory(rs.getString(29));
			actInst.setOvertimeApplicationDefID(rs.getString(30));
			
			actInst.setExtProperties(rs.getString(31));
			actInst.setParentActInstID(rs.getString(32));
			actInst.overtimeCount = rs.getInt(33);
			actInst.setSubProcInstId(rs.getString(34));
			
			//弓箭标识，用于标识时序关系
			actInst.setOrderPreActInstId(rs.getString(35));
			actInst.setCompensationSourceID(rs.getString(36));

			//业务标识
			actInst.setBusinessKey(rs.getString(37));
		}
		return actInst;
	}

	/**
	 * Walks back from curActInstID one step at a time until it reads a row whose type is 1, then
	 * returns that row's id, preceding id, definition id and type. Each pass queries with the id
	 * read from column 1 of the previous row. It returns null when a lookup finds no row, finds
	 * more than one row, or meets type 8 or 6, which the log messages name as the start node and
	 * the concurrent start node.
	 */
	public BasicActInst getPrevManualActInfo(String curActInstID)
		throws StorageException {
		String currentID = curActInstID;
		// -2 only makes the loop body run the first time; it is never a type read from the
		// database.
		int actType = -2;
		String strTmpID = "";
		String strPActID = "";
		try {
			NWResultSet rs = null;
			// One parameter array is reused for every query; its single slot is overwritten before
			// each call.
			Object[]params=new Object[1];
			// 一直回溯到人工活动为止
			while (actType != 1) {
				params[0]=currentID;
				rs = getPersistence().executeQuery(SQLStatements.SELECT_AIID_PREAIID_ADID_TYPE_BY_AIID, params);
				if (rs.next()) {
					currentID = rs.getString(1);
					strPActID = rs.getString(2);
					strTmpID = rs.getString(3);
					actType = rs.getInt(4);
				} else {
					return null;
				}

				//前一节点为多个
				if (rs.next()) {
					getLogger().warn("前一节点为多个节点");
					return null;
				}
				//前一节点为开始节点
				if (actType == 8) {
					getLogger().warn("前一节点为开始节点");
					return null;
				}
				//前一节点为并发开始节点
				if (actType == 6) {
					getLogger().warn("前一节点为并发开始节点");
					return null;
				}

				// A type 7 row triggers one more lookup at once, without the multiple-row check;
				// if that row is type 8 or 6 the walk stops with null, otherwise the loop
				// condition re-examines the new type.
				if (actType == 7) {
					params[0]=currentID;
					rs = getPersistence().executeQuery(SQLStatements.SELECT_AIID_PREAIID_ADID_TYPE_BY_AIID, params);
					if (rs.next()) {
						currentID = rs.getString(1);
						strPActID = rs.getString(2);
						strTmpID = rs.getString(3);
						actType = rs.getInt(4);
					} else {
						return null;
					}
					if (actType == 8 || actType == 6) {
						return null;
					}
				}
			}
		} catch (StorageException e) {
			getLogger().error(
				new StringBuffer(String.valueOf(SQLStatements.SELECT_AIID_PREAIID_ADID_TYPE_BY_AIID))
					.append("[").append(currentID).append("]")
					.toString(),
				e);
			throw e;
		}
		// Built from the last row read, whose type is 1 when the loop has exited normally.
		BasicActInst actBasicDef = new BasicActInst();
		actBasicDef.setPreActInstID(strPActID);
		actBasicDef.setDefID(strTmpID);
		actBasicDef.setInstID(currentID);
		actBasicDef.setType(actType);
		return actBasicDef;
	}

	/**
	 * Lists lightweight records for every instance of one activity definition in a process
	 * instance, in result order. There is no try/catch, so a StorageException propagates without
	 * being logged here.
	 */
	public Vector getActBasicInstList(String procInstId, String actDefId) 
		throws StorageException { 
		NWResultSet rs = null; 
		// The definition id is bound before the process instance id.
		Object[] params = { actDefId, procInstId }; 
		BasicActInst basicActInst = null; 
		Vector resultList = new Vector(); 
		rs = getPersistence().executeQuery(SQLStatements.SELECT_BASICACTINST_BY_AIID_AND_PROCINSTID, params);
		while (rs.next()) {
			basicActInst = new BasicActInst();
			basicActInst.setInstID(rs.getString(1));
			basicActInst.setPreActInstID(rs.getString(2));
			// The definition id is taken from the argument rather than read from a column.
			basicActInst.setDefID(actDefId);
			basicActInst.setType(rs.getInt(3));
			basicActInst.setProcInstId(rs.getString(4));
			basicActInst.setParentActInstid(rs.getString(5));
			basicActInst.setSubProcInstId(rs.getString(6));
			
			//增加弓箭标识，同时支持时序关系
			basicActInst.setOrderPreActInstId(rs.getString(7));
			basicActInst.setStartTime(rs.getDate(8));
			
			resultList.add(basicActInst);
		}
		return resultList;
	}

	/**
	 * 获取基本信息实例
	 * 根据主键actInstID
	 * 
	 * @param actInstID
	 *            String
	 * @return BasicActInst
	 * @throws StorageException
	 */
	public BasicActInst getActBasicDefFromPre(String actInstID)
		throws StorageException {

		BasicActInst basicActInst = null;
		NWResultSet rs = null;
		Object[] params = { actInstID };
		try {
			rs = getPersistence().executeQuery(SQLStatements.SELECT_PREAIID_AND_ADID_AND_TYPE_BY_AIID, params);
			// Only the first row is used and the instance id is the argument itself; null is
			// returned when the id has no row.
			if (rs.next()) {
				basicActInst = new BasicActInst();
				basicActInst.setInstID(actInstID);
				basicActInst.setPreActInstID(rs.getString(1));
				basicActInst.setDefID(rs.getString(2));
				basicActInst.setType(rs.getInt(3));
				basicActInst.setProcInstId(rs.getString(4));
				basicActInst.setParentActInstid(rs.getString(5));
				basicActInst.setSubProcInstId(rs.getString(6));
				
				//弓箭标识，用于标识时序关系
				basicActInst.setOrderPreActInstId(rs.getString(7));
				basicActInst.setStartTime(rs.getDate(8));
				basicActInst.setR_data_id(rs.getString(9));
			}
		} catch (StorageException e) {
			getLogger().error(
				new StringBuffer(String.valueOf(SQLStatements.SELECT_PREAIID_AND_ADID_AND_TYPE_BY_AIID))
					.append("[").append(actInstID).append("]")
					.toString(),
				e);
			throw e;
		}
		return basicActInst;
	}

	/**
	 * 获得基本活动实例
	 * 
	 * @param procInstID 当前流程实例ID
	 * @param acts	活动定义条件
	 * @return BasicActInst
	 * @exception StorageException
	 */
	public BasicActInst getBasicActInst(String procInstID, Vector acts)
		throws StorageException {

		NWResultSet rs = null;
		try {	
			// The SQL text is generated from the process instance and the definition conditions in
			// acts, then run with no bound parameters.
			String sql = getSQLPopulate().getBasicActInst(procInstID, acts);
			rs = getPersistence().executeQuery(sql);
			// Only the first row becomes a BasicActInst; with no row the method falls through to
			// return null.
			if (rs.next()) {
				BasicActInst basicActInst = new BasicActInst();
				basicActInst.setInstID(rs.getString(1));
				basicActInst.setPreActInstID(rs.getString(2));
				basicActInst.setDefID(rs.getString(3));
				basicActInst.setType(rs.getInt(4));
				basicActInst.setProcInstId(rs.getString(5));
				basicActInst.setParentActInstid(rs.getString(6));
				basicActInst.setSubProcInstId(rs.getString(7));
				
				//弓箭标识，用于标识时序关系
				basicActInst.setOrderPreActInstId(rs.getString(8));
				basicActInst.setR_data_id(rs.getString(9));
				return basicActInst;
			}

		} catch (StorageException e) {
			getLogger().error(
				new StringBuffer(String.valueOf(SQLStatements.SELECT_BASICAI_BY_PIID_AND_ADID))
					.append("[").append(procInstID).append("]")
					.toString(),
				e);
			throw e;
		}
		return null;
	}

	/**
	 * 根据流程实例id和活动定义id获取活动实例id
	 * @param procInstID		项目ID
	 * @param actDefID			活动定义id
	 * @return String			活动实例id
	 */
	public String getActInstID(String procInstID, String actDefID)
		throws StorageException {
		String actID = null;
		NWResultSet rs = null;
		Object[] params = { procInstID, actDefID };
		try {
			// Returns column 1 of the first matching row, or null when the definition has no
			// instance in that process.
			rs = getPersistence().executeQuery(SQLStatements.SELECT_AIID_BY_PIID_AND_ADID, params);
			if (rs.next()) {
				actID = rs.getString(1);
			}
		} catch (StorageException e) {
			getLogger().error(
				new StringBuffer(String.valueOf(SQLStatements.SELECT_AIID_BY_PIID_AND_ADID))
					.append("[").append(procInstID).append(",").append(actDefID).append("]")
					.toString(),
				e);
			throw e;
		}
		return actID;
	}

	/**
	 * 获取上一活动的活动实例id
	 * @param procInstID 	项目实例id
	 * @param actDefs 		当前活动的上一活动定义id
	 * @return  String
	 */
	public String getPreActInstID(String procInstID, Vector actDefs)
		throws StorageException {

		//得到活动实例id

		String sql = getSQLPopulate().getPreActInstID(procInstID, actDefs);
		NWResultSet rs = null;
		try {
			// The generated SQL runs without parameters; on failure the SQL text itself is logged,
			// since there is no fixed statement to name. Column 1 of the first row is returned, or
			// null when nothing matches.
			rs = getPersistence().executeQuery(sql);
			if (rs.next()) {
				return rs.getString(1);
			} else {
				return null;
			}
		} catch (StorageException e) {
			getLogger().error(sql, e);
			throw e;
		}
	}

	/**
	 * 得到指定状态的活动实例，
	 * 若state小于5，只取出该流程实例中指定状态的活动实例
	 * 否则取出该流程实例的全部活动实例
	 * @param procInsID	流程实例
	 * @param state		指定的状态（参照活动实例状态的定义）
	 * @return Vectors<ActivityInstance>
	 */
	public Vector getActInstList(String procInsID, int state) throws StorageException {
		NWResultSet rs = null;
		Vector actInstList = new Vector();
		// States below 5 are shifted up by one before binding, so state 0 is sent as 1 and state 4
		// as 5; any state of 5 or more selects every activity of the process instance instead.
		if (state < 5) {
			Object[] params = { procInsID, new Integer(state + 1)};
			rs = getPersistence().executeQuery(SQLStatements.SELECT_AI_BY_PIID_AND_CURRENTSTATE, params);
		} else {
			Object[] params = { procInsID };
			rs = getPersistence().executeQuery(SQLStatements.SELECT_AI_BY_PIID, params);
		}
		// Short-layout mapping: the type is in column 1 and the process instance id comes from the
		// argument, not from a column. There is no try/catch, so failures propagate unlogged.
		while (rs.next()) {
			ActivityInstance actInst = createActInst(rs.getInt(1));
			actInst.setActInstID(rs.getString(2));
			actInst.setProcInstID(procInsID);
			// subProcDefID is assigned after null conversion here, before the count parsing below
			// reads it through getSubProcDefID.
			actInst.subProcDefID = DBUtil.getStringFromNull(rs.getString(4));
			actInst.appDefID = DBUtil.getStringFromNull(rs.getString(5));
			actInst.setOvertimeAction(rs.getInt(6));
			actInst.setParallelType(rs.getInt(7));
			actInst.setPreCondition(rs.getString(8));
			actInst.setPostCondition(rs.getString(9));
			actInst.setCustomMessage(rs.getInt(10));
			actInst.setWorkItemCustomMessage(rs.getInt(11));
			actInst.setSuspendCount(rs.getInt(12));
			actInst.setOperationLevel(rs.getInt(13));
			actInst.setClientAppType(rs.getString(14));
			// Same entryAmount parsing as the full mappers, limited to types 7 and 16; it depends
			// on subProcDefID having been set a few lines above.
			if (actInst.getType() == 7
				|| actInst.getType() == 16) {
				actInst.entryAmount = Integer.parseInt(actInst.getSubProcDefID());
			}
			actInst.setLimitTime(rs.getInt(15));
			actInst.prolongTime = rs.getInt(16);
			actInst.curState = rs.getInt(17);
			actInst.setStartTime(rs.getDate(18));
			actInst.setName(rs.getString(19));
			actInst.setActDefID(rs.getString(20));
			actInst.setDescription(rs.getString(21));
			actInst.conditionStatus = rs.getInt(23);
			actInst.setParentActInstID(rs.getString(24));
			actInst.setSubProcInstId(rs.getString(25));
			
			//弓箭标识，用于标识时序关系
			actInst.setOrderPreActInstId(rs.getString(26));
			actInst.setPreActInstID(rs.getString(27));
			actInst.setCompensationSourceID(rs.getString(28));
			
			//业务标识
			actInst.setBusinessKey(rs.getString(29));
			actInstList.addElement(actInst);
		}
		return actInstList;
	}
	
	/**
	 * 得到指定活动定义的最后一个活动实例对象
	 * @param procInstID
	 * @param actDefID
	 * @return ActivityInstance
	 */
	public ActivityInstance getLastActInst(String procInstID, String actDefID) throws StorageException {
		ActivityInstance actInst = null;
		NWResultSet rs = null;
		Object[] params = { procInstID, actDefID };
		try {
			rs = getPersistence().executeQuery(SQLStatements.SELECT_AI_BY_PIID_AND_ADID, params);
			// Only the first row is mapped, so which instance counts as the last one depends on
			// the row order of SELECT_AI_BY_PIID_AND_ADID.
			actInst = getActInstByRs(rs);
		} catch (StorageException e) {
			getLogger().error(
				new StringBuffer(String.valueOf(SQLStatements.SELECT_AI_BY_PIID_AND_ADID))
					.append("[").append(procInstID).append(",").append(actDefID).append("]")
					.toString(),
				e);
			throw e;
		}
		return actInst;
	}

	/**
	 * 获取并发开始节点号
	 * @param concEndActInstID  并发结束节点号
	 * @return String
	 */
	public String getConcBeginActID(String concEndActInstID) throws StorageException {
		String ret = null;
		NWResultSet rs = null;
		Object[] params = { concEndActInstID };
		try {
			rs =
				getPersistence().executeQuery(
					SQLStatements.SELECT_AI_BRANCH_END_NODE_ID_BY_AIID,
					params);
			// Returns column 1 of the first row, or null when the given id has no row.
			if (rs.next()) {
				ret = rs.getString(1);
			}
		} catch (StorageException e) {
			getLogger().error(
				new StringBuffer(String.valueOf(SQLStatements.SELECT_AI_BRANCH_END_NODE_ID_BY_AIID))
					.append("[").append(concEndActInstID).append("]")
					.toString(),
				e);
			throw e;
		}
		return ret;
	}

	/**
	 * 判断在同一个流程实例下是否还有其它运行状态的活动实例
	 * @param procInstID 	流程实例
	 * @param exceptActInstID	当前活动实例
	 * @return boolean
	 */
	public boolean isHasOtherActiveActInst(String procInstID, String exceptActInstID) throws StorageException {
		boolean retValue = false;
		NWResultSet rs = null;
		// The state value 2 is bound as a literal; ids are compared case-insensitively, and the
		// first id other than exceptActInstID makes the result true. exceptActInstID must not be
		// null, because equalsIgnoreCase is called on it.
		Object[] params = { procInstID, new Integer(2)};
		try {
			rs =
				getPersistence().executeQuery(
					SQLStatements.SELECT_AIID_BY_PIID_AND_CURRENTSTATE,
					params);
			while (rs.next()) {
				if (!exceptActInstID.equalsIgnoreCase(rs.getString(1))) {
					retValue = true;
					break;
				}
			}
		} catch (StorageException e) {
			getLogger().error(
				new StringBuffer(String.valueOf(SQLStatements.SELECT_AIID_BY_PIID_AND_CURRENTSTATE))
					.append("[").append(procInstID).append(",").append(2).append("]")
					.toString(),
				e);
			throw e;
		}
		return retValue;
	}

	/**
	 * 返回流程是否已经到流程结束
	 * @param procInstID	需要检测的流程实例id
	 * @return boolean		返回	true：到达，false:没有到达
	 */
	public boolean isProcInstArriveEnd(String procInstID) throws StorageException {
		boolean isArriveEnd = false;

		try {
			// Binds the state value 4 and the type value 9; the process counts as ended as soon as
			// one matching row exists.
			Object[] params = { procInstID, new Integer(4), new Integer(9) };
			NWResultSet rs = getPersistence().executeQuery(SQLStatements.SELECT_AIID_BY_PIID_CURRENTSTATE_TYPE, params);
			if (rs.next()) {
				isArriveEnd = true;
			}
		} catch (StorageException e) {
			getLogger().error(
				new StringBuffer(String.valueOf(SQLStatements.SELECT_AIID_BY_PIID_CURRENTSTATE_TYPE))
					.append("[").append(procInstID).append(",")
					.append(4).append(",")
					.append(9).append("]")
					.toString(),
				e);
			throw e;
		}
		return isArriveEnd;
	}

	/**
	 * 返回超时对象在超时表中的变更时间
	 * @param actInstID
	 * @return String
	 */
	public String getOverTimeObjectStateChangeTime(String actInstID) throws StorageException {
		String ret = null;
		try {
			Object[] params = { actInstID };
			NWResultSet rs = getPersistence().executeQuery(SQLStatements.SELECT_OT_OBJECT_FROM_OTTABLE_BY_ID, params);
			if (rs.next()) {
				// Column 1 is returned as text; null when the activity has no entry in the
				// overtime table.
				ret = rs.getString(1);
			}
		} catch (StorageException e) {
			getLogger().error(
				new StringBuffer(String.valueOf(SQLStatements.SELECT_OT_OBJECT_FROM_OTTABLE_BY_ID))
					.append("[").append(actInstID).append("]")
					.toString(),
				e);
			throw e;
		}
		return ret;
	}

	/**
	 * 计算并发下单个分之节点数
	 * @param preActInstID
	 * @return int
	 */
	public int selectActNumsByPreAIID(String preActInstID) throws StorageException {
		String sql = getSQLPopulate().selectActNumsByPreAIID(preActInstID);
		NWResultSet rs = null;
		try {
			rs = getPersistence().executeQuery(sql);
			// A missing row yields 0 rather than an error; a failure logs the generated SQL and
			// rethrows.
			if (rs.next()) {
				return rs.getInt(1);
			} else {
				return 0;
			}
		} catch (StorageException e) {
			getLogger().error(sql, e);
			throw e;
		}
	}

	/**
	 * 打开流程实例指定日期大一段时间的活动实例
	 * @param procInstID
	 * @param someTime
	 * @return Vector<ActivityInstance>
	 * @throws StorageException
	 */
	public Vector openActInstOfLargeSomeTime(
		String procInstID,
		Date someTime)
		throws StorageException {
		Vector actInstList = new Vector();
		NWResultSet rs = null;

		// The Date is wrapped in a java.sql.Timestamp so its time of day is kept when bound;
		// someTime must not be null, since getTime is called on it.
		Object[] params = {
			procInstID,
			new Timestamp(someTime.getTime())};
		String sql = SQLStatements.SELECT_AI_BY_PIID_AND_LARGE_SOMETIME;
		// No try/catch here, so a failing query propagates without being logged.
		rs = getPersistence().executeQuery(sql, params);
		while (rs.next()) {
			ActivityInstance actInst = createActInst(rs.getInt(1));
			actInst.setActInstID(rs.getString(2));
			actInst.setProcInstID(procInstID);
			actInst.subProcDefID = DBUtil.getStringFromNull(rs.getString(4));
			actInst.appDefID = DBUtil.getStringFromNull(rs.getString(5));
			actInst.setOvertimeAction(rs.getInt(6));
			actInst.setParallelType(rs.getInt(7));
			actInst.setPreCondition(rs.getString(8));
			actInst.setPostCondition(rs.getString(9));
			actInst.setCustomMessage(rs.getInt(10));
			actInst.setWorkItemCustomMessage(rs.getInt(11));
			actInst.setSuspendCount(rs.getInt(12));
			actInst.setOperationLevel(rs.getInt(13));
			actInst.setClientAppType(rs.getString(14));
			if (actInst.getType() == 7
				|| actInst.getType() == 16) {
				actInst.entryAmount = Integer.parseInt(actInst.getSubProcDefID());
			}
			actInst.setLimitTime(rs.getInt(15));
			actInst.prolongTime = rs.getInt(16);
			actInst.curState = rs.getInt(17);
			actInst.setStartTime(rs.getDate(18));
			actInst.setName(rs.getString(19));
			actInst.setActDefID(rs.getString(20));
			actInst.setDescription(rs.getString(21));
			actInst.conditionStatus = rs.getInt(23);
			actInst.setSubProcInstId(rs.getString(25));
			actInstList.addElement(actInst);
		}
		return actInstList;
	}

	// 活动实例添加、删除、修改等
	/**
	 * 添加一个活动实例
	 * @param actInst	需要添加的活动实例
	 */
	public int add(ActivityInstance actInst) throws StorageException {
		// The populate helper builds the insert; executeUpdate receives it with code 15, whereas
		// most activity updates below pass 16. The return value is whatever executeUpdate returns.
		SqlPriority sp = getSQLPopulate().add(actInst);
		return executeUpdate(15, sp);
	}

	/**
	 * 更细活动实例的状态
	 * @param actInst	需要更新的活动实例
	 * @param newState	新状态
	 */
	public int updateState(ActivityInstance actInst, int newState) throws StorageException {
		// Delegates statement building to the populate helper and execution to executeUpdate with
		// code 16, the same pattern as the update methods that follow.
		SqlPriority sp = getSQLPopulate().updateState(actInst, newState);
		return executeUpdate(16, sp);
	}

	/**
	 * 更新子流程id
	 * @param actInst
	 * @param subProcInstId
	 * @return int
	 */
	public int updateSuprocInstId(
		ActivityInstance actInst,
		String subProcInstId)
		throws StorageException {
		// Same two-step delegation; the sub-process instance id is given to the helper together
		// with the activity instance.
		SqlPriority sp = getSQLPopulate().updateSuprocInstId(actInst, subProcInstId);
		return executeUpdate(16, sp);
	}

	/**
	 * 更细活动实例的挂起状态和被挂起的次数
	 * @param actInst	需要更新的活动实例
	 * @param suspendCount	挂起次数
	 */
	public int updateSuspendStateAndSuspendCount(
		ActivityInstance actInst,
		int suspendCount)
		throws StorageException {
		// The suspend count is supplied by the caller; this method does not read or increment the
		// stored value.
		SqlPriority sp = getSQLPopulate().updateSuspendStateAndSuspendCount(actInst, suspendCount);
		return executeUpdate(16, sp);
	}

	/**
	 * 更细活动实例的状态，延长时间和挂起次数
	 * @param actInst	需要更新的活动实例
	 * @param suspendCount	挂起次数
	 */
	public int updateStateAndProlongTimeAndSupsendCount(
		ActivityInstance actInst,
		int suspendCount)
		throws StorageException {
		SqlPriority sp = getSQLPopulate().updateStateAndProlongTimeAndSupsendCount(actInst, suspendCount);
		return executeUpdate(16, sp);
	}

	/**
	 * 更细活动实例的类型
	 * @param actInst	需要更新的活动实例
	 * @param type	新类型
	 */
	public int updateType(ActivityInstance actInst, int type) throws StorageException {
		SqlPriority sp = getSQLPopulate().updateType(actInst, type);
		return executeUpdate(16, sp);
	}

	/**
	 * 更细活动实例的数据版本号
	 * @param actInst	需要更新的活动实例
	 * @param variableID	数据版本号
	 */
	public int updateDataID(ActivityInstance actInst, String variableID)
		throws StorageException {
		SqlPriority sp = getSQLPopulate().updateDataID(actInst, variableID);
		return executeUpdate(16, sp);
	}

	/**
	 * 更新RouteActivity的EntryAmount
	 * 
	 * @param actInst    需要更新的活动实例
	 * @param entryAmount 新的EntryAmount
	 */
	public int updateRouteActivityEntry(ActivityInstance actInst, int entryAmount) {
		// This method declares no StorageException; executeUpdate is called with code 16 like the
		// other activity updates.
		SqlPriority sp = getSQLPopulate().updateRouteActivityEntry(actInst, entryAmount);
		return executeUpdate(16, sp);
	}

	/**
	 * 更新RouteActivity的EntryAmount及前续活动实例
	 * 
	 * @param actInst    需要更新的活动实例
	 * @param entryAmount 新的EntryAmount
	 * @param actInstIDs 前续活动实例id
	 */
	public int updateRouteActivityEntryAndPreActsInst(
		ActivityInstance actInst,
		int entryAmount,
		String actInstIDs) {
		// actInstIDs is handed to the helper as one string; any separator format is decided by the
		// caller and the helper.
		SqlPriority sp = getSQLPopulate().updateRouteActivityEntryAndPreActsInst(actInst, entryAmount, actInstIDs);
		return executeUpdate(16, sp);
	}

	/**
	 * 删除一个活动实例
	 * @param actInst	需要删除的活动实例
	 */
	public int delete(ActivityInstance actInst) {
		// Only the activity instance id is used to build the delete.
		SqlPriority sp = getSQLPopulate().delete(actInst.getActInstID());
		return executeUpdate(16, sp);
	}

	public int deleteAppQueueMessages(ActivityInstance actInst) {
		SqlPriority sp = getSQLPopulate().removeAppQueueMessages(actInst.getActInstID());
		return executeUpdate(16, sp);
	}

	public int deleteWorkitems(ActivityInstance actInst) {
		SqlPriority sp = getSQLPopulate().deleteWorkitems(actInst.getActInstID());
		// Code 31 is shared with deleteWIByAIID and updateOverdued, the other work-item writes.
		return executeUpdate(31, sp);
	}

	/**
	 * 设置活动的挂起次数
	 * @param actInst		活动实例
	 * @param suspendCount	挂起次数
	 */
	public int updateSuspendCount(ActivityInstance actInst, int suspendCount) {
		SqlPriority sp = getSQLPopulate().updateSuspendCount(actInst, suspendCount);
		return executeUpdate(16, sp);
	}

	/**
	 * 设置当前活动实例发起的条件是否已经满足地标志
	 * @param actInst
	 * @param ifConditionSatisfy 是否满足
	 * @return int
	 */
	public int updateConditionFlag(ActivityInstance actInst, int ifConditionSatisfy) {
		SqlPriority sp = getSQLPopulate().updateConditionFlag(actInst, ifConditionSatisfy);
		return executeUpdate(16, sp);
	}

	/**
	 * 设置并发下后续结合节点的前续节点id
	 * @param actInst
	 * @param preActs	前续节点id
	 * @return int
	 */
	public int updatePreActID(ActivityInstance actInst, String preActs) {
		SqlPriority sp = getSQLPopulate().updatePreActID(actInst, preActs);
		return executeUpdate(16, sp);
	}

	/**
	 * 将超时对象添加超时表中
	 * @param actInst	需要添加的活动实例
	 */
	public int addOverTimeObject(ActivityInstance actInst) {
		SqlPriority sp = getSQLPopulate().addOverTimeObject(actInst);
		// Code 43 is shared by all four overtime-table writes: add, suspend, resume and delete.
		return executeUpdate(43, sp);
	}

//	将超时对象设为挂起状态
	public int suspendOverTimeObject(ActivityInstance actInst) {
		SqlPriority sp = getSQLPopulate().suspendOverTimeObject(actInst);
		return executeUpdate(43, sp);
	}

	public int resumeOverTimeObject(ActivityInstance actInst) {
		SqlPriority sp = getSQLPopulate().resumeOverTimeObject(actInst);
		return executeUpdate(43, sp);
	}

	/**
	 * 删除超时表中所有超时对象
	 * @param actInst	需要删除超时对象的活动实例
	 */
	public int deleteOverTimeObject(ActivityInstance actInst) {
		SqlPriority sp = getSQLPopulate().deleteOverTimeObject(actInst.getActInstID());
		return executeUpdate(43, sp);
	}

	public int deleteAppQueue(String messageID) throws StorageException {
		SqlPriority sp = getSQLPopulate().deleteAppQueue(messageID);
		// Removes one app queue message by its id, passed through code 37.
		return executeUpdate(37, sp);
	}

	public int deleteWIByAIID(String actInstID) throws StorageException {
		SqlPriority sp = getSQLPopulate().deleteWIByAIID(actInstID);
		return executeUpdate(31, sp);
	}

	/**
	 * 将活动实例状态更新为运行
	 * @param actInstID	活动实例id
	 */
	public int updateRunningState(String actInstID) throws StorageException {
		SqlPriority sp = getSQLPopulate().updateRunningState(actInstID);
		// Takes only an id, so the caller does not need a loaded ActivityInstance.
		return executeUpdate(16, sp);
	}

	/**
	 * 通过活动定义的type，获得其在路由分支中的活动实例
	 * @param procInstId		项目实例id
	 * @param parentInstId	父活动实例id
	 * @param actType				活动定义的type
	 * @return 一个活动实例
	 */
	public ActivityInstance getActInstInBranchByType(String procInstId, String parentInstId, int actType)
		throws StorageException {
		ActivityInstance actInst = null;
		NWResultSet rs = null;
		Object[] params = { procInstId, parentInstId, new Integer(actType) };
		try {
			// Maps the first matching row or returns null; the log records the process and parent
			// ids but not actType.
			rs = getPersistence().executeQuery(SQLStatements.SELECT_AI_BY_PID_PAIID_ACTTYPE, params);
			actInst = getActInstByRs(rs);
		} catch (StorageException e) {
			getLogger().error(
				new StringBuffer(
					String.valueOf(SQLStatements.SELECT_AI_BY_PID_PAIID_ACTTYPE))
					.append("[")
					.append(procInstId).append(",")
					.append(parentInstId).append("]")
					.toString(),
				e);
			throw e;
		}
		return actInst;
	}
	
	/**
	 * 获取指定分支下的活动实例列表
	 * @param procInsID		项目实例id
	 * @param parentInstID	父活动实例id
	 * @param state			活动实例状态
	 * @return Vector		
	 * @throws StorageException
	 */
	public Vector getBranchInstList(String procInsID, String parentInstID, int state) throws StorageException {
		NWResultSet rs = null;
		Vector actInstList = new Vector();
		// Uses the same state shift as getActInstList, for example state 0 becomes value 1. The
		// parent id is bound as a third parameter.
		if (state < 5) {
			Object[] params = { procInsID, new Integer(state + 1), parentInstID };
			rs = getPersistence().executeQuery(SQLStatements.SELECT_AI_BY_PIID_AND_CURRENTSTATE_PAIID, params);
		} else {
			Object[] params = { procInsID, parentInstID };
			rs = getPersistence().executeQuery(SQLStatements.SELECT_AI_BY_PIID_PAIID, params);
		}
		// Short-layout mapping; in these branch queries column 22 carries the data id.
		while (rs.next()) {
			ActivityInstance actInst = createActInst(rs.getInt(1));
			actInst.setActInstID(rs.getString(2));
			actInst.setProcInstID(procInsID);
			actInst.subProcDefID = DBUtil.getStringFromNull(rs.getString(4));
			actInst.appDefID = DBUtil.getStringFromNull(rs.getString(5));
			actInst.setOvertimeAction(rs.getInt(6));
			actInst.setParallelType(rs.getInt(7));
			actInst.setPreCondition(rs.getString(8));
			actInst.setPostCondition(rs.getString(9));
			actInst.setCustomMessage(rs.getInt(10));
			actInst.setWorkItemCustomMessage(rs.getInt(11));
			actInst.setSuspendCount(rs.getInt(12));
			actInst.setOperationLevel(rs.getInt(13));
			actInst.setClientAppType(rs.getString(14));
			if (actInst.getType() == 7
				|| actInst.getType() == 16) {
				actInst.entryAmount = Integer.parseInt(actInst.getSubProcDefID());
			}
			actInst.setLimitTime(rs.getInt(15));
			actInst.prolongTime = rs.getInt(16);
			actInst.curState = rs.getInt(17);
			actInst.setStartTime(rs.getDate(18));
			actInst.setName(rs.getString(19));
			actInst.setActDefID(rs.getString(20));
			actInst.setDescription(rs.getString(21));
			actInst.setR_data_id(rs.getString(22));
			actInst.conditionStatus = rs.getInt(23);
			actInstList.addElement(actInst);
		}
		return actInstList;
	}
	
	/** 
	 * 获取指定条件下的ActInstList
	 * @param procInsID		项目实例id
	 * @param parentInstID	父活动实例id
	 * @param state			活动实例状态
	 * @return Vector
	 */
	public Vector openAllBranchInsts(String procInsID, String parentInstID, int state) throws StorageException {
		Vector actInstList = new Vector();
		NWResultSet rs = null;
		// State filtering is built into the generated SQL, which is then run without parameters.
		String sql=getSQLPopulate().openAllBranchInsts(procInsID,parentInstID,state);		
		rs = getPersistence().executeQuery(sql);
		while (rs.next()) {
			ActivityInstance actInst = createActInst(rs.getInt(1));
			actInst.setActInstID(rs.getString(2));
			actInst.setProcInstID(procInsID);
			actInst.subProcDefID = DBUtil.getStringFromNull(rs.getString(4));
			actInst.appDefID = DBUtil.getStringFromNull(rs.getString(5));
			actInst.setOvertimeAction(rs.getInt(6));
			actInst.setParallelType(rs.getInt(7));
			actInst.setPreCondition(rs.getString(8));
			actInst.setPostCondition(rs.getString(9));
			actInst.setCustomMessage(rs.getInt(10));
			actInst.setWorkItemCustomMessage(rs.getInt(11));
			actInst.setSuspendCount(rs.getInt(12));
			actInst.setOperationLevel(rs.getInt(13));
			actInst.setClientAppType(rs.getString(14));
			if (actInst.getType() == 7
				|| actInst.getType() == 16) {
				actInst.entryAmount = Integer.parseInt(actInst.getSubProcDefID());
			}
			actInst.setLimitTime(rs.getInt(15));
			actInst.prolongTime = rs.getInt(16);
			actInst.curState = rs.getInt(17);
			actInst.setStartTime(rs.getDate(18));
			actInst.setName(rs.getString(19));
			actInst.setActDefID(rs.getString(20));
			actInst.setDescription(rs.getString(21));
			actInst.setR_data_id(rs.getString(22));
			actInst.conditionStatus = rs.getInt(23);
			// Unlike getBranchInstList, this mapping also reads the parent activity id from column
			// 24.
			actInst.setParentActInstID(rs.getString(24));
			actInstList.addElement(actInst);
		}
		return actInstList;
	}
	
	/**
	 * 获取指定范围的活动信息
	 * @param procInstID		项目实例id
	 * @param parentInstID		父活动实例id
	 * @param state			活动实例状态
	 */
	public Vector openActinstListByParentID(String procInstID, String parentInstID,int state) throws StorageException {
		Vector actInstList = new Vector();
		NWResultSet rs = null;
		String sql= getSQLPopulate().openActinstListByParentID(procInstID,parentInstID,state);
		rs = getPersistence().executeQuery(sql);
		// Uses the full list layout from getActInstsByRs, then copies the rows into a Vector so
		// callers get the same collection type as the other open methods.
		List actList = getActInstsByRs(rs);
		for (int i = 0; i < actList.size(); i++) {
			ActivityInstance actInst = (ActivityInstance) actList.get(i);
			actInstList.add(actInst);
		}
		return actInstList;
	}
	
	/**
	 * 获取并发节点实例在对应分支路由中子活动实例
	 * @param procInstID		项目实例id
	 * @param parallelActInstID	并发节点实例id
	 * @param actType				活动类型
	 * @return ActivityInstance
	 * @throws StorageException
	 */
	public ActivityInstance getParallelUnitChildActInst(String procInstID, String parallelActInstID, int actType)
		throws StorageException {
		ActivityInstance actInst = null;
		NWResultSet rs = null;
		Object[] params = { procInstID, parallelActInstID, new Integer(actType) };
		try {
			// Same statement and mapping as getActInstInBranchByType; the first matching row or
			// null is returned.
			rs = getPersistence().executeQuery(SQLStatements.SELECT_AI_BY_PID_PAIID_ACTTYPE, params);
			actInst = getActInstByRs(rs);
		} catch (StorageException e) {
			getLogger().error(
				new StringBuffer(
					String.valueOf(SQLStatements.SELECT_AI_BY_PID_PAIID_ACTTYPE))
					.append("[")
					.append(procInstID).append(",")
					.append(parallelActInstID).append("]")
					.toString(),
				e);
			throw e;
		}
		return actInst;
	}

	/**
	 * 打开给项目中某个活动下的活动集合。
	 * @param procInstID		指定项目实例id。
	 * @param parallelActInstID	指定活动实例id。	
	 * @return Vector<ActivityInstance>
	 * @throws StorageException
	 */
	public Vector opensubActs(String procInstID, String parallelActInstID)
		throws StorageException {
		Vector actInstList = new Vector();
		NWResultSet rs = null;
		Object[] params = { procInstID, parallelActInstID };
		try {
			// Only the query is inside try, so errors while reading rows propagate without being
			// logged.
			rs = getPersistence().executeQuery(SQLStatements.SELECT_AI_BY_PIID_PAIID, params);
		} catch (StorageException e) {
			getLogger().error(
				new StringBuffer(
					String.valueOf(SQLStatements.SELECT_AI_BY_PIID_PAIID))
					.append("[")
					.append(procInstID).append(",")
					.append(parallelActInstID).append("]")
					.toString(),
				e);
			throw e;
		}
		while (rs.next()) {
			ActivityInstance actInst = createActInst(rs.getInt(1));
			actInst.setActInstID(rs.getString(2));
			actInst.setProcInstID(procInstID);
			actInst.subProcDefID = DBUtil.getStringFromNull(rs.getString(4));
			actInst.appDefID = DBUtil.getStringFromNull(rs.getString(5));
			actInst.setOvertimeAction(rs.getInt(6));
			actInst.setParallelType(rs.getInt(7));
			actInst.setPreCondition(rs.getString(8));
			actInst.setPostCondition(rs.getString(9));
			actInst.setCustomMessage(rs.getInt(10));
			actInst.setWorkItemCustomMessage(rs.getInt(11));
			actInst.setSuspendCount(rs.getInt(12));
			actInst.setOperationLevel(rs.getInt(13));
			actInst.setClientAppType(rs.getString(14));
			if (actInst.getType() == 7
				|| actInst.getType() == 16) {
				actInst.entryAmount = Integer.parseInt(actInst.getSubProcDefID());
			}
			actInst.setLimitTime(rs.getInt(15));
			actInst.prolongTime = rs.getInt(16);
			actInst.curState = rs.getInt(17);
			actInst.setStartTime(rs.getDate(18));
			actInst.setName(rs.getString(19));
			actInst.setActDefID(rs.getString(20));
			actInst.setDescription(rs.getString(21));
			actInst.setR_data_id(rs.getString(22));
			actInst.conditionStatus = rs.getInt(23);
			actInst.setSubProcInstId(rs.getString(25));
			actInstList.addElement(actInst);
		}
		return actInstList;
	}

	/**
	 * 打开指定活动已完成工作项的操作员。
	 * @param procInstID
	 * @param actDefID
	 * @param workItemState
	 * @return Vector<Operator>
	 * @throws StorageException
	 */
	public Vector openCompletedWorkItems(
		String procInstID,
		String actDefID,
		int workItemState)
		throws StorageException {
		Vector operators = new Vector();

		NWResultSet rs = null;
		// Database type 2 takes a two-step path: first the id of the last completed instance of
		// the definition, then its work items by that id. Any other type uses a single generated
		// query keyed by process and definition. If the first step finds nothing, rs stays null
		// and an empty Vector is returned.
		if (getPersistence().getDbType() == 2) {
			//获取最后一次完成的实例
			String sql =
				getSQLPopulate().getLastCompletedActInstID(procInstID, actDefID);
			NWResultSet tempRS = getPersistence().executeQuery(sql);
			if (tempRS.next()) {
				sql =
					getSQLPopulate().openCompletedWorkItems(
						tempRS.getString(1),
						workItemState);
				rs = getPersistence().executeQuery(sql);
			}
		} else {
			String sql =
				getSQLPopulate().openCompletedWorkItems(
					procInstID,
					actDefID,
					workItemState);
			rs = getPersistence().executeQuery(sql);
		}

		// The null check covers the two-step case where no completed instance was found.
		while (rs != null && rs.next()) {
			Operator objOperator = new Operator();
			// Every operator built here gets action type 1.
			objOperator.setActionType(1);
			objOperator.setID(rs.getString(1));
			objOperator.setAccount(rs.getString(2));
			objOperator.setType(rs.getInt(3));
			objOperator.setEntityID(rs.getString(4));
			objOperator.setDefAccount(rs.getString(5));
			objOperator.setEntityType(rs.getInt(6));
			//设置原始用户信息
			objOperator.setOriginID(objOperator.getID());
			objOperator.setOriginName(objOperator.getAccount());
			objOperator.setOriginType(objOperator.getType());
			//设置执行用户信息
			objOperator.setActorID(objOperator.getID());
			objOperator.setActorName(objOperator.getAccount());
			objOperator.setActorType(objOperator.getType());
			operators.add(objOperator);
		}
		return operators;
	}

	/**
	 * 更新活动实例下工作项的状态
	 * @param actInst	活动实例
	 * @param state	新状态
	 */
	public int updateWorkitemsState(ActivityInstance actInst, int state)
		throws StorageException {
		SqlPriority sp =
			getSQLPopulate().updateWorkitemsState(actInst, state);
		// Work-item states of the activity are updated with code 18.
		return executeUpdate(18, sp);
	}

	/**
	 * 更新workitem是否超时状态
	 * @param actInst	活动实例
	 * @param flag	超时标志
	 * @throws StorageException
	 */
	public int updateOverdued(ActivityInstance actInst, int flag)
		throws StorageException {
		SqlPriority sp = getSQLPopulate().updateOverdued(actInst, flag);
		// The overdue flag update shares code 31 with the work-item deletions.
		return executeUpdate(31, sp);
	}

	/**
	 * 打开当前 activtyInst下完成的全部workitems
	 * @param actInstID	活动实例id
	 * @param workItemState	工作项状态
	 * @throws StorageException
	 */
	public Vector openCompletedWorkItems(String actInstID, int workItemState)
		throws StorageException {
		Vector workItems = new Vector();
		String sql =
			getSQLPopulate().openCompletedWorkItems(actInstID, workItemState);
		NWResultSet rs = getPersistence().executeQuery(sql);
		while (rs.next()) {
			//工作实例 
			WorkItemInstance workItem = createWorkitemInst(0);
			workItem.userID = rs.getString(1);
			workItems.add(workItem);
		}
		return workItems;
	}

	/**
	 * 根据活动定义id和状态获取活动实例列表
	 * @param state
	 * @param actDefID
	 * @return List<ActivityInstance>
	 * @throws StorageException
	 */
	public List openActInstListByActDefID(int state, String actDefID) throws StorageException {
		// The definition id is bound before the state; rows use the full list layout of
		// getActInstsByRs.
		Object[] params = { actDefID, new Integer(state)};
		NWResultSet rs = getPersistence().executeQuery(SQLStatements.SELECT_AI_BY_ACTDEFID, params);
		return getActInstsByRs(rs);
	}

	/**
	 * 得到指定分支节点id下的节点对象
	 * @param branchActInstId
	 * @return Vector<ActivityInstance>
	 * @throws StorageException
	 */
	public Vector getBranchChildren(String branchActInstId) throws StorageException {
		Vector ret = new Vector();
		NWResultSet rs = null;
		Object[] params = { branchActInstId };
		try {

			rs =
				getPersistence().executeQuery(SQLStatements.SELECT_BRANCH_CHILDREN, params);

			ActivityInstance actInst = null;
			// Same one-row-at-a-time loop as openActInstByPreActInstId; it stops when
			// getActInstByRs returns null.
			do {
				actInst = getActInstByRs(rs);
				if (actInst != null) {
					ret.add(actInst);
				}
			} while (actInst != null);
		} catch (StorageException e) {
			getLogger().error(
				new StringBuffer(
					String.valueOf(SQLStatements.SELECT_BRANCH_CHILDREN))
					.append("[")
					.append(branchActInstId)
					.append("]")
					.toString(),
				e);
			throw e;
		}
		return ret;
	}

    /**
     * 返回指定的活动实例信息
     * @param parallelActInstId 并发开始节点id
     * @param state 需要的状态
     * @return List<ActivityInstance>
     */
    public List openActInstsInBranchByParallelActInst(String parallelActInstId, long state) throws StorageException {
        List ret = new ArrayList();
        String sql =
            getSQLPopulate().openActInstInAllBranchByParallelActInstId(parallelActInstId, state);

        try {
            NWResultSet rs = getPersistence().executeQuery(sql);
            ActivityInstance actInst = null;
            // Reads rows one at a time with getActInstByRs until it returns null; state reaches
            // the generated SQL as a long.
            while (true) {
                actInst = getActInstByRs(rs);
                if (actInst == null) {
                    break;
                }
                ret.add(actInst);
            }
        } catch (StorageException e) {
            getLogger().error(sql, e);
            throw e;
        }
        return ret;
    }
    
    /**
     * 扩展属性
     * @param actInstId 活动实例id
     * @param extProperties 扩展属性
     * @return int
     * @throws StorageException
     */
    public int updateExtProperties(String actInstId, String extProperties) 
    	throws StorageException {
        // The extended-properties text is written with code 16, like the other activity updates.
        SqlPriority sp =
            getSQLPopulate().updateExtProperties(actInstId, extProperties);
        return executeUpdate(16, sp);
    }
}
