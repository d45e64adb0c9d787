/*
 * Lists the versions of one process on an external server and writes them to the client as XML
 * through XMLIO's process-list writer. An empty list gives a bare "false", and a thrown error
 * gives "false" plus the message.
 */
package com.neusoft.uniflow.web.toollistener.ToolCmd;

import com.neusoft.uniflow.web.toollistener.FileIO.XMLIO;
import com.neusoft.uniflow.web.toollistener.ServerIO.ServerIO;

import java.io.IOException;
import java.io.OutputStream;
import java.util.Vector;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class LoadExternalProcVersionListCommand extends NWDefaultCommand {
	public void execute(HttpServletRequest req, HttpServletResponse res) throws IOException, ServletException
	{
	    super.execute(req,res);
	    if (super.isSessionTimeout(req,res)) return;
	    // parameter has the form serverID$procID
	    String param = readParam(req);
	    String serverID = "";
	    String procID = "";
	    // Splits at the first '$': "s1$p9" gives serverID "s1" and procID "p9". The parameter must
	    // contain a '$'.
	    int index = param.indexOf("$");
		serverID = param.substring(0,index);
		procID = param.substring(index+1);
	    req.getSession();
	    ServerIO server = this.getServerIO();
	    try {
	        Vector versionList =  server.readExternalProcVersionListFromServer(serverID,procID);
	        
	        // The list is expected to be non-null here; its size decides between sending the XML
	        // and sending "false".
	        if (versionList.size()!=0) {
	            writeResult(res,"true");
	            OutputStream out = res.getOutputStream();
	            XMLIO.writeProcListToStream(versionList,out);
	        } else {
	            writeResult(res,"false");
	        }
	    } catch (Exception e) {
	        e.printStackTrace();
	        writeResult(res,"false");
	        writeErrDesc(res,e.getLocalizedMessage());
	    }
	}
}
