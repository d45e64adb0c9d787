/*
 * Contract for a tool request handler: execute gets the servlet request and response and writes
 * its own reply.
 */
package com.neusoft.uniflow.web.toollistener;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public interface Command
{
	void execute(HttpServletRequest request,
			HttpServletResponse rsponse) throws ServletException, IOException ;

}
