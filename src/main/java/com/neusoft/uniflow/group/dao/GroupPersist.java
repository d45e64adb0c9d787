/*
 * Declares storage operations for group server rows: insert one, refresh its last-update time,
 * list the rows sharing a group name, delete one by id, and read the database's current time.
 */
package com.neusoft.uniflow.group.dao;

import com.neusoft.uniflow.common.StorageException;
import com.neusoft.uniflow.group.entity.GroupServer;

import java.util.Date;
import java.util.List;

public interface GroupPersist {
	public void saveServer(GroupServer server) throws StorageException;

	public int updateServer(GroupServer server) throws StorageException;

	public List getRemoteServers(String name) throws StorageException;

	public Date getCurrentDate();

	public void removeRemoteServer(GroupServer server) throws StorageException;
}
