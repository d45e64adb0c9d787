/*
 * Checks whether a variable exists on an event. Both IDs arrive packed in one request parameter.
 * The boolean is written as the result, or "false" with the error message when the server call
 * throws.
 */
package com.neusoft.uniflow.web.toollistener.ToolCmd;

import com.neusoft.uniflow.web.toollistener.ServerIO.ServerIO;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class EventVarExistCommand extends NWDefaultCommand {

	
		public void execute(HttpServletRequest req, HttpServletResponse res) throws IOException, ServletException
		{
		    super.execute(req,res);
		    if (super.isSessionTimeout(req,res)) return;
		    // parameter has the form eventID$varID
		    String param = readParam(req);
		    String eventID = "";
		    String varID = "";
		    // Splits at the first '$': "ev1$v2" gives eventID "ev1" and varID "v2", and "ev1$v$2"
		    // gives varID "v$2". The parameter must contain a '$'.
		    int index = param.indexOf("$");
		    eventID = param.substring(0,index);
		    varID = param.substring(index+1);
		    req.getSession();
		    ServerIO server = this.getServerIO();
		    try {
		        boolean exist = server.eventVarExist(eventID,varID);
		        writeResult(res,String.valueOf(exist));
		    } catch (Exception e) {
		        e.printStackTrace();
		        writeResult(res,"false");
		        writeErrDesc(res,e.getLocalizedMessage());
		    }
		}
}
