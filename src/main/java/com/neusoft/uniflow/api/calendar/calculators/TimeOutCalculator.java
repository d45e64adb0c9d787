/*
 * Computes the deadline reached after a given number of working minutes from a start instant,
 * using the holidays and daily working periods (day parts) that an NWTimerAdaptor returns for a
 * calendar category. evaluateWhenTimeOut first moves the start onto working time through
 * getStartDateByCreateTime. It then splits the limit with TimerWorkTime into whole 1440-minute
 * days and leftover minutes, and jumps forward that many working days with
 * getWorkDateByCurrentDate. Next it spends the leftover minutes day by day, asking
 * TimerCalendarUtil.calculateRestWorkMinutes how much each day still offers, and places the final
 * moment inside that day's parts. Day parts are read first to last, so they are expected in time
 * order.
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
 * 工作日算法计算类
 */

public class TimeOutCalculator
{
    //日历适配器
    private NWTimerAdaptor timerAdaptor = null;
    
    /**
     * constructor
     * @param timerAdaptor the NWTimerAdaptor object
     */
    public TimeOutCalculator(NWTimerAdaptor timerAdaptor)
    {
        // Every holiday and day-part lookup in this class goes through this adaptor.
        this.timerAdaptor = timerAdaptor;
    }    

    /**
     * 根据限制的时间(分钟)和流程开始时间，获得流程的超时时间
     *
     * @param limitTimes limit time(min)
     * @param createTime start time
     * @return Date eventTimerTime
     * @throws Exception
     */
    public Date evaluateWhenTimeOut(int limitTimes, Date createTime,
                                    String category)
    throws Exception
    {
        // A zero or negative limit returns createTime as given, without moving it onto working
        // time.
        if (limitTimes <= 0)
        {
            return createTime;
        }
        
        int limitMinutes = 0;
        Vector endDateDayParts = null;
        // Set once the loop below has moved past the first target day; it decides whether counting
        // on the final day starts at that day's first part or at the original time of day.
        boolean isNewWorkDay = false;
        
        // 创建超时时间模型
        TimerWorkTime limitTime = new TimerWorkTime(limitTimes);
        // The limit has just been split by TimerWorkTime, e.g. 3000 becomes 2 days and 120
        // minutes; the start is moved onto the next available working time before anything is
        // counted.
        Date startDate = getStartDateByCreateTime(createTime, category);

        NWDate fromDate = new NWDate(startDate);
        NWTime fromTime = new NWTime(startDate);

        // 设置初始结束时间:默认从开始日期当天结束，分钟属性后面设置
        NWTime toTime = new NWTime(startDate);

        // 设置初始结束工作日
        NWDate toDate = getWorkDateByCurrentDate(fromDate, limitTime.getWorkDays(),
                                                  category);

        // 首先检索开始日期中，开始时间到结束时间的总分钟数
        int restWorkMinutes = TimerCalendarUtil.calculateRestWorkMinutes(timerAdaptor,
            toDate, fromTime, category);
        // restWorkMinutes was measured on toDate, which may be days after the start, but with the
        // start's time of day, so the leftover minutes begin at that clock time on the target day.
        limitMinutes = limitTime.getWorkMinutes();

        // When the target day has nothing left after fromTime and no leftover minutes remain, the
        // else branch returns the end of that day's last part.
        if ((restWorkMinutes != 0) || (limitMinutes != 0))
        {
	            // Each pass spends what the current day offers and moves on; e.g. a limit of 120
	            // with 90 left today leaves 30 to place on the next working day.
	            while (restWorkMinutes < limitMinutes)
	            {
                limitMinutes = limitMinutes - restWorkMinutes;
                toDate = getWorkDateByCurrentDate(toDate, 1, category);
                // Count 1 moves to the next working day after toDate, and measuring from 00:00:01
                // lets every part of that day count.
                restWorkMinutes = TimerCalendarUtil.calculateRestWorkMinutes(timerAdaptor,
                                                            toDate,
                                                            new NWTime(0, 0, 1),
                                                            category);
	            	isNewWorkDay = true;
            }

            // On a newly reached day counting starts from its first part, which assumes that day
            // has at least one part; otherwise it continues from the original time of day.
            endDateDayParts = this.timerAdaptor.getDayParts(toDate, category);

            // 跨到新的工作日时，从当天第一个工作时间区间的开始时间算起
            NWTime newFromTime = isNewWorkDay ? ((NWDayPart) endDateDayParts
                .get(0)).getFromTime().cloneTime() : fromTime.cloneTime();

            // 获得结束时间
            toTime = this.getEndTimeByLimitMinutes(newFromTime, limitMinutes,
                                               endDateDayParts);
        }
        else
        {
	            // A day with no parts yields 00:00:01 here.
	            Vector timerDayParts = this.timerAdaptor.getDayParts(toDate, category);
            toTime = getLastWorkTimeOfDayParts(timerDayParts);
        }
        
        // Only year to second are set on a Calendar taken at the current instant, so the
        // millisecond field keeps its current value.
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
     * 根据流程的开始时间，获得流程实例的开始时间点(日期+时间点)
     *
     * @param createTime the createTime of the process instance
     * @return the start picture time
     * @throws Exception
     */
    private Date getStartDateByCreateTime(Date createTime,
                                          String calendarCategory)
    throws Exception
    {
        // 设置考察对象:默认为流程实例开始时间的日期
        NWDate fromDate = new NWDate(createTime);

        // 设置开始时间:默认为流程实例开始时间的时间点
        NWTime fromTime = new NWTime(createTime);

        // On a working day the start is kept when work time remains; a holiday, or a day already
        // used up, moves the start to the first working time of a later working day.
        if (!this.timerAdaptor.isHoliday(fromDate, calendarCategory))
        {
            // 获取当天的工作时间
        	Vector dayParts = this.timerAdaptor.getDayParts(fromDate, calendarCategory);

            // Moves fromTime forward to the part containing it or to the start of the next part,
            // e.g. 12:30 with parts 09:00–12:00 and 13:00–18:00 becomes 13:00.
            if (canWorkByFromTime(fromTime, dayParts))
            {
                // 调整开始时间(按照开始时间获取这一天的工作时间)
                fromTime = TimerCalendarUtil.getWorkTimeByFromTime(fromTime, dayParts);
            }
            else
            {
                // 取第二天的时间,判断是否是工作日
                fromDate.add(Calendar.DAY_OF_YEAR, 1);
                setNearliestWorkDayAndTime(fromDate, fromTime, calendarCategory);
            }
        }
        else
        {
            // 获取离当前工作日较近的工作日的日期和时间
        	setNearliestWorkDayAndTime(fromDate, fromTime, calendarCategory);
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
     * 将fromDate和fromTime设置为从fromDate起最近工作日的最早工作时间
     *
     * @param fromDate
     * @param fromTime
     * @throws Exception
     */
    private void setNearliestWorkDayAndTime(NWDate fromDate, NWTime fromTime,
                                            String calendarCategory)
    throws Exception
    {
    	// 取从考察日期起最近的工作日
        NWDate nearliestWorkDay = this.getWorkDateByCurrentDate(fromDate, 0,
                                                  calendarCategory);
        
        Vector dayParts = this.timerAdaptor.getDayParts(nearliestWorkDay, calendarCategory);

        // Count 0 above yields fromDate itself when it is not a holiday, else the next working
        // day; an empty part list gives 00:00:01.
        NWTime tempFromTime = getEarliestWorkTimeOfDayParts(dayParts);

    	// Results are written through the setters of the caller's own objects, which is how
    	// getStartDateByCreateTime receives them.
    	fromTime.setHour(tempFromTime.getHour());
    	fromTime.setMinute(tempFromTime.getMinute());
    	fromTime.setSecond(tempFromTime.getSecond());

        fromDate.setYear(nearliestWorkDay.getYear());
        fromDate.setMonth(nearliestWorkDay.getMonth());
        fromDate.setDayOfMonth(nearliestWorkDay.getDayOfMonth());
    }
    
    /**
     * 判断从给定时间点起当天是否还有工作时间
     *
     * @param fromTime
     * @param dayParts
     * @return
     */
    private boolean canWorkByFromTime(NWTime fromTime, Vector dayParts)
    {
        // Returns false when fromTime equals the end of the last part or lies past every part;
        // otherwise true as soon as a part contains it or starts after it.
        boolean canWork = false;

        // 判断是否是当天的最后一个工作时点
        if (getLastWorkTimeOfDayParts(dayParts).equals(fromTime))
        {
            return canWork;
        }

        // 通过开始时间来判断能否有工作时间
        for (int i = 0; i < dayParts.size(); i++)
        {
            NWDayPart dayPart = (NWDayPart) dayParts.get(i);

            if (dayPart.include(fromTime))
            {
                canWork = true;

                break;
            }
            else if (fromTime.before(dayPart.getFromTime()))
            {
                canWork = true;

                break;
            }
        }

        return canWork;
    }

    /**
     * 从fromTime起向后累计limitMinutes个工作分钟，得到结束时间
     *
     * @param fromTime
     * @param limitMinutes
     * @param dayParts
     * @return
     * @throws Exception
     */
    private NWTime getEndTimeByLimitMinutes(NWTime fromTime, int limitMinutes,
                                            Vector dayParts)
    throws Exception
    {
        // Walks the parts in order, jumping toTime to a later part's start and spending the
        // minutes left in each part; e.g. with parts 09:00–12:00 and 13:00–18:00, starting at
        // 10:30 with 60 minutes gives 11:30, while 120 minutes stops at 12:00 with 30 left for the
        // afternoon part.
        NWTime toTime = fromTime.cloneTime();

        for (int i = 0; i < dayParts.size(); i++)
        {
            NWDayPart dayPart = (NWDayPart) dayParts.get(i);

            if (toTime.before(dayPart.getFromTime()))
            {
                toTime = dayPart.getFromTime().cloneTime();
            }

            if (dayPart.include(toTime))
            {
                // Minutes from toTime to the part's end, by hour and minute only; seconds are
                // ignored.
                int leavings = (dayPart.getToTime().getHour() * 60) +
                    dayPart.getToTime().getMinute() - (toTime.getHour() * 60) -
                    toTime.getMinute();

                if (leavings >= limitMinutes)
                {
                	toTime.add(Calendar.MINUTE, limitMinutes); 
                    return toTime;
                }
                else
                {
                    toTime = dayPart.getToTime().cloneTime();
                    limitMinutes = limitMinutes - leavings;
                }
            }
        }

        // Reached when fromTime lies after every part or the minutes exceed what the parts hold;
        // the last position reached is returned.
        return toTime;
    }
    
    /**
     * 获取参数中工作时间区间早的开始工作时间
     *
     * @param dayParts
     * @return
     */
    private NWTime getEarliestWorkTimeOfDayParts(Vector dayParts)
    {
        if (!dayParts.isEmpty())
        {
            NWDayPart dayPart = (NWDayPart) dayParts.get(0);

            return dayPart.getFromTime();
        }
        else
        {
            return new NWTime(0, 0, 1);
        }
    }

    /**
     * 获取参数中工作时间区间晚的结束工作时间
     *
     * @param dayParts
     * @return
     */
    private NWTime getLastWorkTimeOfDayParts(Vector dayParts)
    {
        if (!dayParts.isEmpty())
        {
            NWDayPart dayPart = (NWDayPart) dayParts.get(dayParts.size() - 1);

            return dayPart.getToTime();
        }
        else
        {
            return new NWTime(0, 0, 1);
        }
    }

    /***
     * 根据流程实例开始的日期及超时的工作日天数，来获得实际超时的日期
     *
     * @param fromDate the create date of the process instance
     * @param count timerdays of the process
     * @return the end date
     * @throws Exception
     */
    public NWDate getWorkDateByCurrentDate(NWDate fromDate, int count,
                                            String category)
    throws Exception
    {
        // 判断这一天是否为工作日
        if (!this.timerAdaptor.isHoliday(fromDate, category))
        {
            // Count 0 on a working day returns that day; each working day passed decrements the
            // count, so from a Monday with no holidays, count 2 returns Wednesday.
            if (count == 0)
            {
                return fromDate;
            }

            count--;
        }

        // 取第二天的情况
        fromDate.add(Calendar.DAY_OF_YEAR, 1);

        // Holidays move the date forward without using up the count.
        return getWorkDateByCurrentDate(fromDate, count, category);
    }
}
