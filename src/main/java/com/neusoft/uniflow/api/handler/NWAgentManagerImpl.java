/*
 * Manages agent records through an IPersistence store. SQL text comes from AgentPopulate, each
 * result row becomes an NWAgentImpl filled by WorkflowObjectInitializer, and each count is read
 * from the first column of the first row. The session constructor also sets the acting personID
 * and the session, which createAgent, the manager-scoped queries and every built agent use; the
 * persistence-only constructor leaves both null. ID arguments pass through escapeLiteral before
 * they are put into SQL text, while dates are bound as Timestamp parameters.
 */
package com.neusoft.uniflow.api.handler;

import com.neusoft.org.NWPerson;
import com.neusoft.uniflow.api.NWFilter;
import com.neusoft.uniflow.api.NWSessionImpl;
import com.neusoft.uniflow.api.data.AgentPopulate;
import com.neusoft.uniflow.common.NWException;
import com.neusoft.uniflow.common.NWResultSet;
import com.neusoft.uniflow.common.StorageException;
import com.neusoft.uniflow.engine.util.WorkflowObjectInitializer;
import com.neusoft.uniflow.persistence.IPersistence;
import com.neusoft.uniflow.util.Util;

import java.sql.Timestamp;
import java.util.Date;
import java.util.Vector;

public class NWAgentManagerImpl implements NWAgentManager {

	/**
	 * Acting person: recorded as creator of new agents and passed to AgentPopulate together with
	 * isOnlyCanManager when list and count queries are built.
	 */
	private String personID;
	
	private IPersistence persistence;
	
	private NWSessionImpl nwSession;

	public NWAgentManagerImpl(IPersistence persistence) {
		this.persistence = persistence;
	}
	
	public NWAgentManagerImpl(String personID,NWSessionImpl nwSession) {
		this.personID = personID;
		this.persistence = nwSession.getPersistence();
		this.nwSession = nwSession;

	}

	/**
	 * Builds an agent in memory with a fresh GUID, isNew true and the creator fields; nothing is
	 * stored here. The creator name is "name[account]" when the organisation knows the person,
	 * e.g. "Li[li01]", otherwise the ID twice, e.g. "p7[p7]". Any exception from the lookup is
	 * printed and the agent is still returned, possibly without a creator name.
	 */
	public NWAgent createAgent() {
		String agentID = Util.generateGUID();
		NWAgentImpl agent = new NWAgentImpl(persistence,nwSession);
		agent.setId(agentID);
		agent.setIsNew(true);
		try {
			agent.setCreateID(personID);
			NWPerson person = nwSession.getOrg().getPerson(personID);
			if(person != null){
				agent.setCreateName(new StringBuffer(String.valueOf(person.getName())).append("[").append(person.getAccount()).append("]").toString());
			}else{
				agent.setCreateName(new StringBuffer(String.valueOf(personID)).append("[").append(personID).append("]").toString());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return agent;
	}

	/**
	 * Only the first matching row is used. No row raises NWException 24101 with the ID, and a
	 * StorageException is wrapped as 24102.
	 */
	public NWAgent getAgent(String agentID) throws NWException {
		try {
			String sql = AgentPopulate.selectAgentByID(escapeLiteral(agentID));
			NWResultSet rs = persistence.executeQuery(sql);
			if (rs.next()) {
				NWAgent agt = convertRStoAgent(rs);
				return agt;
			}
			throw new NWException(24101, agentID);
		} catch (StorageException e) {
			throw new NWException(e, 24102, agentID);
		}
	}

	/**
	 * Counts agents through the filter-based SQL; an empty result counts as 0.
	 */
	public int getAgentNum(boolean isOnlyCanManager, NWFilter nwFilter)
			throws NWException {
		String sql = AgentPopulate.getAgentNum(isOnlyCanManager, personID, nwFilter);
		NWResultSet rs = persistence.executeQuery(sql);
		if (rs.next()) {
			return rs.getInt(1);
		} else {
			return 0;
		}
	}

	public int getAgentNumByAgentID(String agentID, Date date) throws NWException {
		String sql = AgentPopulate.selectAgentNumByAgentID(escapeLiteral(agentID), date);
		NWResultSet rs = null;
		Object[] params = null;
		
		// AgentPopulate received the same date, so its SQL and this array agree: with a date the
		// one Timestamp fills both parameters, and without one no parameters are bound.
		if (date != null) {
			Timestamp timestamp = new Timestamp(date.getTime());
			params = new Object[]{timestamp,timestamp};
		} else
			params = new Object[]{};
		rs = persistence.executeQuery(sql, params);
		if (rs.next()) {
			return rs.getInt(1);
		} else {
			return 0;
		}
	}

	/**
	 * Same as getAgentNumByAgentID, but counts by origin ID.
	 */
	public int getAgentNumByOriginID(String originID, Date date)
			throws NWException {
		String sql = AgentPopulate.selectAgentNumByOriginID(escapeLiteral(originID), date);
		NWResultSet rs = null;
		Object[] params = null;
		
		if (date != null) {
			Timestamp timestamp = new Timestamp(date.getTime());
			params = new Object[]{timestamp,timestamp};
		} else
			params = new Object[]{};
		rs = persistence.executeQuery(sql, params);
		if (rs.next()) {
			return rs.getInt(1);
		} else {
			return 0;
		}
	}

	/**
	 * personID and isOnlyCanManager shape the SQL; the date is bound under the same two-parameter
	 * rule.
	 */
	public int getAgentNum(boolean isOnlyCanManager, Date date)
			throws NWException {
		String strsql = AgentPopulate.selectAgentNum(isOnlyCanManager, personID, date);
		NWResultSet rs = null;
		Object[] params = null;
		
		if (date != null) {
			Timestamp timestamp = new Timestamp(date.getTime());
			params = new Object[]{timestamp,timestamp};
		} else
			params = new Object[]{};
		rs = persistence.executeQuery(strsql.toString(), params);
		if (rs.next()) {
			return rs.getInt(1);
		} else {
			return 0;
		}
	}

	/**
	 * Start row, fetch size, order-by column and direction all come from nwFilter and go to
	 * executeQuery. Storage failures become NWException 24103.
	 */
	public Vector openAgentList(boolean isOnlyCanManager,NWFilter nwFilter) throws NWException {
		try {
			Vector agentList = new Vector();
			String sql = AgentPopulate.selectAgentList(isOnlyCanManager, personID, nwFilter);
			NWResultSet rs = persistence.executeQuery(sql,
					nwFilter.getStartRow(), nwFilter.getFetchSize(),
					nwFilter.getOrderBy(), nwFilter.getOrder());
			while (rs.next()) {
				NWAgent agent = convertRStoAgent(rs);
				agentList.addElement(agent);
			}
			return agentList;
		} catch (StorageException e) {
			throw new NWException(e, 24103);
		}
	}

	/**
	 * Lists every agent row for the agent ID, with the date bound as in the counts; the Vector is
	 * empty when nothing matches.
	 */
	public Vector openAgentListByAgentID(String agentID, Date date)
			throws NWException {
		Vector agentList = new Vector();
		String sql = AgentPopulate.selectAgentListByAgentID(escapeLiteral(agentID), date);
		NWResultSet rs = null;
		Object[] params = null;
		
		if (date != null) {
			Timestamp timestamp = new Timestamp(date.getTime());
			params = new Object[]{timestamp,timestamp};
		} else
			params = new Object[]{};
		try {
			rs = persistence.executeQuery(sql, params);
			while (rs.next()) {
				NWAgent agent = convertRStoAgent(rs);
				agentList.addElement(agent);
			}
			return agentList;
		} catch (StorageException e) {
			throw new NWException(e, 24103);
		}
	}

	/**
	 * Same as openAgentListByAgentID, but selects by origin ID.
	 */
	public Vector openAgentListByOriginID(String originID, Date date)
			throws NWException {
		Vector agentList = new Vector();
		String sql = AgentPopulate.selectAgentListByOriginID(escapeLiteral(originID), date);
		NWResultSet rs = null;
		Object[] params = null;
		
		if (date != null) {
			Timestamp timestamp = new Timestamp(date.getTime());
			params = new Object[]{timestamp,timestamp};
		} else
			params = new Object[]{};
		try {
			rs = persistence.executeQuery(sql, params);
			while (rs.next()) {
				NWAgent agent = convertRStoAgent(rs);
				agentList.addElement(agent);
			}
			return agentList;
		} catch (StorageException e) {
			throw new NWException(e, 24103);
		}
	}

	/**
	 * Paged variant that takes offset, count, order-by column and direction as arguments instead
	 * of from a filter.
	 */
	public Vector openAgentList(boolean isOnlyCanManager, Date date, int offset, int count, String orderby,
			boolean isAscending) throws NWException {
		Vector agentList = new Vector();
		String sql = AgentPopulate.selectAgentList(isOnlyCanManager, personID, date);
		NWResultSet rs = null;
		Object[] params = null;
		
		if (date != null) {
			Timestamp timestamp = new Timestamp(date.getTime());
			params = new Object[]{timestamp,timestamp};
		} else
			params = new Object[]{};
		try {
			rs = persistence.executeQuery(sql, params, offset, count, orderby,
					isAscending);
			while (rs.next()) {
				NWAgent agent = convertRStoAgent(rs);
				agentList.addElement(agent);
			}
			return agentList;
		} catch (StorageException e) {
			throw new NWException(e, 24103);
		}
	}

	/**
	 * Zero affected rows raises 24101, the same code getAgent uses for a missing agent.
	 */
	public void removeAgent(String agentID) throws NWException {
		String sql = AgentPopulate.deleteAgentByID(escapeLiteral(agentID));
		int ret = persistence.executeUpdate(sql);
		if (ret < 1)
			throw new NWException(24101, agentID);
	}

	/**
	 * Null passes through unchanged, because replaceString would throw on it. Otherwise quotes are
	 * doubled, e.g. O'Neil becomes O''Neil.
	 */
	private static String escapeLiteral(String value) {
		return value == null ? null : NWHandlerUtil.replaceString(value);
	}

	/**
	 * Each row gets a new NWAgentImpl that shares this manager's persistence and session.
	 */
	private NWAgentImpl convertRStoAgent(NWResultSet rs) throws StorageException {
		NWAgentImpl agent = new NWAgentImpl(persistence,nwSession);
		WorkflowObjectInitializer.initNWAgent(agent, rs);
		return agent;
	}
}
