/*
 * Publishes a process definition from the request body. UWBPIO parses the body into a Process. The
 * process is written through the resource manager of the session from UniflowManager, with the
 * Param header as orgSupport, and is then reloaded with reloadProcDef. A success or failure status
 * text is kept and logged in the finally block, with the process id, name, version and
 * modification time, whenever parsing produced a process.
 */
package com.neusoft.uniflow.web.toollistener.ToolCmd;

import com.neusoft.uniflow.api.NWSession;
import com.neusoft.uniflow.web.toollistener.FileIO.UWBPIO;
import com.neusoft.uniflow.web.toollistener.log.ToolListenerLogger;
import com.neusoft.uniflow.web.util.UniflowManager;

import java.io.IOException;
import java.io.InputStream;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * 保存流程
 */
public class SaveProcCommand extends NWDefaultCommand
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
        // The whole Param header is passed as orgSupport; a missing header gives null here.
        String orgSupport = request.getHeader("Param");

        request.getSession();
        String status = "";
        com.neusoft.workflow.model.Process proc = null;
        try
        {
            proc = UWBPIO.getInstance().readProcFromStream(in);
            NWSession nwSession = UniflowManager.getNWSession();
            nwSession.getResourceManager().writeProcToServer(proc, orgSupport);
            // True and the success status are set before reloadProcDef. If the reload throws, the
            // catch also writes false and replaces the status with the failure text, so the log
            // records a failure.
            writeResult(response, "true");
            status = "流程发布成功";
            reloadProcDef(proc.getID(), proc.getVersionName());
        }
        catch (Exception e)
        {
            e.printStackTrace();
            writeResult(response, "false");
            status = "流程发布失败";
            writeErrDesc(response, e.getLocalizedMessage());
        }
        finally
        {
            // proc stays null when the stream could not be parsed
            if (proc != null)
            {
                ToolListenerLogger logger = new ToolListenerLogger();
                logger.formatInfo(proc.getID(), proc.getName(), proc.getVersionName(), proc.getModifiedTime(),
                        status);
            }
        }
    }
}
