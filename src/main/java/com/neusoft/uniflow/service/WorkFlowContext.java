/*
 * Builds the workflow runtime for one application root and keeps it in a single shared context.
 * init must run first. It records the root, loads the workflow configuration, and starts the
 * connection pool only when no persistence factory is named. It then loads the transaction
 * configuration and fills the environment, persistence and organization objects that the getters
 * return; before init those getters return null. The path constants are appended straight to the
 * root, so the root must end with a separator: /srv/app/ gives /srv/app/conf/unieap/workflow.
 */
package com.neusoft.uniflow.service;

import com.neusoft.org.NWOrg;
import com.neusoft.unieap.connection.PoolManager;
import com.neusoft.unieap.transaction.cfg.TransactionCfg;
import com.neusoft.uniflow.common.NWException;
import com.neusoft.uniflow.persistence.IPersistence;
import com.neusoft.uniflow.persistence.IPersistenceFactory;
import com.neusoft.uniflow.persistence.PersistenceFactory;
import com.neusoft.uniflow.persistence.PersisterFactory;
import com.neusoft.uniflow.service.cfg.CommonDBInfo;
import com.neusoft.uniflow.service.cfg.CommonLocaleInfo;
import com.neusoft.uniflow.service.cfg.CommonOrgInfo;
import com.neusoft.uniflow.service.cfg.CommonResourceInfo;
import com.neusoft.uniflow.service.cfg.Configuration;
import com.neusoft.uniflow.service.cfg.NWEnvironment;

import java.util.Hashtable;
import java.util.Properties;

public class WorkFlowContext {
	
	public static String APP_PATH="applications/";
	public static String WORKFLOW_PATH="conf/unieap/workflow";
	public static String CONNECTION_PATH="conf/unieap/connection";
	public static String TRANSACTION_PATH="conf/unieap/transaction";
	public static String LICENSE_PATH="conf/unieap/license";
	private Configuration configuration;
	private NWOrg org;
	private NWEnvironment environment;
	private IPersistence persistence;
	private Hashtable customProps;
	private static WorkFlowContext instance;
	private String applicationPath;

	private WorkFlowContext(){

	}

	/**
	 * Creates the context on the first call and returns that same object afterwards.
	 */
	public static WorkFlowContext getInstance(){
		if (instance==null){
			instance=new WorkFlowContext();
		}
		return instance;		
	}

	public void init(String appPath) throws NWException{
		applicationPath=appPath;
		
		String configPath=appPath+WORKFLOW_PATH;
		configuration=new Configuration(configPath,appPath);
		
		// The connection pool is set up from the connection config only when the configured
		// persistence factory name is empty; a named factory skips this step.
		if(configuration.getDBInfo().getPersistFactory().equals("")){
			String connectionCfg = appPath + CONNECTION_PATH;
			PoolManager.getInstance().init(connectionCfg);
		}
		
		String transactionCfg=appPath + TRANSACTION_PATH;
		TransactionCfg.load(transactionCfg);
		// Runs last because it reads the configuration loaded above.
		initEnvironment();
	}

	private void initEnvironment() throws NWException{
		// set other information to NWEnvironment
		environment = new NWEnvironment();
		// Empty when the local host lookup failed.
		environment.setHostAddress(ConfigHandler.getLocaleIP());
		CommonOrgInfo commonOrgInfo = configuration.getCommonOrgInfo();
		CommonDBInfo dbInfo = configuration.getDBInfo();
		// set DBinfo to NWEnvironment;
		environment.setDBType(dbInfo.getType());
		environment.setDBDriver(dbInfo.getDriver());
		environment.setDBUser(dbInfo.getUser());
		environment.setUserPsd(dbInfo.getPwd());
		environment.setDSN(dbInfo.getSource());
		environment.setMaxNum(dbInfo.getMaxNum());
		environment.setMinNum(dbInfo.getMinNum());
		environment.setDBCDelayTime(dbInfo.getDelayTime());
		environment.setUniDBCPoolClass(dbInfo.getPoolClass());
		environment.setUniDBPoolJndiName(dbInfo.getPoolJndiName());

		CommonResourceInfo resourceInfo = configuration.getCommonCfg()
				.getResourceInfo();
		environment.setUniCategoryClassName(resourceInfo.getCategoryClassName());

		CommonLocaleInfo localeInfo = configuration.getLocalInfo();
		environment.setLanguage(localeInfo.getLanguage());
		environment.setCountry(localeInfo.getCountry());
		environment.setEncode(localeInfo.getEncoding());

		// init persistence
		Object persistenceFactory = PersistenceFactory.getFactory(dbInfo
				.getPersistFactory());

		// The factory's type picks how persistence starts. An IPersistenceFactory gets the data
		// source and transaction manager names, and a PersisterFactory gets the driver, source,
		// user, password, pool sizes and delay time. Any other object raises NWException after the
		// environment has already been filled.
		if (persistenceFactory instanceof IPersistenceFactory) {
			persistence = ((IPersistenceFactory) persistenceFactory)
					.createPersistence(dbInfo.getType(), dbInfo
							.getDataSourceName());
			persistence.init(dbInfo.getDataSourceName(), dbInfo
					.getTransactionManagerName(), dbInfo.getType());
		} else if (persistenceFactory instanceof PersisterFactory) {
			persistence = ((PersisterFactory) persistenceFactory)
					.createPersistence(dbInfo.getType(),
							dbInfo.getPoolClass(), dbInfo.getPoolJndiName());
			persistence.init(dbInfo.getDriver(), dbInfo.getSource(), dbInfo
					.getUser(), dbInfo.getPwd(), dbInfo.getMaxNum(), dbInfo
					.getMinNum(), dbInfo.getDelayTime());
		} else {
			throw new NWException("Unknown type of persistenceFactory");
		}

		// initialize the NWOrg Object
		org = initOrg(commonOrgInfo);
	}
	
	/**
	 * Loads the configured organization class by name and creates it with its no-argument
	 * constructor. It then initializes the object with the connect string, empty user and password
	 * strings, and properties holding the data source name, database type and transaction manager
	 * name. Any failure, including a bad class name or a class that is not an NWOrg, comes back
	 * wrapped in NWException.
	 */
	private NWOrg initOrg(CommonOrgInfo commonOrgInfo) throws NWException {
		Class cr;
		NWOrg org = null;
		try {
			cr = Class.forName(commonOrgInfo.getOrgClass());
			org = (NWOrg) cr.newInstance();
			Properties properties = new Properties();
			properties.put("DSNAME", commonOrgInfo.getDsName());
			// The database type is stored as an Integer object, not a string, so
			// Properties.getProperty would not return it.
			properties.put("DBTYPE", new Integer(commonOrgInfo.getDBType()));
			properties.put("TMNAME", commonOrgInfo.getTmName());
			org.initialize(commonOrgInfo.getConnectString(), "", "", properties);
			org.setOrgName(commonOrgInfo.getName());
			return org;
		} catch (Exception e) {
			throw new NWException(e);
		}

	}

	
	/**
	 * Null until init has run.
	 */
	public Configuration getConfiguration() {
		return configuration;
	}

	public IPersistence getPersistence() {
		return persistence;
	}

	public NWOrg getOrg() {
		return org;
	}
	
	public NWEnvironment getEnvironment() {
		return environment;
	}
	
	public String getApplicationPath() {
		return applicationPath;
	}

}
