/*
 * Takes a process model posted as XML in the request body, gives it fresh IDs, and converts
 * special characters in the process name and description. It then sends the reworked document
 * back. The reply is a result flag followed by the saved XML. Any failure while parsing or
 * rewriting yields "false" plus the exception's message instead.
 */
package com.neusoft.uniflow.web.toollistener.ToolCmd;

import com.neusoft.uniflow.api.def.ProcessContentDocumentBuilder;
import com.neusoft.uniflow.web.toollistener.Util.ProcessSpecialCharacterConvertor;
import com.neusoft.workflow.model.ProcessContentDocument;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class CreateNewProcessByModelCommand extends NWDefaultCommand {

    public void execute(HttpServletRequest req, HttpServletResponse res)
            throws IOException, ServletException {
        super.execute(req, res);
        if (super.isSessionTimeout(req, res)) { return; }
        InputStream in = req.getInputStream();
        try {
            ProcessContentDocument doc = ProcessContentDocument.Factory
                    .parse(in);
            ProcessContentDocumentBuilder.resetIds(doc);
            ProcessSpecialCharacterConvertor.convertNameAndDescription(doc
                    .getProcessContent().getProcess());
            // The flag is written before the saved document, so the client reads it ahead of the
            // XML.
            writeResult(res, "true");
            OutputStream out = res.getOutputStream();
            doc.save(out);
            out.close();
        } catch (Exception e) {
            e.printStackTrace();
            writeResult(res, "false");
            writeErrDesc(res, e.getLocalizedMessage());
        }
    }

}
