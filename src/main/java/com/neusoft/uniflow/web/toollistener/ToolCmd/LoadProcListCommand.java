/*
 * Returns the server's list of process definitions. After the session timeout check, ServerIO
 * supplies a ProcessInfosDocument, which is saved to the response output stream after writeResult
 * is called with "true". A null document gives "false". An exception gives "false" plus its
 * localized message through writeErrDesc.
 */
package com.neusoft.uniflow.web.toollistener.ToolCmd;

import com.neusoft.uniflow.web.toollistener.ServerIO.ServerIO;
import com.neusoft.workflow.model.ProcessInfosDocument;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class LoadProcListCommand
    extends NWDefaultCommand
{
    public void execute(HttpServletRequest req, HttpServletResponse res)
        throws java.io.IOException, ServletException
    {
        super.execute(req, res);
        if (super.isSessionTimeout(req, res))
            return;

        // The returned session is discarded. Calling getSession with no arguments creates a
        // session if the request has none.
        req.getSession();
        ServerIO server = getServerIO();
        try
        {
            ProcessInfosDocument processInfos = server.readProcListFromServer();

            if (processInfos != null)
            {
                writeResult(res, "true");
                java.io.OutputStream out = res.getOutputStream();
                processInfos.save(out);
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
