package com.neusoft.uniflow.service.cfg;

import com.neusoft.uniflow.util.Util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Appmgr configuration class which can read information in the appmgr.xml.
 * 
 */
public class AppmgrCfg extends ServiceBaseCfg {

	private String fileName = "appmgr.xml";

	public static final String ROOT = "appmgr";

	public static final String ENABLE = "enable";
	
	public static final String INTERVAL = "interval";
	
	public static final String MAX_THREADS = "maxThreads";
	
	public static final String MIN_THREADS = "minThreads";

	public static final String MESSAGETYPE = "messageType";

	public static final String APPAGENTLIST = "appAgentList";

	public static final String JAR_SCAN_INTERVAL = "jarScanInterval";
	
	public static final String IS_DEBUG = "isDebug";
	
	private static final String IS_LOG = "isLog";

	public static final String NOTIFY = "notify";
	
	public static final String THREADPOOLS = "threadpools";
	
	public static final String THREADPOOL = "threadpool";
	
	public static final String MESSAGESERVICES = "messageServices";
	
	public static final String MESSAGESERVICE= "messageService";
	
	public static final String DEFAULT = "default";

	// Application type
	private String messageType = "appmanager";

	// Is log or not
	private boolean isLog = false;

	// Appmanager is enable or not(in default, false)
	private boolean enable = false;

	// Is debug or not
	private boolean isDebug = false;
	
	// Interval of appmgr scan db
	private int interval = 10;
	
	// Max thread count of appmgr
	private int maxThreads = 10;
	
	// Min thread count of appmgr
	private int minThreads = 1;

	// Interval of scan jar file change
	private int jarScanInterval = -1;

	// Application agent configuration
	private AppAgentInfo agentInfo = new AppAgentInfo();

	// time notify configuration
	private TimerNotifyInfo notifyInfo = new TimerNotifyInfo();

	private Map threadPoolMap = new HashMap();
	
	private List messageServiceList = new ArrayList();

	/**
	 * @see ServiceBaseCfg#read()
	 */
	protected void read() {
		// The default pool is registered before the threadpools section is read, so a configured
		// pool named "default" replaces it.
		super.read();
		setName(getElement().getAttribute("name"));
		setManagerName(getElement().getAttribute(MESSAGETYPE));
		setEnable(toBoolean(getElement().getAttribute(ENABLE)));
		// interval is required; an empty or non-numeric value throws NumberFormatException, unlike
		// the optional attributes below.
		setInterval(Integer.parseInt(getElement().getAttribute(INTERVAL)));
		String jarScanInt = getElement().getAttribute(JAR_SCAN_INTERVAL);
		// An absent or empty jarScanInterval keeps the current value, -1 at first.
		if (jarScanInt != null && !jarScanInt.equals("")) {
			jarScanInterval = Integer.parseInt(jarScanInt);
		}
		setJarScanInterval(jarScanInterval);
		setIsDebug(toBoolean(getElement().getAttribute(IS_DEBUG)));
		setIsLog(toBoolean(getElement().getAttribute(IS_LOG)));
		Element appAgentElement = (Element) getElement()
				.getElementsByTagName(APPAGENTLIST).item(0);
		// Called even when appAgentList is missing, so AppAgentInfo falls back to its default
		// agents.
		getAgentInfo().read(appAgentElement);
		Element notify = (Element) getElement().getElementsByTagName(NOTIFY)
				.item(0);
		if (notify != null) {
			getNotifyInfo().read(notify);
		}
		// read configurations of scheduler thread pool
		String max = getElement().getAttribute(MAX_THREADS);
		// The thread limits keep their defaults, 10 and 1, when the attributes are empty.
		if (!Util.isNullOrEmpty(max)) {
			setMaxThreads(Integer.parseInt(max));
		}
		String min = getElement().getAttribute(MIN_THREADS);
		if (!Util.isNullOrEmpty(min)) {
			setMinThreads(Integer.parseInt(min));
		}
		//default thread pool
		AppThreadPoolInfo defaultTP = new AppThreadPoolInfo();
		defaultTP.setName(DEFAULT);
		// The default pool uses the top-level min and max, so those two must be read first.
		defaultTP.setMinThreadCount(minThreads);
		defaultTP.setMaxThreadCount(maxThreads);
		threadPoolMap.put(DEFAULT, defaultTP);
		//read threadpools configuration
		Element threadPoolEl = (Element) getElement().getElementsByTagName(
				THREADPOOLS).item(0);
		if(threadPoolEl != null){
			readThreadPoolCfg(threadPoolEl);
		}
		//read all service
		Element messageServiceEl = (Element) getElement().getElementsByTagName(
				MESSAGESERVICES).item(0);
		if(messageServiceEl != null){
			readMessageServiceCfg(messageServiceEl);
		}
	}

	private void readThreadPoolCfg(Element threadPoolEl){
		NodeList threadpools = threadPoolEl.getElementsByTagName(THREADPOOL);
		for(int i = 0; i < threadpools.getLength(); i++){
			Element threadPool = (Element)threadpools.item(i);
			AppThreadPoolInfo tpi = new AppThreadPoolInfo();
			tpi.read(threadPool);
			// Pools are keyed by name; a later pool with the same name replaces an earlier one.
			threadPoolMap.put(tpi.getName(),tpi);
		}
	}
	
	private void readMessageServiceCfg(Element messageServiceEl){
		NodeList messageServices = messageServiceEl.getElementsByTagName(MESSAGESERVICE);
		for(int i = 0; i < messageServices.getLength(); i++){
			Element messageService = (Element)messageServices.item(i);
			AppMessageServiceInfo msi = new AppMessageServiceInfo();
			msi.read(messageService);
			// Services keep file order and duplicates are allowed.
			messageServiceList.add(msi);
		}
	}
	
	/**
	 * Writes back only the top-level attributes plus the agents and notify sections; isDebug,
	 * isLog, thread pools and message services are not written.
	 */
	public void write() {
		getElement().setAttribute("name", getName());
		getElement().setAttribute(MESSAGETYPE, getManagerName());
		getElement().setAttribute(ENABLE, toString(isEnable()));
		getElement().setAttribute(INTERVAL, toString(getInterval()));
		getElement().setAttribute(MAX_THREADS, toString(getMaxThreads()));
		getElement().setAttribute(MIN_THREADS, toString(getMinThreads()));
		getElement().setAttribute(JAR_SCAN_INTERVAL,
				toString(getJarScanInterval()));
		getAgentInfo().write();
		getNotifyInfo().write();
		print();
	}

	/**
	 * return enable flag
	 * 
	 * @return isEnable boolean
	 */
	public boolean isEnable() {
		return enable;
	}

	/**
	 * set enable flag
	 * 
	 * @param enable
	 *            boolean
	 */
	public void setEnable(boolean enable) {
		this.enable = enable;
	}

	/**
	 * return agent information of Application
	 * 
	 * @return agentInfo Application agent configuration
	 */
	public AppAgentInfo getAgentInfo() {
		return agentInfo;
	}

	/**
	 * set agent information of Application
	 * 
	 * @param agentInfo
	 *            AppAgentInfo
	 */
	public void setAgentInfo(AppAgentInfo agentInfo) {
		this.agentInfo = agentInfo;
	}

	/**
	 * return manager name of Application
	 * 
	 * @return messageType String
	 */
	public String getManagerName() {
		return messageType;
	}

	/**
	 * set manager name of Application
	 * 
	 * @param messageType
	 *            String
	 */
	public void setManagerName(String messageType) {
		this.messageType = messageType;
	}

	/**
	 * return file name of Application
	 * 
	 * @return fileName String
	 */
	public String getFileName() {
		return fileName;
	}

	/**
	 * set file name of Application
	 * 
	 * @param fileName
	 *            String
	 */
	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	/**
	 * return interval between scanning
	 * 
	 * @return interval int
	 */
	public int getInterval() {
		return interval;
	}

	/**
	 * set interval between scanning
	 * @param interval int
	 */
	public void setInterval(int interval) {
		this.interval = interval;
	}

	/**
	 * return max thread count of Appmgr
	 * @return maxThreads int
	 */
	public int getMaxThreads() {
		return maxThreads;
	}

	/**
	 * set max thread count
	 * @param maxThreads int
	 */
	public void setMaxThreads(int maxThreads) {
		this.maxThreads = maxThreads;
	}

	/**
	 * return min thread count of Appmgr
	 * @return minThreads int
	 */
	public int getMinThreads() {
		return minThreads;
	}

	/**
	 * set min thread count
	 * @param minThreads int
	 */
	public void setMinThreads(int minThreads) {
		this.minThreads = minThreads;
	}

	/**
	 * return interval of scanning jar file
	 * @return scanInterval int
	 */
	public int getJarScanInterval() {
		return jarScanInterval;
	}

	/**
	 * set interval of scanning jar file
	 * @param jarScanInterval int
	 */
	public void setJarScanInterval(int jarScanInterval) {
		this.jarScanInterval = jarScanInterval;
	}

	/**
	 * return is used to debug or not
	 * @return isDebug boolean
	 */
	public boolean getIsDebug() {
		return isDebug;
	}

	/**
	 * set is used to debug or not
	 * @param isDebug boolean
	 */
	public void setIsDebug(boolean isDebug) {
		this.isDebug = isDebug;
	}

	/**
	 * return is used to log or not
	 * @return isLog boolean
	 */
	public boolean isLog() {
		return isLog;
	}

	/**
	 * set is used to log or not
	 * @param isLog boolean
	 */
	public void setIsLog(boolean isLog) {
		this.isLog = isLog;
	}

	/**
	 * return notify information defined in TimerNotifyInfo class
	 * @return notifyInfo
	 */
	public TimerNotifyInfo getNotifyInfo() {
		return notifyInfo;
	}

	/**
	 * set notify infomation
	 * @param notifyInfo
	 */
	public void setNotifyInfo(TimerNotifyInfo notifyInfo) {
		this.notifyInfo = notifyInfo;
	}

	/**
	 * return thread pools
	 * @return ThreadPools
	 */
	public Map getAppThreadPools(){
		return threadPoolMap;
	}
	
	/**
	 * return message services
	 * @return messageServiceList
	 */
	public List getMessageServiceList(){
		return messageServiceList;
	}
}
