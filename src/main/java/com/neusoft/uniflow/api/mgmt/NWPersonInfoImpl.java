package com.neusoft.uniflow.api.mgmt;

import com.neusoft.uniflow.common.NWException;
import com.neusoft.uniflow.common.NWResultSet;
import com.neusoft.uniflow.common.StorageException;
import com.neusoft.uniflow.persistence.IPersistence;

import java.io.Serializable;
import java.util.Enumeration;
import java.util.Vector;

/**
 * Holds one person's notify settings in memory; openNotifyInfoList and the add/remove calls change
 * the list, and update() writes the whole list back to sys_notify.
 */
public class  NWPersonInfoImpl implements NWPersonInfo, Serializable
{
	/*Person ID*/
	private String personID;
	/*List of the Notify information objects*/
	private Vector notifyInfos = new Vector(1, 2);
	/*IPersistence object*/
	private IPersistence persistence;

	/**
	 * Creates a new NWPersonInfoImpl object.
	 *
	 * @param theID The person ID.
	 * @param theOper The IPersistence object.
	 */
	public NWPersonInfoImpl(String theID, IPersistence theOper)
					 throws NWException
	{
		personID = theID;
		persistence = theOper;
	}

	/**
	 * Gets the list of NWNotifyInfo objects of the Person.
	 *
	 * @return The list of the NWNotifyInfo objects.
	 *
	 * @throws NWException Retrieves the list of the NWNotifyInfo objects failed.
	 */
	public Vector openNotifyInfoList() throws NWException
	{
		// The person ID is put inside a quoted SQL literal, so it goes through escapeSqlLiteral
		// first; a quote in the ID would otherwise end the literal early.
		String sql = new StringBuffer(
						 "SELECT notify_type,notify_target FROM sys_notify WHERE psn_id='")
						 .append(escapeSqlLiteral(personID)).append("'").toString();

		NWResultSet rs = persistence.executeQuery(sql);
		notifyInfos.clear();
		while (rs.next())
		{
			NWNotifyInfoImpl notifyInfo = new NWNotifyInfoImpl(rs.getInt(1), rs.getString(2));
			// The list is cleared before the rows are read, so calling this twice gives each
			// row once.
			notifyInfos.add(notifyInfo);
		}

		return notifyInfos;
	}

	/**
	 * Gets the person ID.
	 *
	 * @return The person ID.
	 */
	private String getPersonID()
	{
		return this.personID;
	}

	/**
	 * Reset the notify information list with the vector.
	 *
	 * @param notifyInfo The list of the NWNotifyInfo objects.
	 */
	public void resetNotifyInfos(Vector notifyInfo)
	{
		// The given vector replaces the list itself rather than its contents, so later changes
		// made through this object also show up in the caller's vector.
		this.notifyInfos = notifyInfo;
	}

	/**
	 * Reset the notify information list as an empty list.
	 */
	public void resetNotifyInfos()
	{
		this.notifyInfos.clear();
	}

	/**
	 * Adds a object that implements the NWNotifyInfo interface to the list.
	 *
	 * @param notifyInfo A object that implements the NWNotifyInfo interface.
	 */
	public void addNotifyInfo(NWNotifyInfo notifyInfo)
	{
		notifyInfos.add(notifyInfo);
	}

	/**
	 * Creates a new NWNotifyInfo object by the parameters and adds the
	 * NWNotifyInfo object to the notifyInfo list.
	 *
	 * @param type The notify type of the NWNotifyInfo object to be created.
	 * @param target The notify target of the NWNotifyInfo object to be created.
	 *
	 * @throws NWException Creating a NWNotifyInfo object failed.
	 */
	public void addNotifyInfo(int type, String target)
					   throws NWException
	{
		// Only types 0, 1 and 2 are accepted; anything else raises error 26201 with the rejected
		// type and target.
		if ((type < 0) || (type > 2))
		{
			throw new NWException(26201, new Integer(type), target);
		}
		else
		{
			NWNotifyInfo temp = null;
			boolean isTypeExist = false;

			for (int i = 0; i < notifyInfos.size(); i++)
			{
				temp = (NWNotifyInfo) notifyInfos.get(i);

				if (temp.getNotifyType() == type)
				{
					isTypeExist = true;

					break;
				}
			}

			// At most one entry per notify type is kept; if the type is already present, the new
			// target is dropped and the old entry stays.
			if (!isTypeExist)
			{
				NWNotifyInfo notify = new NWNotifyInfoImpl(type, target);

				notifyInfos.add(notify);
			}
		}
	}

	/**
	 * Creates a new NWNotifyInfo object by the parameters.
	 *
	 * @param type The notify type of the NWNotifyInfo object to be created.
	 * @param target The notify target of the NWNotifyInfo object to be created.
	 *
	 * @return The NWNotifyInfo object has been created by the parameters.
	 *
	 * @throws NWException Creating a NWNotifyInfo object failed.
	 */
	public NWNotifyInfo createNotityInfo(int type, String target)
								  throws NWException
	{
		// The new object is returned but not added to the list; call addNotifyInfo(NWNotifyInfo)
		// to keep it.
		return new NWNotifyInfoImpl(type, target);
	}

	/**
	 * Remove a object that implements the NWNotifyInfo interface from the list.
	 *
	 * @param notifyInfo A object that implements the NWNotifyInfo interface.
	 *
	 * @throws NWException Deleting the notify information from the database
	 * 		   failed.
	 */
	public void removeNotifyInfo(NWNotifyInfo notifyInfo)
						  throws NWException
	{
		for (int i = 0; i < notifyInfos.size(); i++)
		{
			NWNotifyInfo notify = (NWNotifyInfo) notifyInfos.elementAt(i);

			// In memory both type and target must match, and only the first match is removed.
			if (notify.getNotifyType() == notifyInfo.getNotifyType() &&
					notify.getNotifyTarget().equals(notifyInfo.getNotifyTarget()))
			{
				notifyInfos.remove(i);

				break;
			}
		}

		// The delete only filters on person and type, so every stored row of this type for the
		// person goes, whatever its target.
		String sql = new StringBuffer("DELETE FROM sys_notify WHERE psn_id='")
						 .append(escapeSqlLiteral(personID)).append("' AND notify_type=")
						 .append(notifyInfo.getNotifyType())
						 .toString();
		
		try
		{
			persistence.executeUpdate(sql);
		}
		catch(StorageException ex)
		{
			// The in-memory entry is already removed when the database delete fails, so the list
			// and the table can differ afterwards.
			throw new NWException(ex, 26203, this.getPersonID(), new Integer(notifyInfo.getNotifyType()));
		}

		
	}

	/**
	 * Removes a NWNotifyInfo object from the list by the notify type value.
	 *
	 * @param type The notify type value of the object to be removed.
	 *
	 * @throws NWException Deleting the notify information from the database
	 * 		   failed.
	 */
	public void removeNotifyInfo(int type)
						  throws NWException
	{
		for (int i = 0; i < notifyInfos.size(); i++)
		{
			NWNotifyInfo notify = (NWNotifyInfo) notifyInfos.elementAt(i);

			if (notify.getNotifyType() == type)
			{
				notifyInfos.remove(i);

				break;
			}
		}

		// Runs even when no entry of this type was found in memory, so rows stored for the type
		// are removed anyway.
		String sql = new StringBuffer("DELETE FROM sys_notify WHERE psn_id='")
						 .append(escapeSqlLiteral(personID)).append("' AND notify_type=")
						 .append(type).toString();

		try
		{
			persistence.executeUpdate(sql);
		}
		catch(StorageException ex)
		{
			throw new NWException(ex, 26203, this.getPersonID(), new Integer(type));
		}
		
	}

	/**
	 * Send the modified information to the database to synchronize the information.
	 *
	 * @return 1 when the information has been written; a database error is
	 * 		   thrown after the transaction is rolled back.
	 */
	public int update() throws NWException
	{
		// Always 1 on return; a failure reaches the caller as an exception, not as a different
		// value.
		int result = 1;
		StringBuffer sql =
			new StringBuffer("DELETE FROM sys_notify WHERE psn_id='").append(
				escapeSqlLiteral(personID)).append("'");

		StringBuffer insert_sql =
			new StringBuffer(
				"INSERT INTO sys_notify(psn_id,notify_type,notify_target) ");
		insert_sql.append("VALUES (").append("?,?,?").append(")");

		try
		{
			// The delete and all the inserts share one transaction, so the person never ends up
			// with only some of the rows.
			persistence.begin();

			//To delete the records of the designated person with ID personID.
			persistence.executeUpdate(sql.toString());

			NWNotifyInfoImpl notfyInfo;

			for (Enumeration enumeration = notifyInfos.elements();
					enumeration.hasMoreElements(); )
			{
				// The cast needs every element to be an NWNotifyInfoImpl; another NWNotifyInfo
				// added via addNotifyInfo would throw ClassCastException here.
				notfyInfo = (NWNotifyInfoImpl) enumeration.nextElement();

				Object params[] = new Object[3];
				params[0] = personID;
				params[1] = new Integer(notfyInfo.getNotifyType());
				params[2] = notfyInfo.getNotifyTarget();

				// Values are passed as parameters rather than concatenated, so the target needs no
				// quote escaping.
				persistence.executeUpdate(insert_sql.toString(), params);
			}
			
			persistence.commit();
		}
		catch (StorageException e)
		{
			// Only StorageException causes a rollback before being rethrown; other runtime
			// exceptions leave the transaction open.
			persistence.rollback();
			throw e;
		}
		
		return result;
	}

	/**
	 * Doubles single quotes so the value stays inside its SQL string literal.
	 */
	private static String escapeSqlLiteral(String value)
	{
		// Example: O'Neil becomes O''Neil. A null input returns null, which the caller then
		// appends as the text "null".
		return value == null ? null : value.replace("'", "''");
	}

}
