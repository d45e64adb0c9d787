/*
 * Declares the abstract storage contract for process instances that a subclass must implement. It
 * covers reading a process or sub-process instance, inserting an instance with its monitor record
 * and copied definition variables, and updating state, condition flag, prolong time, parent
 * activity and overdue flag. It also manages overtime, timeout and warning objects and deletes the
 * dependent rows of a process instance by its id. Every method can raise StorageException, and
 * each int result is defined by the implementation, not by this class.
 */
package com.neusoft.uniflow.engine.persist;

import com.neusoft.uniflow.common.StorageException;
import com.neusoft.uniflow.engine.inst.ProcessInstance;
import com.neusoft.uniflow.engine.inst.SubProcessInstance;
import com.neusoft.uniflow.engine.persist.common.BusinessPersistAdaptor;
import com.neusoft.uniflow.timer.checker.TimeOutInst;

/**
 * process instance persist operation abstract class
 * 
 * 
 */
public abstract class IProcInstPersistAdaptor extends BusinessPersistAdaptor {

	 public abstract ProcessInstance getProcInst(String procInstId)
	            throws StorageException;

	    /**
	     * Also takes the process definition id, unlike getProcInst, which needs only the instance
	     * id.
	     */
	    public abstract SubProcessInstance getSubProcInst(String procInstId,
	            String procDefId) throws StorageException;

	    public abstract String getCreatorID(String procDefId)
	            throws StorageException;

	    public abstract int add(ProcessInstance procInst)
	            throws StorageException;

	    public abstract int addProcMonitor(ProcessInstance procInst)
	            throws StorageException;

	    /**
	     * Receives the definition id and version separately, together with the target instance.
	     */
	    public abstract int copyProcDefVarToInst(String defId, String version,
	            ProcessInstance procInst) throws StorageException;

	    public abstract int updateExtProperties(String procInstId, String info)
	            throws StorageException;

	    public abstract int updateConditionFlag(ProcessInstance procInst,
	            int conditionFlag) throws StorageException;

	    public abstract int updateProlongTime(ProcessInstance procInst,
	            long prolongtime) throws StorageException;

	    /**
	     * The only update here that returns void, so no result value reaches the caller.
	     */
	    public abstract void updateState(ProcessInstance procInst, int state)
	            throws StorageException;

	    public abstract int updateParentActInstId(ProcessInstance procInst,
	            String parentActInstId) throws StorageException;

	    public abstract int completeNotify(ProcessInstance procInst)
	            throws StorageException;

	    public abstract int deleteCompMsg(ProcessInstance procInst)
	            throws StorageException;

	    /**
	     * The buffer string is passed through to the implementation, which defines its content and
	     * use.
	     */
	    public abstract int delete(ProcessInstance procInst, String buffer)
	            throws StorageException;

	    public abstract int addOverTimeObject(ProcessInstance inst)
	            throws StorageException;

	    public abstract int setSuspendOverTimeObject(ProcessInstance inst)
	            throws StorageException;

	    /**
	     * Takes a TimeOutInst instead of a ProcessInstance, unlike setSuspendOverTimeObject above;
	     * getOverTimeInst returns that same type by key.
	     */
	    public abstract int setResumeOverTimeObject(TimeOutInst instance)
	            throws StorageException;

	    public abstract TimeOutInst getOverTimeInst(final String key)
	            throws StorageException;

	    public abstract int updateProlongTimeForOverTimeObject(
	            ProcessInstance inst, long prolongTime) throws StorageException;

	    /**
	     * These deletions all take a process instance id string, so no loaded instance is needed.
	     * The order in which callers run them is not fixed here.
	     */
	    public abstract int deleteAIByPIID(String instID) throws StorageException;

	    public abstract int deleteAIDataByPIID(String instID)
	            throws StorageException;

	    public abstract int deleteOverTimeAIByPIID(String instID)
	            throws StorageException;

	    public abstract int deleteSendEventByPIID(String instID)
	            throws StorageException;

	    public abstract int deleteReceiveEventByPIID(String instID)
	            throws StorageException;

	    public abstract int deleteWIByPIID(String instID) throws StorageException;

	    public abstract int deleteWIDataByPIID(String instID)
	            throws StorageException;

	    public abstract int updateRunningState(String procInstID)
	            throws StorageException;

	    public abstract int deleteEndNotify(final String instID)
	            throws StorageException;

	    /**
	     * Adds a TimeOutInst; addWarningObject below takes the same type, and the two differ only
	     * in the method called.
	     */
	    public abstract int addTimeOutObject(final TimeOutInst timeOutObject)
	            throws StorageException;

	    public abstract int addWarningObject(final TimeOutInst timeOutObject)
	            throws StorageException;

	    /**
	     * Takes an int overdue flag, with the same shape as the activity-level updateOverdued.
	     */
	    public abstract int updateOverdued(ProcessInstance instance, int overdued)
	            throws StorageException;

}
