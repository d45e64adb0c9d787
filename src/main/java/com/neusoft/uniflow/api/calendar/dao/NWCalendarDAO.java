/*
 * Stores and reads work calendar entries in the sys_workday table and keeps one last-modified
 * record per category in SYS_WORKDAY_HISTORY. All SQL goes through the IPersistence passed to the
 * constructor, and every query row becomes an NWDefaultCalendar through createCalendar.
 * addCalendar sends a calendar to insertDayCalendarToDB or insertWeekDayCalendarToDB by its type;
 * subclasses implement these hooks and use the protected query, insert, update and remove helpers
 * here. removeCalendar also deletes the calendar's day parts through the DAO factory, and
 * updateCalendar runs its steps inside one transaction.
 */
package com.neusoft.uniflow.api.calendar.dao;

import com.neusoft.uniflow.api.calendar.NWCalendar;
import com.neusoft.uniflow.api.calendar.NWDefaultCalendar;
import com.neusoft.uniflow.common.NWException;
import com.neusoft.uniflow.common.NWResultSet;
import com.neusoft.uniflow.common.StorageException;
import com.neusoft.uniflow.engine.util.WorkflowObjectInitializer;
import com.neusoft.uniflow.persistence.IPersistence;
import com.neusoft.uniflow.util.NWDate;
import com.neusoft.uniflow.util.Util;

import java.sql.Timestamp;
import java.util.Date;
import java.util.Vector;

/**
 * Subclasses decide how a new single-day or weekday entry is merged with the entries already
 * stored; this class supplies the shared SQL and row mapping.
 */
public abstract class NWCalendarDAO {
    /**
     * Every method here runs its SQL through this object, so transaction begin, commit and
     * rollback apply to all of them.
     */
    protected IPersistence persistence;

    /**
     * Base query for the select statements that build calendars: the column list comes from
     * WorkflowObjectInitializer, whose initNWCalendar maps each row in createCalendar.
     */
    private static String selectCalendar = WorkflowObjectInitializer.SELECT_NWCALENDAR
            + "FROM sys_workday ";

    private static String selectCalendarById = selectCalendar
                    + " where workday_id=?";

    private static String getCategoryCalendars = selectCalendar
                                                 +"WHERE psn_id = ? ORDER BY workday_type DESC ";

    /**
     * The category of an entry is stored in psn_id, so the distinct psn_id values form the
     * category list.
     */
    private static String getCategoryList = "SELECT DISTINCT psn_id FROM sys_workday";

    /**
     * Parameters are category, type and an id to leave out; results come back in start-date order.
     */
    private static String getCategoryTypeCalendars = selectCalendar
                                                 + "WHERE psn_id = ? AND "
                                                 +"workday_type = ? AND workday_id != ?"
                                                 +"ORDER BY from_date ASC ";

    private static String removeCalendar = "DELETE From sys_workday WHERE workday_id = ?";

    private static String removeCategoryCalendar = "DELETE From sys_workday WHERE psn_id = ?";

    /**
     * The placeholder order here must stay in step with the params array built in insertCalendar.
     */
    private static String insertCalendar = "INSERT INTO sys_workday("
               + "workday_id,"
               + "workday_type,workday_state,"
               + "from_date,to_date,"
               + "week_day,month_day,"
               + "psn_id"
               + ") VALUES(?,?,?,?,?,?,?,?) ";

    private static String updateCalendarDate = "UPDATE sys_workday"+
                                               " SET from_date = ?,to_date = ? WHERE workday_id = ?";

    /**
     * Single-day entries (type 1) flagged as holidays (state 1, the value insertCalendar writes
     * for isHoliday) for one category, in start-date order, as the day holiday merge needs.
     */
    private static String selectDayHoliday = selectCalendar+
                                             " WHERE workday_type = 1"+
                                             " AND workday_state = 1 AND psn_id = ?"+
                                             " ORDER BY from_date ASC";


    /**
     * Weekday entries (type 3) flagged as holidays for one category and one week_day value.
     */
    private static String selectWeekDayHoliday = selectCalendar +
                                                 " WHERE workday_type = 3"+
                                                 " AND workday_state = 1 AND psn_id = ? AND week_day"
            + " = ?";

    private static String SELECT_CALENDAR_BY_ID = selectCalendar + " where "
                + "workday_id = ?";
    /**
     * The history queries read the newest row first, replace all rows of a category, and insert
     * one row.
     */
    private static String SELECT_LAST_CATEGORY_DATE=" select CATEGORY_ID,LAST_MODIFY_DATE,MODIFY_USER_ID from SYS_WORKDAY_HISTORY where category_id=? order by last_modify_date desc";
    private static String UPDATE_LAST_CATEGORY_DATE="insert into SYS_WORKDAY_HISTORY (CATEGORY_ID,LAST_MODIFY_DATE,MODIFY_USER_ID) values (?,?,?)";
    private static String DELETE_LAST_CATEGORY_DATE="delete from SYS_WORKDAY_HISTORY where category_id=?";

    public NWCalendarDAO(IPersistence persistence) {
        this.persistence = persistence;
    }
    /**
     * 获取最后更新的时间
     * @param categoryId String
     * @throws NWException
     * @return Date
     */
    public Date getLastModifyDate(String categoryId) throws NWException{
        // Returns the LAST_MODIFY_DATE (column 2) of the newest history row for the category, or
        // null when the category has no history row.
        Object[] object={categoryId};
        NWResultSet rs=persistence.executeQuery(SELECT_LAST_CATEGORY_DATE, object);
        if (rs.next()){
            Date modifyDate=(Date)rs.getObject(2);
            return modifyDate;
        }
        return null;
    }
    /**
     * 更新数据库中的此categoryID的信息。
     * @param categoryID String
     * @throws StorageException
     */
    public void updateCategoryDate(String categoryID) throws StorageException{
        try {
            //抛出无效参数错误
            if(Util.isNullOrEmpty(categoryID)){
                // A null or empty id raises IllegalArgumentException, which is unchecked, so the
                // StorageException catch below does not see it.
                throw new IllegalArgumentException("categoryID can not be null!");
            }
            //首先取得原有多个记录进行删除操作。清除原有多条数据。保证此每次操作后只有一条状态
            persistence.executeUpdate(DELETE_LAST_CATEGORY_DATE,new Object[]{categoryID});
            //插入新的记录。取得数据库时间
            Date currentDate=persistence.getDBTime();
            // The time comes from the database rather than the local clock, and the modifying user
            // is always written as "admin".
            persistence.executeUpdate(UPDATE_LAST_CATEGORY_DATE,new Object[]{categoryID,new Timestamp(currentDate.getTime()),"admin"});
        } catch (StorageException ex) {
            throw ex;
        }

    }

    /**
     * 获取系统的所有日历。
     * @return Vector
     * @throws NWException
     */
    public Vector getAllCalendars() throws NWException {
        // Reads every sys_workday row with no filter, in the order the database returns them.
        NWResultSet rs = persistence.executeQuery(selectCalendar);
        Vector ret = new Vector();
        while(rs.next()) {
            ret.add(this.createCalendar(rs));
        }
        return ret;
    }
    /**
     * 增加一个日历事件
     * @param calendar NWCalendar
     * @throws NWException
     */
    public void addCalendar(NWCalendar calendar) throws NWException {
        try {
            // Types other than 1 and 3 fall through addCalendarToDB and are not stored.
            addCalendarToDB(calendar);
        }
        catch(StorageException e) {
            throw e;
        }
    }


    protected Vector getDayHoliday(String category) throws StorageException{
        Object[] params = {category};
        NWResultSet rs = persistence.executeQuery(selectDayHoliday, params);
        Vector ret = new Vector();
        while(rs.next()) {
            ret.add(this.createCalendar(rs));
        }
        return ret;
    }

    protected Vector getWeekDayHoliday(String category, int weekDay) throws
            StorageException{
        Object[] params = {category,new Integer(weekDay)};
        NWResultSet rs = persistence.executeQuery(selectWeekDayHoliday, params);
        Vector ret = new Vector();
        while(rs.next()) {
            ret.add(this.createCalendar(rs));
        }
        return ret;
    }

    //类型1为单日日历，类型3为周日历。
    private void addCalendarToDB(NWCalendar calendar) throws NWException{
        // Dispatch on the type code: type 1 goes to the single-day path and type 3 to the weekday
        // path.
        if(calendar.getType()==1)
            this.addDayCalendarToDB(calendar);
        else if(calendar.getType()==3)
            this.addWeekDayCalendarToDB(calendar);
    }


    private void addDayCalendarToDB(NWCalendar calendar) throws NWException{
        // A category is required because the later queries and the holiday merge select rows by
        // psn_id.
        if(Util.isNullOrEmpty(calendar.getCategory()))
            throw new NWException(
                    "Calendar's cateogry is null or empty which to be added.");
        this.insertDayCalendarToDB(calendar);
    }

    private void addWeekDayCalendarToDB(NWCalendar calendar) throws NWException{
        if(Util.isNullOrEmpty(calendar.getCategory()))
            throw new NWException(
                    "Calendar's cateogry is null or empty which to be added.");
        this.insertWeekDayCalendarToDB(calendar);
    }

    /**
     * The three insert hooks each decide how an entry overlaps with stored entries and what they
     * write.
     */
    protected abstract void insertWeekDayCalendarToDB(NWCalendar calendar)
            throws StorageException;


    protected abstract void insertMonthDayCalendarToDB(NWCalendar calendar)
            throws StorageException;

    protected abstract void insertDayCalendarToDB(NWCalendar calendar) throws
            StorageException;

    protected Vector getCalendarsWithoutId(String category, int type, String id) throws
            StorageException {
        // Finds the other entries of the same category and type, leaving out the entry with the
        // given id.
        Object[] params = {category,new Integer(type),id};
        NWResultSet rs = persistence.executeQuery(getCategoryTypeCalendars, params);
        Vector ret = new Vector();
        while(rs.next()) {
            ret.add(this.createCalendar(rs));
        }
        return ret;
    }

    /**
     * 查询日历里面包含与指定日历相交的日历事件。
     * @param calendar NWCalendar
     * @throws StorageException
     * @return Vector
     */
    protected Vector getRelativeCalendars(NWCalendar calendar) throws StorageException{
        String sql = NWCalendarSQL.getRelativeCalendars();
        //取得NWCalendar日历的开始时间和结束时间。
        Timestamp from = new Timestamp(calendar.getFromDate().getDate().getTime());
        // Both ends of the range are bound as Timestamps, so the overlap test in the SQL compares
        // full date-time values.
        Timestamp to=new Timestamp(calendar.getToDate().getDate().getTime());

        // The statement from NWCalendarSQL takes category and type, then the same from/to pair
        // four times, one pair for each overlap condition.
        Object[] params = {calendar.getCategory(),new Integer(calendar.getType()),
                          from,to,
                          from,to,
                          from,to,
                          from,to
        };

        NWResultSet rs = persistence.executeQuery(sql,params);
        Vector ret = new Vector();
        while(rs.next()) {
            ret.add(this.createCalendar(rs));
        }
        return ret;
    }

    /**
     * 取得某一项目的所有日历信息。排序条件是按照日历的类型来。
     * @param category String
     * @throws StorageException
     * @return Vector
     */
    public Vector getCategoryCalendars(String category)
        throws StorageException {
        // A null category is bound as an empty string rather than null.
        Object[] params = {category == null?"":category};
        NWResultSet rs = persistence.executeQuery(getCategoryCalendars, params);
        Vector ret = new Vector();
        while(rs.next()) {
            ret.add(this.createCalendar(rs));
        }

        return ret;
    }

    /**
     * 取得所有项目的分类。其中来源信息的用户ID。将其转成为工作日的分类.
     * @throws StorageException
     * @return Vector
     */
    public Vector getCategoryList()
            throws StorageException {
        NWResultSet rs = persistence.executeQuery(getCategoryList);
        Vector ret = new Vector();
        while(rs.next()) {
            ret.add(rs.getString(1));
        }
        return ret;
    }

    /**
     * 删除一个日历事件。
     * @param calendarId String
     * @throws StorageException
     * @return int
     */
    public int removeCalendar(String calendarId) throws StorageException {
        // Day parts are deleted before the sys_workday row, so a removed calendar leaves no day
        // parts behind.
        NWCalendarDAOFactory.getDayPartDAO().removeAllCalendarDayParts(calendarId);
        Object[] params = {calendarId};
        return persistence.executeUpdate(removeCalendar, params);

    }

    private NWDefaultCalendar createCalendar(NWResultSet rs) throws StorageException{
        // Each row is mapped into a new NWDefaultCalendar, so the caller gets its own object for
        // each row.
        NWDefaultCalendar calendar = new NWDefaultCalendar();
        WorkflowObjectInitializer.initNWCalendar(calendar, rs);
        return calendar;
    }

    protected int insertCalendar(NWCalendar calendar) throws StorageException {
        // The holiday flag is stored as 1 or 0, month_day is always written as -1, and the dates
        // are stored as Timestamps.
        Object[] params = {calendar.getID(),new Integer(calendar.getType()),
        calendar.isHoliday()?new Integer(1):new Integer(0),
        new Timestamp(calendar.getFromDate().getDate().getTime()),
        new Timestamp(calendar.getToDate().getDate().getTime()),
        new Integer(calendar.getWeekDay()),
        new Integer( -1),
        calendar.getCategory()
        };
        return persistence.executeUpdate(insertCalendar,params);
    }

    protected int updateCalendarDate(NWCalendar calendar,NWDate from,NWDate to) throws StorageException {
        // Changes only the date range of an existing row, found by the calendar's id; the type,
        // flag and day parts stay as they are.
        Object[] params = {new Timestamp(from.getDate().getTime()),new Timestamp(to.getDate().getTime()),calendar.getID()};
        return persistence.executeUpdate(updateCalendarDate,params);
    }

    /**
     * Deletes only the sys_workday rows of the category; it does not touch day parts or the
     * history table.
     */
    public int removeCategoryCalendar(String category) throws StorageException {
        Object[] params = {category};
        return persistence.executeUpdate(removeCategoryCalendar,params);
    }

    public void updateCalendar(NWCalendar calendar) throws StorageException {
        try{
            // Updating the history, deleting and reinserting all commit together; on a
            // StorageException the rollback undoes every step.
            persistence.begin();
            //更新此日历的分类ID的时间属性。
            updateCategoryDate(calendar.getCategory());
            // The calendar is written only when a row with its id already exists; removeCalendar
            // also deletes its day parts, and they are not written again here.
            if(isCalendarExist(calendar)) {
                this.removeCalendar(calendar.getID());
                this.insertCalendar(calendar);
            }
            persistence.commit();
        }
        catch(StorageException e){
           persistence.rollback();
            throw e;
        }
    }

    public NWCalendar getCalendarById(String id) throws StorageException{
        // Returns the first matching row as a calendar, or null when no entry has that id.
        NWResultSet rs = persistence.executeQuery(selectCalendarById, new Object[]{id});
        if(rs.next())
            return this.createCalendar(rs);
        return null;
    }

   private boolean isCalendarExist(NWCalendar calendar) throws StorageException{
       Object[] params = {calendar.getID()};
       // True when at least one row has the calendar's id.
       NWResultSet rs = persistence.executeQuery(SELECT_CALENDAR_BY_ID, params);
       return rs.next();
   }

}
