/*
 * Stand-in for the host platform's user service
 * (com.neusoft.unieap.service.orgnization.service.IUserService), which is not served by any
 * registry; MemoryOrgnizationService implements it.
 */
package com.neusoft.unieap.service.orgnization.service;

import com.neusoft.unieap.service.orgnization.model.User;

import java.util.List;

public interface IUserService {

	public User getUserByID(String userID);

	public User getUserByAccount(String account);

	public long getAllUserNumber();

	/** at most count users, from the start-th (0 is the first) */
	public List getAllUsers(int start, int count);

	/** the users stationed in the units (with includeSub, also in the units below them) */
	public List getUsersByUnitIDs(String[] unitIDs, boolean includeSub);

	/** the stations the user is stationed at */
	public List getStationsByUserID(String userID);

	/** the business roles the user is an operator of */
	public List getBusinessRolesByUserID(String userID);
}
