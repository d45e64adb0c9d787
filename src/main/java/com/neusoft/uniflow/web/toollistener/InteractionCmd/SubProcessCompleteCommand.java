/*
 * Completes a parent activity after its subprocess ends, copying subprocess data values back onto
 * that activity. The client sends a Vector holding the activity instance ID and a list of
 * subprocess data rows. Each subprocess parameter of the activity definition maps a subprocess
 * data ID to a parent process data ID, and matching rows become relevant-data instances named
 * after the parent data. The list is saved and the activity completed, answering Boolean true.
 */
package com.neusoft.uniflow.web.toollistener.InteractionCmd;

import com.neusoft.uniflow.api.NWSession;
import com.neusoft.uniflow.api.def.NWActDef;
import com.neusoft.uniflow.api.def.NWParam;
import com.neusoft.uniflow.api.def.NWRelData;
import com.neusoft.uniflow.api.handler.NWActInst;
import com.neusoft.uniflow.api.handler.NWRelDataInst;
import com.neusoft.uniflow.web.toollistener.DefaultCommand;

import java.io.IOException;
import java.util.Vector;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

/**
 * 子流程完成处理
 * */
public class SubProcessCompleteCommand extends DefaultCommand {

	public void execute(HttpServletRequest request, HttpServletResponse response) throws IOException, ServletException{
		Object obj = super.readInputObject(request);
		if(obj instanceof Vector) {		
			HttpSession httpSess = request.getSession();	//获取当前请求的会话对象
			NWSession session = (NWSession) httpSess.getAttribute("Interface125Session");

			Vector vPara = (Vector)obj;
			String strActInstID = (String) vPara.elementAt(0);	//活动实例ID
			Vector vStrSubProcRelList = (Vector)vPara.elementAt(1);	//封装活动实例ID对应的子流程资料Vector

			try {
				Vector vParActRelList = new Vector();	//封装活动资料ID与子流程资料ID对应的Vector

				NWActInst actInst = session.getActInst("", strActInstID);	//返回指定活动实例
				NWActDef actDef = actInst.getActDef();	//获取实例ID对应的活动定义
				Vector vPRDDef = actInst.getProcInst().getProcDef().openRelDataList();	//获取实例对应的流程资料列表

				Vector vSubProcDefPara = actDef.openSubprocParamList();	//返回子流程参数
				for(int i = 0; i < vSubProcDefPara.size(); i++) {
					NWParam para = (NWParam) vSubProcDefPara.elementAt(i); 	//参数

					//封装活动实例ID对应的子流程资料集合
					for(int j = 0; j < vStrSubProcRelList.size(); j++) {
						Vector vItem = (Vector) vStrSubProcRelList.elementAt(j);
						String rel_id = (String) vItem.elementAt(4);	//流程资料实例ID
						//比较子流程定义里面的流程资料ID是否与参数提供的一致
						if(rel_id.equalsIgnoreCase(para.getVar2ID())){ 
							// If no parent data ID equals Var1ID, the name stays empty.
							String strPRDName = "";
							for(int k = 0; k < vPRDDef.size(); k++) {
								NWRelData rdDef = (NWRelData) vPRDDef.elementAt(k);	//获取流程资料列表里面的资料定义对象
								//比较流程资料列表里面的资料ID是否跟子流程参数里面的资料ID一致
								if(rdDef.getID().equalsIgnoreCase(para.getVar1ID())){ 
									strPRDName = rdDef.getName();	//对应的流程资料名称
									break;
								}
							}
							//将子流程实例资料值写入母流程实例
							NWRelDataInst rdInst = session.newRelDataInst();	//产生活动资料实例
							rdInst.setType(Integer.parseInt((String) vItem.elementAt(0)));
							rdInst.setMergeType(Integer.parseInt((String) vItem.elementAt(1)));
							rdInst.setName(strPRDName);
							rdInst.setValue((String) vItem.elementAt(3));
							vParActRelList.addElement(rdInst);	//增加至活动资料实例Vector
						}
					}
				}
				// Saving happens before doComplete, so the copied values are on the activity when
				// it completes.
				actInst.saveRelDataList(vParActRelList);	//保存实例资料列表
				actInst.doComplete();	//完成活动

				super.writeOutputObject(response, new Boolean(true));
				return;
			}
    		catch(Exception e) {
    			// Failures are rethrown wrapped in RuntimeException, so no false is written; false
    			// is sent only for non-Vector input.
    			throw new RuntimeException(e);
    		}
		}

		super.writeOutputObject(response, new Boolean(false));
	}
}
