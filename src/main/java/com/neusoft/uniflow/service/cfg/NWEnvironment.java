/*
 * Serializable bean holding engine settings: the main database driver, connection string, login
 * and type, pool sizes and delays, locale and encoding, server ID, pool names, and the external
 * organization database. Most setters store any value. setCountry, setLanguage and setEncode
 * ignore null, and setDBCDelayTime ignores non-positive values, so the field keeps its default or
 * earlier value. No rules are enforced between fields, so a minimum pool size above the maximum is
 * accepted.
 */
package com.neusoft.uniflow.service.cfg;

import java.io.Serializable;

// 为引擎服务器记录功能的封装类
// 根据用户的设定，把读取到的DB User，IP，WF环境变量保存到NWEnvironment对象里。
public class NWEnvironment implements Serializable {
    private String m_strDBDriver; // 数据运算核心数据库的JDBC驱动程序

    private String m_strDSN; // 数据运算核心数据库连接串

    private String m_strDBUser; // 数据运算核心数据库登录用户名

    private String m_strUserPsd; // 数据运算核心数据库登录密码

    private int m_iDBType; // 数据运算核心数据库产品类型（Oracle/MS SQL/Sybase/DB2）

    private int m_lMsgDelayTime = 6; // 读取数据运算核心消息的调度时间(单位:秒)

    private int m_iMaxNum = 10; // 数据运算核心数据库连接池中连接的最大数目

    private int m_iMinNum = 2; // 数据运算核心数据库连接池中连接的最小数目

    private String m_strCountry = "cn"; // 国家代码，用于处理国际化

    private String m_strLanguage = "zh"; // 语言代码，用于处理国际化

    private String m_strEncode = "Cp1252"; // 字符编码

    private String m_strServerID; // 工作流引擎服务器ID

    /**
     * Pool name read by getDBCPoolName; it is SYS_WF until setDBCPoolName replaces it.
     */
    private String m_strDBCPoolName = "SYS_WF";

    private String m_strUniDBCPoolClass = ""; // unigrator dbc data pool 类名

    private String m_strUniDBPoolJndiName = ""; // unigrator db pool 对应的 jndi name

    private String m_strOrgDBConnectString; // 外部机构用户库连接串

    private String m_strOrgDBUser; // 外部机构用户库SYS数据库的用户名

    private String m_strOrgDBPwd; // 外部机构用户库SYS数据库的密码

    private String m_strOrgInterfaceClassPath; // 外部机构用户库接口的类全名

    private String m_strOrgName; // 外部机构名称(Notes/Lotus/OpenLDAP/Java)

    /**
     * Shared by two accessor pairs: getOrgPoolName/setOrgPoolName and
     * getM_strOrgPoolName/setM_strOrgPoolName both read and write this same field.
     */
    private String m_strOrgPoolName = "OrgPool";

    private int m_iOrgDelayTime = 6; // 读用户的消息的调度时间

    private int m_iOrgMaxNum = 5; // 用户SYS库连接池中连接的最大数目

    private int m_iOrgMinNum = 1; // 用户SYS库连接池中连接的最小数目

    /**
     * Reached only through getUniCategoryClassName and setUniCategoryClassName; it is null until
     * set.
     */
    private String categoryClassName;
    
    /**
     * Null until setHostAddress is called; nothing else in this class assigns it.
     */
    private String hostAddress;
    
    public String getDBDriver() {
        return m_strDBDriver;
    }

    public String getDSN() {
        return m_strDSN;
    }

    public String getDBUser() {
        return m_strDBUser;
    }

    public String getUserPsd() {
        return m_strUserPsd;
    }

    public int getDBType() {
        return m_iDBType;
    }

    /**
     * Returns the message delay, which is 6 unless setDBCDelayTime was given a positive value.
     */
    public int getDBCDelayTime() {
        return m_lMsgDelayTime;
    }

    public String getServerID() {
        return m_strServerID;
    }

    public void setDBDriver(String strDBDriver) {
        m_strDBDriver = strDBDriver;
    }

    public void setDSN(String strDSN) {
        m_strDSN = strDSN;
    }

    public void setDBUser(String strDBUser) {
        m_strDBUser = strDBUser;
    }

    public String getCountry() {
        return m_strCountry;
    }

    public String getLanguage() {
        return m_strLanguage;
    }

    public void setUserPsd(String strUserPsd) {
        m_strUserPsd = strUserPsd;
    }

    public void setDBType(int iDBType) {
        m_iDBType = iDBType;
    }

    /**
     * A null argument is ignored, so the country stays at the default cn or at the last non-null
     * value.
     */
    public void setCountry(String strCountry) {
        if (strCountry != null)
            m_strCountry = strCountry;
    }

    /**
     * Same rule as setCountry: null keeps the default zh or the previous value.
     */
    public void setLanguage(String strLanguage) {
        if (strLanguage != null)
            m_strLanguage = strLanguage;
    }

    /**
     * Only values above zero are stored. setDBCDelayTime(0) or setDBCDelayTime(-5) leaves the
     * delay at 6 or at the last positive value, while setDBCDelayTime(30) stores 30.
     */
    public void setDBCDelayTime(int msgDelayTime) {
        if (msgDelayTime > 0)
            m_lMsgDelayTime = msgDelayTime;
    }

    /**
     * Null is ignored, and the field starts as Cp1252, so getEncode never returns null.
     */
    public void setEncode(String strEncode) {
        if (strEncode != null)
            m_strEncode = strEncode;
    }

    public String getEncode() {
        return m_strEncode;
    }

    public int getMaxNum() {
        return m_iMaxNum;
    }

    /**
     * Stored as given, with no check against getMinNum(). The same holds for setMinNum and for the
     * org pool sizes.
     */
    public void setMaxNum(int iMaxNum) {
        m_iMaxNum = iMaxNum;
    }

    public int getMinNum() {
        return m_iMinNum;
    }

    public void setMinNum(int iMinNum) {
        m_iMinNum = iMinNum;
    }

    /**
     * Returns the external organization connection string set by setOrgDBConnectSring; it is null
     * until then.
     */
    public String getOrgDBConnectSring() {
        return m_strOrgDBConnectString;
    }

    public String getOrgDBUser() {
        return m_strOrgDBUser;
    }

    public String getOrgDBPwd() {
        return m_strOrgDBPwd;
    }

    public void setOrgDBConnectSring(String strConnectSring) {
        m_strOrgDBConnectString = strConnectSring;
    }

    public void setOrgDBUser(String strUser) {
        m_strOrgDBUser = strUser;
    }

    public void setOrgDBPwd(String strPwd) {
        m_strOrgDBPwd = strPwd;
    }

    public String getOrgInterfaceClassPath() {
        return m_strOrgInterfaceClassPath;
    }

    public void setOrgInterfaceClassPath(String strClassPath) {
        m_strOrgInterfaceClassPath = strClassPath;
    }

    public String getOrgName() {
        return m_strOrgName;
    }

    public void setOrgName(String strOrgName) {
        m_strOrgName = strOrgName;
    }

    public void setServerID(String serverID) {
        m_strServerID = serverID;
    }

    public int getOrgMaxNum() {
        return m_iOrgMaxNum;
    }

    public void setOrgMaxNum(int orgMaxNum) {
        m_iOrgMaxNum = orgMaxNum;
    }

    public int getOrgMinNum() {
        return m_iOrgMinNum;
    }

    public void setOrgMinNum(int orgMinNum) {
        m_iOrgMinNum = orgMinNum;
    }

    public String getOrgPoolName() {
        return m_strOrgPoolName;
    }

    public void setOrgPoolName(String orgPoolName) {
        m_strOrgPoolName = orgPoolName;
    }

    public int getOrgDBCDelayTime() {
        return m_iOrgDelayTime;
    }

    /**
     * Unlike setDBCDelayTime, this stores any value, zero and negatives included.
     */
    public void setOrgDBCDelayTime(int orgDelayTime) {
        m_iOrgDelayTime = orgDelayTime;
    }

    public String getDBCPoolName() {
        return m_strDBCPoolName;
    }

    public void setDBCPoolName(String poolName) {
        m_strDBCPoolName = poolName;
    }

    public String getUniDBCPoolClass() {
        return m_strUniDBCPoolClass;
    }

    public void setUniDBCPoolClass(String poolClass) {
        m_strUniDBCPoolClass = poolClass;
    }

    public String getUniDBPoolJndiName() {
        return m_strUniDBPoolJndiName;
    }

    public void setUniDBPoolJndiName(String uniDbPooljndiName) {
        m_strUniDBPoolJndiName = uniDbPooljndiName;
    }

    public String getM_strOrgPoolName() {
        return m_strOrgPoolName;
    }

    public void setM_strOrgPoolName(String orgPoolName) {
        m_strOrgPoolName = orgPoolName;
    }

    public String getUniCategoryClassName() {
        return categoryClassName;
    }

    public void setUniCategoryClassName(String categoryClassName) {
        this.categoryClassName = categoryClassName;
    }

	public String getHostAddress() {
		return hostAddress;
	}

	public void setHostAddress(String hostAddress) {
		this.hostAddress = hostAddress;
	}
}
