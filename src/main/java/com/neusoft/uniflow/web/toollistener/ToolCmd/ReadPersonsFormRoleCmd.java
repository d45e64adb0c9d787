/*
 * Returns the persons assigned to one role. The request parameter is used as the role id for
 * ServerIO.readRolePersons. If the returned Organization is not null, it is reported as true and
 * streamed to the response as XML through XMLIO.writeOrgToStream. A null result reports false; an
 * exception reports false followed by its localized message.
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
 * 读取服务器上角色下的人员
 */
public class ReadPersonsFormRoleCmd extends NWDefaultCommand
{
    /*
     * (non-Javadoc)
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
        String roleID = readParam(request);
        request.getSession();
        ServerIO server = getServerIO();
        try
        {
            // The persons come back as an Organization, so they are serialized with the same
            // writeOrgToStream call as the organization trees.
            Organization org = server.readRolePersons(roleID);
            if (org != null)
            {
                // The result is written before the XML body is sent.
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
