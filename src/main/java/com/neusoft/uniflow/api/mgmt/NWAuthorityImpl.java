package com.neusoft.uniflow.api.mgmt;

import com.neusoft.uniflow.common.NWException;
import com.neusoft.uniflow.common.NWResultSet;
import com.neusoft.uniflow.common.StorageException;
import com.neusoft.uniflow.persistence.IPersistence;

import java.io.Serializable;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Reads and changes the sys_authority rows for one authority level, the level given to the
 * constructor.
 */
public class NWAuthorityImpl implements NWAuthority, Serializable {
	/**
	 * authorization level
	 */
	private int authLevel;

	/**
	 * persistence manager.
	 */
	private IPersistence persistence;

	public NWAuthorityImpl(int type, IPersistence persistence)
			throws NWException {
		this.persistence = persistence;
		// Only levels 0 to 4 are accepted, matching the level constants in NWAuthority.
		if (type > 4 || type < 0) {
			throw new NWException(20003);
		}
		this.authLevel = type;
	}

	/**
	 * get the authority type
	 *
	 * @return int authority type
	 */
	public int getType() {
		return this.authLevel;
	}

	/**
	 * get the member list
	 *
	 * @return Hashtable entity id to entity type
	 * @exception NWException
	 *                if database operation fails
	 */
	public Hashtable openMemberList() throws NWException {
		Hashtable memberList = new Hashtable();
		// The level is an int checked in the constructor, so putting it straight into the SQL text
		// is bounded to 0..4.
		String sql = new StringBuffer(
				"SELECT entity_type, entity_id FROM sys_authority WHERE entity_auth=")
				.append(this.authLevel).toString();
		NWResultSet rs = persistence.executeQuery(sql);
		while (rs.next()) {
			// Keyed by entity id, so when an id has more than one row only the last row's type is
			// kept.
			memberList.put(rs.getString("ENTITY_ID"), new Integer(rs
					.getInt("ENTITY_TYPE")));
		}
		return memberList;
	}

	/**
	 * add member to member list
	 *
	 * @param id
	 *            entity id
	 * @param userType
	 *            entity type
	 * @exception NWException
	 *                if database operation fails
	 */
	public void addMember(String id, int userType) throws NWException {
		String sql = "INSERT INTO sys_authority (entity_type,entity_id,entity_auth) VALUES(?,?,?)";
		Object[] params = { new Integer(userType), id, new Integer(this.authLevel) };

		persistence.executeUpdate(sql, params);
	}

	/**
	 * reset the member list
	 *
	 * @param list
	 *            member list
	 * @exception NWException
	 *                if database operation fails
	 */
	public void resetMemberList(Hashtable list) throws NWException {
		// Replace-all: deletes every member of this level, then inserts the list, all in one
		// transaction.
		String sql = new StringBuffer(
				"DELETE FROM sys_authority WHERE entity_auth=").append(
				this.authLevel).toString();

		String insertSQL = "INSERT INTO sys_authority (entity_type,entity_id,entity_auth) VALUES(?,?,?)";
		try {
			persistence.begin();
			persistence.executeUpdate(sql);

			Enumeration keys = list.keys();
			while (keys.hasMoreElements()) {
				String id = (String) keys.nextElement();
				Integer type = (Integer) list.get(id);
				Object[] params = { type, id, new Integer(this.authLevel) };
				persistence.executeUpdate(insertSQL, params);
			}
			persistence.commit();
		} catch (StorageException e) {
			persistence.rollback();
			throw e;
		}
	}

	public void resetMemberList(Vector list) throws NWException {
		String sql = new StringBuffer(
				"DELETE FROM sys_authority WHERE entity_auth=").append(
				this.authLevel).toString();

		String insertSQL = "INSERT INTO sys_authority (entity_type,entity_id,entity_auth) VALUES(?,?,?)";
		try {
			persistence.begin();
			persistence.executeUpdate(sql);

			int count = list.size();
			for (int i = 0; i < count; i++) {
				// Elements that are not NWAuthorityObject throw ClassCastException after the
				// delete has run and before commit, and it is not caught by the StorageException
				// handler.
				Integer type = new Integer(((NWAuthorityObject) (list
						.elementAt(i))).getEntityType());
				String id = ((NWAuthorityObject) (list.elementAt(i)))
						.getEntityId();

				Object[] params = { type, id, new Integer(this.authLevel) };
				persistence.executeUpdate(insertSQL, params);
			}
			persistence.commit();
		} catch (StorageException e) {
			persistence.rollback();
			throw e;
		}
	}

	/**
	 * remove the member list
	 *
	 * @param id
	 *            entity id
	 * @exception NWException
	 *                if database operation fails
	 */
	public void removeMember(String id) throws NWException {
		String sql = new StringBuffer("DELETE FROM sys_authority WHERE entity_id=?")
				.append(" AND entity_auth=").append(this.authLevel)
				.toString();
		Object[] params = { id };
		persistence.executeUpdate(sql, params);
	}

	/**
	 * add the member list
	 *
	 * @param list
	 *            user list
	 * @exception NWException
	 *                if database operation fails
	 */
	public void addMemberList(Hashtable list) throws NWException {
		// No transaction here: if one insert fails, the earlier inserts stay.
		String insertSQL = "INSERT INTO sys_authority (entity_type,entity_id,entity_auth) VALUES(?,?,?)";
		Enumeration keys = list.keys();
		while (keys.hasMoreElements()) {
			String id = (String) keys.nextElement();
			Integer type = (Integer) list.get(id);
			Object[] params = { type, id, new Integer(this.authLevel) };
			persistence.executeUpdate(insertSQL, params);
		}
	}

	/**
	 * remove the member list
	 *
	 * @param list
	 *            user list
	 * @exception NWException
	 *                if database operation fails
	 */
	public void removeMemberList(Hashtable list) throws NWException {
		String sql = new StringBuffer(
				"DELETE FROM sys_authority WHERE entity_auth=").append(
				this.authLevel).append(" AND entity_id=?").toString();

		Enumeration keys = list.keys();
		// Only the keys (ids) are used; the entity type values are ignored.
		while (keys.hasMoreElements()) {
			String id = (String) keys.nextElement();
			Object[] params = { id };
			persistence.executeUpdate(sql, params);
		}
	}

	/**
	 * get member list
	 *
	 * @return Vector members
	 * @exception NWException
	 */
	public Vector openAuthObjectList() throws NWException {
		Vector authObjectList = new Vector();
		String sql = new StringBuffer(
				"SELECT entity_type, entity_id,entity_auth FROM sys_authority WHERE entity_auth=")
				.append(this.authLevel).toString();
		NWResultSet rs = persistence.executeQuery(sql);
		while (rs.next()) {
			NWAuthorityObject authobj = new NWAuthorityObjectImpl();
			authobj.setEntityType(rs.getInt(1));
			authobj.setEntityId(rs.getString(2));
			authobj.setAuthType(rs.getInt(3));
			authObjectList.add(authobj);
		}
		return authObjectList;
	}
}
