package com.neusoft.uniflow.api.calendar;

import com.neusoft.uniflow.common.NWException;
import com.neusoft.uniflow.common.StorageException;
import com.neusoft.uniflow.util.NWWorkTime;

import java.util.Date;
import java.util.Vector;

/**
 * The interface of calendar manager.
 *
 */
public interface NWCalendarManager extends NWCalendarConstants {

	/**
	 * 获取存块中所有的calendar，包括各种category和type的calendar。
	 * @return
	 * @throws NWException
	 */
	Vector getCalendars() throws NWException;

	/**
	 * 获取指定category的所有的calendar。
	 * @param category
	 * @return
	 * @throws NWException
	 */
	Vector getCalendars(String category) throws NWException;

	/**
	 * 根据传如的category ID，找到Default day part。
	 * @param category
	 * @return
	 * @throws Exception
	 */
	Vector getDefaultDayParts(String category) throws Exception;

	/**
	 * 获得所有的DayPart，包括Default DayPart和Calendar DayPart。
	 * @return
	 * @throws Exception
	 */
	Vector getAllDayParts() throws Exception;

	/**
	 * 添加默认的DayPart设置，按工作日期设置为每天的工作时间。
	 * @param category
	 * @param dayPart
	 * @return
	 * @throws Exception
	 */
	int addDefaultDayPart(String category, NWDayPart dayPart) throws Exception;

	/**
	 * 根据dayPart ID删除DefalutDayPart
	 * @param category
	 * @param dayPartId
	 * @return
	 * @throws Exception
	 */
	int removeDefaultDayPart(String category, String dayPartId) throws Exception;

	/**
	 * 根据ID删除dayPart，无论是什么type的DayPart都可以删除
	 * @param dayPartId
	 * @return
	 * @throws Exception
	 */
	int removeDayPart(String dayPartId) throws Exception;

	/**
	 * 根据ID删除calendar
	 * @param calendarId
	 * @return
	 * @throws Exception
	 */
	int removeCalendar(String calendarId) throws Exception;

	/**
	 * 增加calendar
	 * @param calendar
	 * @throws Exception
	 */
	void addCalendar(NWCalendar calendar) throws Exception;

	/**
	 * 根据Category删除所有Category的数据。
	 * @param category
	 * @return
	 * @throws StorageException
	 */
	int removeCategoryCalendar(String category) throws StorageException;

	/**
	 * 创建一个calendar
	 * @return
	 */
	NWCalendar createCalendar();

	/**
	 * 获取calendar的timer adaptor对象
	 * @return
	 * @throws Exception
	 */
	NWTimerAdaptor getTimerAdaptor() throws Exception;

	/**
	 * 计算两个时间点之间的工作时间。按category进行计算
	 * @param fromTime
	 * @param toTime
	 * @param category
	 * @return
	 */
	int caculateWorkMinutes(Date fromTime, Date toTime, String category)
		throws NWException;

	/**
	 * 计算剩余的工作时间。
	 * 
	 * @param fromTime
	 * @param days
	 * @param category
	 * @return
	 */
	NWWorkTime caculateRestMinutes(Date fromTime, int days, String category)
		throws NWException;

	/**
	 * 根据传入分钟计算超时时间，可以是以后的时间，也可以是以前的时间，分钟数可以为负数。
	 * @param minutes 正数#超时后的时间；负数#少于传入时间的时间。
	 * @param from
	 * @param category
	 * @return
	 * @throws NWException
	 */
	Date caculateOverTime(int minutes, Date from, String category)
		throws NWException;

	/**
	 * 反算开始时间，根据结束时间和工作时间去反算开始时间。
	 * @param minutes
	 * @param from
	 * @param category
	 * @return
	 * @throws NWException
	 */
	Date caculateDateBefore(int minutes, Date from, String category)
		throws NWException;

	/**
	 * 计算两个时间点之间的工作日天数
	 * @param fromTime
	 * @param toTime
	 * @param category
	 * @return
	 * @throws NWException
	 */
	int caculateWorkDays(Date fromTime, Date toTime, String category)
		throws NWException;

	/**
	 * 创建一个DayPart
	 * @return
	 */
	NWDayPart createDayPart();

	/**
	 * 根据category删除所有的DayPart
	 * @param category
	 * @return
	 * @throws Exception
	 */
	int removeAllDayParts(String category) throws Exception;

	/**
	 * 根据category获得所有的DayPart的Vector
	 * @param category
	 * @return
	 * @throws NWException
	 */
	Vector getDayParts(String category) throws NWException;
	
	/**
	 * 根据category获得该category的最后修改时间。
	 * @param category
	 * @return
	 * @throws NWException
	 */
	Date getLastModifyDate(String category) throws NWException;
	
	/**
	 * 根据category更新该category的最后修改时间。
	 * @param category
	 * @throws NWException
	 */
	void updateLastModifyDate(String category) throws NWException;
	
	/**
	 * 根据calendar id去查找calendar
	 * @param calendarId
	 * @return
	 * @throws NWException
	 */
	NWCalendar getCalendarById(String calendarId) throws NWException;
	
	/**
	 * 根据DayPart ID 查找DayPart
	 * @param dayPartId
	 * @return
	 * @throws NWException
	 */
	NWDayPart getDayPartById(String dayPartId) throws NWException;

}
