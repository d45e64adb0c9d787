/*
 * Maps the common configuration onto six section objects: db, org, locale, resource, server and
 * exceptionHandler. Each is filled from the first element with that tag below the root, and the
 * server element also supplies the uniflowHome attribute. read() hands each element to its
 * section's read(). write() updates only the db, org, locale and server sections, stores
 * uniflowHome back on the server element and calls print(). The resource and exception handler
 * sections are read but not written here.
 */
package com.neusoft.uniflow.service.cfg;

import org.w3c.dom.Element;

public class WebCommonCfg extends BaseCfg {
    /**
     * Default file name, returned by getFileName and replaceable through setFileName.
     */
    private String fileName = "common.xml";

    public static final String ROOT = "common";

    public static final String DB = "db";

    public static final String ORG = "org";

    public static final String LOCALE = "locale";

    public static final String RESOURCE = "resource";

    public static final String CALENDAR = "calendar";

    public static final String SERVER = "server";

    public static final String Exc_Handler = "exceptionHandler";
    /**
     * 数据库相关信息
     */
    private CommonDBInfo dbInfo = new CommonDBInfo();

    /**
     * 组织机构相关信息
     */
    private CommonOrgInfo orgInfo = new CommonOrgInfo();

    /**
     * 服务器语言相关信息
     */
    private CommonLocaleInfo localeInfo = new CommonLocaleInfo();
    
    /**
     * Resource settings, filled by read() but left out of write().
     */
    private CommonResourceInfo resourceInfo = new CommonResourceInfo();

    private CommonServerInfo serverInfo = new CommonServerInfo();

    /**
     * Has a getter but no setter, so this object is never replaced after construction.
     */
    private CommonExcHandlerInfo excHandlerInfo = new CommonExcHandlerInfo();
    
    /**
     * 系统主目录,增加目录变量
     */
    private String uniflowHome = "";

    /**
     * Each section writes into the element it kept during read(), so read() must have run first.
     */
    public void write() {
        this.getDbInfo().write();
        this.getOrgInfo().write();
        this.getLocaleInfo().write();
        this.getServerInfo().write();
        // Set after serverInfo.write(), so this value is what the server element ends up with.
        this.getServerInfo().getElement().setAttribute("uniflowHome",this.getUniflowHome());
        this.print();
    }

    /**
     * Each lookup takes the first match at any depth. When a tag is absent, item(0) gives null and
     * that null is passed to the section's read().
     */
    protected void read() {
        super.read();
        Element ele = null;
        ele = (Element) this.getElement().getElementsByTagName(DB).item(0);
        this.getDbInfo().read(ele);

        ele = (Element) this.getElement().getElementsByTagName(ORG).item(0);
        this.getOrgInfo().read(ele);

        ele = (Element) this.getElement().getElementsByTagName(LOCALE).item(0);
        this.getLocaleInfo().read(ele);

        ele = (Element) this.getElement().getElementsByTagName(RESOURCE).item(0);
        this.getResourceInfo().read(ele);

        ele = (Element) this.getElement().getElementsByTagName(SERVER).item(0);
        this.getServerInfo().read(ele);
        // uniflowHome is taken only when a server element exists; otherwise it keeps its empty
        // default or the last value set.
        if (ele!=null){
        	this.setUniflowHome(ele.getAttribute("uniflowHome"));
        }

        ele = (Element) this.getElement().getElementsByTagName(Exc_Handler)
                .item(0);
        this.getExcHandlerInfo().read(ele);
    }

    /**
     * @return 返回 excHandlerInfo 属性.
     */
    public CommonExcHandlerInfo getExcHandlerInfo() {
        return excHandlerInfo;
    }

    /**
     * @return 返回 dbInfo 属性.
     */
    public CommonDBInfo getDbInfo() {
        return dbInfo;
    }

    /**
     * @param dbMgmtObj
     *                                   设置 dbInfo 属性.
     */
    public void setDbInfo(CommonDBInfo dbMgmtObj) {
        this.dbInfo = dbMgmtObj;
    }

    /**
     * @return 返回 localeInfo 属性.
     */
    public CommonLocaleInfo getLocaleInfo() {
        return localeInfo;
    }

    /**
     * @param localeMgmtObj
     *                                   设置 localeInfo 属性.
     */
    public void setLocaleInfo(CommonLocaleInfo localeMgmtObj) {
        this.localeInfo = localeMgmtObj;
    }

    /**
     * @return 返回 orgInfo 属性.
     */
    public CommonOrgInfo getOrgInfo() {
        return orgInfo;
    }

    /**
     * @param orgMgmtObj
     *                                   设置 orgInfo 属性.
     */
    public void setOrgInfo(CommonOrgInfo orgMgmtObj) {
        this.orgInfo = orgMgmtObj;
    }
    
    /**
     * @return 返回 uniflowHome 属性.
     */
    public String getUniflowHome() {
        return uniflowHome;
    }

    /**
     * @param uniflowHome 设置 uniflowHome 属性.
     */
    public void setUniflowHome(String uniflowHome) {
        this.uniflowHome = uniflowHome;
    }

    /**
     * @return resourceInfo
     */
    public CommonResourceInfo getResourceInfo() {
        return resourceInfo;
    }

    /**
     * @param resourceMgmtObj 要设置的 resourceInfo
     */
    public void setResourceInfo(CommonResourceInfo resourceMgmtObj) {
        this.resourceInfo = resourceMgmtObj;
    }

    /**
     * @return serverInfo
     */
    public CommonServerInfo getServerInfo() {
        return serverInfo;
    }

    /**
     * @param serverMgmtObj 要设置的 serverInfo
     */
    public void setServerInfo(CommonServerInfo serverMgmtObj) {
        this.serverInfo = serverMgmtObj;
    }

    /**
     * @return fileName
     */
    public String getFileName() {
        return fileName;
    }

    /**
     * @param fileName 要设置的 fileName
     */
    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

  
}
