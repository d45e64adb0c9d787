/*
 * Declares what a client may do with the workflow server: list and fetch process definitions and
 * instances, read their relevant-data lists, and start or complete subprocesses. Every operation
 * reports failure only as NWException, and SessionImp hands out the implementation.
 */
package com.neusoft.uniflow.interaction;

import com.neusoft.uniflow.api.def.NWProcDef;
import com.neusoft.uniflow.api.handler.NWProcInst;

import java.util.Vector;

public interface NWProcessManager
{
	public Vector openProcDefList() throws NWException;	
	public NWProcInst getProcInstByID(String strProcInstID) throws NWException;
	public NWProcDef getProcDefByID(String strProcDefID) throws NWException;

    public NWProcDef getProcDefByName(
        String strProcName)
        throws NWException;
	public Vector openProcDefRelDataList(String strProcDefID) throws NWException;
	public Vector openProcInstRelDataList(String strProcInstID) throws NWException;
	/**
	 * Reports a finished child to its parent instance, handing over the runtime and definition
	 * data lists.
	 */
	public void subProcssComplete(String strParentInstID,
							      Vector vRDList,
							      Vector vDefRDList) throws NWException; 
	public void createSubProcess( 	String strParentInstID,
							      String strProcDefID,
							      Vector vRDList,
							      String strConnectString,
							      String strAccount,
							      String strPwd) throws NWException;
}
