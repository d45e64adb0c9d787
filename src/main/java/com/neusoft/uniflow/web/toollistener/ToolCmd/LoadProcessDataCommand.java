/*
 * Loads the data of one process definition. The request parameter is the process ID, ServerIO
 * returns an ExternalProcessDocument, and the document is saved to the response stream after
 * writeResult "true". A null document gives "false". An exception gives "false" plus its localized
 * message through writeErrDesc.
 */
package com.neusoft.uniflow.web.toollistener.ToolCmd;

import com.neusoft.uniflow.web.toollistener.ServerIO.ServerIO;
import com.neusoft.workflow.model.ExternalProcessDocument;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class LoadProcessDataCommand
    extends NWDefaultCommand
{
    public void execute(HttpServletRequest req, HttpServletResponse res)
        throws java.io.IOException, ServletException
    {
        super.execute(req, res);
        if (super.isSessionTimeout(req, res))
            return;

        String procID = readParam(req);

        req.getSession();
        ServerIO server = getServerIO();
        try
        {
            // Every exception from the read or from saving is caught here, so none reaches the
            // servlet container from this block.
            ExternalProcessDocument proc = server.readProcDataFromServer(procID);

            if (proc != null)
            {
                writeResult(res, "true");
                java.io.OutputStream out = res.getOutputStream();
                proc.save(out);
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
