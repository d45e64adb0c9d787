/*
 * Checks whether a variable belongs to a process through ServerIO.procVarExist. After the timeout
 * check, the Param "procID$varID" is split, and the answer goes to Result as "true" or "false".
 */
package com.neusoft.uniflow.web.toollistener.ToolCmd;

import com.neusoft.uniflow.web.toollistener.ServerIO.ServerIO;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class ProcVarExistCommand extends NWDefaultCommand {

	public void execute(HttpServletRequest request, HttpServletResponse response) throws IOException, ServletException {
		super.execute(request, response);
		//检测Session是否超时
		if (super.isSessionTimeout(request, response)) {		
			return;
		}

		//读入参数
		String param = this.readParam(request);
		
		//解析参数
		String procID 	= "";
		String varID		= "";
		// Param must contain '$'. Only the first one splits, so "P1$v$2" gives procID "P1" and
		// varID "v$2".
		int index = param.indexOf("$");
		procID = param.substring(0,index);
		varID = param.substring(index+1);
				
		request.getSession();
			
		ServerIO server = this.getServerIO();
		
		try {
			boolean exist = server.procVarExist(procID, varID);
			//write exist to result
			this.writeResult(response, String.valueOf(exist));
		} catch (Exception e) {
			e.printStackTrace();
			// Errors also give "false"; the Error header is what distinguishes them.
			this.writeResult(response, "false");
			//write err msg
			this.writeErrDesc(response, e.getLocalizedMessage());
		}
	}
}
