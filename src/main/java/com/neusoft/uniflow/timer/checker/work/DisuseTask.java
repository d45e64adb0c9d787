/*
 * Discards one timeout row. complete() deletes the rt_overtime_deal row matching the instance id
 * and timer type, then writes every field of the instance to the info log. The log reads
 * timeOutInst after the delete, and the base class only logs a failed delete, so the info message
 * is written either way.
 */
package com.neusoft.uniflow.timer.checker.work;

import com.neusoft.uniflow.timer.checker.TimeOutInst;

/**
 * <p><strong>Title : </strong>废弃任务执行类</p>
 */
public class DisuseTask extends OverTimeTask {

    /**
     * <p>Title : DisuseTask</p>
     * <p>Description : 构造方法</p>
     * @param timeOutInst 超时实例
     */
    public DisuseTask(TimeOutInst timeOutInst) {
        this.timeOutInst = timeOutInst;
    }

    /*
     *(non Java-doc)
     * @see com.neusoft.uniflow.timer.checker.work.OverTimeTask#complete()
     */
    @Override
    public void complete() {
        // A StorageException here is caught and logged inside deleteOverTimeInst, so the info log
        // below still runs.
        deleteOverTimeInst();

        logger.info(
            (new StringBuffer("TimeOut disuse task,"))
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
                    timeOutInst.getScheduleCategory()).append("],")
				.append("timeType[").append(
                    timeOutInst.getTimerType()).append("],")
				.append("warningInterval[").append(
                    timeOutInst.getWarningInterval()).append("]")
				.toString());
    }
}
