/*
 * Saves a list of activity templates sent as an XML request body. executeSave parses the stream
 * into an ActTempletsDocument. Inside one persistence transaction it then writes the automatic,
 * manual and subprocess templates, in that order, through writeActTemplets. It commits at the end,
 * or rolls back and rethrows on any exception. execute turns the outcome into a true result, or
 * false with the localized message.
 */
package com.neusoft.uniflow.web.toollistener.ToolCmd;

import com.neusoft.uniflow.api.NWSessionImpl;
import com.neusoft.uniflow.api.def.ActTempletManager;
import com.neusoft.uniflow.api.def.NWActTempletImpl;
import com.neusoft.uniflow.common.NWException;
import com.neusoft.uniflow.service.WorkFlowContext;
import com.neusoft.uniflow.transaction.TransactionException;
import com.neusoft.uniflow.web.toollistener.ServerIO.ServerIO;
import com.neusoft.workflow.ActTemplet;
import com.neusoft.workflow.ActTempletsDocument;
import com.neusoft.workflow.AutoActTemplet;
import com.neusoft.workflow.ManualActTemplet;
import com.neusoft.workflow.SubProcActTemplet;

import java.io.IOException;
import java.io.InputStream;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * 保存环节模板列表
 */
public class SaveActTempletListCommand extends ActTempletCommand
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
        try
        {
            executeSave(in);
            writeResult(response, "true");
        }
        catch (Exception e)
        {
            // No stack trace is printed here because executeSave has already printed it before
            // rethrowing.
            writeResult(response, "false");
            writeErrDesc(response, e.getLocalizedMessage());
        }
    }
    
    /**
     * This method is public and needs no request. It returns normally only after commit, and
     * otherwise rethrows the original exception.
     */
    public void executeSave(InputStream in) throws Exception
    {
        WorkFlowContext context = WorkFlowContext.getInstance();
        ServerIO server = getServerIO();
        try
        {
            ActTempletsDocument doc = ActTempletsDocument.Factory.parse(in);
            AutoActTemplet[] autoActTemplets = doc.getActTemplets().getAutoActTempletArray();
            ManualActTemplet[] manualActTemplets = doc.getActTemplets().getManualActTempletArray();
            SubProcActTemplet[] subProcActTemplets = doc.getActTemplets().getSubProcActTempletArray();
            // The transaction starts only after parsing has produced all three arrays, so the
            // three writes below share one commit or one rollback.
            context.getPersistence().begin();
            writeActTemplets(autoActTemplets, server.getWFSession());
            writeActTemplets(manualActTemplets, server.getWFSession());
            writeActTemplets(subProcActTemplets, server.getWFSession());
            context.getPersistence().commit();
            
        }
        catch (Exception e)
        {
            e.printStackTrace();
            try
            {
                // A failing rollback is only printed; the original exception, not the rollback
                // one, is what reaches the caller.
                context.getPersistence().rollback();
            }
            catch (TransactionException e1)
            {
                e1.printStackTrace();
            }
            throw e;
        }
    }

    /**
     * Replaces each template by id. Any existing template with that id is removed, a new one is
     * created under the same id, its fields are copied from the XML element, and update stores it.
     * An empty array writes nothing.
     */
    private void writeActTemplets(ActTemplet[] actTemplets, NWSessionImpl session) throws NWException
    {
        for (int i = 0; i < actTemplets.length; i++)
        {
            ActTemplet actTemplet = actTemplets[i];
            ActTempletManager actTempletManager = new ActTempletManager();
            // Removal comes before createActTemplet so that an id already on the server is
            // replaced by the incoming template.
            actTempletManager.removeActTemplet4ServerIO(actTemplet.getId());
            NWActTempletImpl templet = (NWActTempletImpl) session.createActTemplet(actTemplet.getId());
            // Each cast selects the matching copyActTemplet overload at compile time. An element
            // of none of the three types is still created and updated, with no fields copied.
            if (actTemplet instanceof ManualActTemplet)
            {
                ManualActTemplet manualActTemplet = (ManualActTemplet) actTemplet;
                copyActTemplet(manualActTemplet, templet);
            }
            else if (actTemplet instanceof AutoActTemplet)
            {
                AutoActTemplet autoActTemplet = (AutoActTemplet) actTemplet;
                copyActTemplet(autoActTemplet, templet);
            }
            else if (actTemplet instanceof SubProcActTemplet)
            {
                SubProcActTemplet subProcActTemplet = (SubProcActTemplet) actTemplet;
                copyActTemplet(subProcActTemplet, templet);
            }
            templet.update();
        }
    }
}
