/*
 * Loads the timer configuration: the root's name attribute, the first timeChecker and archiver
 * elements, and an optional notify element. timeChecker feeds the overtime info and archiver feeds
 * the archive info. notify feeds the notify info of the shared application configuration. write()
 * sets the name, lets both info objects update their own elements and calls print(); the notify
 * settings are not written here.
 */
package com.neusoft.uniflow.service.cfg;

import com.neusoft.uniflow.service.WorkFlowContext;

import org.w3c.dom.Element;

/**
 * <p>
 * Description: This class is used to management of the timer.xml;
 * </p>
 */
public class TimerCfg extends ServiceBaseCfg {

    private String fileName = "timer.xml";

    public static final String ROOT = "timer";
    public static final String OVERTIME_CHECKER= "timeChecker";
    public static final String ARCHIVER = "archiver";
    public static final String NOTIFY = "notify";
    
    private TimerOvertimeInfo overtimeInfo = new TimerOvertimeInfo();
    private TimerArchiveInfo archiveInfo = new TimerArchiveInfo();

    protected void read() {
        super.read();
        this.setName(this.getElement().getAttribute("name"));

        // timeChecker and archiver are required: if either is missing, item(0) is null and that
        // info's read throws NullPointerException on getAttribute.
        Element ele = (Element) this.getElement().getElementsByTagName(
                "timeChecker").item(0);
        this.getOvertimeInfo().read(ele);

        ele = (Element) this.getElement().getElementsByTagName("archiver").item(
                0);
        this.getArchiverInfo().read(ele);
        
        // The notify element is optional. It fills the object reached through WorkFlowContext, not
        // a field of this class, so that context must be ready when read() runs.
        ele = (Element) this.getElement().getElementsByTagName("notify").item(0);
        if (ele != null) {
        	WorkFlowContext.getInstance().getConfiguration().getAppMgrCfg().getNotifyInfo().read(ele);
        }
    }

    public void write() {
        this.getElement().setAttribute("name", this.getName());

        this.getOvertimeInfo().write();

        this.getArchiverInfo().write();

        this.print();
    }

    /**
     * @return 返回 archiver 属性.
     */
    public TimerArchiveInfo getArchiverInfo() {
        return archiveInfo;
    }

    /**
     * @param archiverMgmtObj
     *                                   设置 archiver 属性.
     */
    public void setArchiverInfo(TimerArchiveInfo archiverMgmtObj) {
            this.archiveInfo = archiverMgmtObj;
    }

    /**
     * @return 返回 overtime 属性.
     */
    public TimerOvertimeInfo getOvertimeInfo() {
        return overtimeInfo;
    }

    /**
     * @param overtimeMgmtObj
     *                                   设置 overtime 属性.
     */
    public void setOvertimeInfo(TimerOvertimeInfo overtimeMgmtObj) {
            this.overtimeInfo = overtimeMgmtObj;
    }

    /**
     * @return fileName
     */
    public String getFileName() {
        return fileName;
    }

    /**
     * @param fileName
     *                                   要设置的 fileName
     */
    public void setFileName(String fileName) {
        this.fileName = fileName;
    }
}
