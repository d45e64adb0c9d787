/*
 * Links a resource to a category and then saves the resource definitions carried in the request
 * body, choosing the save command by a numeric kind. execute parses the parameter and calls
 * executeAdd, which adds the link through addResourceToCategory and then calls addResource.
 * executeAdd and addResource are public, so other code can drive them without a request.
 */
package com.neusoft.uniflow.web.toollistener.ToolCmd.category;

import com.neusoft.uniflow.api.NWSessionImpl;
import com.neusoft.uniflow.category.ICategoryEntry;
import com.neusoft.uniflow.category.adapter.ResourceAdapter;
import com.neusoft.uniflow.util.StringUtil;
import com.neusoft.uniflow.web.toollistener.ToolCmd.NWDefaultCommand;
import com.neusoft.uniflow.web.toollistener.ToolCmd.SaveActTempletListCommand;
import com.neusoft.uniflow.web.toollistener.ToolCmd.SaveProgListCommand;
import com.neusoft.uniflow.web.util.UniflowManager;

import java.io.IOException;
import java.io.InputStream;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class AddResourceAndToCategoryCmd extends NWDefaultCommand {
	public void execute(HttpServletRequest request,HttpServletResponse response) throws IOException, ServletException {
		super.execute(request, response);
		if(super.isSessionTimeout(request,response)) return;
		try {
			// parameter: categoryID#resourceID#classified; the body holds the resource list
			String[] IDs = StringUtil.split(readParam(request), '#');
			if(IDs!=null&&IDs.length==3){
				// The first part is the category and the second the resource, so they swap places
				// in this call; e.g. "c1#r9#1" links r9 to c1 and saves applications. A
				// non-numeric third part throws NumberFormatException, which the catch reports as
				// false.
				executeAdd(IDs[1],IDs[0],Integer.parseInt(IDs[2]),request.getInputStream());
				writeResult(response,"true");
			}
		} catch (Exception e) {
			e.printStackTrace();
			writeResult(response,"false");
			writeErrDesc(response,e.getLocalizedMessage());
		}
	}
	public void executeAdd(String resourceID,String categoryID,int classified,InputStream in)throws Exception {
		// The session must be an NWSessionImpl; any other implementation throws
		// ClassCastException, which execute reports as false.
		NWSessionImpl nwSession  = (NWSessionImpl) UniflowManager.getNWSession();
		// The link is made before the body is saved, so if saving throws, the link call has
		// already run.
		addResourceToCategory(resourceID, categoryID,nwSession);
		addResource(classified,in); 
	}
	private void addResourceToCategory(String resourceID, String categoryID,NWSessionImpl nwSession) throws Exception {
		ICategoryEntry categoryEntry = nwSession.getCategoryEntry();
		ResourceAdapter adapter = new ResourceAdapter();
		adapter.setId(resourceID);
		categoryEntry.addResourceToCategory(categoryID,adapter);
	}
	public void addResource(int classified, InputStream in) throws Exception {
		// A null body skips saving, while the link stays added.
		if (in == null)
			return;
		// Only kinds 1 and 3 save anything; any other value returns without reading the stream.
		if (classified == 1) {// 定义应用
			SaveProgListCommand saveAppCmd = new SaveProgListCommand();
			saveAppCmd.executeSave(in);
		} else if (classified == 3) {// 活动模板定义
			SaveActTempletListCommand saveActCmd = new SaveActTempletListCommand();
			saveActCmd.executeSave(in);
		}
	}
}
