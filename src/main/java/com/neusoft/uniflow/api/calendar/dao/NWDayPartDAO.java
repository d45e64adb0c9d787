/*
 * Reads and writes working time spans (day parts) in the sys_work_daypart table through one
 * IPersistence handle. Each query turns its rows into NWDefaultDayPart objects through
 * createDayPart and returns them in a Vector. The add methods first check that a span ends after
 * it starts. They then load the spans it must not overlap and reject any clash before inserting.
 * addDayPart runs in its own transaction and updates the category's last-modify date. The other
 * add methods leave the transaction to their caller.
 */
package com.neusoft.uniflow.api.calendar.dao;

import com.neusoft.uniflow.api.calendar.NWCalendarManagerFactory;
import com.neusoft.uniflow.api.calendar.NWDayPart;
import com.neusoft.uniflow.api.calendar.NWDefaultDayPart;
import com.neusoft.uniflow.api.calendar.calculators.TimerCalendarUtil;
import com.neusoft.uniflow.common.NWException;
import com.neusoft.uniflow.common.NWResultSet;
import com.neusoft.uniflow.common.StorageException;
import com.neusoft.uniflow.engine.util.WorkflowObjectInitializer;
import com.neusoft.uniflow.persistence.IPersistence;
import com.neusoft.uniflow.util.NWTime;

import java.sql.Timestamp;
import java.util.Vector;

/**
 * NWDayPartDAO is the NWDayPart DAO.
 */
public class NWDayPartDAO {
	/**
	 * Every query and update runs on this handle, so begin, commit and rollback calls here and in
	 * callers cover the same statements.
	 */
	private IPersistence persistence;

	/**
	 * The column list comes from WorkflowObjectInitializer and must match what initNWDayPart reads
	 * in createDayPart. The base text ends in a space, so the clauses appended below can start
	 * directly with WHERE.
	 */
	private static String getDayParts = new StringBuffer(
			WorkflowObjectInitializer.SELECT_NWDAYPART).append(
			"FROM sys_work_daypart ").toString();

	private static String getDayPartsById = new StringBuffer(getDayParts)
			.append(" where id=?").toString();

	/**
	 * Rows come back sorted by from_time, so callers get a calendar's spans in time order.
	 */
	private static String getCalendarDayParts = new StringBuffer(getDayParts)
			.append("WHERE calendar_id = ? ORDER BY from_time ASC ").toString();

	private static String getCalendarDayPartsWithoutSelf = new StringBuffer(
			getDayParts).append(
			"WHERE calendar_id = ? AND id != ? ORDER BY from_time ASC ")
			.toString();

	// type 0: category default day part
	private static String getCategoryDefaultDayParts = new StringBuffer(
			getDayParts).append(" WHERE category = ? AND type = ").append(
			0).append(
			" ORDER BY from_time ASC ").toString();

	private static String getAllDayParts = new StringBuffer(getDayParts)
			.append(" ORDER BY from_time ASC ").toString();

	/**
	 * Leaving out the part's own id stops an edited default part from clashing with its own stored
	 * row.
	 */
	private static String getCategoryDefaultDayPartsWithourSelf = new StringBuffer(
			getDayParts)
			.append(" WHERE category = ? AND id != ? AND type = ").append(
					0).append(
					" ORDER BY from_time ASC ").toString();

	private static String insertDayPart = "INSERT INTO sys_work_daypart(id,calendar_id,from_time,to_time,category,type) VALUES(?,?,?,?,?,?)";

	private static String deleteDayPart = "DELETE From sys_work_daypart WHERE id = ?";
	
	private static String deleteCalendarDayParts = "DELETE From sys_work_daypart WHERE calendar_id = ?";

	public NWDayPartDAO(IPersistence persistence) {
		this.persistence = persistence;
	}

	/**
	 * Returns an empty Vector, never null, when the calendar has no day parts.
	 */
	public Vector getCalendarDayParts(String calendarId)
			throws StorageException {
		Vector ret = null;
		Object[] params = new Object[1];
		params[0] = calendarId;
		NWResultSet rs = null;
		rs = persistence.executeQuery(getCalendarDayParts, params);
		ret = new Vector();
		while (rs.next()) {
			ret.add(createDayPart(rs));
		}
		return ret;
	}

	/**
	 * Gets the day parts that a new day part must not overlap: the other
	 * parts of the same calendar (type 1) or the other default parts of the
	 * same category (type 0).
	 */
	private Vector getRelativeDayParts(NWDayPart dayPart)
			throws StorageException {
		NWResultSet rs = null;
		Object[] params = null;
		// Type 1 is checked against its calendar and type 0 against its category. Any other type
		// gets an empty list, so it passes the overlap check unconditionally.
		if (dayPart.getType() == 1) {
			params = new Object[2];
			params[0] = dayPart.getCalendarID();
			params[1] = dayPart.getID();
			rs = persistence.executeQuery(getCalendarDayPartsWithoutSelf,
					params);
			Vector ret = new Vector();
			while (rs.next()) {
				ret.add(createDayPart(rs));
			}
			return ret;
		}
		if (dayPart.getType() == 0) {
			params = new Object[2];
			params[0] = dayPart.getCategory();
			params[1] = dayPart.getID();
			rs = persistence.executeQuery(getCategoryDefaultDayPartsWithourSelf,
					params);
			Vector ret = new Vector();
			while (rs.next()) {
				ret.add(createDayPart(rs));
			}
			return ret;
		}
		return new Vector();
	}

	/**
	 * Adds a day part.
	 * 
	 * @param dayPart
	 *            the dayPart object
	 * @return 1
	 * @throws NWException
	 *             some non-Workflow error occured
	 */
	public int addDayPart(NWDayPart dayPart) throws NWException {
		boolean ok = isDayPartValid(dayPart);
		if (!ok) {
			throw new NWException(70003,
					dayPart.getFromTime(), dayPart.getToTime());
		}

		Vector existDayParts = getRelativeDayParts(dayPart);
		ok = canInsertDayPart(existDayParts, dayPart);
		if (!ok) {
			throw new NWException(70005,
					dayPart.getFromTime(), dayPart.getToTime());
		}
		try {
			persistence.begin();

			// Deleting any row with the same id before inserting makes this call a replace for an
			// existing part and an insert for a new one.
			removeDayPart(dayPart.getID());

			insertCalendarDayPart(dayPart);
			
			// The cast requires the factory to return an NWDefaultCalendarManager. The date update
			// runs inside this transaction, so it rolls back together with the insert.
			NWDefaultCalendarManager calendarManager = (NWDefaultCalendarManager)NWCalendarManagerFactory.getCalendarManager();
			calendarManager.updateLastModifyDate(dayPart.getCategory());

			persistence.commit();

			return 1;
		} catch (NWException e) {
			persistence.rollback();

			throw e;
		}
	}

	/**
	 * Same checks and replace as addDayPart but without begin, commit or the last-modify update,
	 * so it can be used inside a caller's transaction.
	 */
	public int addDayPartWithoutTransition(String calendarId, NWDayPart dayPart)
			throws NWException {
		boolean ok = isDayPartValid(dayPart);
		if (!ok) {
			throw new NWException(70003,
					dayPart.getFromTime(), dayPart.getToTime());
		}

		Vector existDayParts = getRelativeDayParts(dayPart);
		ok = canInsertDayPart(existDayParts, dayPart);
		if (!ok) {
			throw new NWException(70005,
					dayPart.getFromTime(), dayPart.getToTime());
		}

		removeDayPart(dayPart.getID());

		insertCalendarDayPart(dayPart);

		return 1;
	}

	public int addDefaultDayPart(String category, NWDayPart dayPart)
			throws NWException {
		boolean ok = isDayPartValid(dayPart);
		if (!ok) {
			throw new NWException(70003,
					dayPart.getFromTime(), dayPart.getToTime());
		}

		// The clash list is every default part of the category, without excluding this part's id,
		// and no row is deleted before the insert.
		Vector existDayParts = getCategoryDefaultDayPart(category);
		ok = canInsertDayPart(existDayParts, dayPart);
		if (!ok) {
			throw new NWException(70005,
					dayPart.getFromTime(), dayPart.getToTime());
		}

		return insertCategoryDefaultDayPart(category, dayPart);
	}

	/**
	 * Returns the number of rows deleted, which is 0 when the id is not stored.
	 */
	public int removeDayPart(String dayPartId) throws StorageException {
		Object params[] = new Object[1];
		params[0] = dayPartId;

		return persistence.executeUpdate(deleteDayPart, params);

	}
	
	public int removeAllCalendarDayParts(String calendarId) throws StorageException {
		Object params[] = new Object[1];
		params[0] = calendarId;

		return persistence.executeUpdate(deleteCalendarDayParts, params);

	}

	private int insertCalendarDayPart(NWDayPart dayPart)
			throws StorageException {

		Object params[] = null;
		params = new Object[6];
		params[0] = dayPart.getID();
		params[1] = dayPart.getCalendarID();
		// NWTime is turned into a Date by TimerCalendarUtil, then into a Timestamp for the JDBC
		// parameter.
		params[2] = new java.sql.Timestamp(TimerCalendarUtil.getDateFromNWTime(
				dayPart.getFromTime()).getTime());
		params[3] = new java.sql.Timestamp(TimerCalendarUtil.getDateFromNWTime(
				dayPart.getToTime()).getTime());
		params[4] = dayPart.getCategory();
		params[5] = new Integer(dayPart.getType());

		return persistence.executeUpdate(insertDayPart, params);
	}

	private int insertCategoryDefaultDayPart(String category, NWDayPart dayPart)
			throws StorageException {

		Object params[] = null;
		params = new Object[6];
		params[0] = dayPart.getID();
		// A category default has no calendar, so calendar_id is stored as an empty string. It is
		// always written with type 0, which is the value the category default queries filter on.
		params[1] = "";
		params[2] = new java.sql.Timestamp(TimerCalendarUtil.getDateFromNWTime(
				dayPart.getFromTime()).getTime());
		params[3] = new java.sql.Timestamp(TimerCalendarUtil.getDateFromNWTime(
				dayPart.getToTime()).getTime());
		params[4] = category;
		params[5] = new Integer(0);

		return persistence.executeUpdate(insertDayPart, params);
	}

	private boolean canInsertDayPart(Vector existDayParts, NWDayPart dayPart)
			throws StorageException {

		boolean canInsert = true;
		NWTime fromTime = dayPart.getFromTime();
		NWTime toTime = dayPart.getToTime();

		for (int i = 0; i < existDayParts.size(); i++) {
			NWDayPart current = (NWDayPart) existDayParts.get(i);
			// A stored span is skipped only when the new one ends before it starts or starts after
			// it ends. For example, with 09:00-12:00 stored, a new 13:00-14:00 passes. A new
			// 11:00-13:00 fails both tests, so it is a clash and the loop stops.
			if (toTime.before(current.getFromTime())
					|| fromTime.after(current.getToTime())) {
				continue;
			} else {
				canInsert = false;
				break;
			}
		}

		return canInsert;
	}

	private boolean isDayPartValid(NWDayPart dayPart) {

		// The end must come after the start. A span such as 17:00 to 08:00 is rejected, so a
		// single day part cannot run past midnight.
		if (!(dayPart.getToTime().after(dayPart.getFromTime()))) {
			return false;
		}

		return true;
	}

	public Vector getCategoryDefaultDayPart(String category)
			throws StorageException {

		Object[] params = new Object[1];
		params[0] = category;

		NWResultSet rs = null;

		rs = persistence.executeQuery(getCategoryDefaultDayParts, params);
		Vector ret = new Vector();
		while (rs.next()) {
			ret.add(createDayPart(rs));
		}

		return ret;
	}

	public Vector getAllDayParts() throws StorageException {
		NWResultSet rs = null;

		rs = persistence.executeQuery(getAllDayParts);
		Vector ret = new Vector();
		while (rs.next()) {
			ret.add(createDayPart(rs));
		}

		return ret;
	}

	/**
	 * Returns the first matching row as a day part, or null when no row has this id.
	 */
	public NWDayPart getDayPartByID(String id) throws StorageException {
		NWResultSet rs;

		rs = persistence.executeQuery(getDayPartsById, new Object[] { id });
		if (rs.next())
			return createDayPart(rs);
		return null;
	}

	/**
	 * WorkflowObjectInitializer fills the fields from the current row, so the caller must already
	 * have moved the result set onto a row with next().
	 */
	private NWDayPart createDayPart(NWResultSet rs) throws StorageException {
		NWDefaultDayPart dayPart = new NWDefaultDayPart();
		WorkflowObjectInitializer.initNWDayPart(dayPart, rs);

		return dayPart;
	}

	public IPersistence getPersistence() {
		return persistence;
	}
}
