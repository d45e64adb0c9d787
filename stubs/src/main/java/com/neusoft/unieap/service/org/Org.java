/*
 * Stand-in for the host platform's in-memory organisation (com.neusoft.unieap.service.org.Org),
 * which is not served by any registry. It answers from the persons, roles, units and role
 * members that a caller puts in with the add methods:
 * - orphan roles have neither a parent role nor a unit;
 * - absolute root roles lead a unit and have no parent role; root units are the units they lead;
 * - child roles are the roles whose parent is the given role (with includeChildRole, the whole
 *   tree below it); without includeChildUnit only those of the given role's own unit.
 */
package com.neusoft.unieap.service.org;

import java.util.Hashtable;
import java.util.Vector;

public class Org {
	private Vector persons = new Vector();
	private Vector roles = new Vector();
	private Vector units = new Vector();

	/** role id -> Vector of person ids */
	private Hashtable members = new Hashtable();

	public synchronized void addPerson(Person person) {
		persons.add(person);
	}

	public synchronized void addRole(Role role) {
		roles.add(role);
		members.put(role.getID(), new Vector());
	}

	public synchronized void addUnit(Unit unit) {
		units.add(unit);
	}

	public synchronized void addPsnToRole(String psnID, String roleID) {
		((Vector) members.get(roleID)).add(psnID);
	}

	public synchronized Role getRoleByID(String id) {
		for (int i = 0; i < roles.size(); i++) {
			Role role = (Role) roles.get(i);
			if (role.getID().equals(id))
				return role;
		}
		return null;
	}

	public synchronized Role getRoleByName(String name) {
		for (int i = 0; i < roles.size(); i++) {
			Role role = (Role) roles.get(i);
			if (role.getName().equals(name))
				return role;
		}
		return null;
	}

	public synchronized Vector getAllRoles() {
		return new Vector(roles);
	}

	public synchronized Vector getOrphanRoles() {
		Vector v = new Vector();
		for (int i = 0; i < roles.size(); i++) {
			Role role = (Role) roles.get(i);
			if (role.getParentRoleID() == null && role.getOwnerUnitID() == null)
				v.add(role);
		}
		return v;
	}

	public synchronized Vector getAbsoluteRootRoles() {
		Vector v = new Vector();
		for (int i = 0; i < units.size(); i++) {
			Role role = getRoleByID(((Unit) units.get(i)).getLeaderRoleID());
			if (role != null && role.getParentRoleID() == null && !v.contains(role))
				v.add(role);
		}
		return v;
	}

	public synchronized Vector getRootUnits() {
		Vector v = new Vector();
		for (int i = 0; i < units.size(); i++) {
			Unit unit = (Unit) units.get(i);
			Role role = getRoleByID(unit.getLeaderRoleID());
			if (role != null && role.getParentRoleID() == null)
				v.add(unit);
		}
		return v;
	}

	public synchronized Vector getChildRolesOfRole(String roleID, boolean includeChildRole,
			boolean includeChildUnit) {
		Vector result = new Vector();
		Role role = getRoleByID(roleID);
		String unitID = role == null ? null : role.getOwnerUnitID();
		Vector parents = new Vector();
		parents.add(roleID);
		while (!parents.isEmpty()) {
			Vector children = new Vector();
			for (int i = 0; i < roles.size(); i++) {
				Role child = (Role) roles.get(i);
				if (parents.contains(child.getParentRoleID())
						&& (includeChildUnit || (unitID != null && unitID.equals(child.getOwnerUnitID())))) {
					result.add(child);
					children.add(child.getID());
				}
			}
			parents = includeChildRole ? children : new Vector();
		}
		return result;
	}

	public synchronized Person getPsnByID(String id) {
		for (int i = 0; i < persons.size(); i++) {
			Person person = (Person) persons.get(i);
			if (person.getID().equals(id))
				return person;
		}
		return null;
	}

	public synchronized Person getPsnByAccount(String account) {
		for (int i = 0; i < persons.size(); i++) {
			Person person = (Person) persons.get(i);
			if (person.getAccount().equals(account))
				return person;
		}
		return null;
	}

	public synchronized Vector getAllPsns() {
		return new Vector(persons);
	}

	public synchronized Vector getPsnsByRoleID(String roleID) {
		Vector v = new Vector();
		Vector ids = (Vector) members.get(roleID);
		for (int i = 0; ids != null && i < ids.size(); i++)
			v.add(getPsnByID((String) ids.get(i)));
		return v;
	}

	public synchronized Vector getRolesByPsnID(String psnID) {
		Vector v = new Vector();
		for (int i = 0; i < roles.size(); i++) {
			Role role = (Role) roles.get(i);
			if (((Vector) members.get(role.getID())).contains(psnID))
				v.add(role);
		}
		return v;
	}

	public synchronized Unit getUnitByID(String id) {
		for (int i = 0; i < units.size(); i++) {
			Unit unit = (Unit) units.get(i);
			if (unit.getID().equals(id))
				return unit;
		}
		return null;
	}

	public synchronized Vector getAllUnits() {
		return new Vector(units);
	}
}
