/*
 * Marks a process version as completed or not. It parses "procID$versionName$completed" from the
 * request, calls ServerIO.setProcCompleted, reports "true" and reloads the process definition.
 * Only a completed field equal to "1" after trimming sets the flag to true.
 */
package com.neusoft.uniflow.web.toollistener.ToolCmd;

import com.neusoft.uniflow.web.toollistener.ServerIO.ServerIO;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class SetProcCompletedCommand extends NWDefaultCommand {
	public SetProcCompletedCommand() {
		super();
	}

	public void execute(
		HttpServletRequest request,
		HttpServletResponse response)
		throws IOException, ServletException {
		super.execute(request, response);
		if (super.isSessionTimeout(request, response)) {
			return;
		}

		// parameter format: procID$versionName$completed
		String param = readParam(request);
		String procID = "";
		String versionName = "";
		String strCompleted = "";
		boolean boolCompleted = false;

		// This first split is superseded by the parse below, which reassigns both procID and
		// versionName.
		int index = param.indexOf("$");
		procID = param.substring(0, index);
		versionName = param.substring(index + 1);

		// Trace for "P1$v2$1": index 2 gives procID "P1" and param "v2$1". The next '$' at 2 gives
		// versionName "v2", and strCompleted becomes "1", which sets the flag to true. Any other
		// value, such as "0" or "yes", leaves it false.
		index = param.indexOf("$");
		if (index >= 0) {
			procID = param.substring(0, index);
			param = param.substring(index + 1);
			index = param.indexOf("$");
			versionName = param.substring(0, index);
		}
		strCompleted = param.substring(index + 1);

		if (strCompleted.trim().equals("1"))
			boolCompleted = true;

		request.getSession();
		ServerIO server = getServerIO();

		try {
			server.setProcCompleted(procID, versionName, boolCompleted);
			writeResult(response, "true");
			reloadProcDef(procID, versionName);
		} catch (Exception e) {
			e.printStackTrace();
			writeResult(response, "false");
			writeErrDesc(response, e.getLocalizedMessage());
		}
	}

}
