/*
 * Publishes a process definition from the request body and files it under a category. UWBPIO
 * parses the body into a Process. The process is written through the resource manager of the
 * session from UniflowManager, bound to the category named in the Param header, and reloaded with
 * reloadProcDef. A success or failure status text is set along the way, and the finally block logs
 * it whenever parsing produced a process.
 */
package com.neusoft.uniflow.web.toollistener.ToolCmd;

import com.neusoft.uniflow.api.NWSession;
import com.neusoft.uniflow.category.ICategoryEntry;
import com.neusoft.uniflow.category.adapter.ResourceAdapter;
import com.neusoft.uniflow.web.toollistener.FileIO.UWBPIO;
import com.neusoft.uniflow.web.toollistener.log.ToolListenerLogger;
import com.neusoft.uniflow.web.util.UniflowManager;

import java.io.IOException;
import java.io.InputStream;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * 保存流程并且绑定到目录上
 */
public class SaveProcBindCategoryCommand extends NWDefaultCommand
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
        String param = request.getHeader("Param");
        // Param holds orgSupport and categoryID separated by the first $: x$c01 gives x and c01. A
        // missing header or a value without $ fails here, before the try block.
        int index = param.indexOf("$");
        String orgSupport = param.substring(0, index);
        String categoryID = param.substring(index + 1);

        request.getSession();
        com.neusoft.workflow.model.Process proc = null;
        String status = "";
        try
        {
            proc = UWBPIO.getInstance().readProcFromStream(in);
            NWSession nwSession = UniflowManager.getNWSession();
            nwSession.getResourceManager().writeProcToServer(proc, orgSupport);

            ICategoryEntry categoryEntry = nwSession.getCategoryEntry();

            ResourceAdapter adapter = new ResourceAdapter();

            // Only the process id is set on the adapter; that id is what links the written process
            // to the category.
            adapter.setId(proc.getID());
            categoryEntry.addResourceToCategory(categoryID, adapter);
            reloadProcDef(proc.getID(), proc.getVersionName());
            // Status is set after the reload, so a failure in binding or reloading is logged as a
            // failed publish even though the process was already written.
            status = "流程发布成功";
            writeResult(response, "true");
        }
        catch (Exception e)
        {
            e.printStackTrace();
            status = "流程发布失败";
            writeResult(response, "false");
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
