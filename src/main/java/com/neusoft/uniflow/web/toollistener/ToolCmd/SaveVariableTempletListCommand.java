/*
 * Replaces workflow variable templates with the list sent in the request body. UWBPIO parses the
 * body into GlobalData entries, and each entry is copied into an NWRelDataImpl. The
 * process-definition manager from the server's workflow session removes any existing template with
 * that id and inserts the new one. All writes share one persistence transaction from
 * WorkFlowContext, which is committed after the loop or rolled back in the catch.
 */
package com.neusoft.uniflow.web.toollistener.ToolCmd;

import com.neusoft.uniflow.api.NWSessionImpl;
import com.neusoft.uniflow.api.def.NWRelDataImpl;
import com.neusoft.uniflow.service.WorkFlowContext;
import com.neusoft.uniflow.web.toollistener.FileIO.UWBPIO;
import com.neusoft.uniflow.web.toollistener.ServerIO.ServerIO;
import com.neusoft.workflow.globaldatamodel.GlobalData;
import com.neusoft.workflow.globaldatamodel.GlobalDatas;

import java.io.IOException;
import java.io.InputStream;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class SaveVariableTempletListCommand extends NWDefaultCommand {

	public SaveVariableTempletListCommand() {
		super();
	}

	public void execute(HttpServletRequest request, HttpServletResponse response) throws IOException, ServletException {
		super.execute(request, response);
		if (super.isSessionTimeout(request, response)) {
			return;
		}

		InputStream in = request.getInputStream();

		request.getSession();

		WorkFlowContext context = WorkFlowContext.getInstance();

		ServerIO server = getServerIO();
		// Tracks whether begin has run without a matching commit. The catch uses it to roll back
		// only an open transaction.
		boolean inTransaction = false;

		try {
			NWSessionImpl nwSession = server.getWFSession();
			GlobalDatas globalDataList = UWBPIO.getInstance().readDataListFromStream(in);
			GlobalData[] globalDatas = globalDataList.getGlobalDataArray();
			
			// Begin precedes the loop so every template is written under one commit; a failure
			// midway skips commit and the catch rolls the transaction back.
			context.getPersistence().begin();
			inTransaction = true;
			for(int i = 0; i < globalDatas.length; i++){
				GlobalData globalData = globalDatas[i];
				NWRelDataImpl ifRelData = new NWRelDataImpl();
				//设置基本属性
				
				ifRelData.setID(globalData.getId());
				if(globalData.getName() != null){
					ifRelData.setName(globalData.getName());
				}
				if(globalData.getDescription() != null){
					ifRelData.setDescription(globalData.getDescription());
				}
				if(globalData.getDataType() != null){
					// The data type is read through toString and Integer.parseInt. A non-numeric
					// value throws NumberFormatException, which rolls back every template written
					// so far in this request.
					ifRelData.setType(Integer.parseInt(globalData.getDataType().toString()));
				}
				if(globalData.getMergeRule() != null){
					ifRelData.setMergeType(Integer.parseInt(globalData.getMergeRule().toString()));
				}
				if(globalData.getDefaultValue() != null){
					ifRelData.setDefaultValue(globalData.getDefaultValue());
				}
				if(globalData.getHandleClass() != null){
					ifRelData.setApplication(globalData.getHandleClass());
				}
				
				// replace an existing template with the same id
				boolean flag = nwSession.getProcDefManager().isVariableExist(ifRelData);
				if (flag) {
					nwSession.getProcDefManager().removeVariableTemplet(ifRelData.getID());
				}
				nwSession.getProcDefManager().insertVariableTemplet(ifRelData);
			}
			context.getPersistence().commit();
			// Cleared right after commit, so a later exception does not attempt a rollback of a
			// transaction that is already finished.
			inTransaction = false;

			writeResult(response, "true");
			return;
		} catch (Exception e) {
			if (inTransaction) {
				// A rollback failure is only printed, so the response still carries the original
				// exception's message.
				try {
					context.getPersistence().rollback();
				} catch (Exception re) {
					re.printStackTrace();
				}
			}
			e.printStackTrace();
			writeResult(response, "false");
			writeErrDesc(response, e.getLocalizedMessage());
		}

	}

}
