/*
 * Caches the work calendars and day parts loaded from an NWCalendarManager and answers holiday,
 * day-part and calendar-range questions from that cache. initMemory fills two synchronized maps.
 * The first maps a category id to a CateogrySetting that holds its day-type calendars, its
 * week-type calendars and its default day parts. The second maps a calendar id to the day parts
 * attached to that calendar. Lookups try day calendars first, then week calendars matched on
 * weekday, then the category defaults. updateCurrentCanlendar and synCalendarCache rebuild the
 * whole cache while holding the lock on the category map, and getDayParts takes that same lock.
 */
package com.neusoft.uniflow.api.calendar;

import com.neusoft.uniflow.common.NWException;
import com.neusoft.uniflow.util.NWDate;
import com.neusoft.uniflow.util.Util;

import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

public class NWDefaultTimerAdaptor implements NWTimerAdaptor {
    private NWCalendarManager manager;

    /**
     * Maps a category id to its CateogrySetting; once initMemory completes, a "system" entry is
     * present even when the store defines nothing for it.
     */
    private Map simpleCalendarsMap = Collections.synchronizedMap(new HashMap());

    /**
     * Maps a calendar id to a Vector of its type-1 day parts; getDayParts checks these before
     * falling back to the category's default parts.
     */
    private Map calendarDayParts = Collections.synchronizedMap(new HashMap());

    public NWDefaultTimerAdaptor(NWCalendarManager manager) throws Exception {
        this.manager = manager;
        // Loading happens at construction, so a failing manager surfaces here as an NWException.
        this.initMemory();
    }

    private void initMemory() throws NWException {
        try {
            // Clearing before reloading means categories, calendars or day parts deleted from the
            // store do not linger in the cache.
            this.simpleCalendarsMap.clear();
            this.calendarDayParts.clear();
            Vector calendars = manager.getCalendars();
            // Calendars are loaded before day parts because initDayParts adds default parts to the
            // settings created here, or creates a setting for a category that has no calendars.
            initCanlendar(calendars);
            Vector allDayParts = manager.getAllDayParts();
            initDayParts(allDayParts);
        } catch (Exception ex) {
            throw new NWException(ex);
        }
        // Ensures the "system" category exists even with no stored data; lookups for it then fall
        // through to the single generated whole-day part.
        if (simpleCalendarsMap.get("system") == null) {
            CateogrySetting sysDefault = new CateogrySetting("system");
            sysDefault.setModifyDate(getLastModifyDate("system"));
            simpleCalendarsMap.put("system", sysDefault);
        }
    }

    /**
     * Groups calendars by category. The first calendar seen for a category creates its setting,
     * stamped with the manager's last modify date, which updateCurrentCanlendar later compares
     * against.
     */
    private void initCanlendar(Vector calendars) throws NWException {
        for (int i = 0; i < calendars.size(); i++) {
            NWCalendar calendar = (NWCalendar) calendars.get(i);
            Object categorySetting = simpleCalendarsMap.get(calendar
                    .getCategory());
            if (categorySetting == null) {
                String categoryID = calendar.getCategory();
                CateogrySetting newCategorySetting = new CateogrySetting(
                        categoryID);
                Date lastModifyDate = getLastModifyDate(categoryID);
                newCategorySetting.setModifyDate(lastModifyDate);
                // Type 1 calendars are matched by date range alone, and any other type is matched
                // on date range plus weekday (see getDayParts).
                if (calendar.getType() == 1) {
                    newCategorySetting.addDayCalendar(calendar);
                } else {
                    newCategorySetting.addWeekCalendar(calendar);
                }
                this.simpleCalendarsMap.put(calendar.getCategory(),
                        newCategorySetting);
            } else {
                if (calendar.getType() == 1) {
                    ((CateogrySetting) categorySetting).addDayCalendar(calendar);
                } else {
                    ((CateogrySetting) categorySetting)
                            .addWeekCalendar(calendar);
                }
            }
        }
    }

    private Date getLastModifyDate(String categoryID) throws NWException {
        Date modifyDate = manager.getLastModifyDate(categoryID);
        return modifyDate;
    }

    /**
     * Type 1 parts are keyed by their calendar id, and type 0 parts become category defaults;
     * parts of any other type are dropped.
     */
    private void initDayParts(Vector allDayParts) throws NWException {
        for (int i = 0; i < allDayParts.size(); i++) {
            NWDayPart dayPart = (NWDayPart) allDayParts.get(i);
            if (dayPart.getType() == 1) {
                Object dayParts = calendarDayParts.get(dayPart.getCalendarID());
                if (dayParts == null) {
                    Vector newDayParts = new Vector();
                    newDayParts.add(dayPart);
                    this.calendarDayParts.put(dayPart.getCalendarID(),
                            newDayParts);
                } else {
                    ((Vector) dayParts).add(dayPart);
                }
            } else if (dayPart.getType() == 0) {
                Object categorySetting = simpleCalendarsMap.get(dayPart
                        .getCategory());
                if (categorySetting == null) {
                    String categoryID = dayPart.getCategory();
                    CateogrySetting newCategorySetting = new CateogrySetting(
                            categoryID);
                    newCategorySetting.setModifyDate(getLastModifyDate(categoryID));
                    newCategorySetting.addDefaultDayPart(dayPart);
                    this.simpleCalendarsMap.put(dayPart.getCategory(),
                            newCategorySetting);
                } else {
                    ((CateogrySetting) categorySetting)
                            .addDefaultDayPart(dayPart);
                }
            }
        }
    }

    /**
     * Returns the category's day and week calendars whose range overlaps the request, with
     * inclusive ends: a calendar from the 1st to the 10th is kept for a request from the 10th to
     * the 20th, because the 10th is not after the 10th. An unknown category yields an empty
     * Vector.
     */
    public Vector getCalenders(NWDate fromDate, NWDate toDate, String category)
            throws Exception {
        Object object = this.simpleCalendarsMap.get(category);
        Vector ret = new Vector();
        if (object != null) {
            // Copies the day calendars into a new Vector so that addAll does not append week
            // calendars to the cached list.
            Vector calendars = new Vector(((CateogrySetting) object).getDayCalendars());
            calendars.addAll(((CateogrySetting) object).getWeekCalendars());
            for (int i = 0; i < calendars.size(); i++) {
                NWCalendar calendar = (NWCalendar) calendars.get(i);
                // Keeps calendars whose range overlaps fromDate to toDate.
                if (!fromDate.after(calendar.getToDate())
                        && !calendar.getFromDate().after(toDate)) {
                    ret.add(calendar);
                }
            }
            return ret;
        } else {
            return ret;
        }
    }
    
    /**
     * Reloads the whole cache when the category is not cached yet or its stored modify date is newer than the
     * cached one. The check repeats inside the lock so threads waiting on it do not reload again
     * after the first one has.
     */
    public void updateCurrentCanlendar(String categoryId) throws NWException{
        // A null or empty id is rejected with an unchecked IllegalArgumentException rather than an
        // NWException.
        if(categoryId==null || categoryId.equals("")){
            throw new IllegalArgumentException("can not get the canlendar ,because categoryId is null or ''");
        }
        Object object=this.simpleCalendarsMap.get(categoryId);
        CateogrySetting categorySet=(CateogrySetting) object;
        // The manager is asked for the stored modify date on every call, even when the category is
        // already cached.
        Date lastModifyDate=manager.getLastModifyDate(categoryId);
        if(categorySet==null || lastModifyDate.after(categorySet.getModifyDate())){            
            synchronized(simpleCalendarsMap){
                CateogrySetting currentSetting=(CateogrySetting)this.simpleCalendarsMap.get(categoryId);
                if(currentSetting==null || lastModifyDate.after(currentSetting.getModifyDate())){
                    // Rebuilds the cache for every category, not only the requested one.
                    this.initMemory();
                }
            }
        }
    }

    /**
     * Resolves a date in this order: the first day calendar covering it, then the first week
     * calendar with the same weekday covering it, then the category defaults. A matching holiday
     * calendar yields an empty Vector. Cached Vectors are returned as they are, so callers must
     * not modify them.
     */
    public Vector getDayParts(NWDate date, String category) throws Exception {
        synchronized (simpleCalendarsMap) {
            Object object = this.simpleCalendarsMap.get(category);
            // An unknown category throws here, whereas isHoliday returns false for one.
            if (object == null) {
                throw new Exception(new StringBuffer("The category:").append(
                        category).append("don't exist.").toString());
            }
            CateogrySetting currentCategory = (CateogrySetting) object;
            Vector calendars = currentCategory.getDayCalendars();
            // The first match wins, in the order the manager returned the calendars.
            for (int i = 0; i < calendars.size(); i++) {
                NWCalendar calendar = (NWCalendar) calendars.get(i);
                if (date.isIncludedIn(calendar.getFromDate(), calendar
                        .getToDate())) {
                    if (calendar.isHoliday()) {
                        return new Vector();
                    }
                    Object dayParts = calendarDayParts.get(calendar.getID());

                    if (dayParts == null) {
                        dayParts = currentCategory.getDefaultDayParts();
                    }
                    return (Vector) dayParts;
                }
            }
            calendars = ((CateogrySetting) object).getWeekCalendars();
            // Uses the default time zone; DAY_OF_WEEK runs from 1 (Sunday) to 7 (Saturday), so
            // getWeekDay must use the same numbering.
            Calendar cal = Calendar.getInstance();
            cal.setTime(date.getDate());
            int dayOfWeek = cal.get(Calendar.DAY_OF_WEEK);

            for (int i = 0; i < calendars.size(); i++) {
                NWCalendar calendar = (NWCalendar) calendars.get(i);

                if (dayOfWeek == calendar.getWeekDay()
                        && date.isIncludedIn(calendar.getFromDate(), calendar
                                .getToDate())) {
                    if (calendar.isHoliday()) {
                        return new Vector();
                    }
                    Object dayParts = calendarDayParts.get(calendar.getID());

                    if (dayParts == null) {
                        dayParts = currentCategory.getDefaultDayParts();
                    }
                    return (Vector) dayParts;
                }
            }
            // When no calendar matches, the defaults are used; if none were loaded, this is a
            // single whole-day part generated on first use.
            return ((CateogrySetting) object).getDefaultDayParts();
        }
    }

    /**
     * Uses the same matching order as getDayParts but without taking the lock; an unknown category
     * or a date with no matching calendar counts as not a holiday.
     */
    public boolean isHoliday(NWDate date, String category) {
        Object object = this.simpleCalendarsMap.get(category);
        if (object != null) {
            Vector calendars = ((CateogrySetting) object).getDayCalendars();
            for (int i = 0; i < calendars.size(); i++) {
                NWCalendar calendar = (NWCalendar) calendars.get(i);
                if (date.isIncludedIn(calendar.getFromDate(), calendar
                        .getToDate())) {
                    // The first day calendar covering the date decides the result even when it is
                    // not a holiday, so it overrides any week calendar.
                    return calendar.isHoliday();
                }
            }
            calendars = ((CateogrySetting) object).getWeekCalendars();
            Calendar cal = Calendar.getInstance();
            cal.setTime(date.getDate());
            int dayOfWeek = cal.get(Calendar.DAY_OF_WEEK);

            for (int i = 0; i < calendars.size(); i++) {
                NWCalendar calendar = (NWCalendar) calendars.get(i);
                if (dayOfWeek == calendar.getWeekDay()
                        && date.isIncludedIn(calendar.getFromDate(), calendar
                                .getToDate())) {
                    return calendar.isHoliday();
                }
            }
            return false;
        }
        return false;
    }

    public void synCalendarCache() throws Exception {
        // Holding the lock makes getDayParts and updateCurrentCanlendar wait until the reload
        // finishes.
        synchronized (simpleCalendarsMap) {
            this.simpleCalendarsMap.clear();
            this.calendarDayParts.clear();
            this.initMemory();
        }
    }

    /**
     * Returns the live synchronized map rather than a copy.
     */
    public Map getCalendarMap() {
        return simpleCalendarsMap;
    }

    /**
     * Holds one category's calendars, default day parts and the modify date the cache was built
     * from.
     */
    class CateogrySetting {
        private String categoryId;

        private Date modifyDate;

        private Vector weekCalendars = new Vector();

        private Vector dayCalendars = new Vector();

        /**
         * Stays null until a type-0 part is added; getDefaultDayParts fills it on demand.
         */
        private Vector defaultDayParts;

        CateogrySetting(String categoryId) {
            this.categoryId = categoryId;
        }

        void addDefaultDayPart(NWDayPart dayPart) {
            if (this.defaultDayParts == null) {
                defaultDayParts = new Vector();
            }
            this.defaultDayParts.add(dayPart);
        }

        String getCategoryId() {
            return this.categoryId;
        }

        /**
         * When no defaults exist, this creates and stores one whole-day work part with a fresh
         * GUID, so later calls return that same instance.
         */
        Vector getDefaultDayParts() {
            if (this.defaultDayParts == null || defaultDayParts.size() == 0) {
                defaultDayParts = new Vector();
                NWDefaultDayPart wholedayPart = new NWDefaultDayPart();
                wholedayPart.setID(Util.generateGUID());
                wholedayPart.wholeDayWork();
                defaultDayParts.add(wholedayPart);
            }
            return defaultDayParts;
        }

        void addWeekCalendar(NWCalendar calendar) {
            weekCalendars.add(calendar);
        }

        Vector getWeekCalendars() {
            return this.weekCalendars;
        }

        void addDayCalendar(NWCalendar calendar) {
            this.dayCalendars.add(calendar);
        }

        Vector getDayCalendars() {
            return this.dayCalendars;
        }

        public Date getModifyDate() {
            return modifyDate;
        }

        public void setModifyDate(Date modifyDate) {
            this.modifyDate = modifyDate;
        }
    }
}
