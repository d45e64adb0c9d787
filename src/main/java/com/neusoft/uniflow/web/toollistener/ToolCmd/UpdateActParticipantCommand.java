/*
 * Changes an activity's participant. It splits an "actID$participant" parameter at the first '$'
 * and passes both parts to ServerIO.updateActParticipant. It reports "true", or "false" with the
 * exception message. Unlike the process-version commands, nothing is reloaded afterwards.
 */
package com.neusoft.uniflow.web.toollistener.ToolCmd;

import com.neusoft.uniflow.web.toollistener.ServerIO.ServerIO;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class UpdateActParticipantCommand extends NWDefaultCommand {
	public UpdateActParticipantCommand() {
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

		// parameter format: actID$participant
		String param = readParam(request);
		String actID = "";
		String participant = "";

		// Everything after the first '$' becomes the participant, so "A7$x$y" yields participant
		// "x$y".
		int index = param.indexOf("$");
		actID = param.substring(0, index);
		participant = param.substring(index + 1);

		request.getSession();
		ServerIO server = getServerIO();

		try {
			server.updateActParticipant(actID, participant);
			writeResult(response, "true");
		} catch (Exception e) {
			e.printStackTrace();
			writeResult(response, "false");
			writeErrDesc(response, e.getLocalizedMessage());
		}
	}

}
