/*
 * Returns the first level of the organization structure. ServerIO.readOrgFirstLevel supplies an
 * Organization; when one comes back, the result true is written and XMLIO serializes the
 * organization as XML onto the response output stream. A null organization yields only false, and
 * any exception yields false plus the exception's localized message. No request parameter is read.
 */
package com.neusoft.uniflow.web.toollistener.ToolCmd;

import com.neusoft.uniflow.web.toollistener.Entity.Organization;
import com.neusoft.uniflow.web.toollistener.FileIO.XMLIO;
import com.neusoft.uniflow.web.toollistener.ServerIO.ServerIO;

import java.io.IOException;
import java.io.OutputStream;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * 读取服务器上第一层次组织机构
 */
public class ReadOrgFirstLevelCmd extends NWDefaultCommand
{
    /*
     * (non-Javadoc)
     * 
     * @see
     * com.neusoft.uniflow.web.toollistener.ToolCmd.NWDefaultCommand#execute(javax.servlet.http.HttpServletRequest,
     * javax.servlet.http.HttpServletResponse)
     */
    public void execute(HttpServletRequest request, HttpServletResponse response) throws IOException,
            ServletException
    {
        super.execute(request, response);
        if (super.isSessionTimeout(request, response))
            return;
        request.getSession();
        ServerIO server = getServerIO();
        try
        {
            Organization org = server.readOrgFirstLevel();
            if (org != null)
            {
                // Order is fixed here: the result is written first, then the organization XML goes
                // to the raw output stream.
                writeResult(response, "true");
                OutputStream out = response.getOutputStream();
                XMLIO.writeOrgToStream(org, out);
            }
            else
            {
                writeResult(response, "false");
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
            writeResult(response, "false");
            writeErrDesc(response, e.getLocalizedMessage());
        }
    }
}
