/*
 * Asks the server whether an event with the given ID exists and writes "true" or "false" as the
 * result. If the lookup throws, the reply is "false" plus the error message. So "false" alone does
 * not tell a failure from absence; only the added error text does.
 */
package com.neusoft.uniflow.web.toollistener.ToolCmd;

import com.neusoft.uniflow.web.toollistener.ServerIO.ServerIO;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class EventExistCommand extends NWDefaultCommand {

    @Override
    public void execute(HttpServletRequest req, HttpServletResponse res) throws IOException, ServletException {
        super.execute(req, res);
        if (super.isSessionTimeout(req, res)) { return; }
        String param = readParam(req);
        String eventID = param;
        req.getSession();
        ServerIO server = this.getServerIO();
        try {
            boolean exist = server.eventExist(eventID);
            writeResult(res, String.valueOf(exist));
        } catch (Exception e) {
            e.printStackTrace();
            writeResult(res, "false");
            writeErrDesc(res, e.getLocalizedMessage());
        }
    }
}
