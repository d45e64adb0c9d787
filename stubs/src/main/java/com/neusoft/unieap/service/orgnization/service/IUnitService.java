/*
 * Stand-in for the host platform's unit service
 * (com.neusoft.unieap.service.orgnization.service.IUnitService), which is not served by any
 * registry; MemoryOrgnizationService implements it.
 */
package com.neusoft.unieap.service.orgnization.service;

import com.neusoft.unieap.service.orgnization.model.Unit;

import java.util.List;

public interface IUnitService {

	public Unit getUnitByID(String unitID);

	public List getUnitsByDimensionID(String dimensionID);

	public List getDirectSubUnitsByUnitID(String dimensionID, String unitID);
}
