package com.neusoft.uniflow.api.res;

import com.neusoft.uniflow.api.NWSessionImpl;
import com.neusoft.uniflow.api.mgmt.NWBaseObject;
import com.neusoft.uniflow.api.util.StringUtil;
import com.neusoft.uniflow.common.NWException;
import com.neusoft.uniflow.common.NWResultSet;

import java.io.Serializable;
import java.util.Vector;

/**
 * Maps an event to a res_event row. Its variables live in res_event_var, linked by event_id.
 * update() inserts or updates depending on the isExist flag. That flag stays false until isExist()
 * finds the row, so call isExist() before update() for an event that is already stored, or an
 * INSERT is attempted. The variable methods query or delete at once. createVar only builds an
 * object, which its own update() stores.
 */
public class NWEventImpl extends NWBaseObject implements NWEvent, Serializable {

	/**
	 * The empty defaults mean an INSERT writes empty key and description text when the setters
	 * were not called.
	 */
	private String id = "";
	private String key = "";
	private String _description = "";
	private NWSessionImpl session;
	/**
	 * Set only by isExist(). Once true, it is never reset to false.
	 */
	private boolean isExist = false;

	public NWEventImpl(String id, NWSessionImpl session) {
		this.id = id;
		this.session = session;
	}

	public String getID() {
		return id;
	}

	public String getKey() {
		return key;
	}

	public String getDescription() {
		return _description;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public void setDescription(String description) {
		this._description = description;
	}

	/**
	 * Each row becomes an NWEventVarImpl tagged with this event's id. Its own isExist flag starts
	 * false, so calling update() on a returned variable inserts again unless isExist() is called
	 * on it first.
	 */
	public Vector openVarList() throws NWException {
		Vector eventVarList = new Vector();
		NWResultSet rs;
		String selectSql = new StringBuffer("SELECT ")
				.append("var_id,var_name,var_type")
				.append(" FROM res_event_var ")
				.append("WHERE event_id='")
				.append(StringUtil.adaptStringForDB(id)).append("'").toString();

		rs = session.getPersistence().executeQuery(selectSql);
		while (rs.next()) {
			NWEventVar eventVar = new NWEventVarImpl(rs.getString("var_id"),
					session);
			((NWEventVarImpl) eventVar).setEventID(id);
			eventVar.setName(rs.getString("var_name"));
			eventVar.setType(rs.getInt("var_type"));
			eventVarList.add(eventVar);
		}

		return eventVarList;
	}

	/**
	 * Looks the variable up by var_id alone, not limited to this event, and takes its event id
	 * from the row. Returns null when no row matches. If several rows match, only the first is
	 * used.
	 */
	public NWEventVar getVar(String varID) throws NWException {
		NWResultSet rs;
		NWEventVar eventVar = null;
		String selectSql = new StringBuffer("SELECT ")
				.append("event_id,var_name,var_type")
				.append(" FROM res_event_var ")
				.append("WHERE var_id='")
				.append(StringUtil.adaptStringForDB(varID)).append("'").toString();

		rs = session.getPersistence().executeQuery(selectSql);
		if (rs.next()) {
			eventVar = new NWEventVarImpl(varID, session);
			((NWEventVarImpl) eventVar).setEventID(rs.getString("event_id"));
			eventVar.setName(rs.getString("var_name"));
			eventVar.setType(rs.getInt("var_type"));
		}

		return eventVar;
	}

	/**
	 * Touches no storage. The new object's isExist flag is false, so its update() runs an INSERT
	 * under this event's id.
	 */
	public NWEventVar createVar(String varID) throws NWException {
		NWEventVarImpl eventVar = new NWEventVarImpl(varID, session);
		eventVar.setEventID(id);
		return eventVar;
	}

	/**
	 * Deletes by var_id only, whatever event the row belongs to. Throws when no row was deleted,
	 * so removing an unknown id fails instead of returning 0.
	 */
	public int removeVar(String varID) throws NWException {
		int ret = 0;
		String deleteSql = new StringBuffer("DELETE FROM res_event_var ").append(
				"WHERE var_id='").append(StringUtil.adaptStringForDB(varID)).append("'").toString();
		ret = session.getPersistence().executeUpdate(deleteSql);
		if (ret < 1) {
			throw new NWException(30023,varID);
		}
		return ret;
	}

	/**
	 * Unlike removeVar, a count of zero is returned, not thrown, so an event with no variables is
	 * not an error.
	 */
	public int removeAllVars() throws NWException {
		String deleteSql = new StringBuffer("DELETE FROM res_event_var ").append(
				"WHERE event_id='").append(StringUtil.adaptStringForDB(id)).append("'").toString();
		return session.getPersistence().executeUpdate(deleteSql);
	}

	/**
	 * Insert and update both throw when fewer than one row is affected. For example, an update
	 * after the row was deleted elsewhere reports 0 and throws.
	 */
	public int update() throws NWException {
		int ret = 0;
		StringBuffer sql = new StringBuffer();

		if (!isExist) { //add new event
			sql.append("INSERT INTO res_event (event_id,event_key,event_desc)");
			sql.append(" VALUES ('").append(StringUtil.adaptStringForDB(getID())).append("','");
			sql.append(StringUtil.adaptStringForDB(getKey())).append("','");
			sql.append(StringUtil.adaptStringForDB(getDescription())).append("')");
		} else {
			sql.append("UPDATE res_event SET ");
			sql.append("event_key='").append(StringUtil.adaptStringForDB(key)).append(
					"',");
			sql.append("event_desc='").append(StringUtil.adaptStringForDB(_description))
					.append("' WHERE event_id='");
			sql.append(StringUtil.adaptStringForDB(id)).append("'");
		}
		ret = session.getPersistence().executeUpdate(sql.toString());

		if (ret < 1) {
			throw new NWException(30011,id);
		}
		return ret;
	}

	/**
	 * Returns true if this call or any earlier one found the row. A later deletion does not turn
	 * the flag back to false.
	 */
	public boolean isExist() throws NWException {
		NWResultSet rs;
		String sql = new StringBuffer("SELECT * FROM res_event WHERE event_id = '").append(
				StringUtil.adaptStringForDB(id)).append("'").toString();
		rs = session.getPersistence().executeQuery(sql);
		if (rs.next()) {
			isExist = true;
		}

		return isExist;
	}

}
