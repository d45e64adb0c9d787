/*
 * Stores compensation messages. Two lookups read a message either by its ID or by activity
 * instance and executable flag. Insert, update and two delete forms write through SQL built by a
 * CompenstSQLPopulate and run with executeUpdate under code 41. The lookups log the statement with
 * its parameters before rethrowing a StorageException.
 */
package com.neusoft.uniflow.engine.persist.common;

import com.neusoft.uniflow.common.NWResultSet;
import com.neusoft.uniflow.common.StorageException;
import com.neusoft.uniflow.engine.inst.CompensationMessage;
import com.neusoft.uniflow.engine.persist.ICompPersistAdaptor;
import com.neusoft.uniflow.engine.persist.data.CompenstSQLPopulate;
import com.neusoft.uniflow.engine.persist.data.SQLStatements;
import com.neusoft.uniflow.engine.persist.sort.SqlPriority;

public class CompMesgPersist extends ICompPersistAdaptor {

	/**
	 * Built eagerly with no arguments; it only supplies the SqlPriority objects passed to
	 * executeUpdate.
	 */
	private CompenstSQLPopulate sqlPopulate = new CompenstSQLPopulate();

	/**
	 * 根据补偿消息ID获取补偿消息。
	 */
	public CompensationMessage getMessageByID(String messageID) throws StorageException {
		// Stays null when the query returns no row; only the first row is mapped, reading columns
		// 1 to 6 in order.
		CompensationMessage message = null;
		try {
			Object[] params = new Object[] { messageID };
			NWResultSet rs = getPersistence().executeQuery(SQLStatements.SELECT_COMPMSG_BY_ID, params);
			if (rs.next()) {
				message = new CompensationMessage();
				message.setMessageID(rs.getString(1));
				message.setProcessID(rs.getString(2));
				message.setCurrActID(rs.getString(3));
				message.setToActInstID(rs.getString(4));
				message.setIsExecutable(rs.getInt(5));
				message.setSupperMessageID(rs.getString(6));
			}
		} catch (StorageException e) {
			getLogger().error(new StringBuffer(SQLStatements.SELECT_COMPMSG_BY_ID).append("[").append(messageID).append("]").toString(), e);
			throw e;
		}
		return message;
	}

	public CompensationMessage getMessageByActIDAndExecutable(String actInstID, int isExecutable) throws StorageException {
		CompensationMessage message = null;
		try {
			// The flag is boxed as an Integer for the parameter array.
			Object[] params = new Object[] { actInstID, new Integer(isExecutable) };
			NWResultSet rs = getPersistence().executeQuery(SQLStatements.SELECT_COMPMSG_BY_AIID_AND_ISEXEUTABLE, params);
			if (rs.next()) {
				message = new CompensationMessage();
				message.setMessageID(rs.getString(1));
				message.setProcessID(rs.getString(2));
				// This query returns five columns, so the current activity is set from the
				// argument instead of being read back.
				message.setCurrActID(actInstID);
				message.setToActInstID(rs.getString(3));
				message.setIsExecutable(rs.getInt(4));
				message.setSupperMessageID(rs.getString(5));
			}
		} catch (StorageException e) {
			// The logged text is the SQL followed by both parameters, for example [ai1,1] for
			// actInstID ai1 and flag 1.
			getLogger().error(new StringBuffer(SQLStatements.SELECT_COMPMSG_BY_AIID_AND_ISEXEUTABLE).append("[").append(actInstID).append(",").append(isExecutable).append("]").toString(), e);
			throw e;
		}
		return message;
	}

	public int insertMessage(CompensationMessage message) throws StorageException {
		SqlPriority sp = sqlPopulate.insertMessage(message);
		int count = executeUpdate(41, sp);
		return count;
	}

	public int updateMessage(CompensationMessage message) throws StorageException {
		SqlPriority sp = sqlPopulate.updateMessage(message);
		int count = executeUpdate(41, sp);
		return count;
	}

	public int deleteMessage(String messageID) throws StorageException {
		SqlPriority sp = sqlPopulate.deleteMessage(messageID);
		int count = executeUpdate(41, sp);
		return count;
	}

	/**
	 * Removes by activity instance and flag instead of by message ID, and returns executeUpdate's
	 * count unchanged.
	 */
	public int deleteMessage(String actInstID, int isExecutable) throws StorageException {

		SqlPriority sp = sqlPopulate.deleteMessage(actInstID, isExecutable);
		int count = executeUpdate(41, sp);
		return count;
	}
}
