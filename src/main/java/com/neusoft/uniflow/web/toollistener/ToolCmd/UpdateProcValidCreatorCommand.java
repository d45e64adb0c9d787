/*
 * Updates which creators are valid for a process version. It uses the same three-field
 * "procID$versionName$validCreator" parsing as the monitor command, calls
 * ServerIO.updateProcValidCreator and reports "true", or "false" with the exception message.
 */
package com.neusoft.uniflow.web.toollistener.ToolCmd;

import com.neusoft.uniflow.web.toollistener.ServerIO.ServerIO;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class UpdateProcValidCreatorCommand extends NWDefaultCommand {
	public UpdateProcValidCreatorCommand() {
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

		// parameter format: procID$versionName$validCreator
		String param = readParam(request);
		String procID = "";
		String versionName = "";
		String validCreator = "";

		int index = 0;

		index = param.indexOf("$");
		if (index >= 0) {
			procID = param.substring(0, index);
			param = param.substring(index + 1);

			index = param.indexOf("$");
			versionName = param.substring(0, index);
		}

		// After the split, index points at the second '$', so "P1$v2$a,b" yields "a,b". Without
		// any '$', the whole parameter becomes validCreator.
		validCreator = param.substring(index + 1);

		request.getSession();
		ServerIO server = getServerIO();

		try {
			server.updateProcValidCreator(procID, versionName, validCreator);
			writeResult(response, "true");
		} catch (Exception e) {
			e.printStackTrace();
			writeResult(response, "false");
			writeErrDesc(response, e.getLocalizedMessage());
		}
	}

}
