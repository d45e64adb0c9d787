/*
 * Updates a process version's monitor setting. It parses "procID$versionName$monitor", calls
 * ServerIO.updateProcMonitor and reports "true", or "false" with the message. No process
 * definition is reloaded after the update.
 */
package com.neusoft.uniflow.web.toollistener.ToolCmd;

import com.neusoft.uniflow.web.toollistener.ServerIO.ServerIO;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class UpdateProcMonitorCommand extends NWDefaultCommand {
	public UpdateProcMonitorCommand() {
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

		// parameter format: procID$versionName$monitor
		String param = readParam(request);
		String procID = "";
		String versionName = "";
		String monitor = "";

		int index = 0;

		// Trace for "P1$v2$m": procID "P1", param "v2$m", versionName "v2" and monitor "m". With
		// no '$' at all, index stays -1, so monitor takes the whole parameter while procID and
		// versionName stay empty.
		index = param.indexOf("$");
		if (index >= 0) {
			procID = param.substring(0, index);
			param = param.substring(index + 1);
			index = param.indexOf("$");
			versionName = param.substring(0, index);
		}
		monitor = param.substring(index + 1);

		request.getSession();
		ServerIO server = getServerIO();

		try {
			server.updateProcMonitor(procID, versionName, monitor);
			writeResult(response, "true");
		} catch (Exception e) {
			e.printStackTrace();
			writeResult(response, "false");
			writeErrDesc(response, e.getLocalizedMessage());
		}
	}

}
