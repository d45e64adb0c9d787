/*
 * Declares the server operations the tool listener relies on: reading a process by GUID or by
 * definition GUID and version, writing a process back, reading the organization, and removing a
 * process version.
 */
package com.neusoft.uniflow.web.toollistener.ServerIO;

import com.neusoft.uniflow.web.toollistener.Entity.Organization;
import com.neusoft.workflow.model.ProcessContentDocument;

public interface IServerIO {
	public ProcessContentDocument readProcFromServer(String procGuid)
	throws Exception;
	public ProcessContentDocument readProcFromServer(String procDefGuid, String procVerID)
	throws Exception;
	public void writeProcToServer(ProcessContentDocument proc)
	throws Exception;
	public Organization readOrgFromServer()
	throws Exception;
	public void removeProcVersionFromServer(String procGuid, String procVerID)
	throws Exception;
}
