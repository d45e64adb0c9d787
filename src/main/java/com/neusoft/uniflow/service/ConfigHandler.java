/*
 * Serves as one shared holder for the service's configuration objects. Most getters create their
 * config object on the first call, have it read the given file, and return that cached object
 * afterwards, so the file name passed on later calls has no effect. The web common and command
 * configs are instead built and read fresh on every call. Two static helpers work out and keep the
 * JVM working directory and the local host address, and write hands a config back to its own write
 * method.
 */
package com.neusoft.uniflow.service;

import com.neusoft.uniflow.common.NWException;
import com.neusoft.uniflow.service.cfg.AppmgrCfg;
import com.neusoft.uniflow.service.cfg.BaseCfg;
import com.neusoft.uniflow.service.cfg.CommandCfg;
import com.neusoft.uniflow.service.cfg.CommonCfg;
import com.neusoft.uniflow.service.cfg.EngineCfg;
import com.neusoft.uniflow.service.cfg.EventReceiverInfo;
import com.neusoft.uniflow.service.cfg.Log4JCfg;
import com.neusoft.uniflow.service.cfg.LoggerCfg;
import com.neusoft.uniflow.service.cfg.TimerCfg;
import com.neusoft.uniflow.service.cfg.WebCommonCfg;
import com.neusoft.uniflow.service.cfg.WebTomcatCfg;
import com.neusoft.uniflow.util.Util;

import java.io.File;
import java.net.InetAddress;

public class ConfigHandler {

	/**
	 * Empty until getUserPath first runs; it then holds the working directory with a trailing
	 * separator.
	 */
	private static String userPath = "";

	/**
	 * Stays empty if the host lookup fails, so getLocaleIP tries the lookup again on its next
	 * call.
	 */
	private static String localeIP = "";

	private CommonCfg commonCfg = null;

	private LoggerCfg loggerCfg = null;

	private TimerCfg timerInfo = null;

	private EngineCfg engineCfg = null;

	private AppmgrCfg appmgrCfg = null;

	private Log4JCfg log4jCfg = null;

	private WebTomcatCfg webTomcatCfg = null;

	private EventReceiverInfo eventReceiverInfo = null;

	/**
	 * Built when the class loads, so getInstance never returns null and needs no creation check.
	 */
	private static ConfigHandler instance = new ConfigHandler();

	private ConfigHandler() {

	}

	public static ConfigHandler getInstance() {

		return instance;

	}

	/**
	 * return JVM current path, always ending with the file separator
	 */
	public static String getUserPath() {

		if (Util.isNullOrEmpty(userPath)) {

			userPath = System.getProperty("user.dir");

			// Adds the separator only when it is missing: on Unix a working directory of /opt/app
			// becomes /opt/app/, while / stays /.
			if (!(userPath.endsWith(File.separator))) {
				userPath += File.separator;
			}
		}

		return userPath;

	}

	public WebTomcatCfg getWebTomcatCfg(String cfgFile) throws NWException {

		// The field is set before read runs, so if read throws, later calls return the unread
		// object without reading the file again.
		if (webTomcatCfg == null) {

			webTomcatCfg = new WebTomcatCfg();
			webTomcatCfg.read(cfgFile);

		}

		return webTomcatCfg;

	}

	public WebCommonCfg getWebCommonCfg(String cfgFile) throws NWException {

		// Not cached: every call builds a new object and reads the file again.
		WebCommonCfg webCommonCfg = new WebCommonCfg();
		webCommonCfg.read(cfgFile);

		return webCommonCfg;

	}

	public CommonCfg getCommonCfg(String cfgFile) throws NWException {

		if (commonCfg == null) {

			commonCfg = new CommonCfg();
			commonCfg.read(cfgFile);

		}

		return commonCfg;
	}

	public TimerCfg getTimerCfg(String cfgFile) throws NWException {

		if (timerInfo == null) {

			timerInfo = new TimerCfg();
			timerInfo.read(cfgFile);

		}

		return timerInfo;
	}

	public EngineCfg getEngineCfg(String cfgFile) throws NWException {
		if (engineCfg == null) {
			engineCfg = new EngineCfg();
			engineCfg.read(cfgFile);
		}
		return engineCfg;
	}

	public AppmgrCfg getAppmgrCfg(String cfgFile) throws NWException {
		if (appmgrCfg == null) {

			appmgrCfg = new AppmgrCfg();
			appmgrCfg.read(cfgFile);

		}
		return appmgrCfg;
	}

	public LoggerCfg getLoggerCfg(String cfgFile) throws NWException {

		if (loggerCfg == null) {
			loggerCfg = new LoggerCfg();
			loggerCfg.read(cfgFile);
		}

		return loggerCfg;
	}

	public Log4JCfg getLog4jCfg(String cfgFile) throws NWException {
		if (log4jCfg == null) {
			log4jCfg = new Log4JCfg();
			log4jCfg.read(cfgFile);
		}
		return log4jCfg;
	}

	public CommandCfg getCommandCfg(String cfgFile) throws NWException {
		CommandCfg commandCfg = new CommandCfg();
		commandCfg.read(cfgFile);
		return commandCfg;
	}

	/**
	 * get local host's ip address, trimmed
	 */
	public static String getLocaleIP() {

		if (Util.isNullOrEmpty(localeIP)) {

			try {
				InetAddress nied = InetAddress.getLocalHost();
				localeIP = nied.getHostAddress().trim();
			} catch (Exception e) {
				// The error is only printed, and the method then returns the empty string.
				e.printStackTrace();
			}

		}

		return localeIP;
	}

	public void write(BaseCfg cfgBase) {
		cfgBase.write();
	}

	public EventReceiverInfo getEventReceiverInfo(String cfgFile) {

		if (eventReceiverInfo == null) {
			eventReceiverInfo = new EventReceiverInfo();
			eventReceiverInfo.read(cfgFile);
		}

		return eventReceiverInfo;

	}

}
