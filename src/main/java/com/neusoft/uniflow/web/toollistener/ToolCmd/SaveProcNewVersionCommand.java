/*
 * Creates a new version of an existing process definition. The request parameter is split at the
 * first $ into process id and version name, and ServerIO.createProcNewVersion is called with the
 * pair. reloadProcDef then runs for that id and version. Success writes true; an exception writes
 * false and its localized message.
 */
package com.neusoft.uniflow.web.toollistener.ToolCmd;

import com.neusoft.uniflow.web.toollistener.ServerIO.ServerIO;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * 保存流程新版本
 */
public class SaveProcNewVersionCommand extends NWDefaultCommand
{
    /*
     * (non-Javadoc)
     * 
     * @see
     * com.neusoft.uniflow.web.toollistener.ToolCmd.NWDefaultCommand#execute(javax.servlet.http.HttpServletRequest
     * ,javax.servlet.http.HttpServletResponse)
     */
    public void execute(HttpServletRequest request, HttpServletResponse response) throws IOException,
            ServletException
    {
        super.execute(request, response);
        if (super.isSessionTimeout(request, response))
            return;
        String param = readParam(request);
        String procID = "";
        String versionName = "";
        // p1$2.0 gives procID p1 and versionName 2.0; without a $, substring(0, -1) throws before
        // the try block.
        int index = param.indexOf("$");
        procID = param.substring(0, index);
        versionName = param.substring(index + 1);

        request.getSession();
        ServerIO server = getServerIO();
        try
        {
            server.createProcNewVersion(procID, versionName);
            // True is written before the reload, so a reload failure adds a false result after it.
            writeResult(response, "true");
            reloadProcDef(procID, versionName);
        }
        catch (Exception e)
        {
            e.printStackTrace();
            writeResult(response, "false");
            writeErrDesc(response, e.getLocalizedMessage());
        }
    }
}
