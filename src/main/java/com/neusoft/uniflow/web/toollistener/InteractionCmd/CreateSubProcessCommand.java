/*
 * Creates and starts a subprocess instance for a client that sends a Vector of parameters,
 * answering with Boolean true on success or false otherwise. It reads the workflow session stored
 * in the HTTP session under "Interface125Session" by the login or connect commands. It turns the
 * client's string rows into relevant-data instances and adds five system entries. It then saves
 * them on the new instance and starts it.
 */
package com.neusoft.uniflow.web.toollistener.InteractionCmd;

import com.neusoft.uniflow.api.NWSession;
import com.neusoft.uniflow.api.def.NWProcDef;
import com.neusoft.uniflow.api.handler.NWProcInst;
import com.neusoft.uniflow.api.handler.NWRelDataInst;
import com.neusoft.uniflow.web.toollistener.DefaultCommand;

import java.io.IOException;
import java.util.Vector;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

/**
 * 创建子流程处理
 */
public class CreateSubProcessCommand extends DefaultCommand{

	public void execute(HttpServletRequest request, HttpServletResponse response) throws IOException, ServletException{
		Object obj = super.readInputObject(request);

		if(obj instanceof Vector) {
			Vector vPara = (Vector)obj;
			String strParentInstID = (String) vPara.elementAt(0);//父活动实例ID
			String strProcDefID = (String) vPara.elementAt(1);   //子流程定义ID
			// An optional "#suffix" on the definition ID carries the type, which defaults to 3:
			// "P01#2" gives idex 3, type 2 and ID "P01". A '#' at index 0 fails idex > 0, so the
			// ID is kept whole with type 3. A non-numeric suffix throws before the try block.
			int idex = strProcDefID.indexOf("#");
			int type = 3;
			if(idex > 0){
				type = Integer.parseInt(strProcDefID.substring(idex+1,strProcDefID.length()));
				strProcDefID = strProcDefID.substring(0,idex);
			}
			Vector vStrRDList = (Vector) vPara.elementAt(2);//流程参数
			String strConnectString = (String) vPara.elementAt(3);	//连接字符串
			String strAccount = (String) vPara.elementAt(4);        //账户
			String strPwd = (String) vPara.elementAt(5);            //密码
			HttpSession httpSess = request.getSession();
			NWSession session = (NWSession) httpSess.getAttribute("Interface125Session");
			NWRelDataInst rdInst = null;
			Vector vItem;
			Vector vRDList = new Vector();
			// Each row is a Vector of strings: index 0 is the type and 1 the merge type, both
			// parsed as ints, then 2 is the name and 3 the value. An empty list adds no caller
			// entries.
			for(int i = 0; i < vStrRDList.size(); i++) {
				rdInst = session.newRelDataInst();
				vItem = (Vector) vStrRDList.elementAt(i);	
				rdInst.setType(Integer.parseInt((String) vItem.elementAt(0)));
				rdInst.setMergeType(Integer.parseInt((String)vItem.elementAt(1)));
				rdInst.setName((String) vItem.elementAt(2));
				rdInst.setValue((String) vItem.elementAt(3));
				vRDList.addElement(rdInst);
			}
			try {
				NWProcDef procDef = session.getProcDef("", strProcDefID,0);
				String strProcInst = procDef.createProcInst();	//创建流程实例
				NWProcInst procInst = session.getProcInst("", strProcInst);	//获取流程实例
				//系统相关资料
				NWRelDataInst sysData1 = session.newRelDataInst();
				sysData1.setName("$remoteURL");
				sysData1.setValue(strConnectString);
				NWRelDataInst sysData2 = session.newRelDataInst();
				sysData2.setName("$remoteAcc");
				sysData2.setValue(strAccount);
				NWRelDataInst sysData3 = session.newRelDataInst();
				sysData3.setName("$remotePwd");
				sysData3.setValue(strPwd);
				NWRelDataInst sysData4 = session.newRelDataInst();
				sysData4.setName("$parentAct");
				sysData4.setValue(strParentInstID);
				NWRelDataInst sysData5 = session.newRelDataInst();
				sysData5.setName("$type");
				sysData5.setValue(type+"");
				vRDList.addElement(sysData1);
				vRDList.addElement(sysData2);
				vRDList.addElement(sysData3);
				vRDList.addElement(sysData4);
				vRDList.addElement(sysData5);

				// Data is saved before doStart, so the values are on the instance when it starts.
				procInst.saveRelDataList(vRDList);	//保存流程资料实例
				procInst.doStart();	//启动流程
				super.writeOutputObject(response, new Boolean(true));
				return;
			}
			catch(Exception e) {
				e.printStackTrace();
			}
		}

		// Reached for non-Vector input, or when any call inside the try block throws.
		super.writeOutputObject(response, new Boolean(false));
	}
}
