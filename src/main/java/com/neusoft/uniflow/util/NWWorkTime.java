package com.neusoft.uniflow.util;

/**
 * A span of working time as work days, hours and minutes, as the rest-time calculator returns it.
 */
public class NWWorkTime {

	private int workDays;

	private int workHours;

	private int workMinutes;

	public int getWorkDays() {
		return workDays;
	}

	public void setWorkDays(int workDays) {
		this.workDays = workDays;
	}

	public int getWorkHours() {
		return workHours;
	}

	public void setWorkHours(int workHours) {
		this.workHours = workHours;
	}

	public int getWorkMinutes() {
		return workMinutes;
	}

	public void setWorkMinutes(int workMinutes) {
		this.workMinutes = workMinutes;
	}

	/**
	 * The whole span in limit minutes, a work day counting 24*60 as in the time limits
	 * (TimerWorkTime).
	 */
	public int getLifeCycle() {
		return workDays * 24 * 60 + workHours * 60 + workMinutes;
	}
}
