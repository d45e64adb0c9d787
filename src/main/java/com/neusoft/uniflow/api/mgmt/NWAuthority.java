package com.neusoft.uniflow.api.mgmt;

import com.neusoft.uniflow.common.NWException;

import java.util.Hashtable;
import java.util.Vector;

/**
 * An authority level (0..4) together with the user or role entities that hold it.
 */
public interface NWAuthority {
	/**
	 * system administrator
	 */
	public static final int SYSTEM_ADMINISTRATOR = 0;

	/**
	 * business administrator
	 */
	public static final int BUSINESS_ADMINISTRATOR = 1;

	/**
	 * designer
	 */
	public static final int DESIGNER = 2;

	/**
	 * user
	 */
	public static final int USER = 3;

	/**
	 * system user
	 */
	public static final int SYSTEM_USER = 4;

	/**
	 * entity type user
	 */
	public static final int ENTITYTYPE_USER = 0;

	/**
	 * entity type role
	 */
	public static final int ENTITYTYPE_ROLE = 1;

	/**
	 * get the authority type
	 *
	 * @return int authority type
	 */
	public int getType();

	/**
	 * get the member list
	 *
	 * @return Hashtable entity id to entity type
	 * @exception NWException
	 */
	public Hashtable openMemberList() throws NWException;

	/**
	 * add member to member list(entity type(user/role) and entity id)
	 *
	 * @param id
	 *            entity id
	 * @param userType
	 *            entity type
	 * @exception NWException
	 */
	public void addMember(String id, int userType) throws NWException;

	/**
	 * reset the member list(entity type(user/role) and entity id)
	 *
	 * @param list
	 *            member list(add/remove)
	 * @exception NWException
	 */
	public void resetMemberList(Hashtable list) throws NWException;

	/**
	 * remove the member list(entity type(user/role) and entity id)
	 *
	 * @param id
	 *            entity id
	 * @exception NWException
	 */
	public void removeMember(String id) throws NWException;

	/**
	 * add the member list(entity type(user/role) and entity id)
	 *
	 * @param list
	 *            user list
	 * @exception NWException
	 */
	public void addMemberList(Hashtable list) throws NWException;

	/**
	 * remove the member list
	 *
	 * @param list
	 *            user list
	 * @exception NWException
	 */
	public void removeMemberList(Hashtable list) throws NWException;

	/**
	 * get member list
	 *
	 * @return Vector members
	 * @exception NWException
	 */
	public Vector openAuthObjectList() throws NWException;

	/**
	 * Same replace-all as the Hashtable form, but takes NWAuthorityObject elements.
	 */
	public void resetMemberList(Vector list) throws NWException;

}
