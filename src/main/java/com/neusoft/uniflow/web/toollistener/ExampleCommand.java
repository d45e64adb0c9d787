/*
 * Sample handler that first checks the session, then reads the request object and prints a session
 * attribute. It dumps the text of any received file to standard output and returns a fixed file as
 * the reply.
 */
package com.neusoft.uniflow.web.toollistener;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

//所有 Command 必须继承 DefaultCommand 类
public class ExampleCommand extends DefaultCommand{

	public void execute(HttpServletRequest request,
			HttpServletResponse response) throws IOException, ServletException {
		// On timeout the reply is a null object, and no input is read.
		if(super.isSessionTimeout(request, response)){
			//对于在Session过期情况下，uftool只打开Session，不会置属性值，做为会要求登陆。
			//这时请直接跳出过程。
			super.writeOutputObject(response, null);
			return;
		}
		Object obj = super.readInputObject(request);
		System.out.println("%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%");
		HttpSession session = request.getSession();
		System.out.println((String)session.getAttribute("test"));
		if(obj instanceof File){
			File file = (File)obj;
			FileInputStream fis = new FileInputStream(file);
			try{
				int count = 0;
				// Reads in 8192-byte chunks and prints only the count bytes actually read, decoded
				// with the platform default charset.
				byte[] temp = new byte[8*1024];
				while((count = fis.read(temp, 0, temp.length))!=-1){
					System.out.println(new String(temp, 0, count));
				}
			}finally{
				fis.close();
			}
		}
		super.writeOutputObject(response, new File("E:/tomcat4/webapps/procdef_listener/web.xml"));
	}
}
