package com.neusoft.uniflow.api.calendar.calculators;

/**
 * 定义的日历超时时间模型,分为工作日和工作分钟两部分,
 * 工作日必须是24小时的整数倍,
 * 工作分钟取值范围0到24*60.
 */

public class TimerWorkTime
{
    //工作日数
    private int dayCount;

    //工作分钟数
    private int minutesCount;

    /**
     * constructor
     * @param limitTime 总分钟数
     */
    public TimerWorkTime(int limitTime)
    {
        // Whole 1440-minute blocks become working days, and the rest is kept as minutes in the
        // range 0 to 1439. For example, 3000 gives 2 days and 120 minutes. A negative input gives
        // non-positive parts.
        dayCount = limitTime / (24 * 60);
        minutesCount = limitTime - (dayCount * 24 * 60);
    }

    /**
     * Default constructor
     */
    public TimerWorkTime()
    {
    }

    /**
     * 获取工作日
     * @return <CODE>int</CODE> workDays.
     */
    public int getWorkDays()
    {
        return dayCount;
    }

    /**
     * 获取工作分钟数
     * @return <CODE>int</CODE> workMinutes.
     */
    public int getWorkMinutes()
    {
        return minutesCount;
    }

    /**
     * 设置工作日
     *
     * @param dayCount
     */
    public void setWorkDays(int dayCount)
    {
        this.dayCount = dayCount;
    }

    /**
     * 设置工作分钟数
     *
     * @param minutesCount int
     */
    public void setWorkMinutes(int minutesCount)
    {
        this.minutesCount = minutesCount;
    }
}
