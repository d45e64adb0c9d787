/*
 * Answers whether a person exists. After the timeout check, the whole Param header is the person
 * ID and is passed to ServerIO.isPersonExist. Result then gets "true" or "false".
 */
package com.neusoft.uniflow.web.toollistener.ToolCmd;

import com.neusoft.uniflow.web.toollistener.ServerIO.ServerIO;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class PersonnelExistCommand extends NWDefaultCommand {
	
	public void execute(HttpServletRequest request, HttpServletResponse response) throws IOException, ServletException {
		super.execute(request, response);
		//检测Session是否超时
		if (super.isSessionTimeout(request, response)) {		
			return;
		}

		//读入参数
		String param = this.readParam(request);
		
		//解析参数
		String personId = param;
		
		ServerIO server = this.getServerIO();
		
		try {
			boolean exist = server.isPersonExist(personId);
			//write exist to result
			this.writeResult(response, String.valueOf(exist));
		} catch (Exception e) {
			e.printStackTrace();
			// A failure also yields "false", so the client must read the Error header to tell a
			// failure from a real absence.
			this.writeResult(response, "false");
			//write err msg
			this.writeErrDesc(response, e.getLocalizedMessage());
		}
	}
}
