/*
 * Sends the whole organization model read from the server to the client as XML, using no request
 * parameter. A non-null Organization is written after a "true" flag. A null result yields a bare
 * "false", and a thrown error yields "false" plus the message.
 */
package com.neusoft.uniflow.web.toollistener.ToolCmd;

import com.neusoft.uniflow.web.toollistener.Entity.Organization;
import com.neusoft.uniflow.web.toollistener.FileIO.XMLIO;
import com.neusoft.uniflow.web.toollistener.ServerIO.ServerIO;

import java.io.IOException;
import java.io.OutputStream;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class LoadOrgCommand extends NWDefaultCommand {

    public void execute(HttpServletRequest req, HttpServletResponse res)
            throws IOException, ServletException {
        super.execute(req, res);
        if (super.isSessionTimeout(req, res)) { return; }
        req.getSession();
        ServerIO server = getServerIO();
        try {
            Organization org = server.readOrgFromServer();
            if (org != null) {
                writeResult(res, "true");
                OutputStream out = res.getOutputStream();
                // The same XMLIO writer serves the person and role loaders, so all three replies
                // share one XML format.
                XMLIO.writeOrgToStream(org, out);
            } else {
                writeResult(res, "false");
            }
        } catch (Exception e) {
            e.printStackTrace();
            writeResult(res, "false");
            writeErrDesc(res, e.getLocalizedMessage());
        }
    }
}
