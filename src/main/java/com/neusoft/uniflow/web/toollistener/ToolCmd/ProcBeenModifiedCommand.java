/*
 * Asks whether a process definition changed relative to a time sent by the tool. After the timeout
 * check, the Param "procID$modifiedTime" is split and ServerIO.procBeenModified answers, with
 * "true" or "false" in Result.
 */
package com.neusoft.uniflow.web.toollistener.ToolCmd;

import com.neusoft.uniflow.web.toollistener.ServerIO.ServerIO;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class ProcBeenModifiedCommand extends NWDefaultCommand {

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
		String modifiedTime	= "";
		// The split is at the first '$', which Param must contain: "P1$a$b" gives procID "P1" and
		// time "a$b".
		int index = param.indexOf("$");
		procID = param.substring(0,index);
		modifiedTime = param.substring(index+1);
		
		request.getSession();
		
		ServerIO server = this.getServerIO();
		
		try {
			// The arguments go in the opposite order to the header fields.
			boolean modified = server.procBeenModified(modifiedTime, procID);
			this.writeResult(response, String.valueOf(modified));
		} catch (Exception e) {
			e.printStackTrace();
			this.writeResult(response, "false");
			//write err msg
			this.writeErrDesc(response, e.getLocalizedMessage());
		}
	}
}
