/*
 * Holds the workflow runtime as static state for a web application: the WEB-INF path, context,
 * persistence, organisation model, global session and an engine-running flag. initWorkflow sets up
 * logging and checks the license. Only when the license passes does it build the context and start
 * the engine; until then the getters return null. A non-null APP_INF_PATH marks initialization as
 * done, and destroy clears it together with the running flag.
 */
package com.neusoft.uniflow.web.util;

import com.neusoft.org.NWOrg;
import com.neusoft.uniflow.api.NWSession;
import com.neusoft.uniflow.api.util.NWSessionFactoryUtil;
import com.neusoft.uniflow.common.NWException;
import com.neusoft.uniflow.engine.EngineContext;
import com.neusoft.uniflow.engine.EngineFactory;
import com.neusoft.uniflow.engine.log.EngineLogger;
import com.neusoft.uniflow.misc.protection.ProtectionManager;
import com.neusoft.uniflow.persistence.IPersistence;
import com.neusoft.uniflow.service.WorkFlowContext;
import com.neusoft.uniflow.service.cfg.io.IOUtil;
import com.neusoft.uniflow.service.cfg.io.impl.ServletIOStream;
import com.neusoft.uniflow.web.toollistener.ServerIO.ServerIO;

import java.io.File;
import java.net.URL;
import java.text.DateFormat;

import javax.servlet.ServletContext;

import org.apache.log4j.xml.DOMConfigurator;

public class UniflowManager {
	private static NWSession session;
	
	private static String WORKFLOW_CONF_PATH ;
	
	private static NWOrg org;
	
	private static IPersistence persistence;
	
	private static String APP_INF_PATH;
	
	/**
	 * Set by initProtection from the license check. The context and engine are built only when it
	 * is true.
	 */
	public static boolean isValidate = false;
	private static WorkFlowContext workflowContext;
	
	private static boolean isRunning = false;
	
	public static void initWorkflow(ServletContext servletContext) throws NWException {
		String path = getPath(servletContext);
		initWorkflow(path);
	}
	
	public static void initWorkflow(String appPath) throws NWException {
		// Returns at once when APP_INF_PATH is set. The path stays set even after a failed license
		// check, so later calls do not retry.
		if (initializedWorkflow()) {
			return;
		}
		APP_INF_PATH = appPath;
		 initLog4j();
		initProtection();
		if(isValidate){
			try {
			WORKFLOW_CONF_PATH = new StringBuffer()
			.append(APP_INF_PATH)
			.append(WorkFlowContext.WORKFLOW_PATH)
			.toString();
	
			initWorkFlowContext();
			String time = DateFormat.getInstance().format(persistence.getDBTime());
			System.out.println(new StringBuffer().append(time).append(" [UniEAP Workflow] initializing...").toString());

			initEngine(APP_INF_PATH);
			} catch (NWException e) {
				// Clearing the path removes the initialized marker so that a later call can try
				// again. The exception is rethrown unchanged.
				APP_INF_PATH = null;
				throw e;
			} catch (RuntimeException e) {
				APP_INF_PATH = null;
				throw e;
			}
		}
	}
	
	private static void initWorkFlowContext() throws NWException {
		workflowContext = WorkFlowContext.getInstance();
		workflowContext.init(APP_INF_PATH);
		persistence = workflowContext.getPersistence();
		org = workflowContext.getOrg();
		session = NWSessionFactoryUtil.getNWSession();
		NWSessionFactoryUtil.setGlobalNWSession(session);
	}
	
	private static boolean initializedWorkflow() {
		return APP_INF_PATH != null;
	}
	
	private static void initProtection() {
		ProtectionManager pm = ProtectionManager.getInstance();
		String licenseFolder = new StringBuffer().append(APP_INF_PATH).append(WorkFlowContext.LICENSE_PATH).toString();
		pm.setLicenseFolder(licenseFolder);
		pm.setLicenseLogger(EngineLogger.getInstance());
		if(pm.checkLicense()){
			isValidate = true;
			return;
		}
		isValidate = false;
	
	}
	
	/**
	 * Injects the context into ServletIOStream and appends WEB-INF to the real path. "/srv/app/"
	 * and "/srv/app" both give "/srv/app/WEB-INF/", and a null real path gives "/WEB-INF/".
	 */
	private static String getPath(ServletContext servletContext) {
		ServletIOStream.injectContext(servletContext);
		String path = servletContext.getRealPath("/");
		if (path == null) {
			path = "";
			System.out.println("can not get servletContext realPath!!");
		}
		if (path.endsWith(File.separator)) {
			path = new StringBuffer().append(path).append("WEB-INF/").toString();
		}else{
			path = new StringBuffer().append(path).append("/WEB-INF/").toString();
		}
		return path;
	}
	
	/**
	 * Does nothing while the engine is running. A failure in loading the engine configuration,
	 * initializing the engine or starting it is printed and rethrown wrapped in NWException, and
	 * isRunning stays false.
	 */
	private static void initEngine(String configPath) throws NWException{
		try{
			if(isInitializedEngine()){
				return ;
			}
			workflowContext.getConfiguration().initEngineConfig(WORKFLOW_CONF_PATH);
			EngineContext engineContext = new EngineContext(APP_INF_PATH,workflowContext);
			EngineFactory.initEngine(engineContext);
			EngineFactory.startEngine();
			isRunning = true;
		}catch(Exception e1) {
			e1.printStackTrace();
			System.out.println("Engine init or start error.");
			throw new NWException(e1);
		}
	}
	
	public static void initEngine(ServletContext servletContext) throws NWException {
		initWorkflow(servletContext);
	}
	/**
	 * Each call returns a new ServerIO. A failed login is only printed, so the caller may get an
	 * instance that is not logged in.
	 */
	public static ServerIO getServerIO(){
		ServerIO serverIO = new ServerIO();
		try {
			serverIO.loginServer();
		}catch(NWException e){
			e.printStackTrace();
		}
		return serverIO;
	}
	private static void initLog4j(){
		String logConfPath = new StringBuffer().append(APP_INF_PATH).append("classes/").toString();
		String logPath = new StringBuffer().append(APP_INF_PATH).append("conf/unieap/workflow/log/").toString();
		// The log directory is published as "uniflow.log" before the configuration is read. The
		// directory is created only when log4j.xml is a regular file and the directory is missing,
		// and mkdir creates only the last level. Any failure is printed and startup continues.
		System.setProperty("uniflow.log", logPath);
		try {
			URL logUrl = IOUtil.getURL(new StringBuffer().append(logConfPath).
					append("log4j.xml").toString());
			DOMConfigurator.configure(logUrl);
			File log4j = new File(new StringBuffer().append(logConfPath).
					append("log4j.xml").toString());
			if (log4j.isFile()) {
				File logDir = new File(logPath);
				if (!logDir.isDirectory()) {
					logDir.mkdir();
				}
			}
		} catch (Exception ex) {
			System.out.println(new StringBuffer().append(" initialize log4j or configure logpath failure!!,cause:").append(ex.getMessage()).toString());
		}
	 
	}
	
	public static boolean isInitializedEngine() {
		return isRunning;
	}
	
	public static IPersistence getPersistence() {
		return persistence;
	}
	
	public static  NWSession getNWSession() {
		return session;
	}
	
	public static  NWOrg getNWOrg() {
		return org;
	}
	public static String  getUniflowHome(){
		return WORKFLOW_CONF_PATH;
	}
	 /**
	  * Does nothing unless the engine is running. The flag and path are cleared first, so that
	  * state is reset even if a later step throws. The session, persistence and org are then
	  * released in that order, and an exception skips the remaining steps and is only printed.
	  */
	 public static synchronized void destroy() {
		 if (!isRunning) {
				return;
			}
		 try {
			 isRunning = false;
			 APP_INF_PATH= null;
			 workflowContext = null;
			if (session != null) {
				session.disconnect();
			}
			persistence.destroy();
			org.uninitialize();
		} catch (Exception e) {
			e.printStackTrace();
		}
	} 
}
