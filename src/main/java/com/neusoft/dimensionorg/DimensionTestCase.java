/*
 * A Struts action that takes the organization from WorkflowManager, calls its root role, root unit
 * and person list methods in turn, and prints the size of the full person list to standard output.
 */
package com.neusoft.dimensionorg;

import com.neusoft.org.NWOrg;
import com.neusoft.uniflow.web.util.WorkflowManager;

import java.util.Vector;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.Action;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

public class DimensionTestCase extends Action {

	public ActionForward execute(ActionMapping mapping, ActionForm form,
			HttpServletRequest request, HttpServletResponse response)
			throws Exception {

		NWOrg org = WorkflowManager.getNWOrg();

		org.openAbsoluteRootRoleList();
		org.openAbsoluteRootUnitList();

		org.openPersonList(0, 100, "");
		Vector allPersonList = org.openPersonList();
		System.out.print(allPersonList.size());
		// A null forward tells Struts that no further view is rendered.
		return null;

	}

}
