/*
 * Handles an upload whose body holds an application list. executeSave parses the stream through
 * UWBPIO, writes the application bean array to the server through ServerIO and reloads resources.
 * execute then reports "true", or "false" plus the exception's message, through the inherited
 * writers. When the session has timed out, execute returns before the body is read.
 */
package com.neusoft.uniflow.web.toollistener.ToolCmd;

import com.neusoft.uniflow.web.toollistener.FileIO.UWBPIO;
import com.neusoft.uniflow.web.toollistener.ServerIO.ServerIO;
import com.neusoft.workflow.model.GlobalApplications;

import java.io.IOException;
import java.io.InputStream;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class SaveProgListCommand extends NWDefaultCommand {

	public SaveProgListCommand() {
		super();
	}

	public void execute(HttpServletRequest request, HttpServletResponse response)
		throws IOException, ServletException {
		super.execute(request, response);
		if (super.isSessionTimeout(request, response)) {
			return;
		}

		InputStream in = request.getInputStream();

		// getSession() creates a session when the request has none; the returned value is not
		// kept.
		request.getSession();

		try {
			executeSave(in);
			writeResult(response, "true");
		} catch (Exception e) {
			e.printStackTrace();
			writeResult(response, "false");
			writeErrDesc(response, e.getLocalizedMessage());
		}

	}

	/**
	 * Parse, server write and reload run in this order, and any failure propagates to execute. A
	 * failing reloadRes therefore also makes the caller report "false".
	 */
	public void executeSave(InputStream in) throws Exception {
		ServerIO server = getServerIO();
		GlobalApplications globalApplicaions = UWBPIO.getInstance().readProgListFromStream(in);
		server.writeProgListToServer(globalApplicaions.getApplicationBeanArray());
		reloadRes();
	}

}
