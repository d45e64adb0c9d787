/*
 * Attaches an existing resource to a category, taking both IDs from one '#'-separated parameter.
 * It reports "true", or "false" with the error text when an exception is thrown.
 */
package com.neusoft.uniflow.web.toollistener.ToolCmd.category;

import com.neusoft.uniflow.api.NWSession;
import com.neusoft.uniflow.category.ICategoryEntry;
import com.neusoft.uniflow.category.adapter.ResourceAdapter;
import com.neusoft.uniflow.util.StringUtil;
import com.neusoft.uniflow.web.toollistener.ToolCmd.NWDefaultCommand;
import com.neusoft.uniflow.web.util.UniflowManager;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class AddResourceToCategoryCmd extends NWDefaultCommand {
	public void execute(HttpServletRequest request,HttpServletResponse response) throws IOException, ServletException {
		super.execute(request, response);
		if(super.isSessionTimeout(request,response)) return;
		try {
			NWSession nwSession = UniflowManager.getNWSession();
			ICategoryEntry categoryEntry = nwSession.getCategoryEntry();
			String categoryNprocessIDs = readParam(request);
			String[] IDs = StringUtil.split(categoryNprocessIDs, '#');
			// Exactly two parts are needed; e.g. "c1#p7" adds resource p7 to category c1, and any
			// other count writes no result.
			if(IDs!=null&&IDs.length==2){
				String categoryID = IDs[0];
				String processID = IDs[1];
				// Only the ID is set on the adapter, so addResourceToCategory receives a resource
				// identified by its ID alone.
				ResourceAdapter adapter = new ResourceAdapter();
				adapter.setId(processID);
				categoryEntry.addResourceToCategory(categoryID,adapter);
				writeResult(response,"true");
			}
		} catch (Exception e) {
			e.printStackTrace();
			writeResult(response,"false");
			writeErrDesc(response,e.getLocalizedMessage());
		}
	}
}
