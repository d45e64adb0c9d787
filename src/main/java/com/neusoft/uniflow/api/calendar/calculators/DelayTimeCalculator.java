/*
 * Extends a timeout by the working time that falls inside a suspension. execute orders the suspend
 * and resume dates and derives the old timeout when none is given. It then measures the working
 * time between suspend and resume with RestTimeCalculator and moves the timeout forward by that
 * many working minutes through TimeOutCalculator.
 */
package com.neusoft.uniflow.api.calendar.calculators;

import com.neusoft.uniflow.api.calendar.NWTimerAdaptor;
import com.neusoft.uniflow.util.NWWorkTime;

import java.util.Date;

public class DelayTimeCalculator {
    private NWTimerAdaptor adaptor;

    public DelayTimeCalculator(NWTimerAdaptor adaptor) {
        this.adaptor = adaptor;
    }

    public DelayTime execute(int oldLimitTime, Date createTime,
            Date timeOutTime, Date suspendDate, Date resumeDate,
            String category) throws Exception {
        // If either date is missing there is no suspension to account for, and null is returned.
        if ((suspendDate != null) && (resumeDate != null)) {
            // Swapping the dates lets callers pass them in either order.
            if (suspendDate.after(resumeDate)) {
                Date tempDate = suspendDate;
                suspendDate = resumeDate;
                resumeDate = tempDate;
            }
            Date oldTimeOutTime = null;
            if (timeOutTime == null) {
                oldTimeOutTime = calculateTimeOutTime(oldLimitTime, createTime,
                        category);
            } else {
                oldTimeOutTime = timeOutTime;
            }
            // A suspension that starts after the old timeout does not extend anything, so the old
            // timeout and limit come back unchanged.
            if (suspendDate.after(oldTimeOutTime)) {
                return getDelayTime(oldTimeOutTime, oldLimitTime);
            }

            RestTimeCalculator restTimeCalculator = new RestTimeCalculator(
                    adaptor);
            NWWorkTime workTime = restTimeCalculator.caculateWorkTime(
                    suspendDate, resumeDate, category);

            // Each whole work day counts as 24*60 minutes: 1 day, 2 hours and 5 minutes gives
            // 1440+120+5 = 1565.
            int delayWorkMinutes = workTime.getWorkDays() * 24 * 60
                    + workTime.getWorkHours() * 60 + workTime.getWorkMinutes();
            // The new timeout lies delayWorkMinutes of working time after the old timeout, and the
            // same minutes are added to the limit.
            Date timeOut = calculateTimeOutTime(delayWorkMinutes,
                    oldTimeOutTime, category);

            return getDelayTime(timeOut, oldLimitTime + delayWorkMinutes);
        } else {
            return null;
        }
    }

    private DelayTime getDelayTime(Date timeOut, int newLimitTime) {
        DelayTime delayTime = new DelayTime();
        delayTime.setNewTimeOutTime(timeOut);
        delayTime.setNewLimitTime(newLimitTime);
        return delayTime;
    }

    private Date calculateTimeOutTime(int limitTime, Date createDate,
            String category) throws Exception {
        TimeOutCalculator calculator = new TimeOutCalculator(adaptor);
        return calculator
                .evaluateWhenTimeOut(limitTime, createDate, category);
    }
}
