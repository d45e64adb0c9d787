/*
 * Deployable servlet that keeps every behavior of ToolListenerServlet; init only delegates to the
 * parent.
 */
package com.neusoft.uniflow.web.toollistener;

import javax.servlet.ServletConfig;
import javax.servlet.ServletException;

public class NWToolListenerServlet extends ToolListenerServlet
{
  
	private static final long serialVersionUID = 4099114888611798961L;

	public void init(ServletConfig sc)
    throws ServletException
  {
    super.init(sc);
  }
}
