/*
 * Reads a resource from the request body with XMLIO, stores it through ServerIO's writeResToServer
 * and reloads resources. The outcome goes back as "true", or as "false" with the exception
 * message. A timed-out session ends the request before anything is read.
 */
package com.neusoft.uniflow.web.toollistener.ToolCmd;

import com.neusoft.uniflow.web.toollistener.Entity.Resource;
import com.neusoft.uniflow.web.toollistener.FileIO.XMLIO;
import com.neusoft.uniflow.web.toollistener.ServerIO.ServerIO;

import java.io.IOException;
import java.io.InputStream;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class SaveResCommand extends NWDefaultCommand {

	public SaveResCommand() {
		super();
	}

	public void execute(HttpServletRequest request, HttpServletResponse response) throws IOException, ServletException {
		super.execute(request, response);
		if (super.isSessionTimeout(request, response)) {
			return;
		}

		InputStream in = request.getInputStream();
		request.getSession();
		ServerIO server = getServerIO();

		try {
			Resource res = XMLIO.readResFromStream(in);
			server.writeResToServer(res);
			// The result is written before reloadRes runs. An exception from the reload reaches
			// the catch after "true" has already gone out.
			writeResult(response, "true");
			reloadRes();
		} catch (Exception e) {
			e.printStackTrace();
			writeResult(response, "false");
			writeErrDesc(response, e.getLocalizedMessage());
		}

	}
}
