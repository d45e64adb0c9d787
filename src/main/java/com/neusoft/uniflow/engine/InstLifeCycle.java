/*
 * Holds a process time limit and an instance expiry date, and converts the limit to minutes.
 */
package com.neusoft.uniflow.engine;

import com.neusoft.uniflow.api.calendar.calculators.TimerWorkTime;

import java.util.Date;

public class InstLifeCycle {

    /**
     *机能说明：构造方法
     *@param limitTime 过程限制时间
     *@param timeOutTime 实例限制时间点（过期时间）
     */
	public InstLifeCycle(TimerWorkTime limitTime,Date timeOutTime){
		this.limitTime = limitTime;
		this.timeOutTime = timeOutTime;
	}

    /**
     *机能说明：取得实例过期时间
     *@return 实例限制时间点(过期时间)
     */
	public Date getTimeOutTime(){
		return this.timeOutTime;
	}

    /**
     *机能说明：取得流程限制时间换算为分钟
     *@return int
     */
	public int getLimitTimeValue(){
		int value = 0;

		// Each day counts as 24 hours, so 2 work days plus 30 minutes gives 2*24*60+30 = 2910.
		value = limitTime.getWorkDays() * 24 * 60 + limitTime.getWorkMinutes();
		return value;
	}

	private TimerWorkTime limitTime;
    private Date timeOutTime;
}
