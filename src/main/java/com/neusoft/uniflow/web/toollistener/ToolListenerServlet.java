/*
 * Front servlet for tool requests. init parses mapping.xml with MappingReader into a static table,
 * shared by every instance, that maps command names to handler class names. Each GET or POST looks
 * up the command parameter, creates that class and calls its execute. destroy stops the engine and
 * UniflowManager, as the context listener does.
 */
package com.neusoft.uniflow.web.toollistener;

import com.neusoft.uniflow.engine.EngineFactory;
import com.neusoft.uniflow.engine.IEngineAdministration;
import com.neusoft.uniflow.engine.exception.EngineException;
import com.neusoft.uniflow.web.util.UniflowManager;

import java.io.IOException;
import java.io.InputStream;
import java.util.Hashtable;

import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

public class ToolListenerServlet extends HttpServlet
{
	private static final long serialVersionUID = 158173515793049312L;
	
	public static final String LOGON_USER_ACCOUNT = "LOGON_USER_ACCOUNT";
	public static String RTNCODE_SUCCESSFUL = "10000";
	public static String RTNCODE_SESSION_TIMEOUT = "10001";
	public static Hashtable mapping = new Hashtable(5,3.0F);
	
	public void init(ServletConfig sc)
		throws ServletException
	{
		super.init(sc);
		// Resolved relative to this class's package; if the resource is absent, parsing fails, the
		// error is printed and mapping keeps its previous contents.
		InputStream is = 
			this.getClass().getResourceAsStream("mapping.xml");
		MappingReader reader = new MappingReader();
		SAXParserFactory factory = SAXParserFactory.newInstance();
		factory.setNamespaceAware(false);
		factory.setValidating(false);
		try{
			SAXParser parser = factory.newSAXParser();
			parser.parse(is, reader);
			mapping = reader.getMapping();
		}catch(Exception e){
			System.out.println("Read mapping file failure!");
			e.printStackTrace();
		}finally{
			factory = null;
			reader = null;
		}
	}
	
	public void doGet(HttpServletRequest request, HttpServletResponse response)
		throws ServletException, IOException
	{
		doPost(request, response);
	}
	
	public void doPost(HttpServletRequest request, HttpServletResponse response)
		throws ServletException, IOException
	{
		// Until UniflowManager reports itself valid, requests are dropped with no body written.
		if(!UniflowManager.isValidate){
			return;
		}
		try{
			String requestName = request.getParameter("command");
			String handlerClassName = (String)mapping.get(requestName);
			// An unknown or missing command gives a null class name, so Class.forName throws and
			// the error is only logged.
			Class handlerClass = Class.forName(handlerClassName);
			// A fresh handler per request; the class needs a public no-argument constructor and
			// must implement Command.
			Command command = (Command)handlerClass.newInstance();
			command.execute(request, response);
		}catch(Exception e){
			System.out.println("Handle tool request failure!");
			e.printStackTrace();
		}
	}
	
	public void destroy()
	{
		IEngineAdministration admin = EngineFactory.getEngineAdministration();
		try {
			if(admin != null){
				admin.stop();
			}
			UniflowManager.destroy();
		} catch (EngineException e) {
			e.printStackTrace();
		}
	}
}
