/*
 * Loads one named version of a process definition. The request parameter is split into a process
 * ID and a version name, ServerIO reads that version as an ExternalProcessDocument, and the
 * document is saved to the response stream after writeResult "true". A null result gives "false".
 * An exception gives "false" plus its localized message through writeErrDesc.
 */
package com.neusoft.uniflow.web.toollistener.ToolCmd;

import com.neusoft.uniflow.web.toollistener.ServerIO.ServerIO;
import com.neusoft.workflow.model.ExternalProcessDocument;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class LoadProcVersionCommand
    extends NWDefaultCommand
{
    public void execute(HttpServletRequest req, HttpServletResponse res)
        throws java.io.IOException, ServletException
    {
        super.execute(req, res);
        if (super.isSessionTimeout(req, res))
            return;

        // parameter has the form "<procID>$<versionName>"
        String param = readParam(req);
        String procID = "";
        String versionName = "";
        // The split uses the first "$". For example, "P1$v2" gives procID "P1" and versionName
        // "v2", and any later "$" stays in the version name.
        int index = param.indexOf("$");
        procID = param.substring(0, index);
        versionName = param.substring(index+1);

        // The session is only touched, which creates one if the request has none, and the return
        // value is not kept.
        req.getSession();
        ServerIO server = getServerIO();
        try
        {
            ExternalProcessDocument proc = server.readProcVersionFromServer(procID, versionName);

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
