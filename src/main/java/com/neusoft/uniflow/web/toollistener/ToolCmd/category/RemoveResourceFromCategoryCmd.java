/*
 * Detaches a resource from a category and then deletes that resource's definition of the matching
 * kind, driven by a '$'-separated parameter. execute parses the parts and calls
 * executeRemoveResourceFromCategory. That method removes the link first and then the definition.
 */
package com.neusoft.uniflow.web.toollistener.ToolCmd.category;

import com.neusoft.uniflow.api.NWSessionImpl;
import com.neusoft.uniflow.category.ICategoryEntry;
import com.neusoft.uniflow.category.adapter.ResourceAdapter;
import com.neusoft.uniflow.util.StringUtil;
import com.neusoft.uniflow.web.toollistener.ToolCmd.NWDefaultCommand;
import com.neusoft.uniflow.web.util.UniflowManager;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class RemoveResourceFromCategoryCmd extends NWDefaultCommand {
	public void execute(HttpServletRequest request,HttpServletResponse response) throws IOException, ServletException {
		super.execute(request, response);
		if(super.isSessionTimeout(request,response)) return;
		String categoryNprocessIDs = readParam(request);
		String[] subStrs = StringUtil.split(categoryNprocessIDs, '$');
		// Exactly four parts are needed; e.g. "c1$r9$3$true" removes r9 from c1 with the all flag
		// set, then removes activity template r9. Any other count writes no result.
		if(subStrs!=null&&subStrs.length==4){
			String classified = subStrs[2];
			String categoryID = subStrs[0];
			String resourceID = subStrs[1];
			String flag = subStrs[3];
			try {
				executeRemoveResourceFromCategory(classified,categoryID,resourceID,flag,response);
				writeResult(response,"true");
			} catch (Exception e) {
				e.printStackTrace();
				writeResult(response,"false");
				writeErrDesc(response,e.getLocalizedMessage());
			}
		}
	}
	public void executeRemoveResourceFromCategory(String classified,String categoryID,String resourceID,String flag,HttpServletResponse response) throws Exception {
		// The session is cast to NWSessionImpl; another implementation throws ClassCastException,
		// which execute reports as false.
		NWSessionImpl nwSession = (NWSessionImpl) UniflowManager.getNWSession();
		ICategoryEntry categoryEntry = nwSession.getCategoryEntry();
		ResourceAdapter adapter = new ResourceAdapter();
		adapter.setId(resourceID);
		boolean allFlag = false;
		// Only the exact text "true" sets the flag; null or any other value leaves it false.
		if(flag!=null && flag.equals("true"))
			allFlag = true;
		categoryEntry.removeResourceFromCategory(categoryID, adapter,allFlag);
		// classified: 1 application, 3 activity template, 2 variable template
		if(classified.equals(String.valueOf(1))){
			nwSession.getProcDefManager().removeApplication(resourceID);
		}else if(classified.equals(String.valueOf(3))){	
			// The link was already removed by this point, so an exception here is reported as
			// false after removeResourceFromCategory has run.
			nwSession.removeActTemplete(resourceID);
		}else if(classified.equals(String.valueOf(2))){
			nwSession.getProcDefManager().removeVariableTemplet(resourceID);
		}
	}	
}
