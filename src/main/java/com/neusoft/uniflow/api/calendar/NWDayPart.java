/*
 * A working-time span within a day, from a start time to an end time. It belongs either to a
 * category as a default day part or to a calendar, as given by its type. Comparison helpers order
 * and test times against the span, and AddOrUpdate and update persist it.
 */
package com.neusoft.uniflow.api.calendar;

import com.neusoft.uniflow.common.NWException;
import com.neusoft.uniflow.util.NWTime;

/**
 * The interface of day part.
 *
 */
public interface NWDayPart extends NWCalendarConstants {

	/**
	 * 返回DayPart实体的唯一标识ID
	 * @return
	 */
	String getID();

	void setID(String ID);

	String getCalendarID();

	void setCalendarID(String calendarID);

	String getCategory();

	void setCategory(String category);

	NWTime getToTime();

	void setToTime(NWTime toTime);

	NWTime getFromTime();

	void setFromTime(NWTime fromTime);

	/**
	 * Tells whether a time of day falls within this span.
	 */
	boolean include(NWTime time);

	boolean before(NWDayPart dayPart);

	boolean after(NWDayPart dayPart);

	/**
	 * 返回DayPart时间段内的分钟数
	 * @return
	 */
	int getMinutes();

	/**
	 * 返回DayPart的类型，1：作为calendar的dayPart，0：作为缺省的dayPart。
	 * @return
	 */
	int getType();

	/**
	 * Expects CATEGORY_DEFAULT_DAYPART (0) or CALENDAR_DAYPART (1).
	 */
	void setType(int type);
	
	void AddOrUpdate() throws NWException;
	
	void update() throws NWException;

}
