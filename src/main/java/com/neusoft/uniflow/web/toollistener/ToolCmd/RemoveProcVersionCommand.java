/*
 * Deletes one version of a process definition. The request parameter carries both the process id
 * and the version name, split at the first $, and the pair goes to
 * ServerIO.removeProcVersionFromServer. Success writes true; an exception from the removal writes
 * false and its localized message.
 */
package com.neusoft.uniflow.web.toollistener.ToolCmd;

import com.neusoft.uniflow.web.toollistener.ServerIO.ServerIO;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * 删除服务器上流程模型版本
 */
public class RemoveProcVersionCommand extends NWDefaultCommand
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
        // Split at the first $: p1$2.0 gives procID p1 and versionName 2.0, and a$b$c gives a and
        // b$c. With no $, indexOf returns -1 and substring(0, -1) throws outside the try block.
        int index = param.indexOf("$");
        procID = param.substring(0, index);
        versionName = param.substring(index + 1);
        request.getSession();
        ServerIO server = getServerIO();
        try
        {
            server.removeProcVersionFromServer(procID, versionName);
            writeResult(response, "true");
        }
        catch (Exception e)
        {
            e.printStackTrace();
            writeResult(response, "false");
            writeErrDesc(response, e.getLocalizedMessage());
        }
    }
}
