/*
 * Handles one due timeout record by dispatching on its instance type: a work item's timeout is
 * raised on its owning activity instance, while activity and process timeouts are raised on the
 * instance itself. The instance is loaded through the persistence adaptors and its overTime or
 * overtime method is called. The timeout record is removed only after that handling returns
 * normally. Any failure is recorded and logged with the instance ID and is not rethrown.
 */
package com.neusoft.uniflow.timer.checker.work;

import com.neusoft.uniflow.common.NWException;
import com.neusoft.uniflow.engine.inst.ActivityInstance;
import com.neusoft.uniflow.engine.inst.ProcessInstance;
import com.neusoft.uniflow.engine.inst.WorkItemInstance;
import com.neusoft.uniflow.timer.checker.TimeOutInst;
import com.neusoft.uniflow.timer.checker.sql.SQLStatements;

public class TimeOutTask extends OverTimeTask
{
	/**
	 * Set once by the constructor from the timeout record and used for every lookup and for the
	 * error log message.
	 */
	private String instID = "";
	
	public TimeOutTask(TimeOutInst timeOutInst)
	{
		super();
		this.timeOutInst = timeOutInst;
		this.instID = timeOutInst.getInstanceID();
	}
	
	public void complete() 
	{
		try 
		{
			// A type that matches none of the three branches does nothing, but the timeout record
			// is still deleted below.
			if (timeOutInst.getInstType() == TimeOutInst.INST_TYPE_WORKITEM) 
			{
			    WorkItemOverTime();
			}
			else if (timeOutInst.getInstType() == TimeOutInst.INST_TYPE_PROC) 
			{
				processOverTime();
			}
			else if (timeOutInst.getInstType() == TimeOutInst.INST_TYPE_ACT) {
			    activityOverTime();
			}
			
			// Reached only when the chosen handler did not throw, so a failed timeout keeps its
			// record.
			deleteOverTimeInst();
		}
		catch (Exception e) 
		{
			recordException(e);
            getLogger().error(new StringBuffer("TimeOut task error,instID:").append(instID).toString(),e);
		}
	}
	
	/**
     * 工作项超时处理过程 传入的对象为工作项
     * @throws NWException
     */
    private void WorkItemOverTime() throws NWException {
        //从持久化层获取工作项实例
        WorkItemInstance workItem = 
        	persistManager.getWorkItemPersistAdaptor().getWorkItem(instID);
        // If the work item lookup returns null, this call throws a NullPointerException, which
        // complete catches and logs like any other failure.
        String actInstID = workItem.getActInstID();
        
        ActivityInstance actInst = 
        	persistManager.getActInstPersistAdaptor().getActInst(actInstID);
        
        //活动实例下的所有其他超时实例清空
        String sql = SQLStatements.deleteOverInstNotIncludeWI(actInstID,TimeOutInst.TIMER_TYPE_TIMEOUT, instID);
        persistManager.getPersistence().executeUpdateNotWithTransition(sql);
        //设置超时执行者
        actInst.setObjOwnerID(workItem.getUserID());

        // The owner is set first so that the activity instance carries the work item's user when
        // it times out.
        actInst.overTime();
    }
    
    /**
     * 节点超时处理过程
     * @throws NWException
     */
    private void activityOverTime() throws NWException {
        ActivityInstance actInst = 
        	persistManager.getActInstPersistAdaptor().getActInst(instID);
        actInst.overTime();
    }
    /**
     * 流程过期处理
     * @throws NWException
     */
    private void processOverTime() throws NWException {
        ProcessInstance procInst = 
        	persistManager.getProcInstPersistAdaptor().getProcInst(instID);
        procInst.overtime();
    }
	
}
