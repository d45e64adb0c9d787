/*
 * Builds default calendar and day part objects, giving each a freshly generated GUID as its ID.
 * Neither object is persisted here.
 */
package com.neusoft.uniflow.api.calendar;

import com.neusoft.uniflow.util.Util;

public class NWCalendarObjectFactory {
	
	public static NWCalendar createCalendar() {
		NWDefaultCalendar calendar = new NWDefaultCalendar();
		calendar.setID(Util.generateGUID());
		
		return calendar;
	}
	
	public static NWDayPart createDayPart() {
		NWDefaultDayPart dayPart = new NWDefaultDayPart();
		dayPart.setID(Util.generateGUID());
		
		return dayPart;
	}

}
