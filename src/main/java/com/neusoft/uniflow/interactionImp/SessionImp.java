/*
 * Logs in to a workflow server through a ServerDelegateInt4Imp and, on success, keeps the delegate
 * in a static field shared by every SessionImp and NWProcessManagerImp, so the latest successful
 * login serves them all. The account, by contrast, is kept per instance and gates
 * createProcessManager. connect must succeed before getServerID or the returned manager can work.
 */
package com.neusoft.uniflow.interactionImp;

import com.neusoft.uniflow.interaction.NWException;
import com.neusoft.uniflow.interaction.NWProcessManager;
import com.neusoft.uniflow.interaction.Session;
import com.neusoft.uniflow.tool.serveragent.ServerDelegateInt4Imp;

public class SessionImp
  implements Session
{
   String m_strSevletIP;
   String m_strSevletPort;
   String m_strURI;
   private String m_strUserAccount = null;
   private String m_strUserPwd;
   static ServerDelegateInt4Imp delegate = null;
   

	public SessionImp( ){
		
		
	} 
	
	
	

	public void connect(String connString,String strAccount,String strPwd) throws NWException
	{
	        
	        ServerDelegateInt4Imp serverDelegate = new ServerDelegateInt4Imp("localhost", "8080", connString);
	        
	        // A failed login changes nothing and throws nothing, leaving any earlier delegate and
	        // account in place.
	        if(serverDelegate.login(strAccount,strPwd,ServerDelegateInt4Imp.LOGIN_PROC_DESIGN)){
	        		m_strUserAccount = strAccount;
	        		delegate = serverDelegate;
	        		System.out.println("OK");
	        }
	        
	}
	public String getServerID() throws NWException
	{
		try
		{
	        Object rtnObj =  SessionImp.delegate.request("getServerID",null);

	        if ( ! (rtnObj instanceof String)  )
			{
				throw (new NWException()); 
			}

			String objRel =(String)rtnObj;
			return objRel;	
		}
		catch(Exception e)
		{
			e.printStackTrace();
			throw (new NWException()); 
		}
	}
	
		  public NWProcessManager createProcessManager()
		    throws NWException
		  {
		    
			//如果没有登录成功情况处理
			if ( m_strUserAccount == null  || m_strUserAccount.trim().length() == 0 ) 
			{
				// Returns null rather than throwing when no account was recorded, so callers must
				// check the result.
				return null;
			}
			
		    Object processManagerImp = new NWProcessManagerImp();
		    return (NWProcessManager)processManagerImp;
		  }
	
	
	
}
