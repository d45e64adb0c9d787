/*
 * Logs a user in from a "user$password$" string, keeps the workflow session in the HTTP session
 * under "Interface125Session" and answers Boolean true only for a system user. Non-system users
 * have the attribute removed and get false, and any exception also yields false. The encoded
 * request URL is sent back in the "EncodedURL" response header.
 */
package com.neusoft.uniflow.web.toollistener.InteractionCmd;

import com.neusoft.uniflow.api.NWSession;
import com.neusoft.uniflow.api.util.NWSessionFactoryUtil;
import com.neusoft.uniflow.web.toollistener.DefaultCommand;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

/**
 * 用户登录处理
 * */
public class LoginCommand extends DefaultCommand {

	public void execute(HttpServletRequest request, HttpServletResponse response) throws IOException, ServletException{
		Object obj = super.readInputObject(request);

		String param = (String) obj;
		// Parsing needs two '$' separators: "u1$pw$" gives user "u1" and password "pw", and text
		// after the second '$' is ignored. Without one, substring throws before the try block, so
		// no answer is written.
		int index = param.indexOf("$");
		String user = param.substring(0,index);
		param = param.substring(index+1);
		index = param.indexOf("$");
		String pwd = param.substring(0,index);
		
		try {
			HttpSession httpSess = request.getSession();
			NWSession nwsession = NWSessionFactoryUtil.getNWSession();
			// 用户登录
			nwsession.login( user,pwd );
			// 存储当前会话
			httpSess.setAttribute("Interface125Session", nwsession);
			// 编辑URL
			String encodedURL = response.encodeURL(request.getRequestURL().toString()) ;
			response.setHeader("EncodedURL",encodedURL);
			//用户校验
			NWSession session = (NWSession) httpSess.getAttribute("Interface125Session");
			session.login(user,pwd);
			System.out.println("Inpu Acc :" + user + ".");
			System.out.println("User Acc :" + session.getUserAccount() + ".");
			if(session.isSysUser()) {
				super.writeOutputObject(response, new Boolean(true));
				System.out.print("login success !");
			}
			else {
				httpSess.removeAttribute("Interface125Session");
				super.writeOutputObject(response, new Boolean(false));
				System.out.print("login faild !");
			}
		}
		catch(Exception e) {
			e.printStackTrace();
			super.writeOutputObject(response, new Boolean(false));
		}
	}
		
}
