/*
 * Returns the server's resource data. After the timeout check, ServerIO supplies a Resource, which
 * XMLIO writes to the response stream after writeResult "true". A null resource gives "false". An
 * exception gives "false" plus its localized message through writeErrDesc.
 */
package com.neusoft.uniflow.web.toollistener.ToolCmd;

import com.neusoft.uniflow.web.toollistener.Entity.Resource;
import com.neusoft.uniflow.web.toollistener.FileIO.XMLIO;
import com.neusoft.uniflow.web.toollistener.ServerIO.ServerIO;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class LoadResCommand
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
            Resource resource = server.readResFromServer();

            if (resource != null)
            {
                writeResult(res, "true");
                java.io.OutputStream out = res.getOutputStream();
                // Unlike the loaders that return generated documents, the Resource entity has no
                // save method of its own here, so XMLIO serializes it onto the stream.
                XMLIO.writeResToStream(resource, out);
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
