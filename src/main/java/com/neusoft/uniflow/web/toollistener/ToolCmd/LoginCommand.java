/*
 * Logs the definition tool in to the workflow server or the organisation side, chosen by a type
 * code. execute parses a "user$pwd$type" Param, makes sure a session exists, returns the
 * session-encoded URL in the EncodedURL header, calls a locally built ServerIO and reports through
 * the Result and Error headers.
 */
package com.neusoft.uniflow.web.toollistener.ToolCmd;

import com.neusoft.uniflow.web.toollistener.ServerIO.ServerIO;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class LoginCommand extends NWDefaultCommand {
	
	public void execute(HttpServletRequest request, HttpServletResponse response) throws IOException, ServletException {

		super.execute(request, response);

		//读入参数
		String param = this.readParam(request);
		
		//解析参数
		String user	= "";
		String pwd 	= "";
		String strType = "";
		// Example: "u1$p1$0" yields user "u1", pwd "p1" and type 0. A Param without '$', such as
		// "1", keeps both credentials empty and parses the whole value as the type.
		int index = param.indexOf("$");
		if (index >= 0) {
			user = param.substring(0,index);
			param = param.substring(index+1);
			index = param.indexOf("$");
			pwd = param.substring(0,index);
		}
		strType = param.substring(index+1);
		// This parse is outside the try, so a non-numeric type propagates to the caller instead of
		// being written to the Error header.
		int type = Integer.valueOf(strType).intValue();	
		
		request.getSession();
		ServerIO server = new ServerIO();
		
		try {
			//生成SessionID的URL
			String encodedURL = response.encodeURL(request.getRequestURL().toString());
			response.setHeader("EncodedURL",encodedURL);
			//连接服务器
			if (type == 0) {
				server.loginServer(user, pwd);
					
				String serverID = "";
				
				serverID = server.getServerName();
				
				String userID = server.getUserID();
				// For a server login, Result carries "serverName$userID".
				String result = new StringBuffer(String.valueOf(serverID)).append("$").append(userID).toString();
				this.writeResult(response, result);
			} else {
				server.loginOrg();
				String orgName = "orgName";
				this.writeResult(response, orgName);
			}
		} catch (Exception e) {
			e.printStackTrace();
			this.writeResult(response, null);
			//write err msg
			this.writeErrDesc(response, e.getLocalizedMessage());
		}
	}
}
