/*
 * Maps one event variable to a res_event_var row keyed by var_id and tagged with the owning event
 * id. update() inserts while the isExist flag is false and updates once isExist() has found the
 * row. Objects built by NWEventImpl start with the flag false.
 */
package com.neusoft.uniflow.api.res;

import com.neusoft.uniflow.api.NWSessionImpl;
import com.neusoft.uniflow.api.util.StringUtil;
import com.neusoft.uniflow.common.NWException;
import com.neusoft.uniflow.common.NWResultSet;

import java.io.Serializable;

public class NWEventVarImpl implements NWEventVar, Serializable {

	private String id = "";
	private String name = "";
	private int type;
	private NWSessionImpl session;
	private boolean isExist = false;
	/**
	 * Left empty unless setEventID is called. NWEventImpl sets it in createVar, openVarList and
	 * getVar.
	 */
	private String eventID = "";

	public NWEventVarImpl(String id, NWSessionImpl session) {
		this.id = id;
		this.session = session;
	}
	
	public String getID() {
		return id;
	}
	public String getName() {
		return name;
	}

	public int getType() {
		return type;
	}
	public void setName(String name) {
		this.name = name;
	}

	public void setType(int type) {
		this.type = type;
	}
	/**
	 * Both branches throw when no row is affected. The UPDATE rewrites event_id as well, so
	 * changing eventID moves the variable to another event.
	 */
	public int update() throws NWException {
		int ret = 0;
		StringBuffer sql = new StringBuffer();

		if (!isExist) {//add new event var
			sql.append("INSERT INTO res_event_var ");
			sql.append("(event_id,var_id,var_name,var_type) VALUES ('");
			sql.append(StringUtil.adaptStringForDB(getEventID())).append("','");
			sql.append(StringUtil.adaptStringForDB(id)).append("','");
			sql.append(StringUtil.adaptStringForDB(getName())).append("',");
			sql.append(getType()).append(")");
		} else {
			sql.append("UPDATE res_event_var SET ");
			sql.append("event_id='").append(StringUtil.adaptStringForDB(getEventID())).append(
					"',");
			sql.append("var_name='").append(StringUtil.adaptStringForDB(getName())).append(
					"',");
			sql.append("var_type=").append(getType()).append(" WHERE var_id='");
			sql.append(StringUtil.adaptStringForDB(id)).append("'");
		}
		ret = session.getPersistence().executeUpdate(sql.toString());

		if (ret < 1) 
			throw new NWException(30023,id);
		
		return ret;
	}

	/**
	 * Call this before update() for a stored variable. Once set, the flag stays true even if the
	 * row disappears.
	 */
	public boolean isExist() throws NWException {
		NWResultSet rs;
		String sql =
			new StringBuffer("SELECT * FROM res_event_var WHERE var_id = '")
				.append(StringUtil.adaptStringForDB(id))
				.append("'")
				.toString();
		rs = session.getPersistence().executeQuery(sql);
		if (rs.next()) {
			isExist = true;
		}

		return isExist;
	}

	public String getEventID() {
		return eventID;
	}

	public void setEventID(String eventID) {
		this.eventID = eventID;
	}
}
