/*
 * Provides helpers for servlet commands that exchange Java-serialized objects over HTTP.
 * isSessionTimeout stores a status in rtnCode, and writeOutputObject sends that status ahead of
 * the payload, so the status must be settled before writing.
 */
package com.neusoft.uniflow.web.toollistener;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.IOException;
import java.io.ObjectInputFilter;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

public abstract class DefaultCommand implements Command{
	
	/**
	 * Starts as success and is overwritten by each isSessionTimeout call.
	 */
	protected String rtnCode = ToolListenerServlet.RTNCODE_SUCCESSFUL;
	
	public abstract void execute(HttpServletRequest request,HttpServletResponse response) throws ServletException, IOException ;
	
	protected boolean isSessionTimeout(HttpServletRequest request, 
			HttpServletResponse response) throws ServletException, IOException{
		// Passing false stops a new session being created, so an expired session is reported
		// instead of silently restarted.
		HttpSession session = request.getSession(false);
		if(session == null){
			this.rtnCode = ToolListenerServlet.RTNCODE_SESSION_TIMEOUT;
			return true;
		}
		this.rtnCode = ToolListenerServlet.RTNCODE_SUCCESSFUL;
		return false;
	}
	
	protected Object readInputObject(HttpServletRequest request) 
		throws IOException{
		ObjectInputStream in = new ObjectInputStream(
				new BufferedInputStream(request.getInputStream()));
		// only the classes the clients send: String, Vector (with its Object[]) and ExampleCommand's File
		in.setObjectInputFilter(ObjectInputFilter.Config.createFilter(
				"java.lang.String;java.util.Vector;java.lang.Object;java.io.File;!*"));
		// Stays null when the class cannot be resolved; a filter rejection surfaces as an
		// IOException instead.
		Object object = null;
		try{
			object = in.readObject();
		}catch(ClassNotFoundException e){
			e.printStackTrace();
		}
		return object;
	}
	
	protected void writeOutputObject(HttpServletResponse response, 
			Object object) throws IOException{
		ObjectOutputStream out = new ObjectOutputStream(
				new BufferedOutputStream(response.getOutputStream()));
		// The client must read two objects in this order, status then payload, even when the
		// payload is null.
		out.writeObject(rtnCode);
		out.writeObject(object);
		out.flush();
		out.close();
	}

}
