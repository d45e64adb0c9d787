/*
 * Defines the calendar queries the calculators depend on: holiday checks, the day parts for a
 * date, the calendars overlapping a range, and refreshing the cached calendar data.
 */
package com.neusoft.uniflow.api.calendar;

import com.neusoft.uniflow.common.NWException;
import com.neusoft.uniflow.util.NWDate;

import java.util.Map;
import java.util.Vector;

public interface NWTimerAdaptor {

    boolean isHoliday(NWDate date, String category) throws Exception;

    Vector getDayParts(NWDate date, String category) throws Exception;

    Vector getCalenders(NWDate fromDate, NWDate toDate, String category)
            throws Exception;

    void synCalendarCache() throws Exception;
    
    
    public void updateCurrentCanlendar(String categoryId) throws NWException;
    
    Map getCalendarMap();
}
