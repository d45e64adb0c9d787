package com.neusoft.uniflow.util;

import java.util.Calendar;
import java.util.Date;

/**
 * A calendar day (year, month, day of month) that the work calendar walks and compares; the time
 * of day is not part of it. Months count from 0, as in java.util.Calendar.
 */
public class NWDate {

	private int year;

	private int month;

	private int dayOfMonth;

	public NWDate(Date date) {
		Calendar cal = Calendar.getInstance();
		cal.setTime(date);
		year = cal.get(Calendar.YEAR);
		month = cal.get(Calendar.MONTH);
		dayOfMonth = cal.get(Calendar.DAY_OF_MONTH);
	}

	/**
	 * Midnight at the start of the day.
	 */
	public Date getDate() {
		return toCalendar().getTime();
	}

	private Calendar toCalendar() {
		Calendar cal = Calendar.getInstance();
		cal.clear();
		cal.set(year, month, dayOfMonth);
		return cal;
	}

	/**
	 * Moves the day by amount units of the Calendar field, e.g. add(Calendar.DAY_OF_YEAR, -1) is
	 * the day before.
	 */
	public void add(int field, int amount) {
		Calendar cal = toCalendar();
		cal.add(field, amount);
		year = cal.get(Calendar.YEAR);
		month = cal.get(Calendar.MONTH);
		dayOfMonth = cal.get(Calendar.DAY_OF_MONTH);
	}

	private int compareTo(NWDate other) {
		if (year != other.year)
			return year < other.year ? -1 : 1;
		if (month != other.month)
			return month < other.month ? -1 : 1;
		if (dayOfMonth != other.dayOfMonth)
			return dayOfMonth < other.dayOfMonth ? -1 : 1;
		return 0;
	}

	public boolean before(NWDate other) {
		return compareTo(other) < 0;
	}

	public boolean after(NWDate other) {
		return compareTo(other) > 0;
	}

	/**
	 * Whether the day lies within from and to, both included.
	 */
	public boolean isIncludedIn(NWDate from, NWDate to) {
		return !before(from) && !after(to);
	}

	public boolean equals(Object obj) {
		return obj instanceof NWDate && compareTo((NWDate) obj) == 0;
	}

	public int hashCode() {
		return (year * 12 + month) * 31 + dayOfMonth;
	}

	public int getYear() {
		return year;
	}

	public void setYear(int year) {
		this.year = year;
	}

	public int getMonth() {
		return month;
	}

	public void setMonth(int month) {
		this.month = month;
	}

	public int getDayOfMonth() {
		return dayOfMonth;
	}

	public void setDayOfMonth(int dayOfMonth) {
		this.dayOfMonth = dayOfMonth;
	}
}
