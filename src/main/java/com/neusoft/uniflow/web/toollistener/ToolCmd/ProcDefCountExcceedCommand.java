/*
 * Reports ServerIO.procDefCountExcceed for the process ID given as the whole Param header. The
 * check runs after the timeout check, and the answer goes to Result as "true" or "false".
 */
package com.neusoft.uniflow.web.toollistener.ToolCmd;

import com.neusoft.uniflow.web.toollistener.ServerIO.ServerIO;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class ProcDefCountExcceedCommand extends NWDefaultCommand {
	
	public void execute(HttpServletRequest request, HttpServletResponse response) throws IOException, ServletException {
		super.execute(request, response);
		//检测Session是否超时
		if (super.isSessionTimeout(request, response)) {		
			return;
		}

		//读入参数
		String procID = this.readParam(request);
		request.getSession();		
		ServerIO server = this.getServerIO();
		try {
			boolean excceed = server.procDefCountExcceed(procID);
			//write excceed to result
			this.writeResult(response, String.valueOf(excceed));
		} catch (Exception e) {
			e.printStackTrace();
			// Errors also produce "false". Only the Error header tells them apart from a genuine
			// false answer.
			this.writeResult(response, "false");
			//write err msg
			this.writeErrDesc(response, e.getLocalizedMessage());
		}
	}
}
