/*
 * Creates a new category under a given parent from one '#'-separated request parameter. It reports
 * "true", or "false" with the error text, through the inherited writers.
 */
package com.neusoft.uniflow.web.toollistener.ToolCmd.category;

import com.neusoft.uniflow.api.NWSession;
import com.neusoft.uniflow.category.ICategoryEntry;
import com.neusoft.uniflow.category.adapter.CategoryAdapter;
import com.neusoft.uniflow.util.StringUtil;
import com.neusoft.uniflow.util.Util;
import com.neusoft.uniflow.web.toollistener.ToolCmd.NWDefaultCommand;
import com.neusoft.uniflow.web.util.UniflowManager;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class AddCategoryCmd extends NWDefaultCommand {
	public void execute(HttpServletRequest request,HttpServletResponse response) throws IOException, ServletException {
		super.execute(request, response);
		// Returns with no further output once the inherited timeout check reports an expired
		// session, so no category work runs for that request.
		if(super.isSessionTimeout(request,response)) return;
		try {
			NWSession nwSession = UniflowManager.getNWSession();
			ICategoryEntry categoryEntry = nwSession.getCategoryEntry();
			String parentCategoryNName = readParam(request);
			String[] IDs = StringUtil.split(parentCategoryNName, '#');
			// Exactly three parts are required; e.g. "p1#Orders#f" gives parent p1, name Orders
			// and feature f, while any other count writes no result at all.
			if(IDs!=null&&IDs.length==3){
				String parentCategoryID = IDs[0];
				// A parent sent as empty or as the literal text "null" becomes an empty string
				// before addCategory is called.
				if(Util.isNullOrEmpty(parentCategoryID)||parentCategoryID.equals("null"))
					parentCategoryID = "";
				String name = IDs[1];
				String feature = IDs[2];
				// The new category's ID is generated here rather than taken from the request.
				String categoryID = Util.generateGUID();
				CategoryAdapter adapter = new CategoryAdapter();
				adapter.setId(categoryID);
				adapter.setName(name);
				adapter.setCategoryFeature(feature);
				categoryEntry.addCategory(parentCategoryID,adapter);
				writeResult(response,"true");
			}
		} catch (Exception e) {
			e.printStackTrace();
			writeResult(response,"false");
			writeErrDesc(response,e.getLocalizedMessage());
		}
	}
}
