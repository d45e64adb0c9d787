/*
 * Checks a process ID with ServerIO.procExist. After the timeout check, the whole Param header is
 * passed through, and Result receives "true" or "false".
 */
package com.neusoft.uniflow.web.toollistener.ToolCmd;

import com.neusoft.uniflow.web.toollistener.ServerIO.ServerIO;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class ProcExistCommand extends NWDefaultCommand {
	
	public void execute(HttpServletRequest request, HttpServletResponse response) throws IOException, ServletException {
		super.execute(request, response);
		//检测Session是否超时
		if (super.isSessionTimeout(request, response)) {		
			return;
		}

		//读入参数
		String param = this.readParam(request);
		
		//解析参数
		String procID = param;
		request.getSession();
			
		ServerIO server = this.getServerIO();
		
		try {
			boolean exist = server.procExist(procID);
			//write exist to result
			this.writeResult(response, String.valueOf(exist));
		} catch (Exception e) {
			e.printStackTrace();
			// A caught failure also reports "false", together with an Error header, so "false"
			// alone does not prove absence.
			this.writeResult(response, "false");
			//write err msg
			this.writeErrDesc(response, e.getLocalizedMessage());
		}
	}
}
