/*
 * Stand-in for the host platform's organisation station (a post,
 * com.neusoft.unieap.service.orgnization.model.Station), which is not served by any registry; held
 * by MemoryOrgnizationService. A station belongs to a unit, may lead it, and may have a superior
 * station.
 */
package com.neusoft.unieap.service.orgnization.model;

public class Station {
	private String id;
	private String name;
	private String description;
	private Station superior;
	private Unit unit;
	private boolean leader;

	public Station(String id, String name, String description, Station superior, Unit unit,
			boolean leader) {
		this.id = id;
		this.name = name;
		this.description = description;
		this.superior = superior;
		this.unit = unit;
		this.leader = leader;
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

	public Station getSuperior() {
		return superior;
	}

	public Unit getUnit() {
		return unit;
	}

	public boolean isLeader() {
		return leader;
	}
}
