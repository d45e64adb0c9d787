/*
 * Loads the workflow service configuration in two phases and exposes it through getters. The
 * constructor reads confFilePath.xml from the given directory into a ConfFilePath, which maps each
 * area (engine, timer, appmgr, common) to a folder, and then loads the common configuration.
 * initEngineConfig later loads the engine, event receiver, appmgr and timer configurations through
 * the ConfigHandler singleton. Until initEngineConfig has run, the engine, event receiver, appmgr
 * and timer getters return null, and isParseOrg fails on the null engine configuration.
 */
package com.neusoft.uniflow.service.cfg;

import com.neusoft.uniflow.common.NWException;
import com.neusoft.uniflow.service.ConfigHandler;
import com.neusoft.uniflow.service.cfg.io.IOUtil;
import com.neusoft.uniflow.util.XMLUtil;

import java.io.File;
import java.io.InputStream;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class Configuration {

	private WebCommonCfg commonCfg;

	private EngineCfg engineCfg;

	private EventReceiverInfo eventReceiver;

	private AppmgrCfg appMgrCfg;

	private TimerCfg timeCfg;

	private ConfFilePath filePath;

	/**
	 * 构造函数
	 *
	 * @param path confFilePath.xml 所在的目录
	 * @param webRootPath 配置目录的路径前缀
	 */
	public Configuration(String path, String webRootPath) throws NWException {
		// Must be created before loadConfFilePath, which stores the folder attributes into it. The
		// confFilePath.xml directory is also the fallback folder for any area that has no folder
		// of its own and no default folder.
		filePath = new ConfFilePath(webRootPath, path);

		// Only the common configuration is loaded here. Its folder is resolved after the
		// attributes are read, so an absent common attribute falls back to the default folder.
		loadConfFilePath(path);
		initCommonCfg(filePath.getCommonFolder());
	}

	/**
	 * 初始化引擎、事件接收器、应用管理及定时器配置信息
	 * @param appCenterFile 事件接收器配置文件路径
     */

	public void initEngineConfig(String appCenterFile) throws NWException {
		initEngineCfg(filePath.getEngineFolder());
		// The event receiver path is used as given and is not resolved through ConfFilePath.
		initEventReceiver(appCenterFile);
		initAppCfg(filePath.getAppmgrFolder());
		initTimeCfg(filePath.getTimerFolder());
	}

	/**
	 * confFilePath.xml 所在的目录
	 *
	 * @param path confFilePath.xml 所在的目录
	 */
	private void loadConfFilePath(String path) throws NWException {
		InputStream inputStream = IOUtil.read(path + File.separator
				+ "confFilePath.xml");

		// Only failures inside this block, from parsing or reading attributes, are wrapped in
		// NWException; anything IOUtil.read throws propagates unchanged.
		try {
			Document doc = XMLUtil.parse(inputStream);
			Element root = doc.getDocumentElement();

			// Every attribute is optional. getAttribute returns an empty string for a missing
			// attribute, so hasAttribute is what keeps absent folders null, and ConfFilePath
			// treats null as "use the default".
			if (root.hasAttribute("default")) {
				filePath.setDefaultFolder(root
						.getAttribute("default"));
			}

			if (root.hasAttribute("engine")) {
				filePath.setEngineFolder(root.getAttribute("engine"));
			}

			if (root.hasAttribute("timer")) {
				filePath.setTimerFolder(root.getAttribute("timer"));
			}

			if (root.hasAttribute("appmgr")) {
				filePath.setAppmgrFolder(root.getAttribute("appmgr"));
			}

			if (root.hasAttribute("common")) {
				filePath.setCommonFolder(root.getAttribute("common"));
			}
		} catch (Exception e) {
			throw new NWException(e);
		}
	}

	private void initEngineCfg(String path) throws NWException {
		engineCfg = ConfigHandler.getInstance().getEngineCfg(path);
	}

	private void initCommonCfg(String path) throws NWException {
		commonCfg = ConfigHandler.getInstance().getWebCommonCfg(path);
	}

	private void initEventReceiver(String path) {
		eventReceiver = ConfigHandler.getInstance().getEventReceiverInfo(path);
	}

	private void initAppCfg(String path) throws NWException {
		appMgrCfg = ConfigHandler.getInstance().getAppmgrCfg(path);
	}
	
	private void initTimeCfg(String path) throws NWException {
		timeCfg = ConfigHandler.getInstance().getTimerCfg(path);
	}
	
	public int getDBType(){
		return commonCfg.getDbInfo().getType();
	}

	public boolean isParseOrg() {
		return engineCfg.isParseOrg();
	}

	// 以下是取得通用各部分对象的方法
	// --------------------------------------------------------------------------
	public String getLanguage() {
		return commonCfg.getLocaleInfo().getLanguage();
	}

	public String getCountry() {
		return commonCfg.getLocaleInfo().getCountry();
	}

	public EventReceiverInfo getEventReceiver() {
		return eventReceiver;
	}

	public CommonExcHandlerInfo getCommonExcHandlerInfo() {
		return commonCfg.getExcHandlerInfo();
	}

	public CommonOrgInfo getCommonOrgInfo() {
		return commonCfg.getOrgInfo();
	}

	public CommonDBInfo getDBInfo() {
		return commonCfg.getDbInfo();
	}

	public WebCommonCfg getCommonCfg() {
		return commonCfg;
	}

	public CommonLocaleInfo getLocalInfo() {
		return commonCfg.getLocaleInfo();
	}

	public EngineCfg getEngineCfg (){
		return engineCfg;
	}

	public AppmgrCfg getAppMgrCfg() {
		return appMgrCfg;
	}
	
	public TimerCfg getTimerCfg() {
		return timeCfg;
	}
	
	class ConfFilePath {

		private String defaultFolder;

		private String engineFolder;

		private String timerFolder;

		private String appmgrFolder;

		private String commonFolder;

		// 各配置目录的路径前缀
		private String webInfoPath;

		// 未配置默认目录时使用的路径
		private String workflowDefaultPath;

		public ConfFilePath(String webInfoPath, String workflowDefaultConfPath) {
			this.webInfoPath = webInfoPath;
			this.workflowDefaultPath = workflowDefaultConfPath;
		}

		public void setDefaultFolder(String defaultFolder) {
			this.defaultFolder = setPath(defaultFolder);
		}

		public String getEngineFolder() {
			return getConcretePath(engineFolder);
		}

		public void setEngineFolder(String engineFolder) {
			this.engineFolder = setPath(engineFolder);
		}

		public String getTimerFolder() {
			return getConcretePath(timerFolder);
		}

		public void setTimerFolder(String timerFolder) {
			this.timerFolder = setPath(timerFolder);
		}

		public String getAppmgrFolder() {
			return getConcretePath(appmgrFolder);
		}

		public void setAppmgrFolder(String appmgrFolder) {
			this.appmgrFolder = setPath(appmgrFolder);
		}

		public String getCommonFolder() {
			return getConcretePath(commonFolder);
		}

		public void setCommonFolder(String commonFolder) {
			this.commonFolder = setPath(commonFolder);
		}

		private String getDefaultFolder() {
			if (defaultFolder == null) {
				return workflowDefaultPath;
			} else {
				return webInfoPath + defaultFolder;
			}
		}

		/**
		 * Plain concatenation with no separator added, so webInfoPath must end in a separator.
		 * Example with webInfoPath "/web/WEB-INF/": engine="/cfg/engine/" is stored as
		 * "cfg/engine" and resolves to "/web/WEB-INF/cfg/engine". A null engine folder uses the
		 * default folder, or the confFilePath.xml directory when no default is set either.
		 */
		private String getConcretePath(String folderPath) {
			if (folderPath == null) {
				return getDefaultFolder();
			} else {
				return webInfoPath + folderPath;
			}
		}

		/**
		 * Strips at most one leading and one trailing platform separator. A null argument would
		 * fail here, but loadConfFilePath only passes attributes that are present.
		 */
		private String setPath(String folderPath) {
			if (folderPath.startsWith(File.separator)) {
				folderPath = folderPath.substring(File.separator.length());
			}
			if (folderPath.endsWith(File.separator)) {
				folderPath = folderPath.substring(0, folderPath.length() - 1);
			}
			return folderPath;
		}
	}

}
