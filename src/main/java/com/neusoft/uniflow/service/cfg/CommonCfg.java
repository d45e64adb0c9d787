package com.neusoft.uniflow.service.cfg;

import org.w3c.dom.Element;

/**
 * la classe CommonCfg contient une relation avec un fichier de configuration
 * "common.xml", par exemple :
 * <pre>
 *          &lt;common&gt;
 *             &lt;db dbType=&quot;3&quot;
 *                         persistFactory=&quot;com.neusoft.uniflow.service.database.BPersistFactory&quot;
 *                         dataSourceName=&quot;&quot;
 *                         transactionManagerName=&quot;&quot; /&gt;
 *             &lt;locale country=&quot;China&quot;
 *                     language=&quot;ZH&quot;
 *                     encoding=&quot;&quot; /&gt;
 *             &lt;org orgClass=&quot;&quot;
 *                  dbType=&quot;1&quot;
 *                  dataSourceName=&quot;&quot;
 *                  transactionManagerName=&quot;&quot;
 *                  connectString=&quot;&quot; /&gt;
 *            &lt;server serverURI=&quot;rmi://server.example:8086&quot;
 *                    serverAddress=&quot;server.example&quot; /&gt;
 *            &lt;resource categoryClass=&quot;com.neusoft.uniflow.core.resource.BDefaultResourceCategory&quot; /&gt;
 *          &lt;/common&gt;
 * </pre>
 */
public class CommonCfg extends BaseCfg {

	/**
	 * the <code>CommonInfo</code> root name.
	 */
	public static final String ROOT = "common";

	/**
	 * the <code>CommonDBInfo</code> name.
	 */
	public static final String DB = "db";

	/**
	 * the <code>CommonOrgInfo</code> name.
	 */
	public static final String ORG = "org";

	/**
	 * the <code>CommonLocaleInfo</code> name.
	 */
	public static final String LOCALE = "locale";

	/**
	 * the <code>CommonResourceInfo</code> name.
	 */
	public static final String RESOURCE = "resource";

	/**
	 * the <code>CommonServerInfo</code> name.
	 */
	public static final String SERVER = "server";

	/**
	 * the configuration fileName , it is a default value.
	 */
	private String FILE_NAME = "common.xml";

	/**
	 * the <code>CommonDBInfo</code> value.
	 */
	private CommonDBInfo dbInfo = new CommonDBInfo();

	/**
	 * the <code>CommonOrgInfo</code> value.
	 */
	private CommonOrgInfo orgInfo = new CommonOrgInfo();

	/**
	 * the <code>CommonLocaleInfo</code> value.
	 */
	private CommonLocaleInfo localeInfo = new CommonLocaleInfo();

	/**
	 * the <code>CommonResourceInfo</code> value.
	 */
	private CommonResourceInfo resourceInfo = new CommonResourceInfo();

	/**
	 * the <code>CommonServerInfo</code> value.
	 */
	private CommonServerInfo serverInfo = new CommonServerInfo();

	/**
	 * reads each section of the file into its info object.
	 */
	protected void read() {
		// Sets the root first; every lookup below searches under it.
		super.read();
		// Takes the first "db" at any depth; if none exists, item(0) is null and CommonDBInfo.read
		// fails on it.
		Element uniflowdb = (Element) getElement().getElementsByTagName(DB)
				.item(0);
		getDbInfo().read(uniflowdb);
		Element org = (Element) getElement().getElementsByTagName(ORG).item(0);
		getOrgInfo().read(org);
		Element locale = (Element) getElement().getElementsByTagName(LOCALE)
				.item(0);
		getLocaleInfo().read(locale);
		Element server = (Element) getElement().getElementsByTagName(SERVER)
				.item(0);
		// A missing "server" element is tolerated here because CommonServerInfo.read ignores null;
		// the db, org, locale and resource sections are required.
		getServerInfo().read(server);

		Element resource = (Element) getElement().getElementsByTagName(RESOURCE).item(0);

		getResourceInfo().read(resource);
	}

	/**
	 * writes the sections back and saves the file.
	 */
	public void write() {
		// The resource section is read but not written back, so changes to its category class are
		// not saved.
		getDbInfo().write();
		getOrgInfo().write();
		getLocaleInfo().write();
		getServerInfo().write();
		// Saving comes last so the file holds the attribute values just written into the document.
		print();
	}

	/**
	 * gets the <code>CommonDBInfo</code> value.
	 * 
	 * @return CommonDBInfo
	 */
	public CommonDBInfo getDbInfo() {
		return dbInfo;
	}

	/**
	 * sets the <code>CommonDBInfo</code> value.
	 * 
	 * @param dbInfo
	 */
	public void setDbInfo(CommonDBInfo dbInfo) {
		this.dbInfo = dbInfo;
	}

	/**
	 * gets the <code>CommonLocaleInfo</code> value.
	 * 
	 * @return CommonLocaleInfo
	 */
	public CommonLocaleInfo getLocaleInfo() {
		return localeInfo;
	}

	/**
	 * sets the <code>CommonLocaleInfo</code> value.
	 * 
	 * @param localeInfo
	 */
	public void setLocaleInfo(CommonLocaleInfo localeInfo) {
		this.localeInfo = localeInfo;
	}

	/**
	 * gets the <code>CommonOrgInfo</code> value.
	 * 
	 * @return CommonOrgInfo
	 */
	public CommonOrgInfo getOrgInfo() {
		return orgInfo;
	}

	/**
	 * sets the <code>CommonOrgInfo</code> value.
	 * 
	 * @param orgInfo
	 */
	public void setOrgInfo(CommonOrgInfo orgInfo) {
		this.orgInfo = orgInfo;
	}

	/**
	 * gets the <code>CommonResourceInfo</code> value.
	 * 
	 * @return CommonResourceInfo
	 */
	public CommonResourceInfo getResourceInfo() {
		return resourceInfo;
	}

	/**
	 * sets the <code>CommonResourceInfo</code> value.
	 * 
	 * @param resourceInfo
	 */
	public void setResourceInfo(CommonResourceInfo resourceInfo) {
		this.resourceInfo = resourceInfo;
	}

	/**
	 * gets the <code>CommonServerInfo</code> value.
	 * 
	 * @return CommonServerInfo
	 */
	public CommonServerInfo getServerInfo() {
		return serverInfo;
	}

	/**
	 * sets the <code>CommonServerInfo</code> value.
	 * 
	 * @param serverInfo
	 */
	public void setServerInfo(CommonServerInfo serverInfo) {
		this.serverInfo = serverInfo;
	}

	/**
	 * return the configuration fileName , it is a default value.
	 * 
	 * @return String
	 */
	public String getFileName() {
		return this.FILE_NAME;
	}

	/**
	 * sets the default configuration fileName , it is a default value.
	 * 
	 * @param fileName
	 */
	public void setFileName(String fileName) {
		this.FILE_NAME = fileName;
	}
}
