package com.neusoft.uniflow.service.cfg;

import com.neusoft.uniflow.util.Util;

import org.w3c.dom.Element;

/**
 * la classe CommonOrgInfo contient une relation avec une partie d'un fichier
 * de configuration "common.xml", par exemple :
 * <org orgClass="" dbType="1" dataSourceName="" transactionManagerName=""
 * connectString="" />
 */
public class CommonOrgInfo extends BaseInfo {

	/**
	 * the <code>DATABASETYPE</code> name.
	 */
	public static final String DB_TYPE = "dbType";

	/**
	 * the <code>OtherType</code> value.
	 */
	public static final String OTHER_TYPE = "Other";

	/**
	 * the <code>OrgType</code> name.
	 */
	public static final String ORG_TYPE = "type";

	/**
	 * the <code>OrgClassName</code> name.
	 */
	public static final String ORG_CLASS = "orgClass";

	/**
	 * the <code>OrgCConString</code> name.
	 */
	public static final String ORG_CONNECTSTRING = "connectString";

	/**
	 * the database user name attribute.
	 */
	public static final String ORG_USER = "user";

	/**
	 * the database password attribute.
	 */
	public static final String ORG_PASSWORD = "pwd";

	/**
	 * the <code>OrgName</code> name.
	 */
	public static final String ORG_NAME = "name";

	/**
	 * the database connection pool description of classe.
	 */
	public static final String ORG_DB_POOL_CLASSNAME = "poolClass";

	/**
	 * the database connection pool description jndi name.
	 */
	public static final String ORG_DB_POOL_JNDINAME = "jndiName";

	/**
	 * the database connection time delay.
	 */
	public static final String ORG_DBCON_DELAY_TIME = "delayTime";

	/**
	 * the database connection pool name.
	 */
	public static final String ORG_PO0L_NAME = "poolName";

	/**
	 * the database connection pool maximum number.
	 */
	public static final String ORG_MAX_CON_NUM = "maxNum";

	/**
	 * the database connection pool minimum number.
	 */
	public static final String ORG_MIN_CON_NUM = "minNum";

	/**
	 * the DataSource name of Org.
	 */
	public static final String DS_NAME = "dataSourceName";

	/**
	 * the transaction manager name.
	 */
	public static final String TMNAME = "transactionManagerName";

	/**
	 * organisation type.
	 */
	private String type = "";

	/**
	 * organisation class name.
	 */
	private String orgClass = "";

	/**
	 * database connection string.
	 */
	private String connectString = "";

	/**
	 * the database user name.
	 */
	private String user = "";

	/**
	 * the database password.
	 */
	private String pwd = "";

	/**
	 * organisation name.
	 */
	private String name = "";

	/**
	 * the database connection pool maximum number.
	 */
	private int maxNum;

	/**
	 * the database connection pool minimum number.
	 */
	private int minNum;

	/**
	 * the database connection pool name description of classe.
	 */
	private String poolClass = "";

	/**
	 * the database connection pool name description jndi.
	 */
	private String poolJndiName = "";

	/**
	 * the database connection time delay.
	 */
	private int delayTime = 6;

	/**
	 * the database connection pool name.
	 */
	private String poolName = "";

	/**
	 * the ODBC drive name.
	 */
	private String driver = "";

	/**
	 * the ODBC source name.
	 */
	private String src = "";

	/**
	 * the database type, 1 by default.
	 */
	private int dbType = 1;

	/**
	 * Data source name, read from the dataSourceName attribute.
	 */
	private String dsName = "";

	/**
	 * Transaction manager name, read from the transactionManagerName attribute.
	 */
	private String tmName = "";

	/**
	 * Getter function of dsName.
	 * 
	 * @return Returns the dsName.
	 */
	public String getDsName() {
		return dsName;
	}

	/**
	 * Sets the value of dsName.
	 * 
	 * @param dsName
	 *            The dsName to set.
	 */
	public void setDsName(String dsName) {
		this.dsName = dsName;
	}

	/**
	 * create the element <code>CommonOrgInfo</code> and using it.
	 */
	public void read(Element element) {
		// Requires a non-null element; a missing "org" section fails here.
		setElement(element);
		setOrgClass(element.getAttribute(ORG_CLASS));
		// A numeric dbType from the element replaces the default of 1.
		setDbType(toInt(element.getAttribute(DB_TYPE)));
		setDsName(element.getAttribute(DS_NAME));
		setTmName(element.getAttribute(TMNAME));
		// User, password and pool name are read as text; numeric pool and delay fields keep their
		// defaults when their attributes are absent.
		setConnectString(element.getAttribute(ORG_CONNECTSTRING));
		setUser(element.getAttribute(ORG_USER));
		setPwd(element.getAttribute(ORG_PASSWORD));
		setPoolName(element.getAttribute(ORG_PO0L_NAME));
		if (element.hasAttribute(ORG_MAX_CON_NUM)) {
			setMaxNum(toInt(element.getAttribute(ORG_MAX_CON_NUM)));
		}
		if (element.hasAttribute(ORG_MIN_CON_NUM)) {
			setMinNum(toInt(element.getAttribute(ORG_MIN_CON_NUM)));
		}
		if (element.hasAttribute(ORG_DBCON_DELAY_TIME)) {
			setDelayTime(toInt(element.getAttribute(ORG_DBCON_DELAY_TIME)));
		}
		// this element not hava sub elements;
	}

	/**
	 * sets the own members of <code>CommonOrgInfo</code> in the element.
	 */
	public void write() {
		// The write set differs from the read set: type is written but not read.
		getElement().setAttribute(ORG_TYPE, getType());
		getElement().setAttribute(ORG_CLASS, getOrgClass());
		getElement().setAttribute(DB_TYPE, toString(getDBType()));
		getElement().setAttribute(DS_NAME, getDsName());
		getElement().setAttribute(TMNAME, getTmName());
		getElement().setAttribute(ORG_CONNECTSTRING, getConnectString());
		getElement().setAttribute(ORG_USER, getUser());
		// The password is written to the file as plain attribute text.
		getElement().setAttribute(ORG_PASSWORD, getPwd());
		getElement().setAttribute(ORG_MAX_CON_NUM, toString(getMaxNum()));
		getElement().setAttribute(ORG_MIN_CON_NUM, toString(getMinNum()));
		getElement().setAttribute(ORG_DBCON_DELAY_TIME,
				toString(getDelayTime()));
		getElement().setAttribute(ORG_PO0L_NAME, getPoolName());
	}

	/**
	 * gets the organisation class name.
	 * 
	 * @return String
	 */
	public String getOrgClass() {
		return orgClass;
	}

	/**
	 * sets the organisation class name.
	 * 
	 * @param claz
	 */
	public void setOrgClass(String claz) {
		orgClass = claz;
	}

	/**
	 * gets the database connection keyword value pair.
	 * 
	 * @return String
	 */
	public String getConnectString() {
		return connectString;
	}

	/**
	 * gets the database ODBC driver.
	 * 
	 * @return String
	 */
	public String getDriver() {
		// The driver is parsed lazily from the connect string on first access while it is empty.
		if (Util.isNullOrEmpty(driver)) {
			// Parsing also sets src and dbType, so calling this can replace the dbType read from
			// the element.
			splitConnString(getConnectString());

		}
		return driver;
	}

	/**
	 * gets the database ODBC source name.
	 * 
	 * @return String
	 */
	public String getSrc() {
		// Same lazy parse as getDriver(); either getter fills both fields.
		if (Util.isNullOrEmpty(src)) {
			splitConnString(getConnectString());
		}
		return src;
	}

	/**
	 * sets the database type.
	 * 
	 * @param dbType
	 */
	public void setDbType(int dbType) {
		this.dbType = dbType;
	}

	/**
	 * gets the database type.
	 * 
	 * @return int
	 */
	public int getDBType() {
		return dbType;
	}

	/**
	 * sets the database connection information and we can connect database to
	 * by using these information.
	 * 
	 * @param connectString
	 */
	public void setConnectString(String connectString) {
		this.connectString = connectString;
	}

	/**
	 * sets the database connection information and we can connect database to
	 * by using these information.
	 * 
	 * @param driver
	 * @param source
	 * @param type
	 */
	public void setConnectString(String driver, String source, int type) {
		// Builds the form splitConnString parses, e.g. ("drv", "ds", 3) gives
		// "Driver=drv#DSN=ds#DBType=3"; a "#" inside driver or source would break the split.
		String connect = new StringBuffer("Driver=").append(driver).append("#")
				.append("DSN=").append(source).append("#").append("DBType=")
				.append(type).toString();
		setConnectString(connect);
	}

	/**
	 * gets the time delay accessing to database.
	 * 
	 * @return int
	 */
	public int getDelayTime() {
		return delayTime;
	}

	/**
	 * sets the time delay to connect database.
	 * 
	 * @param delayTime
	 */
	public void setDelayTime(int delayTime) {
		this.delayTime = delayTime;
	}

	/**
	 * gets thework database connection pool maximum.
	 * 
	 * @return int
	 */
	public int getMaxNum() {
		return maxNum;
	}

	/**
	 * sets thework database connection pool maximum.
	 * 
	 * @param maxNum
	 */
	public void setMaxNum(int maxNum) {
		this.maxNum = maxNum;
	}

	/**
	 * gets thework database connection pool minimum.
	 * 
	 * @return int
	 */
	public int getMinNum() {
		return minNum;
	}

	/**
	 * sets thework database connection pool minimum.
	 * 
	 * @param minNum
	 */
	public void setMinNum(int minNum) {
		this.minNum = minNum;
	}

	/**
	 * gets an <code>CommonOrgInfo</code> nema.
	 * 
	 * @return String
	 */
	public String getName() {
		return name;
	}

	/**
	 * sets an <code>CommonOrgInfo</code> name.
	 * 
	 * @param name
	 */
	public void setName(String name) {
		this.name = name;
	}

	/**
	 * gets the worked database connection pool name description of classe.
	 * 
	 * @return String
	 */
	public String getPoolClass() {
		return poolClass;
	}

	/**
	 * sets the database connection pool name description of classe when using
	 * database connection pool.
	 * 
	 * @param poolClass
	 */
	public void setPoolClass(String poolClass) {
		this.poolClass = poolClass;
	}

	/**
	 * gets the database connection pool Jndi name.
	 * 
	 * @return String
	 */
	public String getPoolJndiName() {
		return poolJndiName;
	}

	/**
	 * sets the database connection pool name description of Jndi name after
	 * using database connection pool.
	 * 
	 * @param poolJndiName
	 */
	public void setPoolJndiName(String poolJndiName) {
		this.poolJndiName = poolJndiName;
	}

	/**
	 * gets the work database connection pool name.
	 * 
	 * @return String
	 */
	public String getPoolName() {
		return poolName;
	}

	/**
	 * sets the work database connection pool name.
	 * 
	 * @param poolName
	 */
	public void setPoolName(String poolName) {
		this.poolName = poolName;
	}

	/**
	 * gets the database connecting password.
	 * 
	 * @return String
	 */
	public String getPwd() {
		return pwd;
	}

	/**
	 * sets the database connecting password.
	 * 
	 * @param pwd
	 */
	public void setPwd(String pwd) {
		this.pwd = pwd;
	}

	/**
	 * gets the organisation type.
	 * 
	 * @return String
	 */
	public String getType() {
		return type;
	}

	/**
	 * sets the organisation type.
	 * 
	 * @param type
	 */
	public void setType(String type) {
		this.type = type;
	}

	/**
	 * gets the database connecting user.
	 * 
	 * @return String
	 */
	public String getUser() {
		return user;
	}

	/**
	 * sets the database connecting user.
	 * 
	 * @param user
	 */
	public void setUser(String user) {
		this.user = user;
	}

	public String getTmName() {
		return tmName;
	}

	public void setTmName(String tmName) {
		this.tmName = tmName;
	}

	/**
	 * fills driver, src and dbType from a "Driver=..#DSN=..#DBType=.." string.
	 */
	private void splitConnString(String connString) {
		// A null connect string throws here; an empty one leaves every field unchanged.
		String[] connInfo = connString.split("#");
		for (int i = 0; i < connInfo.length; i++) {
			String info = connInfo[i];
			// Keys are case-sensitive and must start the segment; unknown segments are ignored,
			// and a repeated key keeps its last value.
			if (info.startsWith("Driver=")) {
				driver = info.substring("Driver=".length());

			}
			if (info.startsWith("DSN=")) {
				src = info.substring("DSN=".length());
			}
			if (info.startsWith("DBType=")) {
				// A non-numeric DBType value throws NumberFormatException out of the getter.
				dbType = Integer.parseInt(info.substring("DBType=".length()));
			}
		}
	}
}
