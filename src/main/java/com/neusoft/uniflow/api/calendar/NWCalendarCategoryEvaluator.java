package com.neusoft.uniflow.api.calendar;

import com.neusoft.org.NWOrg;

/**
 * The extended class of this class will be used to determine where to find the calendar
 * for every workitem.
 * <P>
 *
 * The implementation class is assigned by the property calendarCategoryImpl in
 * calendar.properties and is loaded by NWCalendarManagerFactory.
 */

public abstract class NWCalendarCategoryEvaluator {

	/**
	 * The evaluator is rebuilt by the factory whenever a different org instance is passed in,
	 * compared by reference.
	 */
	private NWOrg org;

	protected NWTimerAdaptor timerAdaptor;

	/**
	 * Must be called before evaluateCategory, since subclasses read the org through getOrg.
	 */
	public void init(NWOrg org, NWTimerAdaptor timerAdaptor) {

		this.org = org;
		this.timerAdaptor = timerAdaptor;
	}

	protected NWOrg getOrg() {

		return org;
	}

	/**
	 *
	 * @param ownerId
	 * @param ownerType
	 * @return The category the activity uses.
	 * @throws Exception
	 */
	public abstract String evaluateCategory(String ownerId, int ownerType)
		throws Exception;



}
