/*
 * Implements the process-manager calls by forwarding each through the static SessionImp.delegate,
 * so it only works after some SessionImp.connect has logged in successfully. Each method packs its
 * arguments into a Vector, sends a named request and checks the type of the reply; a wrong type or
 * any exception, including a null delegate, becomes a bare NWException without the original cause.
 * Lookups by ID or name share the "getProcessObject" request and both relevant-data lists share
 * "openProcRelDataList", with the first Vector element telling which variant is meant.
 */
package com.neusoft.uniflow.interactionImp;

import com.neusoft.uniflow.api.def.NWProcDef;
import com.neusoft.uniflow.api.handler.NWProcInst;
import com.neusoft.uniflow.interaction.NWException;
import com.neusoft.uniflow.interaction.NWProcessManager;

import java.util.Vector;

public class NWProcessManagerImp implements NWProcessManager 
{
	public NWProcessManagerImp()
	{	
		
	}
	public Vector openProcDefList() throws NWException
	{
		try
		{
	        // No parameters are needed, so null is sent as the argument list.
	        Object rtnObj =  SessionImp.delegate.request("openProcDefList",null);

	        if ( ! (rtnObj instanceof Vector)  )
			{
				// This exception is caught by the handler below, which prints its trace and throws
				// a new one.
				throw (new NWException()); 
			}

			Vector objRel =(Vector)rtnObj;
			return objRel;	
		}
		catch(Exception e)
		{
			e.printStackTrace();
			throw (new NWException()); 
		}
	}

	public NWProcInst getProcInstByID(String strProcInstID) throws NWException
	{
		try
		{
	        Vector vPara = new Vector();
			// The first element names the lookup variant; the instance ID follows as the second.
			vPara.addElement("getProcInstByID");
			vPara.addElement(strProcInstID);
	        Object rtnObj =  SessionImp.delegate.request("getProcessObject",vPara);
	        if ( ! (rtnObj instanceof NWProcInst)  )
			{
				throw (new NWException()); 
			}

			return (NWProcInst)rtnObj;	
		}
		catch(Exception e)
		{
			// Unlike openProcDefList, no stack trace is printed, so the cause is not recorded
			// anywhere.
			throw (new NWException()); 
		}
	}

	public NWProcDef getProcDefByID(String strProcDefID) throws NWException
	{
	        Vector vPara = new Vector();
			vPara.addElement("getProcDefByID");
			vPara.addElement(strProcDefID);
		try
		{
	        Object rtnObj =  SessionImp.delegate.request("getProcessObject",vPara);
	        if ( ! (rtnObj instanceof NWProcDef)  )
			{
				throw (new NWException()); 
			}

			return (NWProcDef)rtnObj;	
		}
		catch(Exception e)
		{
			throw (new NWException()); 
		}
	}

    public NWProcDef getProcDefByName(
        String strProcName)
        throws NWException
	{
		Vector vPara = new Vector();
		vPara.addElement("getProcDefByName");
		vPara.addElement(strProcName);
		try
		{
            Object rtnObj =  SessionImp.delegate.request(
                "getProcessObject",
                vPara);
            if (!(rtnObj instanceof NWProcDef))
			{
				throw (new NWException());
			}
			return (NWProcDef) rtnObj;
		}
		catch (Exception e)
		{
			throw (new NWException());
		}
	}

	public Vector openProcDefRelDataList(String strProcDefID) throws NWException
	{
        Vector vPara = new Vector();
		vPara.addElement("openProcDefRelDataList");
		vPara.addElement(strProcDefID);
		try
		{
	        // Same request name as openProcInstRelDataList; only the first element separates
	        // definition from instance.
	        Object rtnObj =  SessionImp.delegate.request("openProcRelDataList",vPara);
	        if ( ! (rtnObj instanceof Vector)  )
			{
				throw (new NWException()); 
			}

			Vector objRel =(Vector)rtnObj;
			return objRel;	
		}
		catch(Exception e)
		{
			throw (new NWException()); 
		}
	}

	public Vector openProcInstRelDataList(String strProcInstID) throws NWException
	{
        Vector vPara = new Vector();
		vPara.addElement("openProcInstRelDataList");
		vPara.addElement(strProcInstID);
		try
		{
	        Object rtnObj =  SessionImp.delegate.request("openProcRelDataList",vPara);
	        if ( ! (rtnObj instanceof Vector)  )
			{
				throw (new NWException()); 
			}

			Vector objRel =(Vector)rtnObj;
			return objRel;	
		}
		catch(Exception e)
		{
			throw (new NWException()); 
		}
	}

	public void subProcssComplete(String strParentInstID,
							      Vector vRDList,
							      Vector vDefRDList) throws NWException
	{
        Vector vPara = new Vector();
		// Position is the only thing identifying each argument: parent ID, then runtime data list,
		// then definition data list.
		vPara.addElement(strParentInstID);
		vPara.addElement(vRDList);
		vPara.addElement(vDefRDList);
		try
		{
	        Object rtnObj =  SessionImp.delegate.request("subProcssComplete",vPara);
	        // A non-Boolean reply, null included, is treated as success; only an explicit Boolean
	        // false fails.
	        if ( !(rtnObj instanceof Boolean) )
			{
				return;
			}
			Boolean objRel =(Boolean)rtnObj;
			if(objRel == false)
				throw (new NWException());
			else
				return;
		}
		catch(Exception e)
		{
			// The exception thrown for false lands here too and is replaced by a new one.
			throw (new NWException()); 
		}
	}

	public void createSubProcess(String strParentInstID,
							      String strProcDefID,
							      Vector vRDList,
							      String strConnectString,
							      String strAccount,
							      String strPwd) throws NWException
	{
        // Six positional arguments are sent, ending with the connect string, account and password.
        Vector vPara = new Vector();
		vPara.addElement(strParentInstID);
		vPara.addElement(strProcDefID);
		vPara.addElement(vRDList);
		vPara.addElement(strConnectString);
		vPara.addElement(strAccount);
		vPara.addElement(strPwd);
		try
		{
	        Object rtnObj =  SessionImp.delegate.request("createSubProcess",vPara);
	        // Unlike subProcssComplete, a non-Boolean reply here is a failure; only Boolean true
	        // returns normally.
	        if ( ! (rtnObj instanceof Boolean)  )
			{
				throw (new NWException()); 
			}

			Boolean objRel =(Boolean)rtnObj;
			if(objRel == false)
				throw (new NWException()); 
		}
		catch(Exception e)
		{
			throw (new NWException()); 
		}
	}
		
}
