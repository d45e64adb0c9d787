/*
 * Reads and writes work-item records through the persistence layer inherited from
 * IWorkItemPersistAdaptor. Read methods run fixed SQLStatements queries with positional parameters
 * and copy result columns by index into WorkItemInstance, ADHocStep, Operator or NWTimerEntityImpl
 * objects. Write methods ask a lazily built WorkItemSQLPopulate for a SqlPriority and pass it to
 * executeUpdate together with a numeric code. Most query methods log the failing statement with
 * its parameters on StorageException and then rethrow it. The only state the class holds is the
 * cached populate object, created on first use from getPersistence().
 */
package com.neusoft.uniflow.engine.persist.common;

import com.neusoft.uniflow.api.def.NWTimerEntity;
import com.neusoft.uniflow.api.def.NWTimerEntityImpl;
import com.neusoft.uniflow.common.NWResultSet;
import com.neusoft.uniflow.common.StorageException;
import com.neusoft.uniflow.engine.inst.ADHocStep;
import com.neusoft.uniflow.engine.inst.WorkItemInstance;
import com.neusoft.uniflow.engine.operator.Operator;
import com.neusoft.uniflow.engine.persist.IWorkItemPersistAdaptor;
import com.neusoft.uniflow.engine.persist.data.SQLStatements;
import com.neusoft.uniflow.engine.persist.data.WorkItemSQLPopulate;
import com.neusoft.uniflow.engine.persist.sort.SqlPriority;
import com.neusoft.uniflow.util.DBUtil;

import java.util.Vector;

public class WorkItemPersist extends IWorkItemPersistAdaptor {
	/**
	 * Cached SQL builder, created by getSQLPopulate on first use and reused after that; all write
	 * methods, isCommitPermitted and getTimer reach it through that getter rather than this field.
	 */
	private WorkItemSQLPopulate sqlPopulate;

	protected WorkItemSQLPopulate getSQLPopulate() {
		// Built on demand, so getPersistence() is first read when some method needs generated SQL,
		// not when this object is constructed.
		if (sqlPopulate == null) {
			sqlPopulate = new WorkItemSQLPopulate(getPersistence());
		}
		return sqlPopulate;
	}

	/**
	 * 
	 * @param workItemID
	 *            String
	 * @return WorkItemInstance
	 * @throws StorageException
	 */
	public WorkItemInstance getWorkItem(String workItemID)
			throws StorageException {
		// Stays null when the query returns no row, so an unknown id gives callers null rather
		// than an exception.
		WorkItemInstance workItem = null;
		try {
			Object[] params = { workItemID };
			NWResultSet rs = this.getPersistence().executeQuery(
					SQLStatements.SELECT_WI_BY_WIID, params);
			if (rs.next()) {
				// Takes the fixed argument 0, whereas the list readers pass the value of result
				// column 1 here.
				workItem = createWorkitemInst(0);
				// The id comes from the argument, not the row, so column numbering starts with the
				// process instance id at column 1.
				workItem.wiID = workItemID;
				workItem.procInstID = rs.getString(1);
				workItem.actInstID = rs.getString(2);
				workItem.superWorkItemID = DBUtil.getStringFromNull(rs
						.getString(3));
				workItem.wiName = rs.getString(4);
				workItem.curState = rs.getInt(5);
				workItem.startTime = rs.getDate(6);
				workItem.setLimitTime(rs.getInt(7));
				// Columns 8, 10 and 11 are turned from null into empty strings; other string
				// columns are copied as they are and may be null.
				workItem.appName = rs.getString(8) == null ? "" : rs
						.getString(8);
				workItem.setAppType(rs.getString(9));
				workItem.appURL = rs.getString(10) == null ? "" : rs
						.getString(10);
				workItem.category = rs.getString(11) == null ? "" : rs
						.getString(11);
				workItem.actionType = rs.getInt(12);
				workItem.suspendCount = rs.getInt(13);
				workItem.userName = rs.getString(14);
				workItem.userID = rs.getString(15);
				workItem.wiType = rs.getInt(16);
				// Column 17 is read twice, into createWorkitem here and into operationLevel on the
				// next line, so both fields always hold the same value.
				workItem.createWorkitem = rs.getInt(17);
				workItem.operationLevel = rs.getInt(17);
				workItem.customMessage = rs.getInt(18);
				workItem.clientAppType = rs.getString(19);
				workItem.userEntityType = rs.getInt(20);
				workItem.userEntityName = rs.getString(21);
				workItem.userEntityID = rs.getString(22);
				workItem.setR_data_id(rs.getString(23));
				workItem.userType = rs.getInt(24);
				workItem.timeState = rs.getInt(25);
				workItem.wiHandling = rs.getInt(26);
				workItem.priority = rs.getInt(27);
				// 是否需要提交角色
				if (rs.getInt(28) == 1) {
					workItem.needCommitRole = true;
				} else {
					workItem.needCommitRole = false;
				}
				workItem.description = rs.getString(29);
				workItem.extProp = rs.getString(30);
				workItem.flowDirection = rs.getInt(31);

				workItem.setOriginalID(rs.getString(32));
				workItem.setOriginalName(rs.getString(33));
				workItem.setOriginalType(rs.getInt(34));
				// Column 35 works as a 0/1 flag in the same way: only 1 marks the item as
				// substituted.
				workItem.setIsSubstituted(rs.getInt(35) == 1);
				workItem.setActorID(rs.getString(36));
				workItem.setActorName(rs.getString(37));
				workItem.setActorType(rs.getInt(38));
			}
		} catch (StorageException e) {
			// Logs the statement text with the id in brackets, then rethrows so the caller still
			// sees the storage failure.
			getLogger().error(
					SQLStatements.SELECT_WI_BY_WIID + "[" + workItemID + "]",
					e);
			throw e;
		}
		return workItem;
	}

	public ADHocStep getADHocStepByID(String stepID) throws StorageException {
		// Remains null when no step matches stepID.
		ADHocStep step = null;
		try {
			Object[] params = { stepID };
			NWResultSet rs = this.getPersistence().executeQuery(
					SQLStatements.SELECT_WI_ADHOC_BY_STEPID, params);
			if (rs.next()) {
				step = new ADHocStep();
				step.setId(rs.getString(1));
				step.setStepID(rs.getString(2));
				step.setTargetStepID(rs.getString(3));
				step.setOperatorID(rs.getString(4));
				step.setOperatorType(rs.getInt(5));
				step.setOperatorAuth(rs.getInt(6));
			}
		} catch (StorageException e) {
			getLogger()
					.error(
							SQLStatements.SELECT_WI_ADHOC_BY_STEPID + "["
									+ stepID + "]", e);
			throw e;
		}
		return step;
	}

	public ADHocStep getFirstStep(String instanceID) throws StorageException {
		ADHocStep step = null;
		try {
			// The instance id is bound twice because the statement takes it in two placeholder
			// positions.
			Object[] params = { instanceID, instanceID };
			NWResultSet rs = this
					.getPersistence()
					.executeQuery(
							SQLStatements.SELECT_WI_FIRSTSTEP_BY_PIID_AND_EXP_STEPID,
							params);
			if (rs.next()) {
				step = new ADHocStep();
				// The step id is set from the argument instead of a column, so every column here
				// sits one position earlier than in getADHocStepByID.
				step.setId(instanceID);
				step.setStepID(rs.getString(1));
				step.setTargetStepID(rs.getString(2));
				step.setOperatorID(rs.getString(3));
				step.setOperatorType(rs.getInt(4));
				step.setOperatorAuth(rs.getInt(5));
			}
		} catch (StorageException e) {
			getLogger()
					.error(
							SQLStatements.SELECT_WI_FIRSTSTEP_BY_PIID_AND_EXP_STEPID
									+ "[" + instanceID + "]", e);
			throw e;
		}
		return step;
	}

	public ADHocStep getNextStep(String stepID) throws StorageException {
		// Created before the query, so when no row matches the caller receives an empty ADHocStep
		// rather than null, unlike the other two step readers.
		ADHocStep step = new ADHocStep();
		try {
			Object[] params = { stepID };
			NWResultSet rs = this.getPersistence().executeQuery(
					SQLStatements.SELECT_WI_ADHOC_TO_STEP, params);
			if (rs.next()) {
				step.setId(rs.getString(1));
				step.setStepID(rs.getString(2));
				step.setTargetStepID(rs.getString(3));
				step.setOperatorID(rs.getString(4));
				step.setOperatorType(rs.getInt(5));
				step.setOperatorAuth(rs.getInt(6));
			}
		} catch (StorageException e) {
			getLogger()
					.error(
							SQLStatements.SELECT_WI_ADHOC_TO_STEP + "["
									+ (stepID) + "]", e);
			throw e;
		}
		return step;
	}

	/**
	 * select parti in ADHOC for createworkitem
	 */
	public Vector getParticipantList(String actInstID, int status, int sendType)
			throws StorageException {
		Vector operators = new Vector();
		try {
			// Parameter order must match the statement's placeholders: activity instance id, then
			// status, then send type.
			Object[] params = { actInstID, new Integer(status),
					new Integer(sendType) };
			NWResultSet rs = this
					.getPersistence()
					.executeQuery(
							SQLStatements.SELECT_WI_PARTICIPANT_BY_AIID_STATE_TYPE,
							params);
			// Each row becomes one Operator; an empty result gives an empty Vector, never null.
			while (rs.next()) {
				Operator operator = new Operator();

				operator.setAccount(rs.getString(1));
				operator.setID(rs.getString(2));
				operator.setType(rs.getInt(3));
				operator.setActionType(rs.getInt(4));
				// Origin and actor are both filled from the row's own id, account and type, so
				// each listed participant starts out as its own origin and actor.
				operator.setOriginID(operator.getID());
				operator.setOriginName(operator.getAccount());
				operator.setOriginType(operator.getType());
				operator.setActorID(operator.getID());
				operator.setActorName(operator.getAccount());
				operator.setActorType(operator.getType());
				operators.addElement(operator);
			}
		} catch (StorageException e) {
			getLogger().error(
					SQLStatements.SELECT_WI_PARTICIPANT_BY_AIID_STATE_TYPE
							+ "[" + actInstID + "," + status + "," + sendType
							+ "]", e);
			throw e;
		}
		return operators;
	}

	/**
	 * 
	 * @param actInstID
	 *            String
	 * @return Vector
	 * @throws StorageException
	 */
	public Vector getParentWorkItemList(String actInstID)
			throws StorageException {
		Vector workItems = new Vector();
		try {
			Object[] params = { actInstID };
			NWResultSet rs = this
					.getPersistence()
					.executeQuery(
							SQLStatements.SELECT_WI_BY_AIID_AND_PARENTWORKITEM_IS_NULL,
							params);
			while (rs.next()) {
				// Column 1 is passed to createWorkitemInst, and the 27-column layout that follows
				// is the same one getWorkItemList reads, so both mappings must change together
				// with their statements.
				WorkItemInstance workItem = createWorkitemInst(rs.getInt(1));
				workItem.wiID = rs.getString(2);
				workItem.wiName = rs.getString(3);
				workItem.curState = rs.getInt(4);
				workItem.procInstID = rs.getString(5);
				workItem.actInstID = rs.getString(6);
				workItem.superWorkItemID = DBUtil.getStringFromNull(rs
						.getString(7));
				workItem.actionType = rs.getInt(8);
				workItem.createWorkitem = rs.getInt(9);
				// As in getWorkItemList, column 9 fills both createWorkitem and operationLevel.
				workItem.operationLevel = rs.getInt(9);
				workItem.customMessage = rs.getInt(10);
				workItem.clientAppType = rs.getString(11);
				workItem.suspendCount = rs.getInt(12);
				workItem.userName = rs.getString(13);
				workItem.userID = rs.getString(14);
				workItem.userEntityType = rs.getInt(15);
				workItem.userEntityName = rs.getString(16);
				workItem.userEntityID = rs.getString(17);
				workItem.setR_data_id(rs.getString(18));
				workItem.timeState = rs.getInt(19);
				workItem.flowDirection = rs.getInt(20);
				workItem.setOriginalID(rs.getString(21));
				workItem.setOriginalName(rs.getString(22));
				workItem.setOriginalType(rs.getInt(23));
				workItem.setIsSubstituted(rs.getInt(24) == 1);
				workItem.setActorID(rs.getString(25));
				workItem.setActorName(rs.getString(26));
				workItem.setActorType(rs.getInt(27));

				workItems.addElement(workItem);
			}
		} catch (StorageException e) {
			getLogger()
					.error(
							SQLStatements.SELECT_WI_BY_AIID_AND_PARENTWORKITEM_IS_NULL
									+ "[" + actInstID + "]", e);
			throw e;
		}
		return workItems;
	}

	/**
	 * 
	 * @param workItemID
	 *            String
	 * @return Vector
	 * @throws StorageException
	 */
	public Vector getSubWorkItemList(String workItemID) throws StorageException {
		Vector workItems = new Vector();
		try {
			Object[] params = { workItemID };
			NWResultSet rs = this.getPersistence().executeQuery(
					SQLStatements.SELECT_WI_BY_WI_PARENTID, params);
			while (rs.next()) {
				// Sub-items use a shorter 15-column layout: the process instance id, parent id and
				// actor fields are not set here, and the activity instance id comes last, in
				// column 15.
				WorkItemInstance workItem = createWorkitemInst(rs.getInt(1));
				workItem.wiID = rs.getString(2);
				workItem.wiName = rs.getString(3);
				workItem.curState = rs.getInt(4);
				workItem.actionType = rs.getInt(5);
				workItem.customMessage = rs.getInt(6);
				workItem.clientAppType = rs.getString(7);
				workItem.suspendCount = rs.getInt(8);
				workItem.userName = rs.getString(9);
				workItem.userID = rs.getString(10);
				workItem.setOriginalID(rs.getString(11));
				workItem.setOriginalName(rs.getString(12));
				workItem.setOriginalType(rs.getInt(13));
				workItem.setIsSubstituted(rs.getInt(14) == 1);
				workItem.actInstID = rs.getString(15);

				workItems.addElement(workItem);
			}
		} catch (StorageException e) {
			getLogger().error(
					SQLStatements.SELECT_WI_BY_WI_PARENTID + "[" + workItemID
							+ "]", e);
			throw e;
		}
		return workItems;
	}

	/**
	 * workitems of act; -1 for status or sendType means no filter on it
	 * 
	 * @param actInstID
	 *            String
	 * @return Vector
	 * @throws StorageException
	 */
	public Vector getWorkItemList(String actInstID, int status, int sendType)
			throws StorageException {
		Vector workItems = new Vector();
		try {
			NWResultSet rs = null;
			// The four branches cover every combination of the two filters and pick a statement by
			// which filters are -1; for example status 2 with sendType -1 runs
			// SELECT_WI_BY_AIID_AND_CURRSTATE with parameters {actInstID, 2}.
			if (status == -1 && sendType == -1) {
				Object[] params = { actInstID };
				rs = getPersistence().executeQuery(
						SQLStatements.SELECT_WI_BY_AIID, params);
			} else if (status != -1 && sendType != -1) {
				Object[] params = { actInstID, new Integer(status),
						new Integer(sendType) };
				rs = getPersistence().executeQuery(
						SQLStatements.SELECT_WI_BY_AIID_STATE_SENDTYPE, params);
			} else if (status != -1 && sendType == -1) {
				Object[] params = { actInstID, new Integer(status) };
				rs = getPersistence().executeQuery(
						SQLStatements.SELECT_WI_BY_AIID_AND_CURRSTATE, params);
			} else if (status == -1 && sendType != -1) {
				Object[] params = { actInstID, new Integer(sendType) };
				rs = getPersistence().executeQuery(
						SQLStatements.SELECT_WI_BY_AIID_AND_SENDTYPE, params);
			}

			while (rs != null && rs.next()) {
				// Same 27-column mapping as getParentWorkItemList, used whichever of the four
				// statements produced the rows.
				WorkItemInstance workItem = createWorkitemInst(rs.getInt(1));
				workItem.wiID = rs.getString(2);
				workItem.wiName = rs.getString(3);
				workItem.curState = rs.getInt(4);
				workItem.procInstID = rs.getString(5);
				workItem.actInstID = rs.getString(6);
				workItem.superWorkItemID = DBUtil.getStringFromNull(rs
						.getString(7));
				workItem.actionType = rs.getInt(8);
				workItem.createWorkitem = rs.getInt(9);
				workItem.operationLevel = rs.getInt(9);
				workItem.customMessage = rs.getInt(10);
				workItem.clientAppType = rs.getString(11);
				workItem.suspendCount = rs.getInt(12);
				workItem.userName = rs.getString(13);
				workItem.userID = rs.getString(14);
				workItem.userEntityType = rs.getInt(15);
				workItem.userEntityName = rs.getString(16);
				workItem.userEntityID = rs.getString(17);
				workItem.setR_data_id(rs.getString(18));
				workItem.timeState = rs.getInt(19);
				workItem.flowDirection = rs.getInt(20);
				workItem.setOriginalID(rs.getString(21));
				workItem.setOriginalName(rs.getString(22));
				workItem.setOriginalType(rs.getInt(23));
				workItem.setIsSubstituted(rs.getInt(24) == 1);
				workItem.setActorID(rs.getString(25));
				workItem.setActorName(rs.getString(26));
				workItem.setActorType(rs.getInt(27));

				workItems.addElement(workItem);
			}
		} catch (StorageException e) {
			// Repeats the branch choice from the try block so the log names the statement that
			// actually failed and its bound values; both branch lists must be changed together.
			String sql = null;
			String param = null;
			if (status == -1 && sendType == -1) {
				sql = SQLStatements.SELECT_WI_BY_AIID;
				param = actInstID;
			} else if (status != -1 && sendType != -1) {
				sql = SQLStatements.SELECT_WI_BY_AIID_STATE_SENDTYPE;
				param = actInstID + "," + status + "," + sendType;
			} else if (status != -1 && sendType == -1) {
				sql = SQLStatements.SELECT_WI_BY_AIID_AND_CURRSTATE;
				param = actInstID + "," + status;
			} else if (status == -1 && sendType != -1) {
				sql = SQLStatements.SELECT_WI_BY_AIID_AND_SENDTYPE;
				param = actInstID + "," + sendType;
			}

			getLogger().error(sql + "[" + param + "]", e);
			throw e;
		}
		return workItems;
	}

	/**
	 * 
	 * @param actInstID
	 *            String
	 * @return Vector
	 * @throws StorageException
	 */
	public Vector getWorkItemList(String actInstID) throws StorageException {
		// Passing -1 for both filters selects the plain by-activity query.
		return getWorkItemList(actInstID, -1, -1);
	}

	/**
	 * to check whether workitem of act has complete
	 * 
	 * @param actInstID
	 *            String
	 * @param state
	 *            int
	 * @param workitemID
	 *            String
	 * @return int
	 * @throws StorageException
	 */
	public int getWorkItemNum(String actInstID, int state, String workitemID)
			throws StorageException {
		try {
			// The work-item id is bound first, before the activity id and state, following the
			// statement's placeholder order rather than the order of the method parameters.
			Object[] params = { workitemID, actInstID, new Integer(state) };
			NWResultSet rs = getPersistence().executeQuery(
					SQLStatements.SELECT_WI_COUNT_BY_AIID_AND_STATE, params);
			// An empty result counts as 0; otherwise the count is read from column 1.
			if (!rs.next()) {
				return 0;
			} else
				return rs.getInt(1);
		} catch (StorageException e) {
			getLogger().error(
					SQLStatements.SELECT_WI_COUNT_BY_AIID_AND_STATE + "["
							+ workitemID + "]", e);
			throw e;
		}
	}

	/**
	 * returns true if no other matching workitem of the act, except
	 * exceptWorkItemID, is found
	 * 
	 * @return boolean
	 */
	public boolean isOtherWorkitemsHasCompleted(String actInstID,
			String exceptWorkItemID) throws StorageException {

		boolean retVal = false;

		try {
			// Binds the fixed values 4 and 5 between the activity id and the excluded work-item
			// id; their order must match the statement.
			Object[] params = { actInstID, new Integer(4), new Integer(5),
					exceptWorkItemID };
			NWResultSet rs = getPersistence()
					.executeQuery(
							SQLStatements.SELECT_WIID_BY_AIID_SENDTYPE_STATE_EXWIID,
							params);

			// Finding any row means another matching item exists, so the result is false; only an
			// empty result gives true.
			if (rs.next())
				retVal = false;
			else
				retVal = true;
		} catch (StorageException e) {
			getLogger()
					.error(
							SQLStatements.SELECT_WIID_BY_AIID_SENDTYPE_STATE_EXWIID
									+ "[" + actInstID + "]", e);
			throw e;
		}
		return retVal;

	}

	public boolean isHasCompleteOne(String actInstID) throws StorageException {
		boolean flag = false;
		try {
			// Binds the fixed value 4 after the activity id; the result depends only on whether
			// some row comes back.
			Object[] params = { actInstID, new Integer(4) };
			NWResultSet rs = getPersistence()
					.executeQuery(
							SQLStatements.SELECT_WIID_BY_AIID_SENDTYPE_COMPLETESTATE,
							params);
			// One returned row is enough to answer true; the rows themselves are not read.
			if (rs.next())
				flag = true;
			else
				flag = false;
		} catch (StorageException e) {
			getLogger()
					.error(
							SQLStatements.SELECT_WIID_BY_AIID_SENDTYPE_COMPLETESTATE
									+ "[" + actInstID + "]", e);
			throw e;
		}
		return flag;
	}

	/**
	 * 
	 * @param workItemID
	 *            String
	 * @return boolean
	 */
	public boolean isCommitPermitted(String workItemID) throws StorageException {
		String sql;
		// The populate object builds complete SQL text from the id, so the query runs without a
		// parameter array; there is no catch here, so a StorageException reaches the caller
		// without being logged.
		sql = getSQLPopulate().isCommitPermitted(workItemID);

		NWResultSet rs;
		rs = getPersistence().executeQuery(sql);
		// No row means not permitted; otherwise only a value of 1 in column 1 counts as permitted.
		if (!rs.next())
			return false;
		else
			return (rs.getInt(1) == 1);
	}

	/**
	 * insert a new workitem
	 * 
	 * @param workItem
	 *            WorkItemInstance
	 * @return int
	 * @throws StorageException
	 */
	public int add(WorkItemInstance workItem) throws StorageException {
		SqlPriority sql = getSQLPopulate().add(workItem);
		// Runs with code 31 and returns 1 no matter what count executeUpdate reports.
		executeUpdate(31, sql);

		return 1;
	}

	/**
	 * delete workitems and all relative data
	 * 
	 * @param workItem
	 *            WorkItemInstance
	 * @return int
	 * @throws StorageException
	 */
	public int delete(WorkItemInstance workItem) throws StorageException {
		// Only the item's id is passed to the builder; the row count from executeUpdate is
		// returned as it comes.
		SqlPriority sql = getSQLPopulate().delete(workItem.getWorkItemID());
		return executeUpdate(31, sql);
	}

	public int deleteAppQueueMessages(WorkItemInstance workItem)
			throws StorageException {
		// Builds SQL from the item id alone and runs it with the same code 31 used by delete.
		SqlPriority sql = getSQLPopulate().removeAppQueueMessages(
				workItem.getWorkItemID());
		return executeUpdate(31, sql);
	}

	public int deleteADHoc(WorkItemInstance workItem) throws StorageException {
		SqlPriority sql = getSQLPopulate().deleteADHoc(workItem.getWorkItemID());
		// Unlike the other writes, this one runs with code 18.
		return executeUpdate(18, sql);
	}

	/**
	 * update the handling flag of the workitem whose wiID is workItemID
	 * 
	 * @param workItemID
	 *            String
	 * @return int
	 */
	public int updateHandlingFlag(String workItemID, int flag)
			throws StorageException {
		// Generated from the id and flag, then run with code 31; the affected-row count goes back
		// to the caller.
		SqlPriority sql = getSQLPopulate().updateHandlingFlag(workItemID, flag);
		return executeUpdate(31, sql);
	}

	public int updateOverdued(WorkItemInstance workItem, int overdued)
			throws StorageException {
		// The whole instance goes to the builder together with the overdue value, and the update
		// runs with code 31.
		SqlPriority sql = getSQLPopulate().updateOverdued(workItem, overdued);
		return executeUpdate(31, sql);
	}

	/**
	 * update workitem state to newState
	 * 
	 * @param workItem
	 *            WorkItemInstance
	 * @param newState
	 *            int
	 * @return int
	 * @throws StorageException
	 */
	public int updateState(WorkItemInstance workItem, int newState, int type,
			String uID, String uAcc) throws StorageException {
		// The five-argument builder call takes the type and the user id and account together with
		// the new state.
		SqlPriority sql = getSQLPopulate().updateState(workItem, newState,
				type, uID, uAcc);

		return executeUpdate(31, sql);

	}

	public int updateCompleteState(WorkItemInstance workItem, int oldState,
			int newState, int type, String uID, String uAcc)
			throws StorageException {
		// Calls the builder overload that also takes the expected old state, runs it with code 35,
		// and returns 1 whatever the update count is.
		SqlPriority sql = getSQLPopulate().updateState( workItem, oldState, newState, type, uID, uAcc);

		executeUpdate(35, sql);
		return 1;
	}

	public int updateState(WorkItemInstance workItem, int newState)
			throws StorageException {
		// The shortest updateState form: only the instance and the new state go to the builder.
		SqlPriority sql = getSQLPopulate().updateState(workItem, newState);
		return executeUpdate(31, sql);
	}

	/**
	 * update suspendCount
	 * 
	 * @param workItem
	 *            WorkItemInstance
	 * @param suspendCount
	 *            int
	 * @return int
	 * @throws StorageException
	 */
	public int updateSuspendCount(WorkItemInstance workItem, int suspendCount)
			throws StorageException {
		// The builder receives the instance and the new count; the statement runs with code 31.
		SqlPriority sqlPriority = getSQLPopulate().updateSuspendCount(
				workItem, suspendCount);
		return executeUpdate(31, sqlPriority);
	}

	/**
	 * update workitem info when suspendCount is changed
	 * 
	 * @param workItem
	 *            WorkItemInstance
	 * @param newState
	 *            int
	 * @param suspendCount
	 *            int
	 * @return int
	 * @throws StorageException
	 */
	public int updateSuspendState(WorkItemInstance workItem,
			int newState, int suspendCount) throws StorageException {
		// The state and the suspend count are passed to the builder together, so one generated
		// update carries both values.
		SqlPriority sqlPriority = getSQLPopulate().updateSuspendState(workItem, newState,
				suspendCount);
		return executeUpdate(31, sqlPriority);

	}

	/**
	 * update workitem type
	 * 
	 * @param workItem
	 *            WorkItemInstance
	 * @return int
	 * @throws StorageException
	 */
	public int updateType(WorkItemInstance workItem, int type)
			throws StorageException {
		// Only the instance and the new type reach the builder; code 31 as for most writes.
		SqlPriority sql = getSQLPopulate().updateType(workItem, type);

		return executeUpdate(31, sql);
	}

	public int updateRunningState(String workItemID) throws StorageException {
		// Needs just the id; the builder supplies the rest of the statement.
		SqlPriority sql = getSQLPopulate().updateRunningState(workItemID);
		return executeUpdate(31, sql);
	}

	public NWTimerEntity getTimer(String actDefId) throws StorageException {
		// SQL text for the activity definition id comes from the populate object, and as in
		// isCommitPermitted no logging wraps the query.
		String sql = getSQLPopulate().getTimer(actDefId);
		NWTimerEntityImpl timerEntity = null;
		NWResultSet rs = getPersistence().executeQuery(sql);
		// Only the first row is read; when there is none the method returns null.
		if (rs.next()) {
			timerEntity = new NWTimerEntityImpl();

			timerEntity.setId(rs.getString(1));
			timerEntity.setObjId(rs.getString(2));
			timerEntity.setObjType(rs.getInt(3));
			timerEntity.setObjVersion(rs.getString(4));
			// Limit and warning times are read as strings, while the warning interval in column 11
			// is read as an int.
			timerEntity.setLimitTime(rs.getString(5));
			timerEntity.setLimitAction(rs.getInt(6));
			timerEntity.setLimitApplication(rs.getString(7));
			timerEntity.setWarningTime(rs.getString(8));
			timerEntity.setWarningAction(rs.getInt(9));
			timerEntity.setWarningApplication(rs.getString(10));
			timerEntity.setWarningInterval(rs.getInt(11));

		}
		return timerEntity;
	}

}
