/*
 * Contract for a group member manager: it adds and removes remote GroupServer entries, exposes
 * them as a map, reports the local server id and its own name, registers a GroupMessageListener,
 * and starts or stops; only removal declares NWException.
 */
package com.neusoft.uniflow.group;

import com.neusoft.uniflow.common.NWException;
import com.neusoft.uniflow.group.entity.GroupServer;

import java.util.Map;

public interface GroupMemberManager {

	public void addRemoteServer(GroupServer aServer);

	public void removeRemoteServer(GroupServer aServer) throws NWException;

	public void registerMessageListener(GroupMessageListener aListener);

	public String getLocalServerID();

	public void stop();

	public void start();

	public Map getRemoteMap();

	public String getGroupManagerName();

}
