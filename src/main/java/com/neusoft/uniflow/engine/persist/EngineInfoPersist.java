package com.neusoft.uniflow.engine.persist;

import com.neusoft.uniflow.common.NWException;
import com.neusoft.uniflow.common.NWResultSet;
import com.neusoft.uniflow.engine.ServerInfo;
import com.neusoft.uniflow.engine.persist.data.SQLStatements;

/**
 * Operate the server information.
 *
 */
public class EngineInfoPersist extends BusinessPersistence {

	/**
	 * Get the stored information of a server by its name.
	 * 
	 * @param serverName
	 * @return The information of the server pointed by serverName.
	 * @throws NWException
	 */
	public ServerInfo getServerInfo(String serverName) throws NWException {
		// Returns null when no row matches the server name.
		ServerInfo serverInfo = null;
		Object[] params = {serverName};
		String sql = SQLStatements.SELECT_SERVER_BY_NAME;
		NWResultSet rs = this.getPersistence().executeQuery(sql, params);
		// Only the first matching row is read, and columns 1 to 5 must be in the order of the
		// SELECT_SERVER_BY_NAME select list.
		if (rs.next()) {
			serverInfo = new ServerInfo();
			serverInfo.setServerName(serverName);
			serverInfo.setServerType(rs.getInt(1));
			serverInfo.setServerURL(rs.getString(2));
			serverInfo.setLoginID(rs.getString(3));
			serverInfo.setLoginPwd(rs.getString(4));
			serverInfo.setServerDesc(rs.getString(5));
		}
		return serverInfo;
	}
}
