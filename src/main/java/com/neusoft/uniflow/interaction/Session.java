package com.neusoft.uniflow.interaction;

/**
 * Client session: connect with credentials first, then query the server or create a process
 * manager.
 */
public interface Session
{
	public void connect(String connString,String strAccount,String strPwd) throws NWException;
	public String getServerID() throws NWException;
	public NWProcessManager createProcessManager() throws NWException;
	
	
}
