/*
 * Validates a process definition posted in the body and answers as HTML text. The XML is parsed
 * into a ProcessContentDocument, and ProcessValidator is run on its Process in the locale chosen
 * by the "language" parameter. The response is "ok", the joined error items, or "exception:"
 * followed by a short stack trace. The writer is obtained before the timeout check, so even a
 * timed-out session gets a text reply.
 */
package com.neusoft.uniflow.web.toollistener.ToolCmd;

import com.neusoft.workflow.model.ProcessContentDocument;

import java.io.IOException;
import java.io.PrintWriter;
import java.util.List;
import java.util.Locale;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class ValidateProcessCommand extends NWDefaultCommand {
    public ValidateProcessCommand() {
    }

    public void execute(HttpServletRequest request, HttpServletResponse response)
        throws IOException, ServletException {
        super.execute(request, response);

        // The content type and charset are set before getWriter, so the writer encodes in UTF-8.
        response.setContentType("text/html;charset=UTF-8");
        PrintWriter out = response.getWriter();

        if (super.isSessionTimeout(request, response)) {
            out.print("exception:no response!");

            return;
        }

        try {
            ProcessContentDocument doc = ProcessContentDocument.Factory.parse(request.getInputStream());
            com.neusoft.workflow.model.Process process = doc.getProcessContent().getProcess();

            String language = request.getParameter("language");
            Locale locale = null;

            // Calling equalsIgnoreCase on the literal tolerates a missing parameter. Only "en_US"
            // in any case selects Locale.US, and every other value, including null, selects
            // Locale.CHINA.
            if ("en_US".equalsIgnoreCase(language)) {
                locale = Locale.US;
            } else {
                locale = Locale.CHINA;
            }

            ProcessValidator validator = new ProcessValidator();
            List errorItemList = validator.validate(process, locale);

            if (errorItemList.size() != 0) {
                String errorDetail = "";

                // errors are joined with '$'
                for (int i = 0; i < errorItemList.size(); i++) {
                    ProcessValidator.ErrorItem errorItem = ((ProcessValidator.ErrorItem) errorItemList.get(i));
                    errorDetail = errorDetail + errorItem.toString() + "$";
                }
                // Drops the trailing '$', so items "A" and "B" become "A$B" rather than "A$B$".
                errorDetail = errorDetail.substring(0, errorDetail.length() -
                                                    1);
                // Escapes '<' so that error text containing markup is shown literally by the HTML
                // client.
                errorDetail = errorDetail.replaceAll("<", "&lt;");
                out.print(errorDetail);
            } else {
                out.print("ok");
            }
        }catch (Exception e) {
            String stackTrace = "";
            StackTraceElement[] traceElements = e.getStackTrace();

            // Sends only the top three stack frames, both in the body and through writeErrDesc.
            for (int i = 0; i < 3; i++)
                stackTrace = stackTrace + traceElements[i].toString() + "\n";
            out.print("exception:" + stackTrace);
            writeErrDesc(response, stackTrace);
        }
        out.close();
    }

}
