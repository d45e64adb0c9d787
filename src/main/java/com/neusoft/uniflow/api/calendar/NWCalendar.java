/*
 * Describes one calendar entry of a category: a type, a date range, a week day or month day, and a
 * holiday flag. It also gives access to the day parts attached to it. Day part changes and update
 * persist immediately, while the setters only change the object.
 */
package com.neusoft.uniflow.api.calendar;

import com.neusoft.uniflow.util.NWDate;

import java.util.Vector;

/**
 * The interface of calendar.
 *
 */
public interface NWCalendar extends NWCalendarConstants {

	String getID();

	int getType();

	void setType(int type);

	String getCategory();

	void setCategory(String category);

	int getWeekDay();

	void setWeekDay(int weekDay);

	int getMonthDay();

	void setMonthDay(int monthDay);

	NWDate getFromDate();

	void setFromDate(NWDate fromDate);

	NWDate getToDate();

	void setToDate(NWDate toDate);

	boolean isHoliday();

	void setHoliday(boolean holiday);

	Vector getDayParts() throws Exception;

	int addDayPart(NWDayPart dayPart) throws Exception;

	int removeDayPart(String dayPartId) throws Exception;

	int removeAllDayParts() throws Exception;

	/**
	 * Expands the entry into the concrete dates it covers between its from and to dates, according
	 * to its type.
	 */
	Vector getDays();

	void update() throws Exception;
}
