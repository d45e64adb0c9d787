/*
 * Ties the workflow engine's lifetime to the web application. Startup initializes it through
 * UniflowManager with the servlet context. Shutdown stops the engine administration, if one
 * exists, then destroys UniflowManager. Failures are only printed, so deployment and undeploy go
 * on.
 */
package com.neusoft.uniflow.web.toollistener;

import com.neusoft.uniflow.common.NWException;
import com.neusoft.uniflow.engine.EngineFactory;
import com.neusoft.uniflow.engine.IEngineAdministration;
import com.neusoft.uniflow.engine.exception.EngineException;
import com.neusoft.uniflow.web.util.UniflowManager;

import javax.servlet.ServletContextEvent;
import javax.servlet.ServletContextListener;

public class NWEngineContextListner 
	implements ServletContextListener 
{

	public void contextDestroyed(ServletContextEvent servletcontextevent) 
	{
		IEngineAdministration admin = EngineFactory.getEngineAdministration();
		try {
			if(admin != null){
				admin.stop();
			}
			// Skipped if stop throws an EngineException.
			UniflowManager.destroy();
		} catch (EngineException e) {
			e.printStackTrace();
		}
	}

	public void contextInitialized(ServletContextEvent servletcontextevent) 
	{
		try {
			UniflowManager.initEngine(servletcontextevent.getServletContext());
		} catch (NWException e) {
			e.printStackTrace();
		}
	}

}
