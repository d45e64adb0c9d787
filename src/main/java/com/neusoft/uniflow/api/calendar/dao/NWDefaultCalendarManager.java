package com.neusoft.uniflow.api.calendar.dao;

import com.neusoft.uniflow.api.calendar.NWCalendar;
import com.neusoft.uniflow.api.calendar.NWCalendarCategoryEvaluator;
import com.neusoft.uniflow.api.calendar.NWCalendarManager;
import com.neusoft.uniflow.api.calendar.NWCalendarManagerFactory;
import com.neusoft.uniflow.api.calendar.NWCalendarObjectFactory;
import com.neusoft.uniflow.api.calendar.NWDayPart;
import com.neusoft.uniflow.api.calendar.NWTimerAdaptor;
import com.neusoft.uniflow.api.calendar.calculators.RestTimeCalculator;
import com.neusoft.uniflow.api.calendar.calculators.TimeOutCalculator;
import com.neusoft.uniflow.api.calendar.calculators.TimerCalendarUtil;
import com.neusoft.uniflow.common.NWException;
import com.neusoft.uniflow.common.StorageException;
import com.neusoft.uniflow.persistence.IPersistence;
import com.neusoft.uniflow.service.WorkFlowContext;
import com.neusoft.uniflow.util.NWWorkTime;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Vector;

/**
 * Default calendar manager backed by the calendar and day part DAOs.
 */
public class NWDefaultCalendarManager implements NWCalendarManager {

	/**
	 * Shared with the DAOs' transactions through WorkFlowContext. begin, commit and rollback here
	 * bracket the DAO calls.
	 */
	private IPersistence persistence;

	public NWDefaultCalendarManager() {
		persistence = WorkFlowContext.getInstance().getPersistence();
	}

	/**
	 * Adds a calendar.
	 * 
	 * @param calendar
	 *            the calendar object
	 * @throws NWException
	 *             some non-Workflow error occured
	 */
	public void addCalendar(NWCalendar calendar) throws NWException {
		// The category date is stamped before the insert, but both run in one transaction, so a
		// failed insert rolls back the stamp too.
		try {
			persistence.begin();

			updateLastModifyDate(calendar.getCategory());
			getCalendarDAO().addCalendar(calendar);

			persistence.commit();
		} catch (NWException ex) {
			persistence.rollback();
			throw ex;
		}
	}

	/**
	 * Adds default day part of a category.
	 * 
	 * @param category
	 *            the category want to add default day part
	 * @param dayPart
	 *            the dayPart object
	 * @return return the result of insert day part
	 * @throws Exception
	 *             some non-Workflow error occured
	 */
	public int addDefaultDayPart(String category, NWDayPart dayPart)
			throws Exception {
		// Stamps the category date and inserts the default part atomically. Any exception,
		// including a validation failure from the DAO, rolls back the stamp.
		try {
			persistence.begin();

			updateLastModifyDate(category);

			int result = getDayPartDAO()
					.addDefaultDayPart(category, dayPart);

			persistence.commit();

			return result;
		} catch (Exception ex) {
			persistence.rollback();

			throw ex;
		}
	}

	/**
	 * Gets all the calendars.
	 * 
	 * @return a vector with all the calendar objects
	 * 
	 * @throws NWException
	 *             some non-Workflow error occured
	 */
	public Vector getCalendars() throws NWException {
		return getCalendarDAO().getAllCalendars();
	}

	/**
	 * <P> Use current user defined adaptor to get NWTimerAdaptor </P>
	 * 
	 * @return a NWTimerAdaptor instance
	 */
	public NWTimerAdaptor getTimerAdaptor() throws Exception {
		return NWCalendarManagerFactory.getTimerAdaptor();
	}


	
	/**
	 * 方法，计算两个时间之间,在category对应的日历中的工作分钟数.
	 * @param fromDate 开始时间
	 * @param toDate 结束时间
	 * @return 两个时间之间,在category对应的日历中的工作分钟数.
	 * 
	 * @throws NWException all Workflow exceptions
	 */
	public int caculateWorkMinutes(Date fromDate,Date toDate,String category) throws NWException {
		// Any failure, including one from getting the timer adaptor, is wrapped in NWException.
		try {
			getTimerAdaptor().updateCurrentCanlendar(category);
			int workMinutes = TimerCalendarUtil.calculateWorkMinutes(getTimerAdaptor(),fromDate,toDate,category);
			return workMinutes;
		} catch (Exception e) {
			throw new NWException(e);
		}
	}  
	
	/**
	 * 方法，计算休息时间和工作时间之间的转换.
	 * @param startDate 规定的工作时间起点
	 * @param limitTime 计算的时间支持工作时间(0),休息时间(1)
	 * @param category 日历级别,可以为空("")
	 * @return 返回一个NWWorkTime,实现了返回多个休息时间的可能
	 * @throws NWException 计算异常
	 */
	public NWWorkTime caculateRestMinutes(Date startDate,int limitTime,String category) throws NWException { 
		// The rest time is measured against the database clock, not the JVM clock, so results
		// agree across servers.
		try {
			getTimerAdaptor().updateCurrentCanlendar(category);
			RestTimeCalculator restTimeCalculator = new RestTimeCalculator(getTimerAdaptor());
			
			Date currentDate = WorkFlowContext.getInstance().getPersistence().getDBTime();
		
			return restTimeCalculator.caculateRestTime(startDate,currentDate,limitTime,category);
		} catch (Exception e) {
			throw new NWException(e);
		}
	}  
	
	/**
	 * <p>计算超时时间</p>
	 * @param proLong Prolong
	 * @param createTime 开始的Date对象
	 * @param category category
	 * @return 超时时间的Data对象
	 * @throws NWException all Workflow exceptions
	 */
	public Date caculateOverTime(int proLong,Date createTime,String category) throws NWException  {
		try {
			getTimerAdaptor().updateCurrentCanlendar(category);
			TimeOutCalculator calculator = new TimeOutCalculator(getTimerAdaptor());
			return calculator.evaluateWhenTimeOut(proLong,createTime,category);
		} catch (Exception e) {
			throw new NWException(e);
		}
	}
	
	/**
	 * <p>
	 * 
	 * 方法，计算从某一个时间（目标时间）向前的某个点.
	 * </p>
	 * 
	 * @param prolongtime
	 *            持续时间
	 * @param targetTime
	 *            目标日期
	 * @param category
	 *            日历类别
	 * @throws NWException
	 * @return Date 返回这个日期
	 */
	public Date caculateDateBefore(int prolongtime, Date targetTime,
			String category) throws NWException  {
		try {
			getTimerAdaptor().updateCurrentCanlendar(category);
			return TimerCalendarUtil.calculateDateBefore(getTimerAdaptor(),
					prolongtime, targetTime, category);
		} catch (Exception e) {
			throw new NWException(e);
		}
	}
	
	/**
	 * <p>计算两个日期之间的有效个数</p>
	 * @param fromDate 开始日期
	 * @param endDate 结束日期
	 * @param personID 工作执行者id
	 * @return 两个日期之间的有效个数
	 */
	public int caculateWorkDays(Date fromDate,Date endDate,String personID) throws NWException {
		try {
			 // The category comes from the person through the organisation's category evaluator,
			 // called with 0, rather than being passed in.
			 NWCalendarCategoryEvaluator categoryEvaluator = NWCalendarManagerFactory.getCalendarCategoryEvaluator(WorkFlowContext.getInstance().
			 		getOrg());
			 String category = categoryEvaluator.evaluateCategory(personID,0);
			 getTimerAdaptor().updateCurrentCanlendar(category);
			 return TimerCalendarUtil.calculateWorkDays(getTimerAdaptor(),fromDate,endDate,category);
		} catch (Exception e) {
			throw new NWException(e);
		}
	}

	/**
	 * Gets the calendars.
	 * 
	 * @param category
	 *            the category which the calendar belongs to
	 * 
	 * @return a vector with all the calendar objects
	 * 
	 * @throws StorageException
	 *             some non-Workflow error occured
	 */
	public Vector getCalendars(String category) throws StorageException {
		return getCalendarDAO().getCategoryCalendars(category);
	}

	/**
	 * Gets the default day parts of a category
	 * 
	 * @param category
	 *            the category which the day parts belongs to
	 * 
	 * @return a vector with all the day part objects
	 * 
	 * @throws StorageException
	 *             some non-Workflow error occured
	 */
	public Vector getDefaultDayParts(String category) throws StorageException {
		return getDayPartDAO().getCategoryDefaultDayPart(category);
	}

	/**
	 * Removes a calendar.
	 * 
	 * @param calendarId
	 *            the calendar id of a calendar that want to remove
	 * @return the execute result of remove calendar
	 * @throws StorageException
	 *             some non-Workflow error occured
	 */
	public int removeCalendar(String calendarId) throws StorageException {
		// The calendar is read before it is deleted because its category is needed afterwards to
		// stamp the last-modify date.
		try {
			persistence.begin();

			NWCalendar calendar = getCalendarDAO().getCalendarById(calendarId);
			int iResult = getCalendarDAO().removeCalendar(calendarId);
			updateLastModifyDate(calendar.getCategory());

			persistence.commit();
			return iResult;
		} catch (StorageException ex) {
			persistence.rollback();
			throw ex;
		}
	}

	/**
	 * Creates a new empty calendar.
	 * 
	 * @return a newly instantiated calendar object with empty field values
	 */
	public NWCalendar createCalendar() {
		return NWCalendarObjectFactory.createCalendar();
	}

	/**
	 * Creates a new empty day part.
	 * 
	 * @return a newly instantiated day part object with empty field values
	 */
	public NWDayPart createDayPart() {
		return NWCalendarObjectFactory.createDayPart();
	}

	/**
	 * Removes a category's default day part.
	 * 
	 * @param category
	 *            the category which dayPartId belongs to
	 * @param dayPartId
	 *            the day part id which want to remove
	 * @return the execute result of remove day part
	 * @throws Exception
	 */
	public int removeDefaultDayPart(String category, String dayPartId)
			throws Exception {
		// Deletes by id only. The category argument is not used here, no transaction is opened,
		// and the category's last-modify date is not stamped.
		return getDayPartDAO().removeDayPart(dayPartId);
	}

	/**
	 * Removes a calendar's one day part.
	 * 
	 * @param dayPartId
	 *            the day part id which want to remove
	 * @return the execute result of remove day part, 0 if it does not exist
	 * @throws Exception
	 */
	public int removeDayPart(String dayPartId) throws Exception {
		try {
			persistence.begin();

			// The part is loaded first so its category is known for the date stamp after deletion.
			NWDayPart dayPart = getDayPartDAO().getDayPartByID(dayPartId);
			// A missing part ends the open transaction and returns 0 instead of throwing.
			if (dayPart == null) {
				persistence.rollback();
				return 0;
			}
			updateLastModifyDate(dayPart.getCategory());

			int result = getDayPartDAO().removeDayPart(dayPartId);

			persistence.commit();
			return result;
		} catch (Exception ex) {
			persistence.rollback();
			throw ex;
		}
	}

	private NWCalendarDAO getCalendarDAO() {
		return NWCalendarDAOFactory.getCalendarDAO();
	}

	private NWDayPartDAO getDayPartDAO() {
		return NWCalendarDAOFactory.getDayPartDAO();
	}

	/**
	 * Passes straight through to the calendar DAO, with no transaction and no date stamp.
	 */
	public int removeCategoryCalendar(String category) throws StorageException {
		return getCalendarDAO().removeCategoryCalendar(category);
	}

	public Vector getAllDayParts() throws NWException {
		return getDayPartDAO().getAllDayParts();
	}

	public Vector getDayParts(String calendarID) throws NWException {
		return getDayPartDAO().getCalendarDayParts(calendarID);
	}

	/**
	 * No transaction and no date stamp here. The caller owns both if needed.
	 */
	public int removeAllDayParts(String calendarID) throws Exception {
		return getDayPartDAO().removeAllCalendarDayParts(calendarID);
	}

	public Date getLastModifyDate(String categoryID) throws NWException {
		try {
			Date modifyDate = getCalendarDAO().getLastModifyDate(categoryID);
			// When the category has never been stamped, the result falls back to 1900-01-01, so
			// callers always get a non-null date older than any real change.
			if (modifyDate == null) {
				SimpleDateFormat dataformat = new SimpleDateFormat(
						"yyyy-MM-dd");
				modifyDate = dataformat.parse("1900-01-01");
			}
			return modifyDate;
		} catch (Exception ex) {
			throw new NWException(ex);
		}
	}

	public void updateLastModifyDate(String categoryID) throws StorageException {
		getCalendarDAO().updateCategoryDate(categoryID);
	}

	public NWCalendar getCalendarById(String id) throws NWException {
		return getCalendarDAO().getCalendarById(id);
	}

	public NWDayPart getDayPartById(String id) throws NWException {
		return getDayPartDAO().getDayPartByID(id);

	}
}
