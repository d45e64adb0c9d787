/*
 * Returns the user list. After the timeout check, ServerIO yields a Vector of users, and XMLIO
 * writes it to the response stream after writeResult "true". Any exception gives "false" plus the
 * localized message through writeErrDesc.
 */
package com.neusoft.uniflow.web.toollistener.ToolCmd;

import com.neusoft.uniflow.web.toollistener.FileIO.XMLIO;
import com.neusoft.uniflow.web.toollistener.ServerIO.ServerIO;

import java.io.OutputStream;
import java.util.Vector;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class LoadUserListCommand
    extends NWDefaultCommand
{
    public void execute(HttpServletRequest req, HttpServletResponse res)
        throws java.io.IOException, ServletException
    {
        super.execute(req, res);
        if (super.isSessionTimeout(req, res))
            return;

        req.getSession();
        ServerIO server = getServerIO();
        try
        {
            Vector userList = server.readUserListFromServer();

            // Success is judged by size, not by a null check: an empty vector produces "false" and
            // no body, while a list with even one user is streamed.
            if (userList.size() != 0)
            {
                writeResult(res, "true");
                OutputStream out = res.getOutputStream();
                XMLIO.writeUserListToStream(userList, out);
            }
            else
                writeResult(res, "false");
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
            writeResult(res, "false");
            writeErrDesc(res, ex.getLocalizedMessage());

        }
    }
}
