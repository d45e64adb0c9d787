/*
 * Stand-in for the host platform's organisation unit (com.neusoft.unieap.service.org.Unit), which
 * is not served by any registry; held by Org. A unit is led by a role.
 */
package com.neusoft.unieap.service.org;

public class Unit {
	private String id;
	private String name;
	private String leaderRoleID;
	private String description;

	public Unit(String id, String name, String leaderRoleID, String description) {
		this.id = id;
		this.name = name;
		this.leaderRoleID = leaderRoleID;
		this.description = description;
	}

	public String getID() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getLeaderRoleID() {
		return leaderRoleID;
	}

	public String getDescription() {
		return description;
	}
}
