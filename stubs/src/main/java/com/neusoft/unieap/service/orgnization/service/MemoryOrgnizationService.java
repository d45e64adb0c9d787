/*
 * Part of the stand-in for the host platform's organisation services (see IUserService,
 * IUnitService, IStationService, IRoleService): one in-memory implementation of all four, which
 * answers from the users, units, stations, business roles, stationings and operators that a caller
 * puts in with the add methods.
 */
package com.neusoft.unieap.service.orgnization.service;

import com.neusoft.unieap.service.orgnization.model.BusinessRole;
import com.neusoft.unieap.service.orgnization.model.Station;
import com.neusoft.unieap.service.orgnization.model.Unit;
import com.neusoft.unieap.service.orgnization.model.User;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

public class MemoryOrgnizationService implements IUserService, IUnitService, IStationService,
		IRoleService {
	private Vector users = new Vector();
	private Vector units = new Vector();
	private Vector stations = new Vector();
	private Vector roles = new Vector();

	/** station id or business role id -> Vector of user ids */
	private Hashtable members = new Hashtable();

	public synchronized void addUser(User user) {
		users.add(user);
	}

	public synchronized void addUnit(Unit unit) {
		units.add(unit);
	}

	public synchronized void addStation(Station station) {
		stations.add(station);
		members.put(station.getId(), new Vector());
	}

	public synchronized void addBusinessRole(BusinessRole role) {
		roles.add(role);
		members.put(role.getId(), new Vector());
	}

	/** stations the user at a station, or makes the user an operator of a business role */
	public synchronized void addMember(String stationOrRoleID, String userID) {
		((Vector) members.get(stationOrRoleID)).add(userID);
	}

	private List page(Vector all, int start, int count) {
		List list = new ArrayList();
		for (int i = Math.max(start, 0); i < all.size() && list.size() < count; i++)
			list.add(all.get(i));
		return list;
	}

	private List usersOf(String id) {
		List list = new ArrayList();
		Vector ids = (Vector) members.get(id);
		for (int i = 0; ids != null && i < ids.size(); i++)
			list.add(getUserByID((String) ids.get(i)));
		return list;
	}

	private boolean isMember(String id, String userID) {
		return ((Vector) members.get(id)).contains(userID);
	}

	private boolean isInUnits(Unit unit, String[] unitIDs, boolean includeSub) {
		for (; unit != null; unit = includeSub ? unit.getParentUnit() : null)
			for (int i = 0; i < unitIDs.length; i++)
				if (unit.getId().equals(unitIDs[i]))
					return true;
		return false;
	}

	public synchronized User getUserByID(String userID) {
		for (int i = 0; i < users.size(); i++)
			if (((User) users.get(i)).getId().equals(userID))
				return (User) users.get(i);
		return null;
	}

	public synchronized User getUserByAccount(String account) {
		for (int i = 0; i < users.size(); i++)
			if (((User) users.get(i)).getAccount().equals(account))
				return (User) users.get(i);
		return null;
	}

	public synchronized long getAllUserNumber() {
		return users.size();
	}

	public synchronized List getAllUsers(int start, int count) {
		return page(users, start, count);
	}

	public synchronized List getUsersByUnitIDs(String[] unitIDs, boolean includeSub) {
		List list = new ArrayList();
		for (int i = 0; i < stations.size(); i++) {
			Station station = (Station) stations.get(i);
			if (!isInUnits(station.getUnit(), unitIDs, includeSub))
				continue;
			List stationed = usersOf(station.getId());
			for (int j = 0; j < stationed.size(); j++)
				if (!list.contains(stationed.get(j)))
					list.add(stationed.get(j));
		}
		return list;
	}

	public synchronized List getStationsByUserID(String userID) {
		List list = new ArrayList();
		for (int i = 0; i < stations.size(); i++)
			if (isMember(((Station) stations.get(i)).getId(), userID))
				list.add(stations.get(i));
		return list;
	}

	public synchronized List getBusinessRolesByUserID(String userID) {
		List list = new ArrayList();
		for (int i = 0; i < roles.size(); i++)
			if (isMember(((BusinessRole) roles.get(i)).getId(), userID))
				list.add(roles.get(i));
		return list;
	}

	public synchronized Unit getUnitByID(String unitID) {
		for (int i = 0; i < units.size(); i++)
			if (((Unit) units.get(i)).getId().equals(unitID))
				return (Unit) units.get(i);
		return null;
	}

	public synchronized List getUnitsByDimensionID(String dimensionID) {
		List list = new ArrayList();
		for (int i = 0; i < units.size(); i++)
			if (dimensionID.equals(((Unit) units.get(i)).getDimensionId()))
				list.add(units.get(i));
		return list;
	}

	public synchronized List getDirectSubUnitsByUnitID(String dimensionID, String unitID) {
		List list = new ArrayList();
		List all = getUnitsByDimensionID(dimensionID);
		for (int i = 0; i < all.size(); i++) {
			Unit parent = ((Unit) all.get(i)).getParentUnit();
			if (parent != null && parent.getId().equals(unitID))
				list.add(all.get(i));
		}
		return list;
	}

	public synchronized Station getStationByID(String stationID) {
		for (int i = 0; i < stations.size(); i++)
			if (((Station) stations.get(i)).getId().equals(stationID))
				return (Station) stations.get(i);
		return null;
	}

	public synchronized List getLeaderStations() {
		List list = new ArrayList();
		for (int i = 0; i < stations.size(); i++) {
			Station station = (Station) stations.get(i);
			if (station.isLeader() && station.getSuperior() == null)
				list.add(station);
		}
		return list;
	}

	public synchronized Station getLeaderStationByUnitID(String unitID) {
		for (int i = 0; i < stations.size(); i++) {
			Station station = (Station) stations.get(i);
			if (station.isLeader() && station.getUnit() != null && station.getUnit().getId().equals(unitID))
				return station;
		}
		return null;
	}

	public Station getLeaderStationByUnitID(String unitID, boolean option1, boolean option2) {
		return getLeaderStationByUnitID(unitID);
	}

	public synchronized List getDirectStationsByStationID(String stationID) {
		List list = new ArrayList();
		for (int i = 0; i < stations.size(); i++) {
			Station superior = ((Station) stations.get(i)).getSuperior();
			if (superior != null && superior.getId().equals(stationID))
				list.add(stations.get(i));
		}
		return list;
	}

	public synchronized List getStationedUsersByStationID(String stationID) {
		return usersOf(stationID);
	}

	public synchronized BusinessRole getBusinessRoleByRoleID(String roleID) {
		for (int i = 0; i < roles.size(); i++)
			if (((BusinessRole) roles.get(i)).getId().equals(roleID))
				return (BusinessRole) roles.get(i);
		return null;
	}

	public synchronized List getAllBusinessRoles(int start, int count) {
		return page(roles, start, count);
	}

	public synchronized List getBusinessOperatorsByRoleID(String roleID) {
		return usersOf(roleID);
	}
}
