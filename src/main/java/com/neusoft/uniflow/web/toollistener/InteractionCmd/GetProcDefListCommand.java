/*
 * Returns the list of process definitions to the client, using the workflow session stored under
 * "Interface125Session" and passing an empty string and 0 to openProcDefList.
 */
package com.neusoft.uniflow.web.toollistener.InteractionCmd;

import com.neusoft.uniflow.api.NWSession;
import com.neusoft.uniflow.web.toollistener.DefaultCommand;

import java.io.IOException;
import java.util.Vector;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

/**
 * 得到指定流程定义列表处理
 */
public class GetProcDefListCommand extends DefaultCommand{

	public void execute(HttpServletRequest request, HttpServletResponse response) throws IOException, ServletException{
		HttpSession httpSess = request.getSession();
    	NWSession session = (NWSession) httpSess.getAttribute("Interface125Session");
    	try {
        	Vector vP = session.openProcDefList ("", 0);
        	System.out.println("proc size ***** :" + vP.size());
        	super.writeOutputObject(response, vP);
    	}
    	catch(IOException ioe) {
    		// An IOException from writing is rethrown; any other failure is only printed, and then
    		// nothing is written to the response.
    		throw ioe;
    	}
    	catch(Exception e) {
    		e.printStackTrace();
    	}
	}
}
