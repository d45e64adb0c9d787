/*
 * Stand-in for the host platform's station service
 * (com.neusoft.unieap.service.orgnization.service.IStationService), which is not served by any
 * registry; MemoryOrgnizationService implements it.
 */
package com.neusoft.unieap.service.orgnization.service;

import com.neusoft.unieap.service.orgnization.model.Station;

import java.util.List;

public interface IStationService {

	public Station getStationByID(String stationID);

	/** the leader stations that have no superior station */
	public List getLeaderStations();

	public Station getLeaderStationByUnitID(String unitID);

	/** as getLeaderStationByUnitID(unitID): the stand-in does not model the platform's two options */
	public Station getLeaderStationByUnitID(String unitID, boolean option1, boolean option2);

	/** the stations whose superior is the given one */
	public List getDirectStationsByStationID(String stationID);

	public List getStationedUsersByStationID(String stationID);
}
