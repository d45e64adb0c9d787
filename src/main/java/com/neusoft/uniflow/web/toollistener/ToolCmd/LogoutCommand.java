/*
 * Ends the definition tool's connection. After the timeout check it parses the Param header as a
 * type code and calls logoutServer for 0, or logoutOrg otherwise, on the ServerIO from
 * getServerIO. It writes "true" or "false" to Result and then invalidates the session.
 */
package com.neusoft.uniflow.web.toollistener.ToolCmd;

import com.neusoft.uniflow.web.toollistener.ServerIO.ServerIO;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

public class LogoutCommand extends NWDefaultCommand {
	
	public void execute(HttpServletRequest request, HttpServletResponse response) throws IOException, ServletException {

		super.execute(request, response);
		//检测Session是否超时
		if (super.isSessionTimeout(request, response)) {		
			return;
		}

		//读入参数
		String param = this.readParam(request);
		
		//解析参数
		int type = Integer.valueOf(param).intValue();	
		
		HttpSession session = request.getSession();
		ServerIO server = this.getServerIO();
		
		try {
			//关闭连接
			if (type == 0) {
				server.logoutServer();
				
			} else {
				server.logoutOrg();
			}
			this.writeResult(response, "true");
		} catch (Exception e) {
			e.printStackTrace();
			this.writeResult(response, "false");
			//write err msg
			this.writeErrDesc(response, e.getLocalizedMessage());
		}

		//invalidate session
		session.invalidate();

	}
}
