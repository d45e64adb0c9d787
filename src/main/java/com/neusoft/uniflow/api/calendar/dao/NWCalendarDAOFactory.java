/*
 * Gives out one shared calendar DAO (an NWCalendarDetailDAO) and one shared day-part DAO, each
 * created on first request, both using the persistence object taken from WorkFlowContext when the
 * class loads.
 */
package com.neusoft.uniflow.api.calendar.dao;

import com.neusoft.uniflow.persistence.IPersistence;
import com.neusoft.uniflow.service.WorkFlowContext;

public class NWCalendarDAOFactory {
    private static IPersistence persistence=WorkFlowContext.getInstance().getPersistence();
    private static NWCalendarDAO calendarDAO = null;
    private static NWDayPartDAO dayPartDAO = null;

    public static NWCalendarDAO getCalendarDAO() {
        if(calendarDAO == null)
            calendarDAO = new NWCalendarDetailDAO(persistence);
        return calendarDAO;
    }

    public static NWDayPartDAO getDayPartDAO() {
        if(dayPartDAO == null)
            dayPartDAO = new NWDayPartDAO(persistence);
        return dayPartDAO;
    }

}
