/*
 * Stand-in for the host platform's business role service
 * (com.neusoft.unieap.service.orgnization.service.IRoleService), which is not served by any
 * registry; MemoryOrgnizationService implements it.
 */
package com.neusoft.unieap.service.orgnization.service;

import com.neusoft.unieap.service.orgnization.model.BusinessRole;

import java.util.List;

public interface IRoleService {

	public BusinessRole getBusinessRoleByRoleID(String roleID);

	/** at most count roles, from the start-th (0 is the first) */
	public List getAllBusinessRoles(int start, int count);

	public List getBusinessOperatorsByRoleID(String roleID);
}
