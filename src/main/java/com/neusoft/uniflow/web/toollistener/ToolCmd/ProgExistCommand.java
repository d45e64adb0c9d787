/*
 * Handles a request asking whether a process definition exists. The request parameter is passed
 * unchanged as the id to ServerIO.progExist, and the returned boolean is written as the text true
 * or false through writeResult.
 */
package com.neusoft.uniflow.web.toollistener.ToolCmd;

import com.neusoft.uniflow.web.toollistener.ServerIO.ServerIO;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * 判断程序是否存在
 */
public class ProgExistCommand extends NWDefaultCommand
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
        // When isSessionTimeout returns true, the method returns without querying the server or
        // writing a result.
        if (super.isSessionTimeout(request, response))
            return;
        String param = readParam(request);
        String progID = param;
        request.getSession();
        ServerIO server = getServerIO();
        try
        {
            boolean exist = server.progExist(progID) ;
            writeResult(response, String.valueOf(exist)) ;
        }
        catch (Exception e)
        {
            e.printStackTrace() ;
            // Any failure in the lookup is also reported as false, followed by the localized
            // message, so false alone does not tell a missing process from an error.
            writeResult(response, "false") ;
            writeErrDesc(response, e.getLocalizedMessage()) ;
        }
    }
}
