/*
 * Declares the statistics and audit query service. The audit methods return a Vector of messages,
 * or an int count, narrowed by message or user ID, process definition ID, date range or an
 * NWFilter. setFilter and getFilter hold an NWStatFilter, and newFilterInstance returns one to
 * fill in. Every query may throw NWException.
 */
package com.neusoft.uniflow.api.stat;

import com.neusoft.uniflow.api.NWFilter;
import com.neusoft.uniflow.common.NWException;

import java.util.Date;
import java.util.Vector;

public interface NWStatMgr {
	public Vector auditMessage(String _msgid) throws NWException;

	public Vector auditMessage(String _msgid, String _procdefid)
		throws NWException;

	public Vector auditMessage(String _msgid, Date _start, Date _end)
		throws NWException;

	public Vector auditMessage(
		String _msgid,
		String _procdefid,
		Date _start,
		Date _end)
		throws NWException;

	/**
	 * Takes an NWFilter from the api package, which is a different type from the NWStatFilter used
	 * by setFilter.
	 */
	public Vector auditMessage(String _userid, NWFilter _filter) throws NWException;

	/**
	 * Each auditUserMessage and auditAllUserMessage overload is paired with an auditUserMesNum or
	 * auditAllUserMesNum overload that takes the same arguments and returns an int count instead
	 * of the Vector.
	 */
	public Vector auditUserMessage(String _userid) throws NWException;

	public int auditUserMesNum(String _userid) throws NWException;

	public Vector auditUserMessage(String _userid, String _procdefid)
		throws NWException;

	public int auditUserMesNum(String _userid, String _procdefid)
		throws NWException;

	public Vector auditUserMessage(String _userid, Date _start, Date _end)
		throws NWException;

	public int auditUserMesNum(String _userid, Date _start, Date _end)
		throws NWException;

	public Vector auditUserMessage(
		String _userid,
		String _procdefid,
		Date _start,
		Date _end)
		throws NWException;

	public int auditUserMesNum(
		String _userid,
		String _procdefid,
		Date _start,
		Date _end)
		throws NWException;

	public Vector auditUserMessage(String _userid, NWFilter _filter)
		throws NWException;

	public int auditUserMesNum(String _userid, NWFilter _filter)
		throws NWException;

	public Vector auditAllUserMessage() throws NWException;
	
	public int auditAllUserMesNum() throws NWException;
	
	public Vector auditAllUserMessage(NWFilter _filter) throws NWException;

	public int auditAllUserMesNum(NWFilter _filter) throws NWException;

	/**
	 * Unlike the audit methods, returns one long figure for the user within the date range.
	 */
	public long statMessage(String _userid, Date _start, Date _end) throws NWException;

	public void setFilter(NWStatFilter _filter);

	public NWStatFilter getFilter();

	public Vector statbyProc() throws NWException;

	public Vector statbyMember() throws NWException;

	/**
	 * Returns a single NWStatProc for one process definition, rather than a Vector.
	 */
	public NWStatProc statProc(String _procDefID) throws NWException;

	public NWStatFilter newFilterInstance();
}
