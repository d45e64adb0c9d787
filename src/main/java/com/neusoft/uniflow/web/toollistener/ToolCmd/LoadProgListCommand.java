/*
 * Returns the global application list. After the timeout check, ServerIO reads a
 * GlobalApplicationsDocument, which is saved to the response stream once writeResult has been
 * called with "true". A null document gives "false". An exception gives "false" plus its localized
 * message through writeErrDesc.
 */
package com.neusoft.uniflow.web.toollistener.ToolCmd;

import com.neusoft.uniflow.web.toollistener.ServerIO.ServerIO;
import com.neusoft.workflow.model.GlobalApplicationsDocument;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class LoadProgListCommand
    extends NWDefaultCommand
{
    public void execute(HttpServletRequest req, HttpServletResponse res)
        throws java.io.IOException, ServletException
    {
        super.execute(req, res);
        if (super.isSessionTimeout(req, res))
            return;

        req.getSession();
        ServerIO server = getServerIO();
        try
        {
            // No request parameter is read, because the list does not depend on the request's
            // input. The session is fetched above but not used.
            GlobalApplicationsDocument globalApplicationsDoc = server.readProgListFromServer();

            if (globalApplicationsDoc != null)
            {
                writeResult(res, "true");
                java.io.OutputStream out = res.getOutputStream();
                globalApplicationsDoc.save(out);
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
