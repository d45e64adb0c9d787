/*
 * Answers the client's engine-name request by writing the fixed string "engineName"; no request
 * data or session is read.
 */
package com.neusoft.uniflow.web.toollistener.InteractionCmd;

import com.neusoft.uniflow.web.toollistener.DefaultCommand;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * 处理得到引擎名称
 */
public class GetServerIDCommand extends DefaultCommand{

	public void execute(HttpServletRequest request, HttpServletResponse response) throws IOException, ServletException{
    	try {
    		String name = "engineName";
    		super.writeOutputObject(response, name);
    	}
    	catch(IOException ioe) {
    		// Write failures propagate; anything else is only printed.
    		throw ioe;
    	}
    	catch(Exception e) {
    		e.printStackTrace();
    	}
	}
}
