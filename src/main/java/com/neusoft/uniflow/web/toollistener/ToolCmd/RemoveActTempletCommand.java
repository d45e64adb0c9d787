/*
 * Deletes an activity template on the server. The request parameter is taken as the template id
 * and passed through the private helper to removeActTemplete on the workflow session from
 * ServerIO. The result true is written when the call returns, and false plus the localized error
 * message when it throws.
 */
package com.neusoft.uniflow.web.toollistener.ToolCmd;

import com.neusoft.uniflow.api.NWSessionImpl;
import com.neusoft.uniflow.common.NWException;
import com.neusoft.uniflow.web.toollistener.ServerIO.ServerIO;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * 删除环节模板
 */
public class RemoveActTempletCommand extends ActTempletCommand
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
        String actTempletId = readParam(request);
        request.getSession();
        ServerIO server = getServerIO();
        try
        {
            removeActTemplet(actTempletId, server.getWFSession());
            writeResult(response, "true");
        }
        catch (Exception e)
        {
            e.printStackTrace();
            writeResult(response, "false");
            writeErrDesc(response, e.getLocalizedMessage());
        }
    }

    /**
     * A thin wrapper over NWSessionImpl.removeActTemplete. Its NWException propagates to execute,
     * which turns it into a false result with the exception's message.
     */
    private void removeActTemplet(String id, NWSessionImpl session) throws NWException
    {
        session.removeActTemplete(id);
    }
}
