/*
 * Checks a version name for a process through ServerIO.procVersionNameExist. After the timeout
 * check, the Param "procID$versionName" is split, and the answer goes to Result as "true" or
 * "false".
 */
package com.neusoft.uniflow.web.toollistener.ToolCmd;

import com.neusoft.uniflow.web.toollistener.ServerIO.ServerIO;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class ProcVersionNameExistCommand extends NWDefaultCommand {

	public void execute(HttpServletRequest request, HttpServletResponse response) throws IOException, ServletException {
		super.execute(request, response);
		//检测Session是否超时
		if (super.isSessionTimeout(request, response)) {		
			return;
		}

		//读入参数
		String param = this.readParam(request);
		
		//解析参数
		String procID 			= "";
		String versionName	= "";
		// Param must contain '$'. The split is at the first one, so "P1$v$1" gives procID "P1" and
		// versionName "v$1".
		int index = param.indexOf("$");
		procID = param.substring(0,index);
		versionName = param.substring(index+1);
		
		request.getSession();
			
		ServerIO server = this.getServerIO();
		
		try {
			boolean exist = server.procVersionNameExist(procID, versionName);
			//write exist to result
			this.writeResult(response, String.valueOf(exist));
		} catch (Exception e) {
			e.printStackTrace();
			// A caught failure also writes "false", and the Error header is what tells it apart
			// from a real answer.
			this.writeResult(response, "false");
			//write err msg
			this.writeErrDesc(response, e.getLocalizedMessage());
		}
	}
}
