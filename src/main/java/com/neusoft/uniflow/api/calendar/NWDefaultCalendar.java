/*
 * Holds one calendar entry as plain fields and passes day part operations and updates straight to
 * the DAO layer. getDays turns a TYPE_DAY or TYPE_WEEK_DAY entry into the list of dates it covers
 * within fromDate and toDate.
 */
package com.neusoft.uniflow.api.calendar;

import com.neusoft.uniflow.api.calendar.dao.NWCalendarDAO;
import com.neusoft.uniflow.api.calendar.dao.NWCalendarDAOFactory;
import com.neusoft.uniflow.util.NWDate;

import java.util.Calendar;
import java.util.Vector;

/**
 * The calendar is not a serializable object. The operations update and day part
 * handling all go through the DAO layer, so every such call accesses the database.
 *
 */
public class NWDefaultCalendar implements NWCalendar {

	private String id;
	private NWDate fromDate;
	private NWDate toDate ;
	
	private int type; //The type of Calendar
	/**
	 * Uses the same numbering as Calendar.DAY_OF_WEEK, so getDays can subtract the two directly.
	 */
	private int weekDayNum; //1---7 : 1(sunday) 
	private int monthDayNum; //The day of month, 1---31
	/**
	 * New calendars are holiday markers unless setHoliday(false) is called.
	 */
	private boolean isHoliday = true; //Is the calendar a mark for holiday?
	private String category;
	
	/**
	 * The DAO is fetched when each calendar is constructed, and update goes through it.
	 */
	private NWCalendarDAO calendarDAO = NWCalendarDAOFactory.getCalendarDAO();
	
	public String getCategory() {
		return this.category;
	}

	public NWDate getFromDate() {
		return this.fromDate;
	}

	public String getID() {
		return this.id;
	}
	
	public void setID(String id) {
		this.id = id;
	}

	public int getMonthDay() {
		return this.monthDayNum;
	}

	public NWDate getToDate() {
		return this.toDate;
	}

	public int getType() {
		
		return this.type;
	}

	public int getWeekDay() {
		return this.weekDayNum;
	}

	public boolean isHoliday() {
		return this.isHoliday;
	}

	public void setHoliday(boolean isHoliday) {
		this.isHoliday = isHoliday;
	}
	
	public void setCategory(String category) {
		this.category = category;
	}

	public void setFromDate(NWDate date) {
		this.fromDate = date;
		
	}

	public void setMonthDay(int monthDay) {
		this.monthDayNum = monthDay;
	}

	public void setToDate(NWDate date) {
		this.toDate = date;
		
	}

	public void setType(int type) {
		this.type = type;
		
	}

	public void setWeekDay(int weekDay) {
		this.weekDayNum = weekDay;
	}

	public void update() throws Exception {
		
		calendarDAO.updateCalendar(this);
	}

	public Vector getDayParts() throws Exception {
		
		return NWCalendarDAOFactory.getDayPartDAO().getCalendarDayParts(this.id);
	}

	public int addDayPart(NWDayPart dayPart) throws Exception {
		
		// The calendar ID is stamped onto the day part before it is stored, which links the stored
		// row to this calendar.
		dayPart.setCalendarID(this.id);
		return NWCalendarDAOFactory.getDayPartDAO().addDayPart(dayPart);
	}

	public int removeDayPart(String dayPartId) throws Exception {
		
		return NWCalendarDAOFactory.getDayPartDAO().removeDayPart(dayPartId);
	}

	public int removeAllDayParts() throws Exception {
		
		return NWCalendarDAOFactory.getDayPartDAO().removeAllCalendarDayParts(this.id);
	}

	/**
	 * 根据calendar.Type把工作日期分布从fromDate到ToDate，并且支持1,3类型calendar。
	 */
	public Vector getDays() {
		
		Vector returnVct = new Vector();
		Calendar cal = Calendar.getInstance();
		// Both fromDate and toDate must be set. TYPE_DAY yields every date from fromDate to toDate
		// inclusive; for example, Monday to Wednesday gives three dates.
		if (this.type == NWCalendarConstants.TYPE_DAY) {
			
			NWDate curDate = this.fromDate;
			while (!curDate.after(this.toDate)) {
				returnVct.add(new NWDate(curDate.getDate()));
				cal.setTime(curDate.getDate());
				cal.add(Calendar.DAY_OF_YEAR, 1);
				curDate = new NWDate(cal.getTime());
			}
		} else if (this.type == NWCalendarConstants.TYPE_WEEK_DAY){
			
			cal.setTime(this.fromDate.getDate());
			// This is the offset from fromDate's weekday to the target weekday. If fromDate is a
			// Wednesday (4) and the target is Friday (6), dis is 2 and that Friday is added if it
			// is not after toDate. If the target is Monday (2), dis is -2 and cal moves back
			// before fromDate; that Monday is then added only if it equals toDate.
			int dis = this.weekDayNum - cal.get(Calendar.DAY_OF_WEEK);
			cal.add(Calendar.DAY_OF_YEAR, dis);
			if (dis > -1 &&
				(cal.getTime().before(this.toDate.getDate()) || cal.getTime().equals(this.toDate.getDate()))) {
				returnVct.addElement(new NWDate(cal.getTime()));	
			} else if (cal.getTime().compareTo(this.toDate.getDate()) == 0) {
				returnVct.addElement(new NWDate(cal.getTime()));
			}
			
			// Steps a week at a time from the first candidate, adding each date that is not after
			// toDate. With dis -2 in the example above, the first date added is the Monday five
			// days after fromDate.
			while (true) {
				cal.add(Calendar.DAY_OF_YEAR, 7);
				if (cal.getTime().before(this.toDate.getDate()) || cal.getTime().equals(this.toDate.getDate())) {
					returnVct.addElement(new NWDate(cal.getTime()));
				} else {
					break;
				}
			}
			
		}
		
		// Any other type, including TYPE_MONTH_DAY, returns an empty vector.
		return returnVct;
	}

}
