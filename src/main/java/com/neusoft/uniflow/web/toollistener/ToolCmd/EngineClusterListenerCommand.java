/*
 * Handles cluster control requests chosen by the "action" parameter: reloading one process
 * definition, reloading resources, or a bare "invoke" acknowledgement. Replies use Java object
 * serialization over the response, so the client reads them with an ObjectInputStream.
 */
package com.neusoft.uniflow.web.toollistener.ToolCmd;

import com.neusoft.uniflow.engine.EngineFactory;
import com.neusoft.uniflow.engine.IEngineAdministration;

import java.io.IOException;
import java.io.ObjectOutputStream;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class EngineClusterListenerCommand extends NWDefaultCommand {

	@Override
	public void execute(HttpServletRequest req, HttpServletResponse res)
			throws IOException, ServletException {
		super.execute(req, res);
		// Creating this stream writes the serialization header at once, before any action runs.
		ObjectOutputStream out_toClient = new ObjectOutputStream(
				res.getOutputStream());
		try {
			IEngineAdministration ea = EngineFactory.getEngineAdministration();
			String action = req.getParameter("action");
			// '1' tells the client the action succeeded, '2' that it failed
			if (action.equals("reloadProc")) {
				// The version name's ISO-8859-1 bytes are decoded again with the platform default
				// charset.
				ea.reloadDef(req.getParameter("processID"), new String(req
						.getParameter("versionName").getBytes("iso-8859-1")));
				out_toClient.writeChar('1');
			} else if (action.equals("reloadRes")) {
				ea.reloadRes();
				out_toClient.writeChar('1');
			} else if (action.equals("invoke")) {
				out_toClient.writeChar('1');
			}

			out_toClient.flush();
			out_toClient.close();
		} catch (Exception e) {
			e.printStackTrace();
			out_toClient.writeChar('2');
			// After the '2', a serialized String carrying the message follows.
			out_toClient.writeObject(new StringBuffer("Error message: ").append(
					e.getMessage()).toString());
			out_toClient.flush();
			out_toClient.close();
		}
	}

}
