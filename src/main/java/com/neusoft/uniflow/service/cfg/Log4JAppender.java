/*
 * Maps one log4j appender element to fields and back. read() keeps the element and copies its name
 * and class attributes, the File, MaxFileSize and MaxBackupIndex param values and the class of the
 * first layout. write() pushes the fields back into that same element by rebuilding its children.
 * read() must run before write(), since write() works on the element that read() stored.
 */
package com.neusoft.uniflow.service.cfg;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * <p>
 * Description: 该类主要是用来管理log4j的Appender部分
 * </p>
 */
public class Log4JAppender extends BaseInfo {

    /**
     *  标示
     */
    private String name;

    /**
     *  Appender类型.
     */
    private String appenderClass;
    /**
     *  文件名
     */
    private String file;
    /**
     *  文件大小
     */
    private String maxFileSize;
    /**
     *  最大数目 
     */
    private String maxBackupIndex;
    /**
     *  布局类型
     */
    private String layoutClass;

    /**
     * Requires a layout descendant: without one, item(0) returns null and getAttribute throws
     * NullPointerException. Param children with other names are skipped.
     */
    public void read(Element node) {
        this.setElement(node);
        this.setName(node.getAttribute("name"));
        this.setAppenderClass(node.getAttribute("class"));

        // getElementsByTagName searches all descendants, so params nested inside the layout are
        // visited too, and only the three known names are taken. If a name repeats, the last one
        // in document order wins.
        NodeList list = node.getElementsByTagName("param");
        for (int i = 0; i < list.getLength(); i++) {
            Element ele = (Element) list.item(i);
            String name = ele.getAttribute("name");
            if (name.equals("File")) {
                this.setFile(ele.getAttribute("value"));
            } else if (name.equals("MaxFileSize")) {
                this.setMaxFileSize(ele.getAttribute("value"));
            } else if (name.equals("MaxBackupIndex")) {
                this.setMaxBackupIndex(ele.getAttribute("value"));
            }
        }

        Element ele = (Element) node.getElementsByTagName("layout").item(0);
        this.setLayoutClass(ele.getAttribute("class"));
    }

    public void write() {
        this.getElement().setAttribute("name", this.getName());
        this.getElement().setAttribute("class", this.getAppenderClass());
        // The layout is fetched before the children are cleared, so the same node can be appended
        // again with its own children, such as nested params. Any other param of the appender is
        // not kept.
        Element oldLayout = (Element) this.getElement().getElementsByTagName("layout").item(0);
        // 清空子节点
        while (this.getElement().getFirstChild() != null) {
            this.getElement().removeChild(this.getElement().getFirstChild());
        }

        // Params are rebuilt in a fixed order, File, MaxFileSize, MaxBackupIndex, and each one is
        // written even if its field was never read from the file.
        Element ele = this.getElement().getOwnerDocument().createElement(
                "param");
        ele.setAttribute("name", "File");
        ele.setAttribute("value", this.getFile());
        this.getElement().appendChild(ele);

        ele = this.getElement().getOwnerDocument().createElement("param");
        ele.setAttribute("name", "MaxFileSize");
        ele.setAttribute("value", this.getMaxFileSize());
        this.getElement().appendChild(ele);

        ele = this.getElement().getOwnerDocument().createElement("param");
        ele.setAttribute("name", "MaxBackupIndex");
        ele.setAttribute("value", this.getMaxBackupIndex());
        this.getElement().appendChild(ele);

        // Appending the old layout after the params moves it to the end. A new layout element is
        // created only when the element had none.
        ele = oldLayout != null ? oldLayout
                : this.getElement().getOwnerDocument().createElement("layout");
        ele.setAttribute("class", this.getLayoutClass());
        this.getElement().appendChild(ele);
    }

    /**
     * @return 返回 appenderClass 属性.
     */
    public String getAppenderClass() {
        return appenderClass;
    }

    /**
     * @param appenderClass
     *                                   设置 appenderClass 属性.
     */
    public void setAppenderClass(String appenderClass) {
        this.appenderClass = appenderClass;
    }

    /**
     * @return 返回 file 属性.
     */
    public String getFile() {
        return file;
    }

    /**
     * @param file
     *                                   设置 file 属性.
     */
    public void setFile(String file) {
        this.file = file;
    }

    /**
     * @return 返回 layoutClass 属性.
     */
    public String getLayoutClass() {
        return layoutClass;
    }

    /**
     * @param layoutClass
     *                                   设置 layoutClass 属性.
     */
    public void setLayoutClass(String layoutClass) {
        this.layoutClass = layoutClass;
    }

    /**
     * @return 返回 maxBackupIndex 属性.
     */
    public String getMaxBackupIndex() {
        return maxBackupIndex;
    }

    /**
     * @param maxBackupIndex
     *                                   设置 maxBackupIndex 属性.
     */
    public void setMaxBackupIndex(String maxBackupIndex) {
        this.maxBackupIndex = maxBackupIndex;
    }

    /**
     * @return 返回 maxFileSize 属性.
     */
    public String getMaxFileSize() {
        return maxFileSize;
    }

    /**
     * @param maxFileSize
     *                                   设置 maxFileSize 属性.
     */
    public void setMaxFileSize(String maxFileSize) {
        this.maxFileSize = maxFileSize;
    }

    /**
     * @return 返回 name 属性.
     */
    public String getName() {
        return name;
    }

    /**
     * @param name
     *                                   设置 name 属性.
     */
    public void setName(String name) {
        this.name = name;
    }

}
