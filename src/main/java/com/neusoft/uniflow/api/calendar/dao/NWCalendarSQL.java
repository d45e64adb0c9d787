/*
 * Builds the overlap query that getRelativeCalendars runs; it finds the stored entries of one
 * category and type whose dates meet a given range, ordered by start date.
 */
package com.neusoft.uniflow.api.calendar.dao;

public class NWCalendarSQL {

    /**
     * 查询与指定时间段相交的同类日历的SQL。
     * @return String
     */
    public static String getRelativeCalendars() {
        // A stored row matches when its start or its end falls inside the range, or when it starts
        // on or before the range start and ends after or on the range end, so it spans the range.
        StringBuffer sql = new StringBuffer();
         sql.append("SELECT ");
         sql.append("workday_id,workday_type,workday_state,from_date,");
         sql.append("to_date,week_day,month_day,psn_id");
         sql.append(" FROM sys_workday WHERE psn_id=? AND workday_type=? ");
         sql.append("AND ((?<=from_date AND from_date<=?) OR ");
         sql.append("(?<=to_date AND to_date<=?) ");
         sql.append("OR ");
         sql.append("(from_date<=? AND ?<to_date) OR ");
         sql.append("(from_date<=? AND ?<=to_date)) ");
         sql.append("ORDER BY from_date ASC");

         return sql.toString();
    }
}
