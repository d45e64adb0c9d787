package com.neusoft.uniflow.util;

import java.util.Calendar;
import java.util.Date;

/**
 * A time of day (hour, minute, second) that the work calendar's day parts begin and end at.
 */
public class NWTime {

	private int hour;

	private int minute;

	private int second;

	public NWTime(int hour, int minute, int second) {
		this.hour = hour;
		this.minute = minute;
		this.second = second;
	}

	/**
	 * The time of day of the date; its day is dropped.
	 */
	public NWTime(Date date) {
		Calendar cal = Calendar.getInstance();
		cal.setTime(date);
		hour = cal.get(Calendar.HOUR_OF_DAY);
		minute = cal.get(Calendar.MINUTE);
		second = cal.get(Calendar.SECOND);
	}

	public NWTime cloneTime() {
		return new NWTime(hour, minute, second);
	}

	/**
	 * Moves the time by amount units of the Calendar field (HOUR_OF_DAY, MINUTE, SECOND); it
	 * wraps around midnight.
	 */
	public void add(int field, int amount) {
		Calendar cal = Calendar.getInstance();
		cal.clear();
		cal.set(2000, Calendar.JANUARY, 1, hour, minute, second);
		cal.add(field, amount);
		hour = cal.get(Calendar.HOUR_OF_DAY);
		minute = cal.get(Calendar.MINUTE);
		second = cal.get(Calendar.SECOND);
	}

	private int toSeconds() {
		return (hour * 60 + minute) * 60 + second;
	}

	public boolean before(NWTime other) {
		return toSeconds() < other.toSeconds();
	}

	public boolean after(NWTime other) {
		return toSeconds() > other.toSeconds();
	}

	public boolean equals(Object obj) {
		return obj instanceof NWTime && toSeconds() == ((NWTime) obj).toSeconds();
	}

	public int hashCode() {
		return toSeconds();
	}

	public int getHour() {
		return hour;
	}

	public void setHour(int hour) {
		this.hour = hour;
	}

	public int getMinute() {
		return minute;
	}

	public void setMinute(int minute) {
		this.minute = minute;
	}

	public int getSecond() {
		return second;
	}

	public void setSecond(int second) {
		this.second = second;
	}
}
