/*
 * Reads the server's event list and streams it to the client as XML through XMLIO, after a "true"
 * result flag. If reading or writing throws, a "false" result is written.
 */
package com.neusoft.uniflow.web.toollistener.ToolCmd;

import com.neusoft.uniflow.web.toollistener.FileIO.XMLIO;
import com.neusoft.uniflow.web.toollistener.ServerIO.ServerIO;

import java.io.IOException;
import java.io.OutputStream;
import java.util.Vector;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class LoadEventListCommand extends NWDefaultCommand {

    public void execute(HttpServletRequest req, HttpServletResponse res) throws IOException, ServletException
    {
        super.execute(req,res);
        if (super.isSessionTimeout(req,res)) return;
        req.getSession();
        ServerIO server = this.getServerIO();
        try {
            // Whatever list the server returns is passed on with a "true" flag; no null or empty
            // check is made here.
            Vector eventList =  server.readEventListFromServer();
            writeResult(res,"true");
            OutputStream out = res.getOutputStream();
            XMLIO.writeEventListToStream(eventList,out);
        } catch (Exception e) {
            e.printStackTrace();
            writeResult(res,"false");
            writeResult(res,e.getMessage());
        }
    }
}
