package com.neusoft.uniflow.service.cfg;

import org.w3c.dom.Element;

/**
 * la classe CommonDBInfo contient une relation avec une partie d'un fichier de
 * configuration "common.xml", par exemple :
 * <db dbType="3"
 * persistFactory="com.neusoft.uniflow.service.database.BPersistFactory"
 * dataSourceName="" transactionManagerName=""/>
 */
public class CommonDBInfo extends BaseInfo {

	/**
	 * the basic database name.
	 */
	public static final String PATH_UNIFLOWDB = "uniflow.uniflowdb";

	/**
	 * the persistence factory class name.
	 */
	public static final String PERSIST_FACTORY = "persistFactory";
	/**
	 * the <code>DATABASETYPE</code> name.
	 */
	public static final String DATABASETYPE = "dbType";

	/**
	 * the <code>DataSourceName</code> name.
	 */
	public static final String DATASOURCENAME = "dataSourceName";

	/**
	 * the <code>TransaMaName</code> name.
	 */
	public static final String TRANSACTIONMANAGERNAME = "transactionManagerName";

	/**
	 * the persistence factory class name.
	 */
	private String persistFactory;

	/**
	 * the ODBC drive name.
	 */
	private String driver;

	/**
	 * the ODBC source name.
	 */
	private String source;

	/**
	 * the database user.
	 */
	private String user;

	/**
	 * the database password.
	 */
	private String pwd;

	/**
	 * the database type.
	 */
	private int type = 0;

	/**
	 * the DataSource name.
	 */
	private String dataSourceName;

	/**
	 * the transaction manager name.
	 */
	private String transactionManagerName;

	/**
	 * the database connection pool minimum number.
	 */
	private int minnum = 0;

	/**
	 * the database connection pool maximum number.
	 */
	private int maxnum = 0;

	/**
	 * the database connection pool name description of classe.
	 */
	private String poolClass;

	/**
	 * the database connection pool name description jndi.
	 */
	private String poolJndiName;

	/**
	 * the database connection time delay.
	 */
	private int delayTime;

	/**
	 * create the element of <code>CommonDBInfo</code> class.
	 * 
	 * @param element
	 */
	public void read(Element element) {
		// Keep the element so write() updates this node of the document.
		setElement(element);
		// The int value is produced by toInt, inherited from the base class, from the dbType
		// attribute text.
		setType(toInt(element.getAttribute(DATABASETYPE)));
		setPersistFactory(element.getAttribute(PERSIST_FACTORY));
		setDataSourceName(element.getAttribute(DATASOURCENAME));
		// Driver, source, user, password and pool fields are never read from the element; they
		// keep their defaults unless set in code.
		setTransactionManagerName(element.getAttribute(TRANSACTIONMANAGERNAME));
		// this element not hava sub elements;
	}

	/**
	 * writes the database type and the persistence factory back to the
	 * element.
	 */
	public void write() {
		// Only dbType and persistFactory are written back; data source and transaction manager
		// names stay as read.
		getElement().setAttribute(DATABASETYPE, toString(getType()));
		// Needs read(Element) to have run first, or getElement() is null.
		getElement().setAttribute(PERSIST_FACTORY, getPersistFactory());
	}

	/**
	 * geter function of delayTime.
	 */
	public int getDelayTime() {
		return delayTime;
	}

	/**
	 * seter function of delayTime.
	 */
	public void setDelayTime(int delayTime) {
		this.delayTime = delayTime;
	}

	/**
	 * geter function of driver.
	 */
	public String getDriver() {
		return driver;
	}

	/**
	 * seter function of driver.
	 */
	public void setDriver(String driver) {
		this.driver = driver;
	}

	/**
	 * geter function of maxnum.
	 */
	public int getMaxNum() {
		return maxnum;
	}

	/**
	 * seter function of maxnum.
	 */
	public void setMaxNum(int maxnum) {
		this.maxnum = maxnum;
	}

	/**
	 * geter function of minnum.
	 */
	public int getMinNum() {
		return minnum;
	}

	/**
	 * seter function of minnum.
	 */
	public void setMinNum(int minnum) {
		this.minnum = minnum;
	}

	/**
	 * geter function of poolClass.
	 */
	public String getPoolClass() {
		return poolClass;
	}

	/**
	 * seter function of poolClass.
	 */
	public void setPoolClass(String poolClass) {
		this.poolClass = poolClass;
	}

	/**
	 * geter function of poolJndiName.
	 */
	public String getPoolJndiName() {
		return poolJndiName;
	}

	/**
	 * seter function of poolJndiName.
	 */
	public void setPoolJndiName(String poolJndiName) {
		this.poolJndiName = poolJndiName;
	}

	/**
	 * geter function of pwd.
	 */
	public String getPwd() {
		return pwd;
	}

	/**
	 * seter function of pwd.
	 */
	public void setPwd(String pwd) {
		this.pwd = pwd;
	}

	/**
	 * geter function of source.
	 */
	public String getSource() {
		return source;
	}

	/**
	 * seter function of source.
	 */
	public void setSource(String source) {
		this.source = source;
	}

	/**
	 * geter function of type.
	 */
	public int getType() {
		return type;
	}

	/**
	 * seter function of type.
	 */
	public void setType(int type) {
		this.type = type;
	}

	/**
	 * geter function of user.
	 */
	public String getUser() {
		return user;
	}

	/**
	 * seter function of user.
	 */
	public void setUser(String user) {
		this.user = user;
	}

	/**
	 * geter function of dataSourceName.
	 * 
	 * @return the dataSourceName.
	 */
	public String getDataSourceName() {
		return dataSourceName;
	}

	/**
	 * seter function of dataSourceName.
	 * 
	 * @param dataSourceName
	 *            the dataSourceName to set
	 */
	public void setDataSourceName(String dataSourceName) {
		this.dataSourceName = dataSourceName;
	}

	/**
	 * geter function of transactionManagerName.
	 * 
	 * @return the transactionManagerName.
	 */
	public String getTransactionManagerName() {
		return transactionManagerName;
	}

	/**
	 * seter function of transactionManagerName.
	 * 
	 * @param transactionManagerName
	 *            the transactionManagerName to set.
	 */
	public void setTransactionManagerName(String transactionManagerName) {
		this.transactionManagerName = transactionManagerName;
	}

	/**
	 * Gets the fully qualified name of the state persistent factory class.
	 * 
	 * @return String
	 */
	public String getPersistFactory() {
		return persistFactory;
	}

	/**
	 * sets the persistence factory class name.
	 * 
	 * @param persistFactory
	 */
	public void setPersistFactory(String persistFactory) {
		this.persistFactory = persistFactory;
	}
}
