/*
 * Implements group server storage as one shared instance running fixed SQL against the
 * sys_group_server table through the workflow persistence layer. Parameters are passed as object
 * arrays in the same order as the placeholders, and last-update times are written as SQL
 * timestamps. The heartbeat sender uses updateServer and saveServer to keep its own row fresh. The
 * checker uses getRemoteServers, getCurrentDate and removeRemoteServer to find and delete rows
 * whose time has run out.
 */
package com.neusoft.uniflow.group.dao;

import com.neusoft.uniflow.common.NWResultSet;
import com.neusoft.uniflow.common.StorageException;
import com.neusoft.uniflow.group.entity.GroupServer;
import com.neusoft.uniflow.persistence.IPersistence;
import com.neusoft.uniflow.service.WorkFlowContext;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.log4j.Logger;

public class GroupPersistImpl implements GroupPersist {

	private static final String SELECT_ALL_SERVER =
		"SELECT id,ip,name,lastupdate FROM sys_group_server where name=? ";

	private static final String UPDATE_LOCAL_SERVER =
		"UPDATE sys_group_server SET lastupdate=? where id=?";

	private static final String REMOVE_REMOTE_SERVER =
		"DELETE FROM sys_group_server WHERE id=?";

	private static final String INSERT_LOCAL_SERVER =
		"INSERT INTO sys_group_server (id,ip,name,lastupdate) VALUES(?,?,?,?)";

	public static GroupPersist groupPersist;
	
	/**
	 * The persistence layer is fetched once, when the singleton is built, so WorkFlowContext must
	 * already hold it before the first getInstance call.
	 */
	private IPersistence persist = WorkFlowContext.getInstance().getPersistence();

	private Logger logger = null;

	/**
	 * Builds the instance lazily; being synchronized, concurrent first callers still end up with
	 * the same object.
	 */
	public static synchronized GroupPersist getInstance() {
		if (groupPersist == null)
			groupPersist = new GroupPersistImpl();

		return groupPersist;
	}

	private GroupPersistImpl() {
		logger = Logger.getLogger(this.getClass());
	}

	public List getRemoteServers(String name) throws StorageException {
		Object[] Object = {name};
		NWResultSet rs = persist.executeQuery(SELECT_ALL_SERVER,Object);
		return convertToServer(rs);
	}

	public void saveServer(GroupServer server) throws StorageException {

		Object[] Object =
			{
				server.getId(),
				server.getIp(),
				server.getName(),
				new Timestamp(server.getLastUpdate().getTime())};

		persist.executeUpdate(INSERT_LOCAL_SERVER, Object);
	}

	public int updateServer(GroupServer server) throws StorageException {

		// Timestamp comes first and id second, matching the SET and WHERE placeholders of the
		// update.
		Object[] Object =
			{new Timestamp(server.getLastUpdate().getTime()), server.getId()};

		// The affected row count is returned as is; the heartbeat sender reads a count below 1 as
		// its row having been deleted and inserts it again.
		int ret = persist.executeUpdate(UPDATE_LOCAL_SERVER,Object);
		return ret;
	}

	public Date getCurrentDate() {
		return persist.getDBTime();
	}

	public void removeRemoteServer(GroupServer server) throws StorageException {
		Object[] Object = {server.getId()};
		persist.executeUpdate(REMOVE_REMOTE_SERVER,Object);
	}

	/**
	 * Builds one GroupServer per result row, in result order; an empty result gives an empty list.
	 */
	private List convertToServer(NWResultSet rs) throws StorageException {
		List serverList = new ArrayList();
		while (rs.next()) {
			GroupServer server = new GroupServer();
			server.setId(rs.getString("id"));
			server.setIp(rs.getString("ip"));
			server.setName(rs.getString("name"));
			server.setLastUpdate(
				new Timestamp(rs.getDate("lastupdate").getTime()));
			serverList.add(server);
		}
		return serverList;
	}

}
