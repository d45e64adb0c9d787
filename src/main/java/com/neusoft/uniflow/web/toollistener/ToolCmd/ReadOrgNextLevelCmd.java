/*
 * Returns the child organizations beneath one node. The request parameter is handed to
 * ServerIO.readOrgNextLevel as the parent id. A non-null Organization is reported as true and then
 * written as XML to the response stream through XMLIO. Null gives false alone; an exception gives
 * false and the localized error message.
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
 * 读取服务器上组织机构的下一级组织机构
 */
public class ReadOrgNextLevelCmd extends NWDefaultCommand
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
        // The parameter is stored as roleID but is used only as the id whose next level of
        // organizations is read.
        String roleID = readParam(request);
        request.getSession();
        ServerIO server = getServerIO();
        try
        {
            Organization org = server.readOrgNextLevel(roleID);
            if (org != null)
            {
                // The result comes first, then the XML body on the raw output stream.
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
