/*
 * Returns the child units beneath one organization unit. The request parameter is passed to
 * ServerIO.readUnitNextLevel as the parent unit id. A non-null Organization is reported as true
 * and streamed to the response as XML through XMLIO. A null result reports false; an exception
 * reports false plus its localized message.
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
 * 读取服务器上组织单元的下一级组织单元
 */
public class ReadUnitNextLevelCmd extends NWDefaultCommand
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
        // Named roleID, but the value is used as the id of the unit whose next level is read.
        String roleID = readParam(request);
        request.getSession();
        ServerIO server = getServerIO();
        try
        {
            Organization org = server.readUnitNextLevel(roleID);
            if (org != null)
            {
                // The result is written before the XML body goes to the output stream.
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
