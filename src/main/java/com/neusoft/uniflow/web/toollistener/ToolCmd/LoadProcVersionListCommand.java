/*
 * Lists the versions of one process definition. The request parameter is the process ID, ServerIO
 * returns the versions as a ProcessInfosDocument, and that document is saved to the response
 * stream after writeResult "true". A null result gives "false". An exception gives "false" and
 * passes the localized message to writeErrDesc.
 */
package com.neusoft.uniflow.web.toollistener.ToolCmd;

import com.neusoft.uniflow.web.toollistener.ServerIO.ServerIO;
import com.neusoft.workflow.model.ProcessInfosDocument;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class LoadProcVersionListCommand
    extends NWDefaultCommand
{
    public void execute(HttpServletRequest req, HttpServletResponse res)
        throws java.io.IOException, ServletException
    {
        super.execute(req, res);
        if (super.isSessionTimeout(req, res))
            return;

        // The whole parameter is the process ID. It is not split on "$" as in the single-version
        // load.
        String procID = readParam(req);

        req.getSession();
        ServerIO server = getServerIO();
        try
        {
            ProcessInfosDocument processVersionInfos = server.readProcVersionListFromServer(procID);

            if (processVersionInfos != null)
            {
                writeResult(res, "true");
                java.io.OutputStream out = res.getOutputStream();
                processVersionInfos.save(out);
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
