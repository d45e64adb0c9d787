/*
 * Measures working time between two instants using the day parts and holidays the adaptor
 * supplies. caculateRestTime finds the deadline with TimeOutCalculator, then measures from now to
 * the deadline, negating the result once the deadline has passed. caculateWorkTime splits a range
 * into a partial first day, a partial last day and the whole days between them, which are counted
 * only when they are not holidays.
 */
package com.neusoft.uniflow.api.calendar.calculators;

import com.neusoft.uniflow.api.calendar.NWDayPart;
import com.neusoft.uniflow.api.calendar.NWTimerAdaptor;
import com.neusoft.uniflow.util.NWDate;
import com.neusoft.uniflow.util.NWTime;
import com.neusoft.uniflow.util.NWWorkTime;

import java.util.Calendar;
import java.util.Date;
import java.util.Vector;

public class RestTimeCalculator {
    private NWTimerAdaptor adaptor;

    public RestTimeCalculator(NWTimerAdaptor adaptor) {
        this.adaptor = adaptor;
    }

    /**
     * Past the deadline, every component is negative: 1 hour 30 minutes overdue gives hours -1 and
     * minutes -30.
     */
    public NWWorkTime caculateRestTime(Date createDate, Date currentDate,
            int limitTime, String category) throws Exception {
        TimeOutCalculator calculator = new TimeOutCalculator(adaptor);
        Date timeOutTime = calculator.evaluateWhenTimeOut(limitTime,
                createDate, category);
        if (currentDate.compareTo(timeOutTime) > 0) {
            NWWorkTime workTime = caculateWorkTime(timeOutTime, currentDate, category);
            workTime.setWorkDays(-workTime.getWorkDays());
            workTime.setWorkHours(-workTime.getWorkHours());
            workTime.setWorkMinutes(-workTime.getWorkMinutes());
            return workTime;
        }
        return caculateWorkTime(currentDate, timeOutTime, category);
    }  

    public NWWorkTime caculateWorkTime(Date startDate, Date endDate,
            String category) throws Exception {
        // A reversed range is rejected instead of producing a negative duration.
        if (startDate.after(endDate)) {
            throw new Exception(new StringBuffer(
                    "Argument is invalid,start date after end date. Start date [")
                    .append(startDate).append("],end date [").append(endDate)
                    .append("].").toString());
        }

        NWWorkTime ret = new NWWorkTime();

        NWDate fromDate = new NWDate(startDate);
        NWTime fromTime = new NWTime(startDate);
        NWDate toDate = new NWDate(endDate);
        NWTime toTime = new NWTime(endDate);

        if (!fromDate.equals(toDate)) {
            NWDate tempStartDate = new NWDate(startDate);
            boolean startDate1isWorkDay = false;

            // With parts 9:00-17:00, a start at 8:00 makes the first day a whole day that the loop
            // below counts, while a start at 10:30 makes it a partial day that the loop skips.
            if (!isWholeWorkDay4Start(fromTime, adaptor.getDayParts(fromDate,
                    category))) {
                // A partial first day that is a holiday contributes no time.
                if (!adaptor.isHoliday(fromDate, category)) {
                    startDate1isWorkDay = true;
                    fromTime = TimerCalendarUtil.getWorkTimeByFromTime(
                            fromTime, adaptor.getDayParts(fromDate, category));
                }
                tempStartDate.add(Calendar.DAY_OF_YEAR, 1);
            }
            NWDate tempEndDate = new NWDate(endDate);
            boolean endDate1isWorkDay = false;
            if (!isWholeWorkDay4End(toTime, adaptor.getDayParts(toDate,
                    category))) {
                if (!adaptor.isHoliday(toDate, category)) {
                    endDate1isWorkDay = true;
                    toTime = TimerCalendarUtil.getWorkTimeByEndTime(toTime,
                            adaptor.getDayParts(toDate, category));
                }
                tempEndDate.add(Calendar.DAY_OF_YEAR, -1);
            }

            // With 9:00-17:00 on both days, a start at 10:30 and an end at 14:00 give 6.5h plus 5h
            // = 11.5h, which is one 8h work day plus the 3.5h from 10:30 to 14:00 measured here.
            if (startDate1isWorkDay && endDate1isWorkDay
                    && !fromTime.after(toTime)) {
                ret.setWorkDays(ret.getWorkDays() + 1);
                int limitMinutes = TimerCalendarUtil.getWorkMinutes(fromTime,
                        toTime, adaptor.getDayParts(toDate, category));
                ret.setWorkHours(limitMinutes / 60);
                ret.setWorkMinutes(limitMinutes - ret.getWorkHours() * 60);
            } else {
                // Otherwise, the rest of the first day and the start of the last day are summed as
                // minutes; these are not folded into days, so the hours may exceed one day's work.
                int limitMinutes = 0;
                if (startDate1isWorkDay) {
                    limitMinutes += TimerCalendarUtil.getWorkMinutes(fromTime,
                            new NWTime(23, 59, 59), adaptor.getDayParts(
                                    fromDate, category));
                }
                if (endDate1isWorkDay) {
                    limitMinutes += TimerCalendarUtil.getWorkMinutes(
                            new NWTime(0, 0, 1), toTime, adaptor.getDayParts(
                                    toDate, category));
                }
                ret.setWorkHours(limitMinutes / 60);
                ret.setWorkMinutes(limitMinutes - ret.getWorkHours() * 60);
            }

            // Counts each non-holiday day between the adjusted ends, including a start or end day
            // that qualified as a whole work day.
            while (!tempStartDate.after(tempEndDate)) {
                if (!adaptor.isHoliday(tempStartDate, category)) {
                    ret.setWorkDays(ret.getWorkDays() + 1);
                }
                tempStartDate.add(Calendar.DAY_OF_YEAR, 1);
            }
            return ret;
        } else {
            // On a single day, only the minutes between the two times that fall within that day's
            // parts are counted.
            Vector dayParts = adaptor.getDayParts(toDate, category);
            int minutes = TimerCalendarUtil.getWorkMinutes(fromTime, toTime,
                    dayParts);
            ret.setWorkDays(0);
            ret.setWorkHours(minutes / 60);
            ret.setWorkMinutes(minutes - ret.getWorkHours() * 60);
            return ret;
        }
    }

    /**
     * Treats the first part as the day's earliest; an empty list, as returned for a holiday, is
     * never a whole day.
     */
    private boolean isWholeWorkDay4Start(NWTime fromTime, Vector dayParts) {
        if (dayParts.size() > 0
                && !fromTime.after(((NWDayPart) dayParts.get(0)).getFromTime())) {
            return true;
        }
        return false;
    }

    /**
     * Mirrors isWholeWorkDay4Start, using the end of the last part.
     */
    private boolean isWholeWorkDay4End(NWTime endTime, Vector dayParts) {
        if (dayParts.size() > 0
                && !endTime.before(((NWDayPart) dayParts.get(dayParts.size() - 1))
                        .getToTime())) {
            return true;
        }
        return false;
    }
}
