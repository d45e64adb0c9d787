/*
 * Looks up one category by the ID read from the request and sends it back as a serialized
 * CategoryAdapter after a "true" result. An unknown ID gives "false" plus a null object, and an
 * exception gives "false" plus its message.
 */
package com.neusoft.uniflow.web.toollistener.ToolCmd.category;

import com.neusoft.uniflow.api.NWSession;
import com.neusoft.uniflow.category.ICategory;
import com.neusoft.uniflow.category.ICategoryEntry;
import com.neusoft.uniflow.category.adapter.CategoryAdapter;
import com.neusoft.uniflow.web.toollistener.ToolCmd.NWDefaultCommand;
import com.neusoft.uniflow.web.util.UniflowManager;

import java.io.IOException;
import java.io.ObjectOutputStream;
import java.io.OutputStream;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class LoadCategoryByIDCmd extends NWDefaultCommand {
	public void execute(HttpServletRequest request, HttpServletResponse response) throws IOException, ServletException {
		super.execute(request, response);
		if (super.isSessionTimeout(request, response))
			return;
		// The parameter is read before the try, so any exception from readParam leaves execute
		// instead of becoming a "false" result.
		String categoryID = readParam(request);
		try {
			NWSession nwSession = UniflowManager.getNWSession();
			ICategoryEntry categoryEntry = nwSession.getCategoryEntry();
			ICategory category = categoryEntry.getCategory(categoryID);
			if (category != null) {
				// Only id, name, parent ID and feature are copied into the adapter.
				CategoryAdapter categoryAdapter = new CategoryAdapter();
				categoryAdapter.setId(category.getId());
				categoryAdapter.setName(category.getName());
				categoryAdapter.setParentID(category.getParentID());
				categoryAdapter.setCategoryFeature(category.getCategoryFeature());
				// The flag goes out before the object stream is opened on the response output.
				writeResult(response, "true");
				OutputStream out = response.getOutputStream();
				ObjectOutputStream outputObj = new ObjectOutputStream(out);
				outputObj.writeObject(categoryAdapter);
			} else {
				writeResult(response, "false");
				writeOutputObject(response, null);
			}
		} catch (Exception e) {
			e.printStackTrace();
			writeResult(response, "false");
			writeErrDesc(response, e.getLocalizedMessage());
		}
	}
}
