package com.neusoft.uniflow.engine;

/**
 * A row of the server table: a registered web node (RegisterManager) or a named server with its
 * login (EngineInfoPersist).
 */
public class ServerInfo
{
	private int serverType;

	private String serverName;

	private String serverURL;

	private String loginID;

	private String loginPwd;

	private String serverDesc;

	public int getServerType()
	{
		return serverType;
	}

	public void setServerType(int serverType)
	{
		this.serverType = serverType;
	}

	public String getServerName()
	{
		return serverName;
	}

	public void setServerName(String serverName)
	{
		this.serverName = serverName;
	}

	public String getServerURL()
	{
		return serverURL;
	}

	public void setServerURL(String serverURL)
	{
		this.serverURL = serverURL;
	}

	public String getLoginID()
	{
		return loginID;
	}

	public void setLoginID(String loginID)
	{
		this.loginID = loginID;
	}

	public String getLoginPwd()
	{
		return loginPwd;
	}

	public void setLoginPwd(String loginPwd)
	{
		this.loginPwd = loginPwd;
	}

	public String getServerDesc()
	{
		return serverDesc;
	}

	public void setServerDesc(String serverDesc)
	{
		this.serverDesc = serverDesc;
	}
}
