/*
 * Stores an organization structure sent in the request body. XMLIO.readOrgFromStream reads the
 * body into an Organization, which is handed to ServerIO.writeOrgToServer. The command writes true
 * once both return, or false and the exception's localized message if either throws.
 */
package com.neusoft.uniflow.web.toollistener.ToolCmd;

import com.neusoft.uniflow.web.toollistener.Entity.Organization;
import com.neusoft.uniflow.web.toollistener.FileIO.XMLIO;
import com.neusoft.uniflow.web.toollistener.ServerIO.ServerIO;

import java.io.IOException;
import java.io.InputStream;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * 保存组织机构
 */
public class SaveOrgCommand extends NWDefaultCommand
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
            // The whole body is parsed first; a malformed body throws here, and the server write
            // is never reached.
            Organization org = XMLIO.readOrgFromStream(in);
            server.writeOrgToServer(org);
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
