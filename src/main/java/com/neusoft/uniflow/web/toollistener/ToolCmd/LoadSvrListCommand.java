/*
 * Returns the list of servers. After the session timeout check, ServerIO reads a
 * ServerListDocument, which is saved to the response stream after writeResult is called with
 * "true". A null document gives "false". An exception gives "false" and passes its localized
 * message to writeErrDesc.
 */
package com.neusoft.uniflow.web.toollistener.ToolCmd;

import com.neusoft.uniflow.web.toollistener.ServerIO.ServerIO;
import com.neusoft.workflow.model.ServerListDocument;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class LoadSvrListCommand
    extends NWDefaultCommand
{
    public void execute(HttpServletRequest req, HttpServletResponse res)
        throws java.io.IOException, ServletException
    {
        super.execute(req, res);
        if (super.isSessionTimeout(req, res))
            return;

        // getSession creates a session when the request has none, and its return value is dropped.
        req.getSession();
        ServerIO server = getServerIO();
        try
        {
            ServerListDocument serverListDoc =server.readServerListFromServer();

            if (serverListDoc != null)
            {
                writeResult(res, "true");
                java.io.OutputStream out = res.getOutputStream();
                serverListDoc.save(out);
            }
            else
                writeResult(res, "false");
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
            writeResult(res, "false");
            writeErrDesc(res, ex.getLocalizedMessage());

        }
    }
}
