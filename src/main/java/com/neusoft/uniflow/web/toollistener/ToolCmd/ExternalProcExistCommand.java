/*
 * Checks whether a process exists on an external server. Both IDs are packed in one request
 * parameter. The answer is written as "true" or "false", or "false" with the error message if the
 * server call throws.
 */
package com.neusoft.uniflow.web.toollistener.ToolCmd;

import com.neusoft.uniflow.web.toollistener.ServerIO.ServerIO;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class ExternalProcExistCommand extends NWDefaultCommand {

	
		public void execute(HttpServletRequest req, HttpServletResponse res) throws IOException, ServletException
		{
		    super.execute(req,res);
		    if (super.isSessionTimeout(req,res)) return;
		    // parameter has the form serverID$procID
		    String param = readParam(req);
		    String svrID = "";
		    String procID = "";
		    // Splits at the first '$': "s1$p9" gives svrID "s1" and procID "p9", and "s1$p$9"
		    // gives procID "p$9". The parameter must contain a '$'.
		    int index = param.indexOf("$");
		    svrID = param.substring(0,index);
		    procID = param.substring(index+1);
		    req.getSession();
		    ServerIO server = this.getServerIO();
		    try {
		        boolean exist = server.externalProcExist(svrID,procID);
		        writeResult(res,String.valueOf(exist));
		    } catch (Exception e) {
		        e.printStackTrace();
		        writeResult(res,"false");
		        writeErrDesc(res,e.getLocalizedMessage());
		    }
		}
}
