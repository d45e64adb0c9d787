/*
 * Shared constants: the fallback category name, day-of-week numbers, calendar types and day part
 * types.
 */
package com.neusoft.uniflow.api.calendar;

/**
 * The constants supporting calendar.
 *
 */
public interface NWCalendarConstants {

	public static final String DEAFAULT_CALEANDAR = "system";
	/**
	 * Sunday is 1 through Saturday 7, the same numbering as java.util.Calendar.DAY_OF_WEEK, so the
	 * values can be compared with it directly.
	 */
	public static final short SUNDAY = 1;
	public static final short MONDAY = 2;
	public static final short TUESDAY = 3;
	public static final short WEDNESDAY = 4;
	public static final short THURSDAY = 5;
	public static final short FRIDAY = 6;
	public static final short SATURDAY = 7;

	public static final int TYPE_DAY = 1;
	public static final int TYPE_MONTH_DAY = 2;
	public static final int TYPE_WEEK_DAY = 3;

	/**
	 * Day part types: 0 marks a category's default day part and 1 marks a day part belonging to a
	 * calendar.
	 */
	public static final int CATEGORY_DEFAULT_DAYPART = 0;
	public static final int CALENDAR_DAYPART = 1;
}
