/*
 * Puts new single-day and weekday calendar entries into storage while keeping the entries of a
 * category from overlapping. For each stored entry of the same category and type whose range meets
 * the new one, it trims, splits, removes or absorbs that entry depending on how the ranges overlap
 * and whether both are holidays. Then it writes the new entry and joins adjacent holiday ranges
 * into one. Splitting copies the old entry's day parts to the piece created after the new range.
 */
package com.neusoft.uniflow.api.calendar.dao;

import com.neusoft.uniflow.api.calendar.NWCalendar;
import com.neusoft.uniflow.api.calendar.NWCalendarObjectFactory;
import com.neusoft.uniflow.api.calendar.NWDayPart;
import com.neusoft.uniflow.api.calendar.NWDefaultCalendar;
import com.neusoft.uniflow.common.StorageException;
import com.neusoft.uniflow.persistence.IPersistence;
import com.neusoft.uniflow.util.NWDate;
import com.neusoft.uniflow.util.Util;

import java.util.Calendar;
import java.util.Vector;

public class NWCalendarDetailDAO extends NWCalendarDAO{


    public NWCalendarDetailDAO(IPersistence persistence) {
        super(persistence);
    }

    /**
     * Builds the working copy that the insert methods widen or narrow; the dates are wrapped in
     * new NWDate objects, so changes to the copy's dates do not reach the caller's calendar.
     */
    private NWCalendar cloneCalendar(NWCalendar calendar){
        NWDefaultCalendar ret = new NWDefaultCalendar();
        ret.setID(calendar.getID());
        ret.setCategory(calendar.getCategory());
        ret.setFromDate(new NWDate(calendar.getFromDate().getDate()));
        ret.setHoliday(calendar.isHoliday());
        ret.setToDate(new NWDate(calendar.getToDate().getDate()));
        ret.setType(calendar.getType());
        ret.setWeekDay(calendar.getWeekDay());
        return ret;
    }


    protected void insertDayCalendarToDB(NWCalendar calendar) throws  StorageException{
        //取得目前需要增加的日历事件的开始日期和结束日期。
        NWDate calendarFrom = calendar.getFromDate();
        NWDate calendarTo = calendar.getToDate();

        //克隆此日历对象。
        NWCalendar calendarToBeAdd = this.cloneCalendar(calendar);

        //查询日历里面包含与指定日历相交的日历事件。
        Vector otherCalendars=getRelativeCalendars(calendar);
        // Cleared when the new range lies inside a stored one, because then either nothing is
        // written or splitDayCalendarWithNewOne writes the new entry itself.
        boolean toBeInsert = true;                   //是否增加此日历事件到数据库
        for (int index = 0; index < otherCalendars.size(); index++) {
            NWCalendar otherCalendar = (NWCalendar) otherCalendars.get(
                    index);
            //取得数据库日历的事件的开始日期和结束日期。根据日历的开始时间和结束时间，调整日历
            NWDate otherFrom =new NWDate(otherCalendar.getFromDate().getDate());
            NWDate otherTo =new NWDate(otherCalendar.getToDate().getDate());

            //如果插入的日历区域完全在另一个日历中。那么需要衣服此日历的类型。如果两个日历的日历类型一样。那么不插入此日历。否则拆分日历。
            if((!calendarFrom.before(otherFrom))&&(!calendarTo.after(otherTo))){
                //如果两个日历都是假日。那么不用插入此日历。否则需要将另一个日历拆分成两个日历。
                if(calendarToBeAdd.isHoliday()&&otherCalendar.isHoliday()){
                    toBeInsert = false;
                    break;
                }
                else{
                    this.removeCalendar(calendarToBeAdd.getID());
                    this.splitDayCalendarWithNewOne(otherCalendar,calendarToBeAdd);
                    toBeInsert = false;
                }
            }
            //如果要增加的日历的开始时间在另一个日历之前。而结束时间在另一个日历之内。则对日历进行调整。
            if(calendarFrom.before(otherFrom) &&
               calendarTo.isIncludedIn(otherFrom,otherTo)) {

                //如果要增加的日历是假日。并且原有的日历也是假日，那么就将需要增加和原日历进行合并。否则需要进行日历调整。
                if(calendarToBeAdd.isHoliday() && otherCalendar.isHoliday()) {
                    this.removeCalendar(otherCalendar.getID());
                    NWDate newTo=new NWDate(otherCalendar.getToDate().getDate());
                    calendarToBeAdd.setToDate(newTo);
                }
                else {
                    //首先将原有的插入日历区域设置到新的区域进行处理，然后在根据新的区域的维度进行调整其它数据库的日历。
                    NWDate newFrom = new NWDate(calendarToBeAdd.getToDate().getDate());
                    newFrom.add(Calendar.DAY_OF_YEAR,1);
                    // When the day after the new end passes the stored end, nothing of the stored
                    // entry is left, so it is deleted instead.
                    if(!newFrom.after(otherTo))                           //需要对其它日历进行调整
                        updateCalendarDate(otherCalendar,newFrom,otherTo);
                    else      //需要进行删除操作。
                        removeCalendar(otherCalendar.getID());
                }
            }
            //如果要增加的日历在另一个日历区域之内。。那么需要将另一个日历删除。然后插入此日历。
            if(calendarFrom.before(otherFrom) && calendarTo.after(otherTo)){
                 removeCalendar(otherCalendar.getID());
            }
            //如果要增加的日历开始时间在另一个日历区域之内，结束时间在另一个日历之后，则对日历进行调整
            if(calendarFrom.isIncludedIn(otherFrom,otherTo) && calendarTo.after(otherTo)){
                if(calendarToBeAdd.isHoliday()&&otherCalendar.isHoliday()){
                    removeCalendar(otherCalendar.getID());
                    calendarToBeAdd.setFromDate(otherCalendar.getFromDate());
                }
                else{

                   NWDate newTo=new NWDate(calendarToBeAdd.getFromDate().getDate());
                   newTo.add(Calendar.DAY_OF_YEAR,-1);
                   if(!otherCalendar.getFromDate().after(newTo))     //不要进行删除操作。
                        updateCalendarDate(otherCalendar,otherCalendar.getFromDate(),newTo);
                   else
                        removeCalendar(otherCalendar.getID());
                }
            }

        }
        // Any existing row with the same id is removed first, so the insert writes the entry again
        // rather than adding a second row with that id.
        if(toBeInsert){
            //如果是个现有的日历。首先要删除原来的日历。
            this.removeCalendar(calendarToBeAdd.getID());
            this.insertCalendar(calendarToBeAdd);
        }
        // Only holiday inserts trigger the merge, which joins the new holiday with any holiday
        // ending the day before it or starting the day after it.
        if(calendar.isHoliday()) {
            mergDayHoliday(calendar.getCategory());
        }
    }

    /**
     * 对于假日进行合并，相邻的放法进行合并。前提条件是取出的记录是按照时间的顺序进行排列的。
     * @param category String
     * @throws StorageException
     */
    private void mergDayHoliday(String category) throws StorageException{
        //取得此项目所有假日进行合并操作。然后插入到数据库中。
        Vector holidays=getDayHoliday(category);
        try {
            merge(holidays);
        }
        catch(Exception e) {
            throw new StorageException(e);
        }
    }

    /**
     * Walks the holidays in list order and keeps the current run's start, end and id. When an
     * entry starts exactly one day after the run's end, it gets the run's start, is saved through
     * its own update(), and the previous entry is removed. For example, days 1 to 3, 4 to 6 and 7
     * to 9 end as a single entry from day 1 to day 9. A gap starts a new run.
     */
    private void merge(Vector holidays) throws Exception {
        NWDate preFrom=null;
        NWDate preTo=null;
        String preId=null;
        for(int i=0;i<holidays.size();i++) {
            NWCalendar calenar=(NWCalendar)holidays.get(i);
            if(preFrom==null){
                preFrom=new NWDate(calenar.getFromDate().getDate());
                preTo=new NWDate(calenar.getToDate().getDate());
                preId=calenar.getID();
            }
            else{
                NWDate nextFrom=new NWDate(calenar.getFromDate().getDate());
                NWDate nextTo=new NWDate(calenar.getToDate().getDate());
                // This moves the stored end forward by one day only for the comparison; both
                // branches then replace preTo, so the change does not carry over.
                preTo.add(Calendar.DATE,1);
                if (preTo.equals(nextFrom)){
                    calenar.setFromDate(preFrom);
                    calenar.update();
                    removeCalendar(preId);
                    preTo=nextTo;
                    preId=calenar.getID();
                }
                else{
                    preFrom=nextFrom;
                    preTo=nextTo;
                    preId=calenar.getID();
                }
            }
        }
    }

    /**
     * 根据星期几来合并这周的假日
     * @param category String
     * @param weekDay int
     * @throws StorageException
     */
    private void mergWeekDayHoliday(String category, int weekDay) throws StorageException{
        //取得此项目所有假日进行合并操作。然后插入到数据库中。
        Vector holidays=getWeekDayHoliday(category,weekDay);
        try {
            merge(holidays);
        }
        catch(Exception e) {
            throw new StorageException(e);
        }
    }


    /**
     * 对日历进行拆分。
     * @param oldOne NWCalendar
     * @param newOne NWCalendar
     * @throws StorageException
     */
    private void splitDayCalendarWithNewOne(NWCalendar oldOne,NWCalendar newOne) throws StorageException{
        //需要对原来的日历进行拆分。首先对原来日历的开始时间到新日历的开始时间减一天作为一个日历时间。
        NWDate newTo=new NWDate(newOne.getFromDate().getDate());
        newTo.add(Calendar.DAY_OF_YEAR,-1);

        // If the new entry starts on or before the stored start, no leading piece is left and the
        // stored row is deleted.
        if(!oldOne.getFromDate().after(newTo))     //需要对原来日历的日历时间进行修改。以便于保存剩余的日历。
            updateCalendarDate(oldOne,oldOne.getFromDate(),newTo);
        else {       //如果原日历开始时间在新日历之后，那么直接将此日历进行删除掉。
            removeCalendar(oldOne.getID());
        }

        //需要对将新的日历插入到数据库中。
        insertCalendar(newOne);

        //需要对原有的日历的结束部分插入到数据库中。其开始时间是新的日历结束时间加一天。结束时间是原日历的结束时间。
        NWDate newFrom=new NWDate(newOne.getToDate().getDate());
        newFrom.add(Calendar.DAY_OF_YEAR,1);

        // A trailing piece exists only when the day after the new end is not later than the stored
        // end.
        if(!newFrom.after(oldOne.getToDate())) {   //如果日历的开始时间在原日历结束时间之后，那么直接结束此方法就可以
            NWDefaultCalendar newCalendar=new NWDefaultCalendar();
            newCalendar.setID(Util.generateGUID());
            newCalendar.setCategory(oldOne.getCategory());
            newCalendar.setFromDate(newFrom);
            newCalendar.setToDate(oldOne.getToDate());
            newCalendar.setHoliday(oldOne.isHoliday());
            newCalendar.setWeekDay(oldOne.getWeekDay());
            newCalendar.setType(oldOne.getType());

            insertCalendar(newCalendar);

            addNewCalendarDayParts(newCalendar,oldOne);
        }
    }

    /**
     * 增加新的日历事件后，将原日历的时间段复制到新日历。
     * @param newCalendar NWCalendar
     * @param oldOne NWCalendar
     * @throws StorageException
     */
    private void addNewCalendarDayParts(NWCalendar newCalendar,NWCalendar oldOne)  throws StorageException {
        // Each copied day part keeps the source's from and to times but gets the new calendar's id
        // and category and type 1; any failure is wrapped in a StorageException.
        try {
            //取得原日历的时间段信息。然后用这些时间段针对新的日历进行插入操作。
            Vector dayParts=NWCalendarDAOFactory.getDayPartDAO().getCalendarDayParts(oldOne.getID());
            for(int i=0;i<dayParts.size();i++) {
                NWDayPart dayPart=(NWDayPart)dayParts.get(i);
                NWDayPart newDayPart=NWCalendarObjectFactory.createDayPart();
                newDayPart.setCalendarID(newCalendar.getID());
                newDayPart.setCategory(newCalendar.getCategory());
                newDayPart.setFromTime(dayPart.getFromTime());
                newDayPart.setToTime(dayPart.getToTime());
                newDayPart.setType(1);
                NWCalendarDAOFactory.getDayPartDAO().addDayPartWithoutTransition(newCalendar.getID(),newDayPart);
            }
        } catch (Exception e) {
            throw new StorageException(e);
        }
    }


    /**
     * Month-day entries share the cycle path; isTheSameCycleKey is false for them, so no stored
     * entry is adjusted and the entry is simply inserted.
     */
    protected void insertMonthDayCalendarToDB(NWCalendar calendar)
            throws StorageException {
        this.insertCycleDayCalendarToDB(calendar);
    }

        /**
         * 对于两个日历是否属于同一个类型的日历。在判断日历的类型类型相等后，再判断日历的其它属性。
         * 对于单一的日历来说，不属于同类的日历。
         * 对于周日历来说，主要判断两个日历的周期是否相等。如果相等就是同类的日历。
         * @param calendarOne NWCalendar
         * @param calendarTwo NWCalendar
         * @return boolean
         */

    private boolean isTheSameCycleKey(NWCalendar calendarOne,NWCalendar calendarTwo){
        if(calendarOne.getType()==calendarTwo.getType()){
            if(calendarOne.getType()==3) {
                if(calendarOne.getWeekDay()==calendarTwo.getWeekDay())
                    return true;
                else
                    return false;
            }
            else
                return false;  //如果是单一的日历，就不是同类的日历事件。不可能出现这种事件情况的。
        }
        else
            return false;
    }

    /**
     * Follows the same four overlap cases as the single-day insert, but acts on a stored entry
     * only when it has the same cycle key, so entries for other week days stay untouched.
     */
    private void insertCycleDayCalendarToDB(NWCalendar calendar) throws  StorageException{
        //取得目前需要增加的日历事件的开始日期和结束日期。
        NWDate calendarFrom = calendar.getFromDate();
        NWDate calendarTo = calendar.getToDate();

        //克隆此日历对象。
        NWCalendar calendarToBeAdd = this.cloneCalendar(calendar);

        //查询日历里面包含与指定日历相交的日历事件。
        Vector otherCalendars=getRelativeCalendars(calendar);
        boolean toBeInsert = true;                   //是否增加此日历事件到数据库
        // The existing row with this id is deleted before the loop, so the later insert does not
        // add a second row with the same id.
        this.removeCalendar(calendarToBeAdd.getID());
        for (int index = 0; index < otherCalendars.size(); index++) {
            NWCalendar otherCalendar = (NWCalendar) otherCalendars.get(
                    index);
            //取得数据库日历的事件的开始日期和结束日期。根据日历的开始时间和结束时间，调整日历
            NWDate otherFrom =new NWDate(otherCalendar.getFromDate().getDate());
            NWDate otherTo =new NWDate(otherCalendar.getToDate().getDate());

            boolean sameCycleKey=this.isTheSameCycleKey(calendarToBeAdd,otherCalendar);
            //如果插入的日历区域完全在另一个日历中。那么需要衣服此日历的类型。如果两个日历的日历类型一样。那么不插入此日历。否则拆分日历。
            if((!calendarFrom.before(otherFrom))&&(!calendarTo.after(otherTo))){
                //如果两个日历都是假日。那么不用插入此日历。否则需要将另一个日历拆分成两个日历。
                if(calendarToBeAdd.isHoliday()&&otherCalendar.isHoliday()){
                    // Unlike the single-day path, the loop keeps going here, so later stored
                    // entries are still checked.
                    if(sameCycleKey) {
                        toBeInsert = false;
                    }

                }
                else{
                    if(sameCycleKey) {
                        this.splitDayCalendarWithNewOne(otherCalendar,calendarToBeAdd);
                        toBeInsert = false;
                    }
                }
            }
            //如果要增加的日历的开始时间在另一个日历之前。而结束时间在另一个日历之内。则对日历进行调整。
            if(calendarFrom.before(otherFrom) &&
               calendarTo.isIncludedIn(otherFrom,otherTo)) {

                //如果要增加的日历是假日。并且原有的日历也是假日，那么就将需要增加和原日历进行合并。否则需要进行日历调整。
                if(calendarToBeAdd.isHoliday() && otherCalendar.isHoliday()) {
                    if(sameCycleKey) {
                        this.removeCalendar(otherCalendar.getID());
                        NWDate newTo=new NWDate(otherCalendar.getToDate().getDate());
                        calendarToBeAdd.setToDate(newTo);
                    }
                }
                else {
                    if(sameCycleKey) {
                        //首先将原有的插入日历区域设置到新的区域进行处理，然后在根据新的区域的维度进行调整其它数据库的日历。
                        NWDate newFrom = new NWDate(calendarToBeAdd.getToDate().getDate());
                        newFrom.add(Calendar.DAY_OF_YEAR,1);
                        if(!newFrom.after(otherTo))                           //需要对其它日历进行调整
                            updateCalendarDate(otherCalendar,newFrom,otherTo);
                        else      //需要进行删除操作。
                            removeCalendar(otherCalendar.getID());
                    }
                }
            }
            //如果要增加的日历在另一个日历区域之内。。那么需要将另一个日历删除。然后插入此日历。
            if(calendarFrom.before(otherFrom) && calendarTo.after(otherTo)){
                 if(sameCycleKey) {
                     removeCalendar(otherCalendar.getID());
                 }
            }
            //如果要增加的日历开始时间在另一个日历区域之内，结束时间在另一个日历之后，则对日历进行调整
            if(calendarFrom.isIncludedIn(otherFrom,otherTo) && calendarTo.after(otherTo)){
                 if(calendarToBeAdd.isHoliday()&&otherCalendar.isHoliday()){
                     if(sameCycleKey) {
                         removeCalendar(otherCalendar.getID());
                         calendarToBeAdd.setFromDate(otherCalendar.getFromDate());
                     }
                }
                else{
                    if(sameCycleKey) {
                        NWDate newTo=new NWDate(calendarToBeAdd.getFromDate().getDate());
                        newTo.add(Calendar.DAY_OF_YEAR,-1);
                        if(!otherCalendar.getFromDate().after(newTo))     //不要进行删除操作。
                             updateCalendarDate(otherCalendar,otherCalendar.getFromDate(),newTo);
                        else
                             removeCalendar(otherCalendar.getID());
                    }
                 }
            }

        }
        // No delete is needed here because the row with this id was already removed before the
        // loop.
        if(toBeInsert){
            this.insertCalendar(calendarToBeAdd);
        }
        //如果是假日事件需要对其进行合并操作。
        if(calendar.isHoliday() && calendar.getType()==3) {
            mergWeekDayHoliday(calendar.getCategory(),calendar.getWeekDay());
        }
    }

    protected void insertWeekDayCalendarToDB(NWCalendar calendar)
            throws StorageException {
        this.insertCycleDayCalendarToDB(calendar);
    }
}
