/*
 * Default NWStatFilter: a mutable, serializable set of criteria. Its constructor picks a range
 * from the epoch to the start of tomorrow, an empty member table, an empty process definition ID
 * and an empty server list.
 */
package com.neusoft.uniflow.api.stat;

import java.io.Serializable;
import java.util.Calendar;
import java.util.Date;
import java.util.Hashtable;
import java.util.Vector;

public class NWFilterImpl implements NWStatFilter, Serializable {
	private Hashtable members;//member id -> member account
	private Date startDate;
	private Date endDate;
	private String procdefID;
	private Vector serverList;

	public NWFilterImpl() {
		members = new Hashtable(5, 5);
		startDate = new Date(0);//Set to the beginning of the Age.
		//Today 24:0:0
		Calendar c1 = Calendar.getInstance();
		Calendar c2 = Calendar.getInstance();
		// Clearing first zeroes the time fields, and the lenient calendar rolls day+1 over month
		// ends. So on March 31 the end date becomes April 1 at 00:00 local time.
		c2.clear();
		c2.set(c1.get(Calendar.YEAR), c1.get(Calendar.MONTH),
							c1.get(Calendar.DATE) + 1);
		endDate = c2.getTime();
		procdefID = "";
		serverList = new Vector(1, 2);
	}

	public Hashtable getMembers() {
		return members;
	}

	public Date getStartDate() {
		return startDate;
	}

	public Date getEndDate() {
		return endDate;
	}

	public String getProcDefID() {
		// Maps a null stored through setProcDefID to an empty string.
		return (procdefID==null)?"":procdefID;
	}

	public Vector getServerList() {
		return serverList;
	}

	public void setMembers(Hashtable _mem) {
		members = null;
		members = _mem;
	}

	/**
	 * Hashtable throws NullPointerException for a null ID or account. An ID that is already
	 * present gets its account replaced.
	 */
	public void addMember(String memID, String memAcc) {
		members.put(memID,memAcc);
	}

	public void setStartDate(Date _start) {
		startDate = _start;
	}

	public void setEndDate(Date _end) {
		endDate = _end;
	}

	public void setProcDefID(String _def) {
		procdefID = _def;
	}

	public void setServerList(Vector _vec) {
		serverList = null;
		serverList = _vec;
	}

	public void addServer(String _ser) {
		serverList.add(_ser);
	}
}
