/*
 * Deletes a process definition from the server. The request parameter is passed as the process id
 * to ServerIO.removeProcFromServer. The command writes true when that call returns, or false plus
 * the exception's localized message when it throws.
 */
package com.neusoft.uniflow.web.toollistener.ToolCmd;

import com.neusoft.uniflow.web.toollistener.ServerIO.ServerIO;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * 删除服务器上流程模型
 */
public class RemoveProcCommand extends NWDefaultCommand
{
    public void execute(HttpServletRequest request, HttpServletResponse response) throws IOException,
            ServletException
    {
        super.execute(request, response);
        // On session timeout the method returns before any removal is attempted.
        if (super.isSessionTimeout(request, response))
            return;
        String procID = readParam(request);
        request.getSession();
        ServerIO server = getServerIO();
        try
        {
            server.removeProcFromServer(procID);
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
