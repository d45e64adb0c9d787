/*
 * Loads the log4j configuration into two lists of wrapper objects, one per appender element and
 * one per category element, and writes them back. read() fills the lists from the element that
 * super.read() leaves in place. write() asks each wrapper to update its own element, then calls
 * print() once. The getters and setters hand the lists over as they are, so entries added through
 * them are written too. Each entry must be a Log4JAppender or a Log4JCategory, or write() fails
 * with ClassCastException.
 */
package com.neusoft.uniflow.service.cfg;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * <p>
 * Description: 此类用来管理Log4j的配置，包括Appender和Category两个部分。
 * </p>
 */
public class Log4JCfg extends BaseCfg {

    private String fileName = "LogConfig.xml";
    public static final String ROOT = "configuration";
    public static final String APPENDER = "appender";

    public static final String CATEGORY = "category";

    /**
     * Appender管理对象
     */
    private  List appenderList = new ArrayList();
    /**
     * Category管理对象
     */
    private List categoryList = new ArrayList();

    /**
     * Matches tags at any depth, in document order. Entries are added to the existing lists, so a
     * second read() call adds each element again.
     */
    protected void read() {
        super.read();
        NodeList list = getElement().getElementsByTagName(APPENDER);
        for (int i = 0; i < list.getLength(); i++) {
            Element appenderElement = (Element) list.item(i);
            Log4JAppender appender = new Log4JAppender();
            appender.read(appenderElement);
            this.appenderList.add(appender);
        }

        list = getElement().getElementsByTagName(CATEGORY);
        for (int i = 0; i < list.getLength(); i++) {
            Element categoryElement = (Element) list.item(i);
            Log4JCategory category = new Log4JCategory();
            category.read(categoryElement);
            this.categoryList.add(category);
        }
    }

    /**
     * Every wrapper must hold an element, as one built by read() does, since its write() changes
     * that element in place.
     */
    public void write() {
        for (int i = 0; i < appenderList.size(); i++) {
            Log4JAppender appender = (Log4JAppender) appenderList.get(i);
            appender.write();
        }
        for (int i = 0; i < categoryList.size(); i++) {
            Log4JCategory category = (Log4JCategory) categoryList.get(i);
            category.write();
        }
        this.print();
    }
    /**
     * @return appenderList
     */
    public List getAppenderList() {
        return appenderList;
    }
    /**
     * @param appenderList 要设置的 appenderList
     */
    public void setAppenderList(List appenderList) {
        this.appenderList = appenderList;
    }
    /**
     * @return categoryList
     */
    public List getCategoryList() {
        return categoryList;
    }
    /**
     * @param categoryList 要设置的 categoryList
     */
    public void setCategoryList(List categoryList) {
        this.categoryList = categoryList;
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
