/*
 * Checks whether a variable exists in a process on an external server. The three IDs are packed
 * into one parameter. The answer is "true" or "false", or "false" with the error text on a thrown
 * error.
 */
package com.neusoft.uniflow.web.toollistener.ToolCmd;

import com.neusoft.uniflow.web.toollistener.ServerIO.ServerIO;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class ExternalProcVarExistCommand extends NWDefaultCommand {

	
		public void execute(HttpServletRequest req, HttpServletResponse res) throws IOException, ServletException
		{
		    super.execute(req,res);
		    if (super.isSessionTimeout(req,res)) return;
		    // parameter has the form serverID$procID$varID
		    String param = readParam(req);
		    String svrID = "";
		    String procID = "";
		    String varID = "";
		    // For "s1$p7$v2", the first split gives svrID "s1" and leaves "p7$v2", the second
		    // gives procID "p7", and varID becomes "v2". With no '$', svrID and procID stay empty
		    // and varID is the whole parameter. Once one '$' is present, a second is required.
		    int index = param.indexOf("$");
		    if (index>=0) {
		    	svrID = param.substring(0,index);
		    	param = param.substring(index+1);
		    	index = param.indexOf("$");
		    	procID = param.substring(0,index);
		    }
		    varID = param.substring(index +1);
		    req.getSession();
		    ServerIO server = this.getServerIO();
		    try {
		        boolean exist = server.externalProcVarExist(svrID,procID,varID);
		        writeResult(res,String.valueOf(exist));
		    } catch (Exception e) {
		        e.printStackTrace();
		        writeResult(res,"false");
		        writeErrDesc(res,e.getLocalizedMessage());
		    }
		}
}
