/*
 * Writes an event list sent in the request body to the server. XMLIO.readEventListFromStream
 * parses the body into a Vector, which is passed whole to ServerIO.writeEventListToServer. True is
 * written when both steps return; a parse or write exception writes false and the localized
 * message.
 */
package com.neusoft.uniflow.web.toollistener.ToolCmd;

import com.neusoft.uniflow.web.toollistener.FileIO.XMLIO;
import com.neusoft.uniflow.web.toollistener.ServerIO.ServerIO;

import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * 保存事件列表
 */
public class SaveEventListCommand extends NWDefaultCommand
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

        InputStream in = request.getInputStream();
        request.getSession();
        ServerIO server = getServerIO();
        try
        {
            // Parsing completes before anything is written, so a malformed body fails without
            // calling the server.
            Vector eventList = XMLIO.readEventListFromStream(in);
            server.writeEventListToServer(eventList);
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
