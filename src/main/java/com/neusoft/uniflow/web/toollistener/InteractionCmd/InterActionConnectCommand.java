/*
 * Opens a workflow session for a client that sends a Vector of connection string, account and
 * password. It stores the session in the HTTP session under "Interface125Session", where the other
 * commands here read it. It answers Boolean true when login succeeds and false when login throws
 * NWException.
 */
package com.neusoft.uniflow.web.toollistener.InteractionCmd;

import com.neusoft.uniflow.api.NWSession;
import com.neusoft.uniflow.api.util.NWSessionFactoryUtil;
import com.neusoft.uniflow.common.NWException;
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
			Vector vPara = (Vector)obj;
			String strConnectString = (String) vPara.elementAt(0);	//连接字符串(本服务器)
			String strAccount = (String) vPara.elementAt(1);        //账户
			String strPwd = (String) vPara.elementAt(2);            //密码
			NWSession interfaceSession = null;
			try {
				// The connection string is used only in the failure message; the session comes
				// from the factory, and login uses the account and password.
				interfaceSession = NWSessionFactoryUtil.getNWSession();
				interfaceSession.login(strAccount, strPwd);
			}
			catch(NWException e) {
				System.out.println("Interaction connect to " + strConnectString + " failed: " + e.getMessage());
				super.writeOutputObject(response, new Boolean(false));
				return;
			}
			HttpSession httpSess = request.getSession();
			// Set only after a successful login, replacing any session stored earlier.
			httpSess.setAttribute("Interface125Session", interfaceSession);

			super.writeOutputObject(response, new Boolean(true));
		}
	}
}
