/*
 * A day part held as plain fields: start and end times, a category, an optional calendar ID and a
 * type. The ordering checks and getMinutes work on minutes since midnight and ignore seconds.
 * include compares whole NWTime values. Persisting goes through the day part DAO.
 */
package com.neusoft.uniflow.api.calendar;

import com.neusoft.uniflow.api.calendar.dao.NWCalendarDAOFactory;
import com.neusoft.uniflow.api.calendar.dao.NWDayPartDAO;
import com.neusoft.uniflow.common.NWException;
import com.neusoft.uniflow.util.NWTime;

/**
 * The day part is not a serialized value object. The add and
 * update operations go through the day part DAO.
 *
 */
public class NWDefaultDayPart implements NWDayPart {
	
	private  String Id;
	private  String category;
	private  String calendarId;
	private  NWTime fromTime;
	private  NWTime toTime;
	private int type;

	/**
	 * The DAO is fetched when each day part is constructed, and AddOrUpdate goes through it.
	 */
	private NWDayPartDAO dayPartDAO = NWCalendarDAOFactory.getDayPartDAO();

	/**
	 * Strictly after. This part's start is compared with the other part's end, in minutes since
	 * midnight. A start of 13:00 (780) against an end of 12:00 (720) gives true, while equal
	 * minutes give false.
	 */
	public boolean after(NWDayPart dayPart) {
		int from = (this.getFromTime().getHour()*60 + this.getFromTime().getMinute());
		int to = (dayPart.getToTime().getHour()*60 + dayPart.getToTime().getMinute());
		if (from > to) {
			return true;
		}else {
			return false;
		}
	}

	/**
	 * The mirror of after: this part's end must be strictly earlier than the other part's start.
	 */
	public boolean before(NWDayPart dayPart) {
		int from = (this.getToTime().getHour()*60 + this.getToTime().getMinute());
		int to = (dayPart.getFromTime().getHour()*60 + dayPart.getFromTime().getMinute());
		if (from < to) {
			return true;
		} else {
			return false;
		}
	}

	public String getCalendarID() {
		// A day part with no calendar ID, such as a category default, reports the empty string
		// rather than null.
		if (calendarId == null ) {
			return "";
		}
		return this.calendarId;
	}

	public String getCategory() {
		
		return this.category;
	}
	
	public NWTime getFromTime() {
		
		return this.fromTime;
	}
	
	public String getID() {
		
		return this.Id;
	}

	/**
	 * For 08:30 to 12:00 the result is 720 - 510 = 210. Seconds are dropped, and an end earlier
	 * than the start gives a negative count.
	 */
	public int getMinutes() {
		int from = (this.getFromTime().getHour()*60 + this.getFromTime().getMinute());
		int to = (this.getToTime().getHour()*60 + this.getToTime().getMinute());
		
		return to - from;
	}

	public NWTime getToTime() {
		return this.toTime;
	}

	/**
	 * Both ends are inclusive, so a time equal to the start or to the end counts as inside.
	 */
	public boolean include(NWTime time) {
		if ((this.getFromTime().before(time) || this.getFromTime().equals(time))
			&&
			 (this.getToTime().after(time) || this.getToTime().equals(time))) {
			return true;
		} else {
			return false;
		}
	}

	public void setCalendarID(String calendarID) {
		this.calendarId = calendarID;
	}

	public void setCategory(String category) {
		this.category = category;
	}

	public void setFromTime(NWTime time) {
		this.fromTime = time;
	}

	public void setID(String id) {
		
		this.Id = id;
	}

	public void setToTime(NWTime time) {
		
		this.toTime = time;
	}

	public void AddOrUpdate() throws NWException {
		
		// Every save goes through addDayPart; update simply delegates here.
		this.dayPartDAO.addDayPart(this);
	}
	
	public void update() throws NWException {
		this.AddOrUpdate();
	}
	
	public int getType() {
		
		return this.type;
	}
	
	public void setType(int type) {
		this.type = type;
	}

	/**
	 * Sets the day part to span the whole day, from 00:00:01 to 23:59:59.
	 */
	public void wholeDayWork() {

		// With seconds ignored, getMinutes reports 1439 - 0 = 1439 minutes for this span.
		this.setFromTime(new NWTime(0, 0, 1));
		this.setToTime(new NWTime(23, 59, 59));
		
	}

}
