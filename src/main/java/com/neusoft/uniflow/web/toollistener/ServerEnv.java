/*
 * Holds web-side environment settings as class-wide static values: database connection and pool
 * settings, system and organization-model parameters, the environment source selector and two
 * feature flags. Values are read and written through static getters and setters. Every caller in
 * the same class loader shares one copy, and the last setter call wins. Nothing here loads, parses
 * or validates the values; whoever fills them decides their content.
 */
package com.neusoft.uniflow.web.toollistener;

public class ServerEnv { 
	// 0 : 从 ServletContext 获取环境变量
	public final static int ENVSRC_SERVLETCONTEXT = 0;
	// 1 : 从 uniflow 配置获取环境变量
	public final static int ENVSRC_UNIFLOWCONFIG  = 1;
	// 2 : 从服务器环境获取环境变量
	public final static int ENVSRC_SERVERENV      = 2;
	// 选择哪种方式来获得web端环境变量,默认1
	static int envSrc     = ENVSRC_UNIFLOWCONFIG; 
	// true : 需要权限验证, false : 不需要验证
	static boolean verifyAuth = true;
	// true : 支持组织模型, false : 不支持组织模型
	static boolean orgSupport = true;
	/*******************数据库*********************/	
	static String sDBDriver;
	/**
	 * Database settings start as null and stay null until their setter runs; the fields are
	 * package-private, so classes in this package can also assign them directly.
	 */
	static String sDBURL;
	static String sDBUser;
	static String sDBPassword;
	static String sDBType;
	/**
	 * Pool sizes and delay are kept as text exactly as given; no numeric conversion or range check
	 * happens in this class.
	 */
	static String sMaxConnection;
	static String sMinConnection;
	static String sDBCDelayTime;
	static String sDBCPoolName;
	
	
	/*******************系统及组织模型参数*********************/
	static String sServerID;		
	/**
	 * Uniflow system identity, locale and encoding settings, each null until set.
	 */
	static String sUniflowHome;		
	static String sUniflowUser;		
	static String sUniflowPwd;		
	static String sCountry;			
	static String sLanguage;		
	static String sEncode;			
	/**
	 * Organization-model connection and pool settings; as in the database group, counts and delay
	 * are stored as strings.
	 */
	static String sOrgDBConStr;			
	static String sOrgDBUser;		
	static String sOrgDBPassword;		
	static String sOrgInterfaceClassPath;		
	static String sOrgName;		
	static String sOrgPoolName;		
	static String sOrgMinNum;		
	static String sOrgMaxNum;		
	static String sOrgDBCDelayTime;		
	
	/**
	 * Getters return the current static value directly, which is null for any string field never
	 * set.
	 */
	public static String getDBDriver() {
		return ServerEnv.sDBDriver;
	}
	public static String getDBURL() {
		return ServerEnv.sDBURL;
	}
	public static String getDBUser() {
		return ServerEnv.sDBUser;
	}
	public static String getDBPassword() {
		return ServerEnv.sDBPassword;
	}
	public static String getDBType() {
		return ServerEnv.sDBType;
	}
	
	public static String getMaxConnection() {
		return ServerEnv.sMaxConnection;
	}
	
	public static String getMinConnection() {
		return ServerEnv.sMinConnection;
	}
		
	public static String getDBCDelayTime() {
		return ServerEnv.sDBCDelayTime;
	}
	
	public static String getServerID() {
		return ServerEnv.sServerID;
	}
	
	public static String getUniflowHome() {
		return ServerEnv.sUniflowHome;
	}
	public static String getUniflowUser() {
		return ServerEnv.sUniflowUser;
	}
	/**
	 * Password values come back as the plain strings that were stored.
	 */
	public static String getUniflowPwd() {
		return ServerEnv.sUniflowPwd;
	}
	public static String getCountry() {
		return ServerEnv.sCountry;
	}
	public static String getLanguage() {
		return ServerEnv.sLanguage;
	}
	public static String getEncode() {
		return ServerEnv.sEncode;
	}
	public static String getOrgDBConStr() {
		return ServerEnv.sOrgDBConStr;
	}
	public static String getOrgDBUser() {
		return ServerEnv.sOrgDBUser;
	}
	public static String getOrgDBPassword() {
		return ServerEnv.sOrgDBPassword;
	}
	public static String getOrgInterfaceClassPath() {
		return ServerEnv.sOrgInterfaceClassPath;
	}
	public static String getOrgName() {
		return ServerEnv.sOrgName;
	}
	public static String getOrgPoolName() {
		return ServerEnv.sOrgPoolName;
	}
	public static String getOrgMinNum() {
		return ServerEnv.sOrgMinNum;
	}
	public static String getOrgMaxNum() {
		return ServerEnv.sOrgMaxNum;
	}
	public static String getOrgDBCDelayTime() {
		return ServerEnv.sOrgDBCDelayTime;
	}
	
	/**
	 * Reads the same kind of static field as the other database getters; it is null until
	 * setDBCPoolName runs.
	 */
	public static String getDBCPoolName() {
		return ServerEnv.sDBCPoolName;
	}
	
	/**
	 * Setters accept any string, including null, and overwrite the shared value for every later
	 * reader.
	 */
	public static void setDBDriver(String strDBDriver) {
		 ServerEnv.sDBDriver = strDBDriver;
	}
	public static void setDBURL(String strDBURL) {
		 ServerEnv.sDBURL = strDBURL;
	}
	public static void setDBUser(String strDBUser) {
		 ServerEnv.sDBUser = strDBUser;
	}
	public static void setDBPassword(String strDBPassword) {
		 ServerEnv.sDBPassword = strDBPassword;
	}
	public static void setDBType(String strDBType) {
		 ServerEnv.sDBType = strDBType;
	}
	
	public static void setMaxConnection(String strMaxConnection) {
		 ServerEnv.sMaxConnection = strMaxConnection;
	}
	
	public static void setMinConnection(String strMinConnection) {
		 ServerEnv.sMinConnection = strMinConnection;
	}
		
	public static void setDBCDelayTime(String strDBCDelayTime) {
		 ServerEnv.sDBCDelayTime = strDBCDelayTime;
	}
	
	public static void setServerID(String strServerID) {
		 ServerEnv.sServerID = strServerID;
	}
	
	public static void setUniflowHome(String strUniflowHome) {
		 ServerEnv.sUniflowHome = strUniflowHome;
	}

	public static void setUniflowUser(String strUniflowUser) {
		 ServerEnv.sUniflowUser = strUniflowUser;
	}
	public static void setUniflowPwd(String strUniflowPwd) {
		 ServerEnv.sUniflowPwd = strUniflowPwd;
	}
	public static void setCountry(String strCountry) {
		 ServerEnv.sCountry = strCountry;
	}
	public static void setLanguage(String strLanguage) {
		 ServerEnv.sLanguage = strLanguage;
	}
	public static void setEncode(String strEncode) {
		 ServerEnv.sEncode = strEncode;
	}
	public static void setOrgDBConStr(String strOrgDBConStr) {
		 ServerEnv.sOrgDBConStr = strOrgDBConStr;
	}
	public static void setOrgDBUser(String strOrgDBUser) {
		 ServerEnv.sOrgDBUser = strOrgDBUser;
	}
	public static void setOrgDBPassword(String strOrgDBPassword) {
		 ServerEnv.sOrgDBPassword = strOrgDBPassword;
	}
	public static void setOrgInterfaceClassPath(String strOrgInterfaceClassPath) {
		 ServerEnv.sOrgInterfaceClassPath = strOrgInterfaceClassPath;
	}
	public static void setOrgName(String strOrgName) {
		 ServerEnv.sOrgName = strOrgName;
	}
	public static void setOrgPoolName(String strOrgPoolName) {
		 ServerEnv.sOrgPoolName = strOrgPoolName;
	}
	public static void setOrgMinNum(String strOrgMinNum) {
		 ServerEnv.sOrgMinNum = strOrgMinNum;
	}
	public static void setOrgMaxNum(String strOrgMaxNum) {
		 ServerEnv.sOrgMaxNum = strOrgMaxNum;
	}
	public static void setOrgDBCDelayTime(String strOrgDBCDelayTime) {
		 ServerEnv.sOrgDBCDelayTime = strOrgDBCDelayTime;
	}
	
	public static void setDBCPoolName(String strDBCPoolName) {
		 ServerEnv.sDBCPoolName = strDBCPoolName;
	}

	/**
	 * Returns the int last set, or ENVSRC_UNIFLOWCONFIG (1) if never set; setEnvSrc does not check
	 * that the value is one of the three constants, so other ints pass through unchanged.
	 */
	public static int getEnvSrc() {
		return ServerEnv.envSrc;
	}
	/**
	 * Takes effect for later reads only; nothing here reloads settings when the source changes.
	 */
	public static void setEnvSrc(int envSrcType) {
		ServerEnv.envSrc = envSrcType;
	}

	/**
	 * True until setVerifyAuth(false) is called.
	 */
	public static boolean isVerifyAuth() {
		return ServerEnv.verifyAuth;
	}
	public static void setVerifyAuth(boolean isVerifyAuth) {
		ServerEnv.verifyAuth = isVerifyAuth;
	}	
	/**
	 * Also true by default; setOrgSupport replaces it for all readers.
	 */
	public static boolean isOrgSupport() {
		return ServerEnv.orgSupport;
	}
	public static void setOrgSupport(boolean isOrgSupport) {
		ServerEnv.orgSupport = isOrgSupport;
	}	
}
