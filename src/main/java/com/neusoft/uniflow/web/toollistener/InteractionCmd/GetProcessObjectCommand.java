/*
 * Looks up a single workflow object by the API name and ID in the client's Vector and writes it
 * back. The object is a process definition or a process instance, taken from the session stored
 * under "Interface125Session".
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
 * 获取流程各类实体
 */
public class GetProcessObjectCommand extends DefaultCommand{

	public void execute(HttpServletRequest request, HttpServletResponse response) throws IOException, ServletException{
		Object obj = super.readInputObject(request);
		if(obj instanceof Vector) { 
			Vector vPara = (Vector)obj;
			String strAPIName = (String) vPara.elementAt(0);	//API名称
			String strObjID = (String) vPara.elementAt(1);

			HttpSession httpSess = request.getSession();
			NWSession session = (NWSession) httpSess.getAttribute("Interface125Session");

			try {
				// Both getProcDefByName and getProcDefByID pass the given string to the same
				// getProcDef call; an unknown API name writes nothing.
				if(strAPIName.equalsIgnoreCase("getProcDefByName")){
					super.writeOutputObject(response, session.getProcDef("", strObjID,0));	//通过流程名称获取流程定义
				}
				else if(strAPIName.equalsIgnoreCase("getProcDefByID")){
					super.writeOutputObject(response, session.getProcDef("", strObjID,0));	//通过流程定义ID获取流程定义
				}
				else if(strAPIName.equalsIgnoreCase("getProcInstByID")){
					super.writeOutputObject(response, session.getProcInst("", strObjID));	//通过流程实例ID获取流程实例
				}
			}
    		catch(IOException ioe) {
    			throw ioe;
    		}
    		catch(Exception e) {
    			// Other failures are only logged as text, so the client gets no object; non-Vector
    			// input likewise writes nothing.
    			System.out.println(e.toString());
    		}
		}
	}
}
