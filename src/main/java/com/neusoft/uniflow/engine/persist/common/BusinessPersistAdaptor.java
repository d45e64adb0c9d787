/*
 * Base class for persistence adaptors that adds storage of timer records and app queue messages.
 * It reads one timeout record for an instance and adds, suspends, resumes and removes timeout and
 * warning entries. Every write follows one pattern: a BusinessObjectSQLPopulate builds a
 * SqlPriority describing the statement, and the inherited executeUpdate runs it under code 43 and
 * returns its count. The populate helper is created lazily from the inherited persistence and then
 * reused.
 */
package com.neusoft.uniflow.engine.persist.common;

import com.neusoft.uniflow.common.NWResultSet;
import com.neusoft.uniflow.common.StorageException;
import com.neusoft.uniflow.engine.persist.BusinessPersistence;
import com.neusoft.uniflow.engine.persist.data.BusinessObjectSQLPopulate;
import com.neusoft.uniflow.engine.persist.sort.SqlPriority;
import com.neusoft.uniflow.timer.checker.TimeOutInst;
import com.neusoft.uniflow.util.Util;

public abstract class BusinessPersistAdaptor extends BusinessPersistence {
	private BusinessObjectSQLPopulate populate;
	
	/**
	 * Built on first use with whatever getPersistence returns at that moment; later calls reuse
	 * it, so persistence must be set before the first timer call.
	 */
	protected BusinessObjectSQLPopulate getBusinessSQLPopulate() {
		if (populate == null) {
			populate = new BusinessObjectSQLPopulate(getPersistence());
		}
		return populate;
	}

	/**
	 * Only the first result row is read; with no row the method returns null. Column 2 is parsed
	 * from a string while columns 8 and 9 are read as dates, and column 6 is not read. A failure
	 * while reading columns is wrapped in a StorageException, while a failure of the query itself
	 * propagates as thrown.
	 */
	public TimeOutInst getTimerInst(String instId, int timerType) throws StorageException {
		String sql = getBusinessSQLPopulate().getTimerInst(instId, timerType);
		NWResultSet rs = getPersistence().executeQuery(sql);
		TimeOutInst inst = null;
		try {
			if (rs.next()) {
				inst = new TimeOutInst();
				inst.setInstanceID(rs.getString(1));
				inst.setStateChangeTime(Util.parse(rs.getString(2)));				
				inst.setProlongTime(rs.getInt(3));
				inst.setTimeOutCount(rs.getInt(4));
				inst.setHandleType(rs.getInt(5));
				inst.setInstType(rs.getInt(7));
				inst.setCreateTime(rs.getDate(8));
				inst.setWhenTimeOut(rs.getDate(9));
				inst.setScheduleCategory(rs.getString(10));
				inst.setTimerType(rs.getInt(11));
				inst.setWarningInterval(rs.getInt(12));									
			}
		} catch (Exception e) {
			throw new StorageException(e);
		}
		
		return inst;
	}

	public int addTimeOutInst(TimeOutInst inst) throws StorageException {
		SqlPriority sp = getBusinessSQLPopulate().addTimeOutInst(inst);
		return executeUpdate(43, sp);
	}

	public int addWarningInst(TimeOutInst inst) throws StorageException {
		SqlPriority sp = getBusinessSQLPopulate().addWarningInst(inst);
		return executeUpdate(43, sp);
	}

	public int removeTimeOutAndWarning(String instId)
			throws StorageException {
		SqlPriority sp = getBusinessSQLPopulate().removeTimeAndWarning(instId);
		return executeUpdate(43, sp);
	}
	
	public int removeAppQueueMessages(String instId) throws StorageException {
		SqlPriority sp = getBusinessSQLPopulate().removeAppQueueMessages(instId);
		return executeUpdate(43, sp);
	}
	
	public int removeAppMsgExceptAbortMsg(String instId, int messageType) throws StorageException {
		SqlPriority sp = getBusinessSQLPopulate().removeAppMsgExceptMsg(instId, messageType);
		return executeUpdate(43, sp);
	}

	public int removeWarningInst(String instId) throws StorageException {
		SqlPriority sp = getBusinessSQLPopulate().removeWarning(instId);
		return executeUpdate(43, sp);
	}

	/**
	 * Keyed by activity instance ID rather than by the instance ID that removeTimeOutAndWarning
	 * uses.
	 */
	public int removeTimeOutAndWarningByActInstID(String actInstId)
			throws StorageException {
		SqlPriority sp = getBusinessSQLPopulate().removeTimeAndWarningByActInstID(actInstId);
		return executeUpdate(43, sp);
	}
	
	public int removeWarningInstByActInstID(String actInstId)		throws StorageException {
		SqlPriority sp = getBusinessSQLPopulate().removeWarningByActInstID(actInstId);
		return executeUpdate(43, sp);		
	}
	
	public int resumeTimerInst(TimeOutInst inst) throws StorageException {
		SqlPriority sp = getBusinessSQLPopulate().resumeTimerInst(inst);
		return executeUpdate(43, sp);
	}
	
	public int suspendTimerInst(String instId, int newState) throws StorageException {
		SqlPriority sp = getBusinessSQLPopulate().suspendTimerInst(instId, newState);
		return executeUpdate(43, sp);
	}

	public int setWarningInst(TimeOutInst timeOutInst) throws StorageException {
		// Uses the static builder on BusinessObjectSQLPopulate rather than the cached instance, so
		// this call does not create the lazy helper.
		SqlPriority sp = BusinessObjectSQLPopulate.setWarningInst(timeOutInst);
		return executeUpdate(43, sp);
	}
}
