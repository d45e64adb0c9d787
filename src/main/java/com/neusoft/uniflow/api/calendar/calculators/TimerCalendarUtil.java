/*
 * Static helpers for working-time arithmetic over the day parts and holidays that an
 * NWTimerAdaptor returns for a calendar category. The minute counters (getWorkMinutes,
 * calculateRestWorkMinutes, calculatePastWorkMinutes) read a day's parts in list order and measure
 * by hour and minute only, so parts are expected in time order and seconds are ignored.
 * calculateDateBefore runs the deadline calculation backwards. It moves a target instant back onto
 * working time, steps back whole working days with getWorkDateBeforeCurrentDate, and then spends
 * the remaining minutes from the end of each earlier day with the private backward
 * getEndTimeByLimitMinutes. calculateWorkMinutes and calculateWorkDays measure the span between
 * two instants, and the remaining methods move a time of day onto a part boundary.
 */
package com.neusoft.uniflow.api.calendar.calculators;

import com.neusoft.uniflow.api.calendar.NWDayPart;
import com.neusoft.uniflow.api.calendar.NWTimerAdaptor;
import com.neusoft.uniflow.util.NWDate;
import com.neusoft.uniflow.util.NWTime;

import java.util.Calendar;
import java.util.Date;
import java.util.Vector;

/**
 * 工作日历功能的计算工具类
 *
 */

public class TimerCalendarUtil
{
    /**
     * 计算,给定的开始时间到结束时间的工作时间,输入参数应满足起始时间小于结束时间,
     * 且开始时间和结束时间必须是在一个工作日之内.
     *
     * @param fromTime the start time 
     * @param toTime the end time
     * @param dayParts the DayPart Object
     * @return the work minutes between fromTime and toTime
     */
    public static int getWorkMinutes(NWTime fromTime, NWTime toTime,
                                     Vector dayParts)
    {
        // Scans parts in order and stops at the first part that does not start before to; once a
        // part is counted, from moves to its end. Example: parts 09:00–12:00 and 13:00–18:00, from
        // 10:00 to 14:30, gives 120 plus 90, i.e. 210.
        int count = 0;
        NWTime from = fromTime;
        NWTime to = toTime;
        NWDayPart current = null;
        
        for (int i = 0; i < dayParts.size(); i++)
        {
            current = (NWDayPart) dayParts.elementAt(i);

            // 当toTime大于该工作时间区间的开始时间时
            if (to.after(current.getFromTime()))
            {
                // 当fromTime小于该工作时间区间的结束时间时
                if (from.before(current.getToTime()))
                {
                    // from lies inside the part: count from from up to the part end or to,
                    // whichever comes first.
                    if (from.after(current.getFromTime()))
                    {
                        if (to.after(current.getToTime()))
                        {
                            count += ((current.getToTime().getHour() -
                                from.getHour()) * 60) +
                                current.getToTime().getMinute() -
                                from.getMinute();
                            from = current.getToTime();
                        }
                        else
                        {
                            count += ((to.getHour() - from.getHour()) * 60) +
                                to.getMinute() - from.getMinute();

                            break;
                        }
                    }
                    else
                    {
                        // from is at or before the part start: take the whole part, or only its
                        // start up to to.
                        if (to.after(current.getToTime()))
                        {
                            count += current.getMinutes();
                            from = current.getToTime();
                        }
                        else
                        {
                            count += ((to.getHour() -
                                current.getFromTime().getHour()) * 60) +
                                to.getMinute() -
                                current.getFromTime().getMinute();

                            break;
                        }
                    }
                }
            }
            else
            {
                // With parts in order, no later part can start before to, so the scan ends.
                break;
            }
        }

        return count;
    }

    /**
     * 获取一天的工作分钟数
     *
     * @param <CODE>date</CODE> the date type
     * @return minuteInteger the int type of minutes
     * @throws Exception
     */
    public static int calculateTotalWorkMiniutes(NWTimerAdaptor adaptor,
                                                 NWDate date, String category)
    throws Exception
    {
        Vector dayParts = adaptor.getDayParts(date, category);

        return calculateTotalWorkMiniutes(dayParts);
    }

    /**
     * 计算所有工作时间区间的总工作分钟数
     *
     * @param dayParts the DayPart Object
     * @return the total work minutes of the day parts
     */
    private static int calculateTotalWorkMiniutes(Vector dayParts)
    {
        // Sum of getMinutes over every part; a day with no parts gives 0.
        int ret = 0;

        for (int i = 0; i < dayParts.size(); i++)
        {
            NWDayPart dayPart = (NWDayPart) dayParts.elementAt(i);
            ret += dayPart.getMinutes();
        }

        return ret;
    }

    /**
     * 获取给定的date时间点到这一天的结束的总工作时点数
     *
     * @param <CODE>date</CODE> the date type
     * @param fromTime the start time 
     * @return a int number to indicate how much minutes between fro to end
     */
    public static int calculateRestWorkMinutes(NWTimerAdaptor adaptor,
                                               NWDate date, NWTime fromTime,
        String category)
    throws Exception
    {
        // TimeOutCalculator uses this to see how much of a day remains after a given time.
        Vector dayParts = adaptor.getDayParts(date, category);

        return calculateRestWorkMinutes(fromTime, dayParts);
    }

    /**
     * 获取给定的date时间点到这一天的结束的总工作时点数
     *
     * @param fromTime the start time 
     * @param dayParts the DayPart Object
     * @return a int number to indicate how much minutes between fro to end
     */
    private static int calculateRestWorkMinutes(NWTime fromTime, Vector dayParts)
    {
        // Parts starting at or after fromTime count whole, the part containing it counts from
        // fromTime to its end, and earlier parts count nothing; e.g. 10:30 with 09:00–12:00 and
        // 13:00–18:00 gives 90 plus the whole afternoon part.
        int restMinutes = 0;

        for (int i = 0; i < dayParts.size(); i++)
        {
            NWDayPart dayPart = (NWDayPart) dayParts.elementAt(i);

            if (!fromTime.after(dayPart.getFromTime()))
            {
                restMinutes += dayPart.getMinutes();
            }
            else if (fromTime.before(dayPart.getToTime()))
            {
                restMinutes += (dayPart.getToTime().getHour() * 60) +
                    dayPart.getToTime().getMinute() -
                    (fromTime.getHour() * 60) - fromTime.getMinute();
            }
        }

        return restMinutes;
    }

    /**
     * 获取给定的date时间点到这一天的开始的总工作时点数
     *
     * @param adaptor  NWTimerAdaptor
     * @param date     日期
     * @param fromTime 时间
     * @param category
     * @return
     * @throws Exception
     */
    public static int calculatePastWorkMinutes(NWTimerAdaptor adaptor,
                                               NWDate date, NWTime fromTime,
        String category)
    throws Exception
    {
        Vector dayParts = adaptor.getDayParts(date, category);

        return calculatePastWorkMinutes(fromTime, dayParts);
    }

    /**
     * 获取给定的date时间点到这一天的开始的总工作时点数
     *
     * @param fromTime 时间
     * @param dayParts DayPart Object的数组
     *
     * @return 返回到指定的时间点的工作分钟数.
     */
    private static int calculatePastWorkMinutes(NWTime fromTime, Vector dayParts)
    {
        // Mirror of the rest count: parts ending at or before fromTime count whole and the part
        // containing it counts from its start to fromTime; e.g. 14:30 with 09:00–12:00 and
        // 13:00–18:00 gives the whole morning part plus 90.
        int pastMinutes = 0;
        int size = dayParts.size();

        for (int i = size - 1; i >= 0; i--)
        {
            NWDayPart dayPart = (NWDayPart) dayParts.elementAt(i);

            if (!fromTime.before(dayPart.getToTime()))
            {
                pastMinutes += dayPart.getMinutes();
            }
            else if (fromTime.after(dayPart.getFromTime()))
            {
                pastMinutes += (fromTime.getHour() * 60) +
                    fromTime.getMinute() -
                    (dayPart.getFromTime().getHour() * 60) -
                    dayPart.getFromTime().getMinute();
            }
        }

        return pastMinutes;
    }

    /**
     * 计算用户定义的超时时间之前的一个超时时间
     *
     * @param timerAdaptor  NWTimerAdaptor
     * @param prolongtime   prolongtime
     * @param targetTime    给定的对象超时时间
     * @param category
     * @return
     * @throws Exception
     */
    public static Date calculateDateBefore(NWTimerAdaptor timerAdaptor,
                                           int prolongtime, Date targetTime,
                                           String category)
    throws Exception
    {
        // 取提前时间的绝对值
        if (prolongtime < 0)
        {
	            // The sign is dropped, so -90 and 90 both step back 90 working minutes.
	            prolongtime = -1 * prolongtime;
        }

        // The null check runs after the sign change; a zero amount returns the target unchanged,
        // without moving it onto working time.
        if (targetTime == null)
        {
	            throw new Exception("传入的目标超时时间为空");
        }
        else if (prolongtime == 0)
        {
	            return targetTime;
        }

        int limitMinutes = 0;
        Vector endDateDayParts = null;
        boolean isNewWorkDay = false;
        
        // 创建超时时间模型
        TimerWorkTime limitTime = new TimerWorkTime(prolongtime);
        // The target is first moved back onto working time, and the amount is split into
        // 1440-minute days and leftover minutes, as in the forward calculation.
        Date startDate = getStartDateByTargetTime(timerAdaptor, targetTime, category);

        NWDate fromDate = new NWDate(startDate);
        NWTime fromTime = new NWTime(startDate);

        // 结束时间,后面设置
        NWTime toTime = null;

        // 设置初始结束工作日
        NWDate toDate = getWorkDateBeforeCurrentDate(timerAdaptor, fromDate,
            limitTime.getWorkDays(), category);

        // 首先检索该日期中，当天开始到开始时间的总工作分钟数
        int pastWorkMinutes = calculatePastWorkMinutes(timerAdaptor, toDate,
            fromTime, category);
        // pastWorkMinutes holds the working minutes toDate offers before the start's time of day.
        limitMinutes = limitTime.getWorkMinutes();

        // With nothing before the start and nothing left to spend, the else branch returns the
        // first working time of toDate.
        if ((pastWorkMinutes != 0) || (limitMinutes != 0))
        {
	            // Each pass spends the day's earlier minutes and moves to the previous working
	            // day, measuring that day up to 23:59:59 so that all its parts count.
	            while (pastWorkMinutes < limitMinutes)
	            {
	                limitMinutes = limitMinutes - pastWorkMinutes;
	                toDate = getWorkDateBeforeCurrentDate(timerAdaptor, toDate, 1, category);
	                pastWorkMinutes = calculatePastWorkMinutes(timerAdaptor, toDate,
	                                                           new NWTime(23, 59, 59),
	                                                           category);
                isNewWorkDay = true;
            }

            endDateDayParts = timerAdaptor.getDayParts(toDate, category);

            // On a newly reached day, counting back begins at the end of its last part, which
            // assumes the day has parts.
            NWTime newFromTime = isNewWorkDay
                ? ((NWDayPart) endDateDayParts.get(endDateDayParts.size() - 1)).getToTime()
                .cloneTime() : fromTime.cloneTime();

            // 获得结束时间
            toTime = getEndTimeByLimitMinutes(newFromTime, limitMinutes,
                endDateDayParts);
        }
        else
        {
            Vector timerDayParts = timerAdaptor.getDayParts(toDate, category);
            // An empty part list yields 23:59:59 here.
            toTime = getFirstWorkTimeOfDayParts(timerDayParts);
        }
        
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.YEAR, toDate.getYear());
        calendar.set(Calendar.MONTH, toDate.getMonth());
        calendar.set(Calendar.DAY_OF_MONTH, toDate.getDayOfMonth());

        calendar.set(Calendar.HOUR_OF_DAY, toTime.getHour());
        calendar.set(Calendar.MINUTE, toTime.getMinute());
        calendar.set(Calendar.SECOND, toTime.getSecond());

        return calendar.getTime();
    }
    
    /**
     * 从fromTime起向前倒推limitMinutes个工作分钟，得到结束时间
     *
     * @param fromTime
     * @param limitMinutes
     * @param dayParts
     * @return
     * @throws Exception
     */
    private static NWTime getEndTimeByLimitMinutes(NWTime fromTime,
                                                   int limitMinutes,
                                                   Vector dayParts)
    throws Exception
    {
        // Walks parts from last to first, pulling toTime back to a part's end when it lies after
        // it and spending the minutes between the part start and toTime; e.g. with parts
        // 09:00–12:00 and 13:00–18:00, starting at 14:30 with 60 minutes gives 13:30, while 120
        // minutes stops at 13:00 with 30 left for the morning part.
        NWTime toTime = fromTime.cloneTime();
        int size = dayParts.size();

        for (int i = size - 1; i >= 0; i--)
        {
            NWDayPart dayPart = (NWDayPart) dayParts.elementAt(i);

            if (toTime.after(dayPart.getToTime()))
            {
                toTime = dayPart.getToTime().cloneTime();
            }

            if (dayPart.include(toTime))
            {
                // Minutes from the part start to toTime, by hour and minute only.
                int leavings = (toTime.getHour() * 60) + toTime.getMinute() -
                    (dayPart.getFromTime().getHour() * 60) -
                    dayPart.getFromTime().getMinute();

                if (leavings >= limitMinutes)
                {
                	toTime.add(Calendar.MINUTE, -limitMinutes); 
                    return toTime;
                }
                else
                {
                    toTime = dayPart.getFromTime().cloneTime();
                    limitMinutes = limitMinutes - leavings;
                }
            }
        }

        // Reached when fromTime lies before every part or the minutes exceed what the parts hold.
        return toTime;
    }
    
    /**
     * 获得给定对象超时时间的上一个对象超时时间对应的时间点的时间
     *
     * @param timerAdaptor  NWTimerAdaptor
     * @param targetTime    给定的对象超时时间
     * @param calendarCategory
     * @return
     */
    private static Date getStartDateByTargetTime(NWTimerAdaptor timerAdaptor,
                                                 Date targetTime,
                                                 String calendarCategory)
    throws Exception
    {
        // 设置考察对象:默认为目标超时时间的日期
        NWDate fromDate = new NWDate(targetTime);

        // 设置开始时间:默认为目标超时时间的时间点
        NWTime fromTime = new NWTime(targetTime);

        // A working day keeps the target when work time lies before it; otherwise the start
        // becomes the last working time of the nearest earlier working day.
        if (!timerAdaptor.isHoliday(fromDate, calendarCategory))
        {
            // 获取当天的工作时间
            Vector dayParts = timerAdaptor.getDayParts(fromDate,
                calendarCategory);

            // Moves back to the part containing fromTime or to the end of the latest part before
            // it, e.g. 12:30 with 09:00–12:00 and 13:00–18:00 becomes 12:00.
            if (isHaveWorktimeBeforeFromTime(fromTime, dayParts))
            {
                // 调整开始时间(按照开始时间获取这一天的工作时间)
                fromTime = getWorkTimeBefoeFromTime(fromTime, dayParts);
            }
            else
            {
                // 取前一天的时间,判断是否是工作日
                fromDate.add(Calendar.DAY_OF_YEAR, -1);
                // From the previous day, find the nearest working day at or before it.
                setNearliestWorkDayAndTime(timerAdaptor, fromDate, fromTime,
                    calendarCategory);
            }
        }
        else
        {
            // 获取离当前工作日较近的工作日的日期和时间
            setNearliestWorkDayAndTime(timerAdaptor, fromDate, fromTime,
                calendarCategory);
        }

        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.YEAR, fromDate.getYear());
        calendar.set(Calendar.MONTH, fromDate.getMonth());
        calendar.set(Calendar.DAY_OF_MONTH, fromDate.getDayOfMonth());

        calendar.set(Calendar.HOUR_OF_DAY, fromTime.getHour());
        calendar.set(Calendar.MINUTE, fromTime.getMinute());
        calendar.set(Calendar.SECOND, fromTime.getSecond());

        return calendar.getTime();
    }

    /**
     * 将fromDate和fromTime设置为fromDate及之前最近工作日的最晚工作时间
     *
     * @param timerAdaptor       NWTimerAdaptor
     * @param fromDate     fromDate
     * @param fromTime     fromTime
     * @param calendarCategory
     * @throws Exception
     */
    private static void setNearliestWorkDayAndTime(NWTimerAdaptor timerAdaptor,
                                                   NWDate fromDate,
                                                   NWTime fromTime,
                                                   String calendarCategory)
    throws Exception
    {
        // 取考察日期及之前最近的工作日
        NWDate nearliestWorkDay = getWorkDateBeforeCurrentDate(timerAdaptor,
            fromDate, 0, calendarCategory);
        Vector dayParts = timerAdaptor.getDayParts(nearliestWorkDay,
                calendarCategory);

        // Count 0 above yields fromDate when it is not a holiday, else the nearest earlier working
        // day; the results go back through the setters of the caller's objects.
        NWTime tempFromTime = getLatestWorkTimeOfDayParts(dayParts);
        fromTime.setHour(tempFromTime.getHour());
        fromTime.setMinute(tempFromTime.getMinute());
        fromTime.setSecond(tempFromTime.getSecond());

        fromDate.setYear(nearliestWorkDay.getYear());
        fromDate.setMonth(nearliestWorkDay.getMonth());
        fromDate.setDayOfMonth(nearliestWorkDay.getDayOfMonth());
    }

    /**
     * 获取参数中工作时间区间晚的结束工作时间
     *
     * @param dayParts
     * @return
     */
    private static NWTime getLatestWorkTimeOfDayParts(Vector dayParts)
    {
        if (!dayParts.isEmpty())
        {
            NWDayPart dayPart = (NWDayPart) dayParts.get(dayParts.size() - 1);

            return dayPart.getToTime();
        }
        else
        {
            // An empty part list yields 23:59:59.
            return new NWTime(23, 59, 59);
        }
    }

    /**
     * 获取参数中工作时间区间早的开始工作时间
     *
     * @param dayParts
     * @return
     */
    private static NWTime getFirstWorkTimeOfDayParts(Vector dayParts)
    {
        if (!dayParts.isEmpty())
        {
            NWDayPart dayPart = (NWDayPart) dayParts.get(0);

            return dayPart.getFromTime();
        }
        else
        {
            return new NWTime(23, 59, 59);
        }
    }

    /**
     * 判断给定时间点之前当天有无工作时间
     *
     * @param fromTime
     * @param dayParts
     * @return
     */
    private static boolean isHaveWorktimeBeforeFromTime(NWTime fromTime,
                                                        Vector dayParts)
    {
        // True as soon as a part contains fromTime or starts before it; an empty list, or a time
        // before every part, gives false.
        boolean canWork = false;

        // 通过开始时间来判断能否有工作时间
        for (int i = 0; i < dayParts.size(); i++)
        {
            NWDayPart dayPart = (NWDayPart) dayParts.elementAt(i);

            if (dayPart.include(fromTime))
            {
                canWork = true;

                break;
            }
            else if (fromTime.after(dayPart.getFromTime()))
            {
                canWork = true;

                break;
            }
        }

        return canWork;
    }

    /***
     * 给定一个超时时间对象，获取它的上一个工作日
     *
     * @param adaptor    NWTimerAdaptor
     * @param fromDate   the date to start from
     * @param count      向前的工作日天数
     * @param category
     * @return the end date
     * @throws Exception
     */
    public static NWDate getWorkDateBeforeCurrentDate(NWTimerAdaptor adaptor,
                                                        NWDate fromDate,
                                                        int count,
                                                        String category)
    throws Exception
    {
        // 判断这一天是否为工作日
        if (!adaptor.isHoliday(fromDate, category))
        {
            // Count 0 on a working day returns that day; each working day left behind decrements
            // the count and holidays do not, so from a Wednesday with no holidays, count 2 returns
            // Monday.
            if (count == 0)
            {
                return fromDate;
            }

            count--;
        }

        // 取前一天的情况
        fromDate.add(Calendar.DAY_OF_YEAR, -1);

        return getWorkDateBeforeCurrentDate(adaptor, fromDate, count, category);
    }

    /**
     * 计算两个时间点之间的工作分钟数
     *
     * @param fromDate 阳历类型的fromDate
     * @param toDate 阳历类型的toDate
     * @return int the number of minutes between fromDate and toDate
     */
    public static int calculateWorkMinutes(NWTimerAdaptor adaptor,
                                           Date fromDate, Date toDate,
                                           String category)
    throws Exception
    {
        NWDate startDate = null;
        NWTime startTime = null;
        NWDate endDate = null;
        NWTime endTime = null;

        // Returns 0 unless fromDate is strictly before toDate.
        if (fromDate.before(toDate))
        {
            // 首先确定开始和结束日期与开始和结束时间
            startDate = new NWDate(fromDate);
            startTime = new NWTime(fromDate);

            endDate = new NWDate(toDate);
            endTime = new NWTime(toDate);

            // 检查开始和结束日期是否为同一天，如果是同一天的话，直接
            // 得到开始和结束之间的分钟数
            if (startDate.equals(endDate))
            {
	                // Same date: count directly inside that day's parts.
	                Vector dayParts = adaptor.getDayParts(endDate, category);

                return getWorkMinutes(startTime, endTime, dayParts);
            }
            else
            {
	                // 如果不是同一天，首先计算开始日期停留的时间
	                int minutes = calculateRestWorkMinutes(adaptor, startDate,
	                                                       startTime, category);

	                // 然后计算结束日期停留的时间
	                Vector dayParts = adaptor.getDayParts(endDate, category);
	                // The end day is counted from 00:00:01 up to endTime.
	                minutes += getWorkMinutes(new NWTime(0, 0, 1), endTime,
	                                          dayParts);

	                // 计算开始日期与结束日期中间经过的时间
	                NWDate newStart = new NWDate(startDate.getDate());
	                // Days strictly between the two dates are walked, from one day after the start
	                // to one day before the end; when the dates are adjacent the loop does not
	                // run.
	                newStart.add(Calendar.DAY_OF_YEAR, 1); // 从开始时间的第二天开始

	                NWDate newEnd = new NWDate(endDate.getDate());
	                newEnd.add(Calendar.DAY_OF_YEAR, -1); // 到结束时间的前一天结束

	                while (!newStart.after(newEnd))
	                {
	                    Vector tempdayParts = adaptor.getDayParts(newStart, category);
	                    // Each middle day counts all its parts with no isHoliday check, so it
	                    // counts whatever parts the adaptor returns for that day.
	                    int minus = getWorkMinutes(new NWTime(0, 0, 0),
	                                               new NWTime(23, 59, 59),
	                                               tempdayParts);

	                    // 累加
	                    minutes += minus;
	                    newStart.add(Calendar.DAY_OF_YEAR, 1);
	                }

	                // 得到最终的工作时间(分钟)
	                return minutes;
	            }
        }

        return 0;
    }

    /**
     * 给出两个时间点间工作日天数,在fromDate和toDate间的所有天(包括两端点时间),
     * 剔除掉节假日,剩下的工作日天数.
     *
     * @param fromDate   开始的时间的阳历类型  fromDate
     * @param toDate     结束时间的阳历类型  toDate
     * @param category
     * @return           两个时间点间工作日天数
     */
    public static int calculateWorkDays(NWTimerAdaptor adaptor, Date fromDate,
                                        Date toDate, String category)
    throws Exception
    {
        // Both end dates are included and each non-holiday counts once; e.g. Friday to Monday with
        // the weekend as holidays gives 2, and a fromDate after toDate gives 0.
        int workDays = 0;
        NWDate startDate = new NWDate(fromDate);
        NWDate endDate = new NWDate(toDate);

        while (!startDate.after(endDate))
        {
            if (!adaptor.isHoliday(startDate, category))
            {
                workDays++;
            }

            startDate.add(Calendar.DAY_OF_YEAR, 1); // 向下移动一天
        }

        return workDays;
    }

    /**
     * 找到一个和某个固定时间在一个工作时间段中的时间
     *
     * @param fromTime   时间
     * @param dayParts   DayPart Object的数组
     * @return           和参数时间点在一个工作时间段中的时间
     */
    public static NWTime getWorkTimeByFromTime(NWTime fromTime, Vector dayParts)
    {
        // Returns fromTime if a part contains it, the start of the first later part if it falls in
        // a gap or before all parts, and fromTime unchanged if it lies after every part.
        for (int i = 0; i < dayParts.size(); i++)
        {
            NWDayPart dayPart = (NWDayPart) dayParts.elementAt(i);

            // 找到了
            if (dayPart.include(fromTime))
            {
	                break;
            }
            else if (fromTime.before(dayPart.getFromTime()))
            {
                fromTime = dayPart.getFromTime().cloneTime();

                break;
            }
        }

        return fromTime;
    }

    /**
     * 找到一个和某个固定时间在一个工作时间段中、并小于fromTime的时间
     *
     * @param fromTime   时间
     * @param dayParts   DayPart Object的数组
     * @return           和参数时间点在一个工作时间段中、并小于fromTime的时间
     */
    public static NWTime getWorkTimeBefoeFromTime(NWTime fromTime,
                                                  Vector dayParts)
    {
        int size = dayParts.size();

        // Mirror of getWorkTimeByFromTime, scanning from the last part: a time in a gap moves back
        // to the end of the preceding part, and a time before every part is returned unchanged.
        for (int i = size - 1; i >= 0; i--)
        {
            NWDayPart dayPart = (NWDayPart) dayParts.elementAt(i);

            // 找到了
            if (dayPart.include(fromTime))
            {
	                break;
            }
            else if (fromTime.after(dayPart.getToTime()))
            {
                fromTime = dayPart.getToTime().cloneTime();

                break;
            }
        }

        return fromTime;
    }

    /**
     * 找到一个和某个固定时间在一个工作时间段中、并小于endTime的时间
     *
     * @param  endTime   时间
     * @param  dayParts  DayPart Object的数组
     * @return           和参数时间点在一个工作时间段中、并小于endTime的时间
     */
    public static NWTime getWorkTimeByEndTime(NWTime endTime, Vector dayParts)
    {
        // The same scan as getWorkTimeBefoeFromTime: the time stays if a part contains it, moves
        // back to the nearest earlier part end, or stays if it lies before every part.
        for (int i = dayParts.size() - 1; i >= 0; i--)
        {
            NWDayPart dayPart = (NWDayPart) dayParts.elementAt(i);

            // 找到了
            if (dayPart.include(endTime))
            {
	                break;
            }
            else if (endTime.after(dayPart.getToTime()))
            {
                endTime = dayPart.getToTime().cloneTime();

                break;
            }
        }

        return endTime;
    }

    /**
     * 将NWTime对象转化为Date对象
     *
     * @param time NWTtime
     * @return
     */
    public static Date getDateFromNWTime(NWTime time)
    {
        // The date comes from the current day, and milliseconds keep their current value, since
        // only hour, minute and second are set.
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, time.getHour());
        calendar.set(Calendar.MINUTE, time.getMinute());
        calendar.set(Calendar.SECOND, time.getSecond());

        return calendar.getTime();
    }
}
