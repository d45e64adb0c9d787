/*
 * Recomputes and stores the next due time of one rt_overtime_deal row. complete() settles the
 * calendar category, passes it to the timer adaptor, and asks TimeOutCalculator for the due time
 * from the row's create time and prolong time. A due time still after the database clock is
 * written as is. A past due time is first moved forward, by warning steps for warning rows or by
 * growing the prolong time for timeout rows. The persistence manager, logger and timer adaptor are
 * used on every run, and the evaluator is used when a work item has no stored category. Any
 * exception deletes the row.
 */
package com.neusoft.uniflow.timer.checker.work;

import com.neusoft.uniflow.api.calendar.NWCalendarCategoryEvaluator;
import com.neusoft.uniflow.api.calendar.NWTimerAdaptor;
import com.neusoft.uniflow.api.calendar.calculators.TimeOutCalculator;
import com.neusoft.uniflow.api.handler.NWWorkItem;
import com.neusoft.uniflow.engine.inst.ProcessInstance;
import com.neusoft.uniflow.engine.inst.WorkItemInstance;
import com.neusoft.uniflow.persistence.IPersistence;
import com.neusoft.uniflow.timer.WorkflowObjectNotExistException;
import com.neusoft.uniflow.timer.checker.TimeOutInst;
import com.neusoft.uniflow.timer.checker.sql.SQLStatements;
import com.neusoft.uniflow.util.Util;

import java.sql.Timestamp;
import java.util.Date;

/**
 * <p><strong>Title : </strong> 计算任务(超时类型为告警时)</p>
 */
public class CaculateTask extends OverTimeTask {
	/**
	 * Used only when the row has no stored schedule category and belongs to a work item.
	 */
	private NWCalendarCategoryEvaluator evaluator;
	/**
	 * Receives the chosen calendar before each calculation, and the calculator is built on it.
	 */
	private NWTimerAdaptor timerAdaptor;
    /**
     * Binds the row this task reschedules; the no-argument constructor leaves timeOutInst unset,
     * so it must be assigned before complete() runs.
     */
    public CaculateTask(TimeOutInst timeOutInst) {
        this.timeOutInst = timeOutInst;
    }
    
    public CaculateTask(){
    	
    }
    

	/**
	 * <p>Methods Name: setCategoryEvaluator </p>
	 * <p>Description : 设置日历种类计算器</p> 
	 * @param evaluator 日历种类计算器
	 */
	public void setCategoryEvaluator(NWCalendarCategoryEvaluator evaluator) {
		this.evaluator = evaluator;
	}
	
	public void setTimerAdaptor(NWTimerAdaptor timerAdaptor){
		this.timerAdaptor = timerAdaptor;
	}

    /*
     *(non Java-doc)
     * @see com.neusoft.uniflow.timer.checker.work.OverTimeTask#complete()
     */
    @Override
    public void complete() {
        try {
          
            // The same persistence handle supplies getDBTime and runs the final update, so "past"
            // is judged by the database clock, not the local one.
            IPersistence persistence = persistManager.getPersistence();
            String calendarCategory = evaluateCalendarCategory();
            timerAdaptor.updateCurrentCanlendar(calendarCategory);
            int prolongTime = timeOutInst.getProlongTime();

            // A prolong time below 1 is replaced by 60 in the instance itself, so the calculation
            // and the timeout loop below start from 60; for example, 0 becomes 60.
            if (prolongTime < 1) {
                timeOutInst.setProlongTime(60);
            }

            TimeOutCalculator calculator = new TimeOutCalculator(
                    this.timerAdaptor);
            
            Date whenTimeOut = calculator.evaluateWhenTimeOut(timeOutInst.getProlongTime(),
            		timeOutInst.getCreateTime(), calendarCategory);

            // 计算出的时间已过去时，向后推算到数据库当前时间之后
            if (whenTimeOut.before(persistence.getDBTime())) {
                // Each pass starts from the previous due time, and the outer check guarantees at
                // least one pass, so lastWarningDate is set. If each evaluation added one hour, a
                // create time of 08:00 and a DB time of 10:30 would compute 09:00, 10:00 and
                // 11:00, leaving lastWarningDate at 10:00 and whenTimeOut at 11:00. A past due
                // time on any other timer type falls through both branches and nothing is written.
                if (timeOutInst.getTimerType() == TimeOutInst.TIMER_TYPE_WARNING) {
                    Date lastWarningDate = null;

                    while (whenTimeOut.before(persistence.getDBTime())) {
                        lastWarningDate = (Date) whenTimeOut.clone();
                        whenTimeOut = calculator.evaluateWhenTimeOut(timeOutInst.getProlongTime(),
                        		lastWarningDate,calendarCategory);
                    }
                    // lastWarningDate is bound as the new create_time and the next due time as
                    // time_out_time, so the next calculation starts from the last past warning.
                    // The warning interval is what goes into prolong_time.
                    String sql = SQLStatements.updateWarningTimeAndCategory(timeOutInst
                                    .getInstanceID(),
                            timeOutInst.getTimerType(), timeOutInst
                                    .getWarningInterval(), calendarCategory);
                    Object[] params = {
                            new java.sql.Timestamp(lastWarningDate.getTime()),
                            new java.sql.Timestamp(whenTimeOut.getTime()),
                            calendarCategory, timeOutInst.getInstanceID() };
                    persistence.executeUpdateNotWithTransition(sql,
                            params);
                    return;
                } else if (timeOutInst.getTimerType() == TimeOutInst.TIMER_TYPE_TIMEOUT) {
                	// Timeout rows keep the original create time as their base; instead, the step
                	// is taken from the limit time of the work item or process instance, and stays
                	// 0 when the object is missing or of another type.
                	int limiteTimes =0;
                	if(timeOutInst.getInstType() == TimeOutInst.INST_TYPE_WORKITEM){
                		WorkItemInstance workItem = persistManager.getWorkItemPersistAdaptor().getWorkItem(timeOutInst.getInstanceID());
                		if(workItem != null){
                			limiteTimes = workItem.getLimitTime();
                		}
                		
                	}else if(timeOutInst.getInstType() == TimeOutInst.INST_TYPE_PROC){
                		ProcessInstance procInst = persistManager.getProcInstPersistAdaptor().getProcInst(timeOutInst.getInstanceID());
                		if(procInst != null){
                			limiteTimes = procInst.getLimitTime();
                		}
                	}
                	logger.info(new StringBuffer("the originally time out time is [")
                    .append(whenTimeOut.toString())
                    .append("],id[")
                    .append(timeOutInst.getInstanceID())
                    .append("],type[")
                    .append(timeOutInst.getInstType())
                    .append("]").toString());
					// Falls back to the prolong time, which is at least 60 after the earlier
					// check, so every pass of the loop below adds a positive step.
					if(limiteTimes<=0){
						limiteTimes = timeOutInst.getProlongTime();
					}
                	// The step is added until the due time is no longer past. For example, prolong
                	// 60 and limit 60 try 120, 180 and so on, each measured from the original
                	// create time.
                	while (whenTimeOut.before(persistence.getDBTime())) {
						timeOutInst.setProlongTime(timeOutInst.getProlongTime()+limiteTimes);
						whenTimeOut = calculator.evaluateWhenTimeOut(
								timeOutInst.getProlongTime(), timeOutInst
										.getCreateTime(), calendarCategory);
					}
					logger.info(new StringBuffer("the time out time after the server has be restart is[")
									.append(whenTimeOut.toString())
									.append("],id[")
									.append(timeOutInst.getInstanceID())
									.append("]").toString());
                	// Uses the same three-parameter update as the not-yet-due case; only
                	// time_out_time, schedule_type and the lock columns change.
                	String sql = SQLStatements.updateTimeOutTimeAndCategory(timeOutInst
                            .getInstanceID(),
                    timeOutInst.getTimerType(), whenTimeOut, calendarCategory);
                	Object[] params = { new java.sql.Timestamp(
                			whenTimeOut.getTime()), calendarCategory,
                			timeOutInst.getInstanceID() };
                	persistence.executeUpdateNotWithTransition(sql, params);
                	return;
                }
            } else {
                // The due time is still ahead, so it is stored unchanged, and the update also
                // clears the lock and resets version and handlestate.
                String sql = SQLStatements.updateTimeOutTimeAndCategory(timeOutInst
                                .getInstanceID(),
                        timeOutInst.getTimerType(), whenTimeOut,
                        calendarCategory);

                Object[] params = { new Timestamp(whenTimeOut.getTime()),
                        calendarCategory, timeOutInst.getInstanceID() };
                persistence.executeUpdateNotWithTransition(sql, params);
            }
        } catch (Exception e) {
            // Any failure, including a missing work item, deletes this instance's row for its
            // timer type and then logs the instance's fields.
            deleteOverTimeInst();
            e.printStackTrace();
            logger.error(new StringBuffer("caculate task exception:")
                    .append(e.getMessage()).toString());
            logger.error(new StringBuffer("the time out inst has been deleted,")
                    .append("instance id[")
						.append(timeOutInst.getInstanceID()).append("],")
                    .append("stateChangeTime[")
						.append(timeOutInst.getStateChangeTime()).append("],")
						.append("prolongTime[").append(
                            timeOutInst.getProlongTime()).append("],")
						.append("handleMethod[").append(
                            timeOutInst.getHandleType()).append("],")
						.append("currentState[").append(
                            timeOutInst.getCurrentState()).append("],")
						.append("objectType[").append(
                            timeOutInst.getInstType()).append("],")
						.append("createTime[").append(
                            timeOutInst.getCreateTime()).append("],")
						.append("overTime[").append(
                            timeOutInst.getWhenTimeOut()).append("],")
						.append("scheduleCategory[").append(
                            timeOutInst.getScheduleCategory()).append("]")
						.toString());
            logger.error("stackTrace",e);
        }
    }

    /**
    * <p>Methods Name: evaluateCalendarCategory </p>
    * <p>Description : 计算超时实例使用的日历种类</p> 
    * @throws Exception
    */
    private String evaluateCalendarCategory() throws Exception {
        String calendarCategory = "";

        try {
            // A stored schedule category takes priority. Otherwise a work item takes the category
            // the evaluator returns for the item's user id and user type, and every other instance
            // type gets "system".
            if (Util.isNullOrEmpty(timeOutInst.getScheduleCategory())) {
                int type = timeOutInst.getInstType();
                if (type == TimeOutInst.INST_TYPE_WORKITEM) {
                    NWWorkItem item = persistManager.getWorkItemPersistAdaptor()
                            .getWorkItem(timeOutInst.getInstanceID());

                    // A work item that can no longer be found cannot be given a user calendar, so
                    // the method throws here.
                    if (item == null) {
                        throw new WorkflowObjectNotExistException(
                                (new StringBuffer(
                                        "Work item is null when evaluate it's calendar category,"))
                                        .append("id[").append(
                                        timeOutInst.getInstanceID()).append(
                                        "]").toString());
                    }
                    calendarCategory = this.evaluator
                            .evaluateCategory(item.getUserID(), item.getUserType());
                } else {
                    calendarCategory = "system";
                }
            } else {
                calendarCategory = timeOutInst.getScheduleCategory();
            }
            return calendarCategory;
        } catch (WorkflowObjectNotExistException e) {
            // The missing item is logged, then rethrown wrapped in a plain Exception, which
            // complete() handles by deleting the row.
            String exception = (new StringBuffer("Work item is null,")).append(
                    "id[").append(timeOutInst.getInstanceID())
                    .append("],the time out inst has been deleted.").toString();
            logger.warn(exception, e);
            throw new Exception(e);
        }
    }
}
