/*
 * Persists workflow process instances by mixing direct SQL with a deferred write cache. Reads run
 * a query through getPersistence(), map the first row onto an engine object, and log and rethrow
 * any StorageException. Most writes ask a lazily built ProcInstSQLPopulate for a SqlPriority
 * statement and pass it to the inherited executeUpdate with an integer tag. Field updates on the
 * instance row itself are instead recorded in getSqlObjectCache(), keyed by process instance ID.
 * There, add stores a pending insert, and later update calls either patch that pending object or
 * collect column values for an update.
 */
package com.neusoft.uniflow.engine.persist.common.minimumsql;

import com.neusoft.uniflow.common.NWResultSet;
import com.neusoft.uniflow.common.StorageException;
import com.neusoft.uniflow.engine.inst.ProcessInstance;
import com.neusoft.uniflow.engine.inst.SubProcessInstance;
import com.neusoft.uniflow.engine.persist.IProcInstPersistAdaptor;
import com.neusoft.uniflow.engine.persist.data.ProcInstSQLPopulate;
import com.neusoft.uniflow.engine.persist.data.SQLStatements;
import com.neusoft.uniflow.engine.persist.sort.SqlPriority;
import com.neusoft.uniflow.engine.util.WorkflowObjectInitializer;
import com.neusoft.uniflow.timer.checker.TimeOutInst;
import com.neusoft.uniflow.util.DBUtil;

import java.sql.Timestamp;

public class MinSqlProcInstPersist extends IProcInstPersistAdaptor {
	private ProcInstSQLPopulate sqlPopulate;

	/**
	 * Built on first use from the persistence returned at that moment and reused afterwards, so
	 * every statement in this class comes from one ProcInstSQLPopulate.
	 */
	protected ProcInstSQLPopulate getSQLPopulate() {
		if (sqlPopulate == null) {
			sqlPopulate = new ProcInstSQLPopulate(getPersistence());
		}
		return sqlPopulate;
	}

	/**
	 * Returns null when no row matches. Otherwise the row's type column picks the concrete class
	 * through createProcInst, and WorkflowObjectInitializer then fills the fields from the same
	 * row.
	 */
	public ProcessInstance getProcInst(String procInstID)
			throws StorageException {
		ProcessInstance procInst = null;
		try {
			Object[] params = { procInstID };
			NWResultSet rs = getPersistence().executeQuery(
					SQLStatements.SELECT_PI_BY_PIID, params);

			if (rs.next()) {
				procInst = createProcInst(rs.getInt("type"));
				WorkflowObjectInitializer.initProcessInstance(procInst, rs);
			}
			return procInst;
		} catch (StorageException e) {
			getLogger().error(
					new StringBuffer(
							String.valueOf(SQLStatements.SELECT_PI_BY_PIID))
							.append("[").append(procInstID).append("]")
							.toString(), e);
			throw e;
		}
	}

	public SubProcessInstance getSubProcInst(String procInstId, String actInstId)
			throws StorageException {
		SubProcessInstance procInst = null;
		// Parameters are bound activity ID first, then process ID, the reverse of this method's
		// argument order.
		Object[] params = { actInstId, procInstId };
		try {
			NWResultSet rs = getPersistence().executeQuery(
					SQLStatements.SELECT_SUBPI_BY_AIID_AND_PIID, params);

			if (rs.next()) {
				// The cast requires the row's type to make createProcInst return a
				// SubProcessInstance; any other class throws ClassCastException here.
				procInst = (SubProcessInstance) createProcInst(rs
						.getInt("type"));
				procInst.procInstID = DBUtil.getStringFromNull(rs
						.getString(2));
				// The parent process ID comes from the argument, not from the row, while the
				// parent activity ID is read from column 3.
				procInst.superProcInstID = procInstId;
				procInst.superActInstID = DBUtil.getStringFromNull(rs
						.getString(3));

				procInst.procDefID = rs.getString(4);
				procInst.procDefName = rs.getString(5);
				procInst.name = rs.getString(6);
				procInst.setLimitTime(rs.getInt(7));
				procInst.prolongTime = rs.getInt(8);
				procInst.setOvertimeAction(rs.getInt(9));

				procInst.priority = rs.getInt(10);
				procInst.category = DBUtil.getStringFromNull(rs.getString(11));
				procInst.curState = rs.getInt(12);

				procInst.startTime = rs.getDate(13);
				procInst.setCreatorID(rs.getString(14));

				// Column 15 is skipped. Columns are read by position, so any change to the select
				// list in SQLStatements must be matched here.
				procInst.setCustomMessage(rs.getInt(16));
				procInst.setPreCondition(rs.getString(17));
				procInst.setPostCondition(rs.getString(18));

				procInst.clientAppType = rs.getString(19);

				procInst.setVariableID(rs.getString(20));
				procInst.conditionStatus = rs.getInt(21);

				procInst.versionName = rs.getString(22);
				procInst.setOvertimeAppDefID(rs.getString(23));
			}

			return procInst;
		} catch (StorageException e) {
			getLogger().error(
					new StringBuffer(
							String.valueOf(SQLStatements.SELECT_SUBPI_BY_AIID_AND_PIID))
							.append("[").append(procInstId).append("]")
							.append("[").append(actInstId).append("]")
							.toString(), e);
			throw e;
		}
	}

	/**
	 * Returns null when the process instance has no row.
	 */
	public String getCreatorID(String procInstID) throws StorageException {
		String creatorID = null;
		try {
			Object[] params = { procInstID };
			NWResultSet rs = getPersistence().executeQuery(
					SQLStatements.SELECT_PI_CREATOR_ID_BY_PIID, params);

			if (rs.next()) {
				creatorID = rs.getString(1);
			}

			return creatorID;
		} catch (StorageException e) {
			getLogger()
					.error(
							new StringBuffer(
									String
											.valueOf(SQLStatements.SELECT_PI_CREATOR_ID_BY_PIID))
									.append("[").append(procInstID).append("]")
									.toString(), e);
			throw e;
		}
	}

	public TimeOutInst getOverTimeInst(String instanceID)
			throws StorageException {
		TimeOutInst overTime = null;
		try {
			Object[] params = { instanceID };
			NWResultSet rs = getPersistence().executeQuery(
					SQLStatements.SELECT_OT_OBJECT_FROM_OTTABLE_BY_ID, params);

			if (rs.next()) {
				// Only the first matching row is used. The instance ID is copied from the
				// argument, and the nine columns are mapped by position.
				overTime = new TimeOutInst();

				overTime.setInstanceID(instanceID);
				overTime.setStateChangeTime(rs.getDate(1));
				overTime.setProlongTime(rs.getInt(2));
				overTime.setTimeOutCount(rs.getInt(3));
				overTime.setHandleType(rs.getInt(4));
				overTime.setCurrentState(rs.getInt(5));
				overTime.setInstType(rs.getInt(6));
				overTime.setCreateTime(rs.getDate(7));
				overTime.setWhenTimeOut(rs.getDate(8));
				overTime.setScheduleCategory(rs.getString(9));
			}

			return overTime;
		} catch (StorageException e) {
			getLogger().error(
					new StringBuffer(
							String
									.valueOf(SQLStatements.SELECT_OT_OBJECT_FROM_OTTABLE_BY_ID))
							.append("[").append(instanceID).append("]")
							.toString(), e);
			throw e;
		}
	}

	public int copyProcDefVarToInst(String strProcDefID, String version,
			ProcessInstance procInst) throws StorageException {
		SqlPriority sql = getSQLPopulate().copyProcDefVarToInst(strProcDefID,
				version, procInst);
		// The first argument to executeUpdate is the tag each statement carries, here 5. Tag 43 is
		// shared by every overtime, timeout and warning statement below.
		return executeUpdate(5, sql);
	}

	public int updateConditionFlag(ProcessInstance objProcInst,
			int ifConditionSatisfy) throws StorageException {
		String procInstId = objProcInst.getProcInstID();
		// Writes nothing to the database yet. A missing cache entry becomes an UPDATE entry of
		// type 1 that carries only the instance ID.
		Object ob = getSqlObjectCache().get(procInstId);
		if (ob == null) {
			SqlCacheObject sqlOb = new SqlCacheObject(getPersistence());
			sqlOb.setState(SqlCacheObject.UPDATE);
			sqlOb.setType(1);
			sqlOb.getAttrMap().put(SqlCacheObject.ID, procInstId);
			getSqlObjectCache().put(procInstId, sqlOb);
			ob = sqlOb;
		}
		SqlCacheObject procInstSqlOb = (SqlCacheObject) ob;
		// If add placed this instance in the cache as INSERT, the pending object itself is
		// changed, so the insert already holds the flag. Otherwise the value goes into the
		// attribute map under CONDITIONFLAG.
		if (procInstSqlOb.getState() == SqlCacheObject.INSERT) {
			((ProcessInstance) procInstSqlOb.getPersitOb()).conditionStatus = ifConditionSatisfy;
		} else {
			procInstSqlOb.getAttrMap().put(SqlCacheObject.CONDITIONFLAG,
					new Integer(ifConditionSatisfy));
		}
		// Always returns 1, whether or not a row exists.
		return 1;
	}

	public int completeNotify(ProcessInstance procInst) throws StorageException {
		SqlPriority sql = getSQLPopulate().completeNotify(procInst.getProcInstID());
		return executeUpdate(45, sql);
	}

	/**
	 * Follows the same cache pattern as updateConditionFlag. It also records limit time, overtime
	 * action and prolong time taken from procInst, so those three values travel with every state
	 * change.
	 */
	public void updateState(ProcessInstance procInst, int newState)
			throws StorageException {
		String procInstId = procInst.getProcInstID();
		Object ob = getSqlObjectCache().get(procInstId);
		if (ob == null) {
			SqlCacheObject sqlOb = new SqlCacheObject(getPersistence());
			sqlOb.setState(SqlCacheObject.UPDATE);
			sqlOb.setType(1);
			sqlOb.getAttrMap().put(SqlCacheObject.ID, procInstId);
			getSqlObjectCache().put(procInstId, sqlOb);
			ob = sqlOb;
		}
		SqlCacheObject procInstSqlOb = (SqlCacheObject) ob;
		if (procInstSqlOb.getState() == SqlCacheObject.INSERT) {
			((ProcessInstance) procInstSqlOb.getPersitOb()).setLimitTime(procInst.getLimitTime());
			((ProcessInstance) procInstSqlOb.getPersitOb()).setOvertimeAction(procInst.getOvertimeAction());
			((ProcessInstance) procInstSqlOb.getPersitOb()).prolongTime = procInst.prolongTime;
			((ProcessInstance) procInstSqlOb.getPersitOb()).curState = newState;
			// Only states 4 and 5 stamp a completion time, taken from the database clock. The
			// pending object gets the Date directly, while the update path below stores a
			// Timestamp built from its milliseconds.
			if (newState == 4 || newState == 5) {
				((ProcessInstance) procInstSqlOb.getPersitOb()).completeTime = getPersistence().getDBTime();
			}
		} else {
			procInstSqlOb.getAttrMap().put(SqlCacheObject.PROCINST_LIMIT_TIME,
					new Integer(procInst.getLimitTime()));
			procInstSqlOb.getAttrMap().put(SqlCacheObject.PROCINST_WHENOVERTIME,
					new Integer(procInst.getOvertimeAction()));
			// Prolong time is stored as a Long, unlike the Integer values beside it.
			procInstSqlOb.getAttrMap().put(SqlCacheObject.PROLONG_TIME,
					new Long(procInst.prolongTime));
			procInstSqlOb.getAttrMap().put(SqlCacheObject.STATE,
					new Integer(newState));
			if (newState == 4 || newState == 5) {
				procInstSqlOb.getAttrMap().put(SqlCacheObject.COMPLETE_TIME,
						new Timestamp(getPersistence().getDBTime().getTime()));
			}
		}
	}

	/**
	 * Same cache pattern: an INSERT entry gets superActInstID set, and an UPDATE entry gets
	 * PROCINST_PARENT_ACTINC_ID.
	 */
	public int updateParentActInstId(ProcessInstance procInst, String actInstId)
			throws StorageException {
		String procInstId = procInst.getProcInstID();
		Object ob = getSqlObjectCache().get(procInstId);
		if (ob == null) {
			SqlCacheObject sqlOb = new SqlCacheObject(getPersistence());
			sqlOb.setState(SqlCacheObject.UPDATE);
			sqlOb.setType(1);
			sqlOb.getAttrMap().put(SqlCacheObject.ID, procInstId);
			getSqlObjectCache().put(procInstId, sqlOb);
			ob = sqlOb;
		}
		SqlCacheObject procInstSqlOb = (SqlCacheObject) ob;
		if (procInstSqlOb.getState() == SqlCacheObject.INSERT) {
			((ProcessInstance) procInstSqlOb.getPersitOb()).superActInstID = actInstId;
		} else {
			procInstSqlOb.getAttrMap().put(
					SqlCacheObject.PROCINST_PARENT_ACTINC_ID, actInstId);
		}
		return 1;
	}

	public int updateProlongTime(ProcessInstance procInst, long prolongTime)
			throws StorageException {
		String procInstId = procInst.getProcInstID();
		Object ob = getSqlObjectCache().get(procInstId);
		if (ob == null) {
			SqlCacheObject sqlOb = new SqlCacheObject(getPersistence());
			sqlOb.setState(SqlCacheObject.UPDATE);
			sqlOb.setType(1);
			sqlOb.getAttrMap().put(SqlCacheObject.ID, procInstId);
			getSqlObjectCache().put(procInstId, sqlOb);
			ob = sqlOb;
		}
		SqlCacheObject procInstSqlOb = (SqlCacheObject) ob;
		// The current state of procInst is written together with the prolong time in both
		// branches.
		if (procInstSqlOb.getState() == SqlCacheObject.INSERT) {
			((ProcessInstance) procInstSqlOb.getPersitOb()).prolongTime = prolongTime;
			((ProcessInstance) procInstSqlOb.getPersitOb()).curState = procInst.getCurState();
		} else {
			procInstSqlOb.getAttrMap().put(SqlCacheObject.PROLONG_TIME,
					new Long(prolongTime));
			procInstSqlOb.getAttrMap().put(SqlCacheObject.STATE,
					new Integer(procInst.getCurState()));
		}
		return 1;
	}

	public int updateProlongTimeForOverTimeObject(ProcessInstance procInst,
			long prolongTime) throws StorageException {
		// Bypasses the cache and issues its statement at once, unlike updateProlongTime above.
		SqlPriority sql = getSQLPopulate().updateProlongTimeForOverTimeObject(
				procInst, prolongTime);
		return executeUpdate(43, sql);
	}

	public int deleteCompMsg(ProcessInstance procInst) throws StorageException {
		SqlPriority sql = getSQLPopulate().deleteCompMsg(
				procInst.getProcInstID());
		return executeUpdate(41, sql);
	}

	public int delete(ProcessInstance objProcInst, String procInstID)
			throws StorageException {
		// Issues five deletes in a fixed order: instance data, instance row, notify entries,
		// application queue messages, then the monitor row. Only the count of the last one is
		// returned.
		SqlPriority sql = getSQLPopulate().deleteFromPIdata(procInstID);
		executeUpdate(6, sql);

		sql = getSQLPopulate().deleteFromPI(procInstID);
		executeUpdate(1, sql);

		sql = getSQLPopulate().deleteNotify(procInstID);
		executeUpdate(45, sql);

		// Shares tag 45 with the notify delete just above.
		sql = getSQLPopulate().removeAppQueueMessages(procInstID);
		executeUpdate(45, sql);

		sql = getSQLPopulate().deleteFromPIMonitor(procInstID);
		return executeUpdate(3, sql);
	}

	/**
	 * Writes nothing to the database. The instance waits in the cache as INSERT, and update calls
	 * made while it is there modify this same object. Returns 1 regardless.
	 */
	public int add(ProcessInstance procInst) throws StorageException {
		SqlCacheObject sqlOb = new SqlCacheObject(getPersistence());
		sqlOb.setPersitOb(procInst);
		sqlOb.setState(SqlCacheObject.INSERT);
		sqlOb.setType(1);
		getSqlObjectCache().put(procInst.getProcInstID(), sqlOb);
		return 1;
	}

	public int addProcMonitor(ProcessInstance procInst) throws StorageException {
		SqlPriority sql = getSQLPopulate().addProcMonitor(procInst);
		return executeUpdate(3, sql);
	}

	public int addOverTimeObject(ProcessInstance procInst)
			throws StorageException {
		SqlPriority sql = getSQLPopulate().addOverTimeObject(procInst);
		return executeUpdate(43, sql);
	}

	public int setSuspendOverTimeObject(ProcessInstance procInst)
			throws StorageException {
		SqlPriority sql = getSQLPopulate().setSuspendOverTimeObject(procInst);
		return executeUpdate(43, sql);
	}

	public int setResumeOverTimeObject(TimeOutInst timeOutInst)
			throws StorageException {
		SqlPriority sql = getSQLPopulate().setResumeOverTimeObject(timeOutInst);
		return executeUpdate(43, sql);
	}

	public int deleteAIByPIID(String procInstID) throws StorageException {
		// Each cascade delete keyed by process ID from here on is a single statement with its own
		// tag, and none of them touches the cache.
		SqlPriority sql = getSQLPopulate().deleteAIByPIID(procInstID);
		return executeUpdate(16, sql);
	}

	public int deleteAIDataByPIID(String procInstID) throws StorageException {
		SqlPriority sql = getSQLPopulate().deleteAIDataByPIID(procInstID);
		return executeUpdate(17, sql);
	}

	public int deleteOverTimeAIByPIID(String procInstID)
			throws StorageException {
		SqlPriority sql = getSQLPopulate().deleteAITimerInstByPIID(procInstID);
		return executeUpdate(43, sql);
	}

	public int deleteSendEventByPIID(String procInstID) throws StorageException {
		SqlPriority sql = getSQLPopulate().deleteSendEventByPIID(procInstID);
		return executeUpdate(34, sql);
	}

	public int deleteReceiveEventByPIID(String procInstID)
			throws StorageException {
		SqlPriority sql = getSQLPopulate().deleteReceiveEventByPIID(procInstID);
		return executeUpdate(33, sql);
	}

	public int deleteWIByPIID(String procInstID) throws StorageException {
		SqlPriority sql = getSQLPopulate().deleteWIByPIID(procInstID);
		return executeUpdate(31, sql);
	}

	public int deleteWIDataByPIID(String procInstID) throws StorageException {
		SqlPriority sql = getSQLPopulate().deleteWIDataByPIID(procInstID);
		return executeUpdate(32, sql);
	}

	public int updateRunningState(String procInstID) throws StorageException {
		SqlPriority sql = getSQLPopulate().updateRunningState(procInstID);
		// Tagged 1, like the instance-row delete in delete.
		return executeUpdate(1, sql);
	}

	public int deleteEndNotify(String procInstID) throws StorageException {
		// Runs the same deleteNotify statement that delete issues.
		SqlPriority sql = getSQLPopulate().deleteNotify(procInstID);
		return executeUpdate(45, sql);
	}
	
	public int addTimeOutObject(TimeOutInst info) throws StorageException {
		// Timeout and warning records share tag 43 with the other overtime statements.
		SqlPriority sql = getSQLPopulate().addTimeOutInst(info);
		return executeUpdate(43, sql);
	}

	public int addWarningObject(TimeOutInst info) throws StorageException {
		SqlPriority sql = getSQLPopulate().addWarningInst(info);
		return executeUpdate(43, sql);
	}

	public int updateOverdued(ProcessInstance procInst, int flag)
			throws StorageException {
		SqlPriority sql = getSQLPopulate().updateOverdued(procInst,
				flag);
		return executeUpdate(43, sql);
	}
	
	/**
	 * Takes the ID directly instead of a ProcessInstance but otherwise follows the same cache
	 * pattern, storing the text under EXT_PROP for an UPDATE entry.
	 */
	public int updateExtProperties(String procInstId, String extProperties) throws StorageException {
		Object ob = getSqlObjectCache().get(procInstId);
		if (ob == null) {
			SqlCacheObject sqlOb = new SqlCacheObject(getPersistence());
			sqlOb.setState(SqlCacheObject.UPDATE);
			sqlOb.setType(1);
			sqlOb.getAttrMap().put(SqlCacheObject.ID, procInstId);
			getSqlObjectCache().put(procInstId, sqlOb);
			ob = sqlOb;
		}
		SqlCacheObject procInstSqlOb = (SqlCacheObject) ob;
		if (procInstSqlOb.getState() == SqlCacheObject.INSERT) {
			((ProcessInstance) procInstSqlOb.getPersitOb()).setExtProperties(extProperties);
		} else {
			procInstSqlOb.getAttrMap().put(SqlCacheObject.EXT_PROP,
					extProperties);
		}
		return 1;
	}
}
