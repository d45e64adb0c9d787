/*
 * Declares the interface for one server entry: its type, name, URL, login user, password and
 * description, each with a getter and setter, plus an update call that returns a long.
 */
package com.neusoft.uniflow.api.mgmt;

import com.neusoft.uniflow.common.NWException;

/**
 * <p>
 * Title:服务器信息接口
 * </p>
 */

public interface NWServerInfo {
	/**
	 * getType returns an int, and setType takes one; nothing here limits it to these two codes.
	 */
	public static final int SERVER_TYPE_LOCAL=0;
	public static final int SERVER_TYPE_REMOTE=1;
	public static final String NAME="server_name";
	public static final String TYPE="server_type";
	/**
	 * The text of url is upper case, while the other key constants are lower case.
	 */
	public static final String url="SERVER_URL";
	public static final String LOGINID="login_id";	
	
	public String getID();
	public int getType();
	public String getName();
	public String getURL();	
	public String getUser();
	public String getDescription();
	public String getPassword();
	
	public void setType(int type);
	public void setName(String name);
	public void setURL(String url);
	public void setUser(String user);
	public void setPassword(String password);
	public void setDescription(String description);
	
	public long update()throws NWException;
};
