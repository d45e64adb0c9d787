/*
 * Criteria for statistics queries: a member ID-to-account table, start and end dates, a process
 * definition ID and a server list. Each can be set whole, and members and servers can also be
 * added one at a time.
 */
package com.neusoft.uniflow.api.stat;

import java.util.Date;
import java.util.Hashtable;
import java.util.Vector;

public interface NWStatFilter {
	public Hashtable getMembers();

	public Date getStartDate();

	public Date getEndDate();

	public String getProcDefID();

	public Vector getServerList();

	public void setMembers(Hashtable _mem);

	public void addMember(String memID, String memAcc);

	public void setStartDate(Date _start);

	public void setEndDate(Date _end);

	public void setProcDefID(String _def);

	public void setServerList(Vector _vec);

	public void addServer(String _ser);
}
