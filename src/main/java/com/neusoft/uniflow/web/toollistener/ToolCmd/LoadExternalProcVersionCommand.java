/*
 * Fetches one named version of a process from an external server and sends it as XML. The reply is
 * a bare "false" when none is found, or "false" plus the error text when the read throws.
 */
package com.neusoft.uniflow.web.toollistener.ToolCmd;

import com.neusoft.uniflow.web.toollistener.ServerIO.ServerIO;
import com.neusoft.workflow.model.ExternalProcessDocument;

import java.io.IOException;
import java.io.OutputStream;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class LoadExternalProcVersionCommand extends NWDefaultCommand {
	public void execute(HttpServletRequest req, HttpServletResponse res) throws IOException, ServletException
	{
	    super.execute(req,res);
	    if (super.isSessionTimeout(req,res)) return;
	    // parameter has the form serverID$procID$versionName
	    String param = readParam(req);
	    String svrID = "";
	    String procID = "";
	    String versionName = "";
	    // For "s1$p7$v1.0", svrID becomes "s1", then "p7$v1.0" splits into procID "p7" and
	    // versionName "v1.0". Without any '$', both IDs stay empty and the whole parameter becomes
	    // the version name. Once one '$' is present, a second is required.
	    int index = param.indexOf("$");
	    if (index>=0) {
	    	svrID = param.substring(0,index);
	    	param = param.substring(index+1);
	    	index = param.indexOf("$");
	    	procID= param.substring(0,index);
	    }
	    versionName = param.substring(index +1);
	    
	    req.getSession();
	    ServerIO server = this.getServerIO();
	    try {
	    	ExternalProcessDocument proc = server.readExternalProcVersionFromServer(svrID,procID,versionName);
	        if (proc != null) {
	            writeResult(res,"true");
	            OutputStream out = res.getOutputStream();
	            proc.save(out);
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
