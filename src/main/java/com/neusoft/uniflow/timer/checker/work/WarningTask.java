/*
 * Raises a warning, rather than a timeout, for one due timeout record of a work item or a process
 * instance. complete loads the instance named by the record, logs who it belongs to and when it
 * times out, and calls warn with the record. Other instance types do nothing, and the record
 * itself is left in place. A missing instance or a failing warn is recorded, wrapped as an
 * NWException and then caught by the outer handler, so complete never throws.
 */
package com.neusoft.uniflow.timer.checker.work;

import com.neusoft.uniflow.common.NWException;
import com.neusoft.uniflow.engine.inst.ProcessInstance;
import com.neusoft.uniflow.engine.inst.WorkItemInstance;
import com.neusoft.uniflow.timer.checker.TimeOutInst;

/**
 * 警告任务
 * 
 */
public class WarningTask extends OverTimeTask {

	public WarningTask(TimeOutInst timeOutInst) {
		super();
		this.timeOutInst = timeOutInst;
	}

	public void complete() {

		// A local copy of the ID is read on every call to complete, unlike the timeout task, which
		// stores it in a field.
		String instID = timeOutInst.getInstanceID();
		
		try {
			if (timeOutInst.getInstType() == TimeOutInst.INST_TYPE_WORKITEM) {
				WorkItemInstance workItem = 
					persistManager.getWorkItemPersistAdaptor().getWorkItem(instID);
				// A missing work item is recorded and thrown so that it reaches the outer catch
				// and is logged instead of failing on a null reference.
				if (null == workItem) {
					String exception = new StringBuffer("Timer get workitem null,id[")
					.append(instID)
					.append("]")
					.toString();
					NWException errorException = new NWException(exception);
					recordException(errorException);
					throw errorException;
				}
				try {
					getLogger().info(
						new StringBuffer(" workItemID[")
						.append(workItem.getWorkItemID())
						.append("],personID[")
						.append(workItem.getUserID())
						.append("],personName[") 
						.append(workItem.getUserName())
						.append("],overTimeDate:")
						.append(timeOutInst.getWhenTimeOut()).toString());
					// Any NWException from the warning is recorded and then rethrown with a
					// message prefix that names the work item case.
					workItem.warn(timeOutInst);
				} catch (NWException e) {
					String exceptionInfo = new StringBuffer("WarningTask deal workItem overtime message:")
					.append(e.getMessage())
					.toString();
					recordException(e);
					throw new NWException(exceptionInfo, e);
				}
			} else if (timeOutInst.getInstType() == TimeOutInst.INST_TYPE_PROC) {
				ProcessInstance procInst = 
					persistManager.getProcInstPersistAdaptor().getProcInst(instID);
				// Same handling as the work item case: record the missing instance, then throw it
				// to the outer catch.
				if (null == procInst) {
					String exception = new StringBuffer("Timer get proc inst null,id[")
					.append(instID)
					.append("]")
					.toString();
					NWException errorException = new NWException(exception);
					recordException(errorException);
					throw errorException;
				}
				try {
					getLogger().info(
						new StringBuffer(" procInstID[")
						.append(procInst.getProcInstID())
						.append("],creator[")
						.append(procInst.getCreater())
						.append("],overTimeDate:")
						.append(timeOutInst.getWhenTimeOut())
						.toString());
					procInst.warn(timeOutInst);
				} catch (NWException e) {
					String exceptionInfo = new StringBuffer("WarningTask deal procInst overtime message:")
					.append(e.getMessage())
					.toString();
					recordException(e);
					throw new NWException(exceptionInfo, e);
				}
			}
		} catch (Exception e) {
			// Every exception ends here and is only logged, so the caller never sees a warning
			// failure.
			logger.error("WarningTask complete", e);
		}
	}
}
