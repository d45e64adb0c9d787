/*
 * Lists the processes held on one external server and sends the list back as XML. The server's ID
 * is the entire request parameter. A null result from the server gives a bare "false". When the
 * read throws, "false" comes with an error description, which is the only way the client can tell
 * a failure from a null result.
 */
package com.neusoft.uniflow.web.toollistener.ToolCmd;

import com.neusoft.uniflow.web.toollistener.ServerIO.ServerIO;
import com.neusoft.workflow.model.ProcessInfosDocument;

import java.io.IOException;
import java.io.OutputStream;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class LoadExternalProcListCommand extends NWDefaultCommand {
	public void execute(HttpServletRequest req, HttpServletResponse res) throws IOException, ServletException
	{
	    super.execute(req,res);
	    if (super.isSessionTimeout(req,res)) return;
	    String serverID = readParam(req);
	    req.getSession();
	    ServerIO server = this.getServerIO();
	    try {
	        ProcessInfosDocument processInfos = server.readExternalProcListFromServer(serverID);
	        if (processInfos != null) {
	            writeResult(res,"true");
	            OutputStream out = res.getOutputStream();
	            processInfos.save(out);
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
