/*
 * Deletes the category whose ID is the whole request parameter and answers "true". It answers
 * "false" with the exception message when the session lookup or removeCategory throws.
 */
package com.neusoft.uniflow.web.toollistener.ToolCmd.category;

import com.neusoft.uniflow.api.NWSession;
import com.neusoft.uniflow.category.ICategoryEntry;
import com.neusoft.uniflow.web.toollistener.ToolCmd.NWDefaultCommand;
import com.neusoft.uniflow.web.util.UniflowManager;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class RemoveCategoryCmd extends NWDefaultCommand {
	public void execute(HttpServletRequest request,HttpServletResponse response) throws IOException, ServletException {
		super.execute(request, response);
		if(super.isSessionTimeout(request,response)) return;
		try {
			// The parameter is used as it stands, with no splitting or empty check before
			// removeCategory.
			String categoryID = readParam(request);
			NWSession nwSession = UniflowManager.getNWSession();
			ICategoryEntry categoryEntry = nwSession.getCategoryEntry();
			categoryEntry.removeCategory(categoryID);
			writeResult(response,"true");
		} catch (Exception e) {
			e.printStackTrace();
			writeResult(response,"false");
			writeErrDesc(response,e.getLocalizedMessage());
		}
	}
}
