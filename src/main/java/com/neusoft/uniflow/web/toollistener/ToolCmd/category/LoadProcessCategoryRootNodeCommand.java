/*
 * Returns the top-level categories of one kind for a user as a serialized Vector of
 * CategoryAdapter objects after a "true" result. The request carries the account and the kind
 * separated by '$'. The account and request go to initPrivilege on the category entry before the
 * root list is opened.
 */
package com.neusoft.uniflow.web.toollistener.ToolCmd.category;

import com.neusoft.uniflow.api.NWSession;
import com.neusoft.uniflow.category.ICategory;
import com.neusoft.uniflow.category.ICategoryEntry;
import com.neusoft.uniflow.category.adapter.CategoryAdapter;
import com.neusoft.uniflow.util.StringUtil;
import com.neusoft.uniflow.web.toollistener.ToolCmd.NWDefaultCommand;
import com.neusoft.uniflow.web.util.UniflowManager;

import java.io.IOException;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.util.Vector;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class LoadProcessCategoryRootNodeCommand extends NWDefaultCommand {
	public void execute(HttpServletRequest request,HttpServletResponse response) throws IOException, ServletException {
        super.execute(request, response);
        if(super.isSessionTimeout(request,response)) return;
        String param = readParam(request);
        // E.g. "u1$3" gives account u1 and kind 3. A missing second part or a non-numeric kind
        // throws before the try, so execute exits with that exception rather than a false result.
        String[] params = StringUtil.split(param, '$');
        String userAccount = params[0];
        int classified = Integer.parseInt(params[1]);
        try {
			NWSession nwSession = UniflowManager.getNWSession();
			ICategoryEntry categoryEntry = nwSession.getCategoryEntry();
			// Of the commands shown, only this one calls initPrivilege, and it does so before any
			// listing call on the same entry.
			categoryEntry.initPrivilege(userAccount,request);
			Vector categoryList = categoryEntry.openAbsoluteRootCategoryList(classified);
			Vector categoryAdapterList = new Vector();
			// Unlike the other load commands, there is no null check here; a null list throws
			// NullPointerException, which the catch reports as false.
			if (categoryList.size() != 0) {
				for (int i = 0; i < categoryList.size(); i++) {
					// Only id, name, parent ID and feature are copied into each adapter.
					ICategory category = (ICategory) categoryList.get(i);
					CategoryAdapter categoryAdapter = new CategoryAdapter();
					categoryAdapter.setId(category.getId());
					categoryAdapter.setName(category.getName());
					categoryAdapter.setParentID(category.getParentID());
					categoryAdapter.setCategoryFeature(category.getCategoryFeature());
					categoryAdapterList.add(categoryAdapter);
				}
				writeResult(response,"true");
				OutputStream out = response.getOutputStream();
				ObjectOutputStream outputObj = new ObjectOutputStream(out);
				outputObj.writeObject(categoryAdapterList);
			}else{
				writeResult(response,"false");
				writeOutputObject(response,null);
			}
		} catch (Exception e) {
			e.printStackTrace();
			writeResult(response,"false");
			writeErrDesc(response,e.getLocalizedMessage());
		}	
	}
}
