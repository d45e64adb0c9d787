/*
 * Deletes one event on the server. The event ID is the request's single parameter. The reply is
 * "true" on success, or "false" with the error message if the server call throws.
 */
package com.neusoft.uniflow.web.toollistener.ToolCmd;

import com.neusoft.uniflow.web.toollistener.ServerIO.ServerIO;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class DelEventByIDCommand extends NWDefaultCommand {

	
		public void execute(HttpServletRequest req, HttpServletResponse res) throws IOException, ServletException
		{
		    super.execute(req,res);
		    // super.execute runs before the timeout check; on a timed-out session, execute returns
		    // and writes nothing more here.
		    if (super.isSessionTimeout(req,res)) return;
		    req.getSession();
		    // The whole parameter is the event ID; it is not split.
		    String eventID = readParam(req);
		    ServerIO server = this.getServerIO();
		    try {
		        server.delEventByID(eventID);
		        writeResult(res,"true");
		    } catch (Exception e) {
		        e.printStackTrace();
		        writeResult(res,"false");
		        writeErrDesc(res,e.getLocalizedMessage());
		    }
		}
}
