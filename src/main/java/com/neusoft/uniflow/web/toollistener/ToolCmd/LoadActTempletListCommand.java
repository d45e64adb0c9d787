/*
 * Sends the client the server's activity templates as one XML document. execute gets the workflow
 * session from ServerIO, and readActTemplets turns the session's template list into typed XML
 * elements. execute then writes "true" followed by the saved document. It writes "false" when
 * there is no list, or "false" with the error text when the build throws.
 */
package com.neusoft.uniflow.web.toollistener.ToolCmd;

import com.neusoft.uniflow.api.NWSessionImpl;
import com.neusoft.uniflow.api.def.NWActTemplet;
import com.neusoft.uniflow.common.NWException;
import com.neusoft.uniflow.web.toollistener.ServerIO.ServerIO;
import com.neusoft.workflow.ActTemplets;
import com.neusoft.workflow.ActTempletsDocument;
import com.neusoft.workflow.AutoActTemplet;
import com.neusoft.workflow.ManualActTemplet;
import com.neusoft.workflow.SubProcActTemplet;

import java.io.IOException;
import java.io.OutputStream;
import java.util.Vector;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class LoadActTempletListCommand extends ActTempletCommand {

    public void execute(HttpServletRequest req, HttpServletResponse res)
            throws IOException, ServletException {
        super.execute(req, res);
        if (super.isSessionTimeout(req, res)) { return; }
        req.getSession();
        ServerIO server = getServerIO();
        try {
            ActTempletsDocument actTempletsDoc = readActTemplets(server
                    .getWFSession());
            // A null document means the session returned no list; only in that case is "false"
            // sent without an error description.
            if (actTempletsDoc != null) {
                writeResult(res, "true");
                OutputStream out = res.getOutputStream();
                actTempletsDoc.save(out);
            } else {
                writeResult(res, "false");
            }
        } catch (Exception e) {
            e.printStackTrace();
            writeResult(res, "false");
            writeErrDesc(res, e.getLocalizedMessage());
        }
    }

    /**
     * Builds the document in the order the session returns templates, mapping each type code to an
     * element kind: 1 to a manual template, 0 to an automatic one, and both 2 and 3 to a
     * sub-process template. Codes outside 0 to 3 are skipped without error, so the document may
     * hold fewer entries than the list. A null list returns null, while an empty list still yields
     * a document with an empty templates element.
     */
    private ActTempletsDocument readActTemplets(NWSessionImpl session)
            throws NWException {
        Vector nwActTemplets = session.openActTempleteList();
        if (nwActTemplets != null) {
            ActTempletsDocument actTempletsDoc = ActTempletsDocument.Factory
                    .newInstance();
            ActTemplets actTemplets = actTempletsDoc.addNewActTemplets();
            for (int i = 0; i < nwActTemplets.size(); i++) {
                NWActTemplet templet = (NWActTemplet) nwActTemplets.get(i);
                if (templet.getType() == 1) {
                    ManualActTemplet actTemplet = actTemplets
                            .addNewManualActTemplet();
                    copyActTemplet(templet, actTemplet);
                } else if (templet.getType() == 0) {
                    AutoActTemplet actTemplet = actTemplets
                            .addNewAutoActTemplet();
                    copyActTemplet(templet, actTemplet);
                } else if (templet.getType() == 2) {
                    SubProcActTemplet actTemplet = actTemplets
                            .addNewSubProcActTemplet();
                    copyActTemplet(templet, actTemplet);
                } else if (templet.getType() == 3) {
                    SubProcActTemplet actTemplet = actTemplets
                            .addNewSubProcActTemplet();
                    copyActTemplet(templet, actTemplet);
                }
            }
            return actTempletsDoc;
        }
        return null;
    }
}
