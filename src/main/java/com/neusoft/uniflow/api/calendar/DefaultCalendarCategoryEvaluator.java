/*
 * Resolves the calendar category for a person or a role by climbing the organisation's unit tree
 * until a unit has calendar data, falling back to DEAFAULT_CALEANDAR ("system"). evaluateCategory
 * dispatches on the owner type to a person or role lookup, and each lookup picks a starting unit.
 * getCategoryByUnit then recurses upward, asking the calendar manager at each step whether the
 * unit's ID has calendars or default day parts.
 */
package com.neusoft.uniflow.api.calendar;

import com.neusoft.org.NWPerson;
import com.neusoft.org.NWRole;
import com.neusoft.org.NWUnit;
import com.neusoft.uniflow.common.NWException;
import com.neusoft.uniflow.engine.exception.OperatorException;

import java.util.Vector;

/**
 * Default implementation of NWCalendarCategoryEvaluator.
 *
 */
public class DefaultCalendarCategoryEvaluator extends NWCalendarCategoryEvaluator {

	/**
	 * Owner type 0 starts from a person and 1 from a role; any other value goes straight to the
	 * system category. Every exception raised below, including the unknown-person error, comes out
	 * wrapped in NWException.
	 */
	public String evaluateCategory(String creatorId, int ownerType)
		throws NWException {

		try {
			// 0: person, 1: role
			if (ownerType == 0) {
				return getCategoryByPersonId(creatorId);
			} else if (ownerType == 1) {
				return getCategoryByRoleId(creatorId);
			} else {
				return NWCalendarConstants.DEAFAULT_CALEANDAR;
			}
		} catch (Exception e) {
			throw new NWException(e);
		}
	}

	/**
	 * 根据Person获得其所属的Category
	 * @param personId
	 * @return
	 * @throws Exception
	 */
	private String getCategoryByPersonId(String personId) throws Exception {

		NWPerson person = this.getOrg().getPerson(personId);

		if (person != null) {
			// Only the first unit the person belongs to is used as the starting point; a person
			// with no units gets the system category without any calendar lookup.
			Vector vct = person.openBelongUnitList();
			if (vct.size() > 0) {
				NWUnit unit = (NWUnit) vct.elementAt(0);
				return getCategoryByUnit(unit);
			} else {
				return NWCalendarConstants.DEAFAULT_CALEANDAR;
			}
		} else {
			// An unknown person ID is an error rather than a fallback to the system category.
			throw new OperatorException(10115, personId);
		}
	}

	/**
	 * 根据角色获得Category
	 * @param roleId
	 * @return
	 * @throws Exception
	 */
	private String getCategoryByRoleId(String roleId) throws Exception {

		NWRole role = this.getOrg().getRole(roleId);
		// A role starts the search from its super unit; a role with no super unit gets the system
		// category.
		NWUnit unit = role.getSuperUnit();
		if (unit != null) {
			return getCategoryByUnit(unit);
		} else {
			return NWCalendarConstants.DEAFAULT_CALEANDAR;
		}
	}

	/**
	 * 递归获得Category，直到查到顶层的部门，返回部门ID或者system
	 * @param unit
	 * @return
	 * @throws Exception
	 */
	private String getCategoryByUnit(NWUnit unit) throws Exception {

		// Stepping past the top unit ends the recursion with the system category.
		if (unit == null) {
			return NWCalendarConstants.DEAFAULT_CALEANDAR;
		}

		// A unit qualifies as soon as it has calendar data. For example, if unit A has none and
		// its parent B has a default day part, the call on A recurses to B and returns B's ID.
		boolean isExist = isHasCalendars(unit.getID());

		if (isExist) {
			return unit.getID();
		} else {
			NWUnit superUnit = unit.getSuperUnit();
			return getCategoryByUnit(superUnit);
		}

	}

	/**
	 * 判断该Category是有效的Category，判断条件是包括defaultDayPart有数据或者calendar有数据
	 * @param category
	 * @return
	 * @throws Exception
	 */
	private boolean isHasCalendars(String category) throws Exception {

		// The manager comes from the factory's shared instance. Each unit visited costs two
		// queries, one for calendars and one for default day parts.
		NWCalendarManager calendarManager = NWCalendarManagerFactory.getCalendarManager();
		Vector vct = calendarManager.getCalendars(category);
		Vector defaultDayPartVct = calendarManager.getDefaultDayParts(category);
		if ((vct.size() > 0) || (defaultDayPartVct.size() > 0)) {
			return true;
		} else {
			return false;
		}
	}

}
