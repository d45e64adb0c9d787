/*
 * Returns a relevant-data list for either a process definition or a process instance, chosen by
 * the API name in the client's Vector. Index 0 holds the name and index 1 the object ID. It reads
 * the workflow session stored under "Interface125Session".
 */
package com.neusoft.uniflow.web.toollistener.InteractionCmd;

import com.neusoft.uniflow.api.NWSession;
import com.neusoft.uniflow.api.def.NWProcDef;
import com.neusoft.uniflow.api.handler.NWProcInst;
import com.neusoft.uniflow.web.toollistener.DefaultCommand;

import java.io.IOException;
import java.util.Vector;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

/**
 * 得到流程资料列表处理
 */
public class GetProcRelDataCommand extends DefaultCommand{

	public void execute(HttpServletRequest request, HttpServletResponse response) throws IOException, ServletException{
		Object obj = super.readInputObject(request);
		if(obj instanceof Vector) { 	
			Vector vPara = (Vector)obj; 	//参数
			String strAPIName = (String) vPara.elementAt(0);	//得到API名称
			String strObjID = (String) vPara.elementAt(1);	//得到对象id

			HttpSession httpSess = request.getSession();
			NWSession session = (NWSession) httpSess.getAttribute("Interface125Session");

			try {
				// Names are matched ignoring case; a name matching neither branch writes nothing
				// to the response.
				if(strAPIName.equalsIgnoreCase("openProcDefRelDataList")) {
					NWProcDef procDef = session.getProcDef("", strObjID,0);	//通过流程定义ID获取流程定义
					super.writeOutputObject(response, procDef.openRelDataList());	//得到并输出流程资料
				}
				else if(strAPIName.equalsIgnoreCase("openProcInstRelDataList")) {
					NWProcInst procInst = session.getProcInst("", strObjID);	//通过流程实例ID返回流程实例
					super.writeOutputObject(response, procInst.openRelDataList());	//得到流程资料并输出
				}
			}
    		catch(IOException ioe) {
    			// Output IOExceptions propagate; other failures are printed and no object is
    			// written by this command.
    			throw ioe;
    		}
    		catch(Exception e) {
    			e.printStackTrace();
    		}
		}
	}
}
