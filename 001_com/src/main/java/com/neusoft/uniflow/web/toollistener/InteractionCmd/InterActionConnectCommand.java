package com.neusoft.uniflow.web.toollistener.InteractionCmd;

import com.neusoft.uniflow.api.NWSession;
import com.neusoft.uniflow.service.cfg.NWEnvironment;
import com.neusoft.uniflow.web.toollistener.DefaultCommand;

import java.io.IOException;
import java.util.Vector;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

/**
 * 接口连接处理
 */
public class InterActionConnectCommand extends DefaultCommand {

	public void execute(HttpServletRequest request, HttpServletResponse response) throws IOException, ServletException{
		Object obj = super.readInputObject(request);
		if(obj instanceof Vector) { 
			NWEnvironment objEnv = null;
			NWSession interfaceSession = null;
			HttpSession httpSess = request.getSession();
			httpSess.setAttribute("Interface125Session", interfaceSession);

			super.writeOutputObject(response, new Boolean(false));
		}
	}
}
