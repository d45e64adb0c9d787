/*
 * Sets which version of a process definition is active. It splits a "procID$versionName"
 * parameter, calls ServerIO.setProcActiveVersion, reports "true" and then reloads that process
 * definition. Failures are reported as "false" plus the message.
 */
package com.neusoft.uniflow.web.toollistener.ToolCmd;

import com.neusoft.uniflow.web.toollistener.ServerIO.ServerIO;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class SetProcActiveVersionCommand extends NWDefaultCommand {
	public SetProcActiveVersionCommand() {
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

		// parameter format: procID$versionName
		String param = readParam(request);
		String procID = "";
		String versionName = "";

		// The split happens at the first '$', so any later '$' stays in the version. For example,
		// "P1$v$2" gives procID "P1" and versionName "v$2".
		int index = param.indexOf("$");
		procID = param.substring(0, index);
		versionName = param.substring(index + 1);

		request.getSession();
		ServerIO server = getServerIO();

		try {
			server.setProcActiveVersion(procID, versionName);
			writeResult(response, "true");
			reloadProcDef(procID, versionName);
		} catch (Exception e) {
			e.printStackTrace();
			writeResult(response, "false");
			writeErrDesc(response, e.getLocalizedMessage());
		}
	}

}
