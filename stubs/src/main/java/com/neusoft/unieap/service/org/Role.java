/*
 * Stand-in for the host platform's organisation role (com.neusoft.unieap.service.org.Role), which
 * is not served by any registry; held by Org. A role has a parent role and belongs to a unit, both
 * optional (null).
 */
package com.neusoft.unieap.service.org;

public class Role {
	private String id;
	private String name;
	private String parentRoleID;
	private String description;
	private String ownerUnitID;

	public Role(String id, String name, String parentRoleID, String description, String ownerUnitID) {
		this.id = id;
		this.name = name;
		this.parentRoleID = parentRoleID;
		this.description = description;
		this.ownerUnitID = ownerUnitID;
	}

	public String getID() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getParentRoleID() {
		return parentRoleID;
	}

	public String getDescription() {
		return description;
	}

	public String getOwnerUnitID() {
		return ownerUnitID;
	}
}
