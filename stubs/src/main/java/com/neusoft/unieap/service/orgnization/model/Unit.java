/*
 * Stand-in for the host platform's organisation unit
 * (com.neusoft.unieap.service.orgnization.model.Unit), which is not served by any registry; held
 * by MemoryOrgnizationService. A unit belongs to a dimension (a view of the organisation) and may
 * have a parent unit.
 */
package com.neusoft.unieap.service.orgnization.model;

public class Unit {
	private String id;
	private String name;
	private String description;
	private Unit parentUnit;
	private String dimensionId;

	public Unit(String id, String name, String description, Unit parentUnit, String dimensionId) {
		this.id = id;
		this.name = name;
		this.description = description;
		this.parentUnit = parentUnit;
		this.dimensionId = dimensionId;
	}

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getDescription() {
		return description;
	}

	public Unit getParentUnit() {
		return parentUnit;
	}

	public String getDimensionId() {
		return dimensionId;
	}
}
