/*
 * Moves finished process instances and their sub-processes from the runtime tables into log tables
 * on each timer run. A run reads candidate ids with version 0, claims each row by writing a lock
 * owner, and stops if any claim fails. It then adds the sub-process ids, copies every related
 * runtime row into the log tables and deletes the runtime rows, all in one transaction. Storage
 * failures end the run and are written to the engine logger.
 */
package com.neusoft.uniflow.timer.archive.log;

import com.neusoft.uniflow.common.NWResultSet;
import com.neusoft.uniflow.common.StorageException;
import com.neusoft.uniflow.engine.Engine;
import com.neusoft.uniflow.log.ILogger;
import com.neusoft.uniflow.persistence.IPersistence;
import com.neusoft.uniflow.service.ConfigHandler;
import com.neusoft.uniflow.timer.archive.ParentProc;
import com.neusoft.uniflow.timer.data.LogPopulate;
import com.neusoft.uniflow.transaction.TransactionException;
import com.neusoft.uniflow.util.Util;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.TimerTask;

public class LogArchiveTask extends TimerTask {
	private Engine engine;
	private ILogger logger;

	public LogArchiveTask(Engine engine) {
		this.engine = engine;
	}

	public void run() {
		try {
			// Nothing is locked or moved when no candidates are found.
			ArrayList parentProcInsts = getParentProcInsts();
			if (parentProcInsts.size() > 0) {
				boolean isLocked = lockParentProcInsts(parentProcInsts);
				if (isLocked) {//锁定成功
					List parentProcIDList = getParentProcIDList(parentProcInsts);
					List subProcIDList = getSubProcessIDList(parentProcIDList);//子流程id集
					// Parent ids come first, followed by the sub-process ids, all passed on as a
					// single id list.
					Iterator procIDList = Util.join(parentProcIDList.iterator(), subProcIDList.iterator());//流程id集
					moveToLog(procIDList);
				}
			}
		} catch (StorageException e) {
			// Catching here keeps the exception from escaping run, so the timer is not cancelled
			// by it.
			engine.getLogger().error("Log archive error.", e);
		}
	}

	private void moveToLog(Iterator procIDList) throws StorageException {
		// The same id list is used by every insert and delete statement built below.
		String procInstIDs = transferToSQL(procIDList);
		try {
			String logProc = LogPopulate.insertPItoLog(procInstIDs);
			String logProcData = LogPopulate.insertPIDatatoLog(procInstIDs);
			String logAct = LogPopulate.insertAItoLog(procInstIDs);
			String logActData = LogPopulate.insertAIDatatoLog(procInstIDs);
			String logWorkItem = LogPopulate.insertWItoLog(procInstIDs);
			String logWorkItemData = LogPopulate.insertWIDatatoLog(procInstIDs);
			String deletePI = LogPopulate.deletePI(procInstIDs);
			String deletePIData = LogPopulate.deletePIData(procInstIDs);
			String deleteAI = LogPopulate.deleteAI(procInstIDs);
			String deleteWI = LogPopulate.deleteWI(procInstIDs);
			String deleteAIData = LogPopulate.deleteAIData(procInstIDs);
			String deletePIEndNotify = LogPopulate.deletePIEndNotify(procInstIDs);
			// All copies run before any delete, so the log tables receive the rows before they are
			// removed, and the single commit makes the whole move succeed or fail together.
			getPersistence().begin();
			getPersistence().executeUpdate(logProc);
			getPersistence().executeUpdate(logProcData);
			getPersistence().executeUpdate(logAct);
			getPersistence().executeUpdate(logActData);
			getPersistence().executeUpdate(logWorkItem);
			getPersistence().executeUpdate(logWorkItemData);
			getPersistence().executeUpdate(deletePI);
			getPersistence().executeUpdate(deletePIData);
			getPersistence().executeUpdate(LogPopulate.deleteWIData(procInstIDs));
			getPersistence().executeUpdate(deleteWI);
			getPersistence().executeUpdate(deleteAIData);
			getPersistence().executeUpdate(deleteAI);
			getPersistence().executeUpdate(deletePIEndNotify);
			getPersistence().commit();
		} catch (StorageException e) {
			// A failure rolls back both the copies and the deletes, then rethrows so run can log
			// it.
			getPersistence().rollback();//回滚日志记录..
			throw e;
		}
	}

	private String transferToSQL(Iterator ids) {
		StringBuffer buf = new StringBuffer();
		// Ids are quoted and joined into an SQL list, so the ids a and b give ('a','b').
		if (ids.hasNext()){
			buf.append("('");
			buf.append(ids.next());
			buf.append("'");
		}
		while (ids.hasNext()) {
			buf.append(",'");
			buf.append(ids.next());
			buf.append("'");
		}
		buf.append(")");
		return buf.toString();
	}

	/**
	 * 找到待归档的流程实例..
	 */
	private ArrayList getParentProcInsts() throws StorageException {
		ArrayList parentProcInsts = new ArrayList();
		StringBuffer sql = new StringBuffer(128);
		sql.append(LogPopulate.SELECT_PIID_BY_END_NOTIFY);
		sql.append(" where version=0");
		// Only rows whose version is still 0 are read, together with that version for the later
		// locking update.
		NWResultSet rs = getPersistence().executeQuery(sql.toString(), 1, 10, "", true);
		while (rs.next()) {//可能包含流程实例，也可能是父流程实例...
			ParentProc parentProcinst = new ParentProc();
			parentProcinst.setProcInstanceId(rs.getString(1));//卡上版本号，事务乐观锁的思路...
			parentProcinst.setVersion(rs.getInt(2));
			parentProcInsts.add(parentProcinst);
		}
		return parentProcInsts;
	}

	private boolean lockParentProcInsts(ArrayList parentProcInsts) {
		Iterator iter = parentProcInsts.iterator();
		try {

			getPersistence().begin();
			int ret = 0;
			while (iter.hasNext()) {//update执行成功|失败..
				ParentProc parentProcinst = (ParentProc) iter.next();
				// Each call builds a new name from the local IP and a fresh GUID, so every row
				// gets its own owner value.
				parentProcinst.setLockOwner(getLogArchiveTaskName());

				ret = getPersistence().executeUpdate(LogPopulate.updateLockOwner(parentProcinst));

				// The update must change exactly one row; any other count means the row was not
				// claimed, so the transaction is rolled back and the run gives up.
				if (ret == 1) continue;
				else {//某个流程实例锁定失败，放弃本次归档..
					getPersistence().rollback();
					return false;
				}
			}
			getPersistence().commit();
			return true;
		} catch (StorageException se) {
			// Any storage error also gives up the run, and a failed rollback still returns false
			// instead of throwing.
			try {
				getPersistence().rollback();
				return false;
			} catch (TransactionException e) {
				return false;
			}
		}
	}

	private List getParentProcIDList(ArrayList parentProcInsts) {//完成流程id遍历..
		List ids = new ArrayList();
		for (int i = 0; i < parentProcInsts.size(); i++) {
			String parentProcinstID = ((ParentProc) parentProcInsts.get(i)).getProcInstanceId();
			ids.add(parentProcinstID);
		}
		return ids;
	}

	/**
	 * Retrieve the sub process IDs of the given parent process instances.
	 */
	private List getSubProcessIDList(List parentIDList) throws StorageException {
		List ids = new ArrayList();
		// The parent ids are sent as one quoted list, so the sub-process query runs once for all
		// parents.
		String parentIDs = transferToSQL(parentIDList.iterator());
		String sql = LogPopulate.selectSubProcessIDList(parentIDs);
		NWResultSet rs = getPersistence().executeQuery(sql);
		while (rs.next()) {//取得子流程ids..
			ids.add(rs.getString(1));
		}
		return ids;
	}

	private IPersistence getPersistence() {
		return engine.getContext().getPersistence();
	}

	private String getLogArchiveTaskName() {
		return new StringBuffer("LogArchiveTask @ ")
				.append(ConfigHandler.getLocaleIP()).append("<")
				.append(Util.generateGUID()).append(">").toString();
	}

	public Engine getEngine() {
		return engine;
	}

	public void setEngine(Engine engine) {
		this.engine = engine;
	}

	public ILogger getLogger() {
		return logger;
	}

	public void setLogger(ILogger logger) {
		this.logger = logger;
	}
}
