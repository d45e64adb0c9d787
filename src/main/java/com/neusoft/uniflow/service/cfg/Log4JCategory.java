package com.neusoft.uniflow.service.cfg;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * <p>
 * Description: 该类主要是用来管理log4j的Category部分
 * </p>
 */
public class Log4JCategory extends BaseInfo {

    /**
     *  标识.
     */
    private String name;
    /**
     *  调试级别，ERROR、DEBUG等。
     */
    private String priority;

    /**
     *  追加器.
     */
    private String appenderRef;

    /**
     * @return 返回 appenderRef 属性.
     */
    public String getAppenderRef() {
        return appenderRef;
    }

    /**
     * @param appenderRef
     *                                   设置 appenderRef 属性.
     */
    public void setAppenderRef(String appenderRef) {
        this.appenderRef = appenderRef;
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

    /**
     * @return 返回 priority 属性.
     */
    public String getPriority() {
        return priority;
    }

    /**
     * @param priority
     *                                   设置 priority 属性.
     */
    public void setPriority(String priority) {
        this.priority = priority;
    }

    /**
     * Reads a category element. The priority child is required; if it is missing, item(0) is null
     * and the next line throws NullPointerException. The appender-ref child is optional.
     */
    public void read(Element node) {
        this.setElement(node);
        this.setName(node.getAttribute("name"));
        Element ele = (Element) node.getElementsByTagName("priority").item(0);
        this.setPriority(ele.getAttribute("value"));
        // Only the first appender-ref is read into appenderRef; write() keeps the ones after it as
        // they are.
        ele = (Element) node.getElementsByTagName("appender-ref").item(0);
        if (ele != null) {
            this.setAppenderRef(ele.getAttribute("ref"));
        }
    }

    /**
     * Uses the element kept by read(). Only name is written back; the attributes of the original
     * children are not kept, except for the appender-refs after the first, which are kept as read.
     */
    public void write() {
        this.getElement().setAttribute("name", this.getName());
        NodeList refs = this.getElement().getElementsByTagName("appender-ref");
        Node[] oldRefs = new Node[refs.getLength()];
        for (int i = 0; i < oldRefs.length; i++) {
            oldRefs[i] = refs.item(i);
        }

        // 清空子节点
        while (this.getElement().getFirstChild() != null) {
            this.getElement().removeChild(this.getElement().getFirstChild());
        }
        Element ele = this.getElement().getOwnerDocument().createElement(
                "priority");
        ele.setAttribute("value", this.getPriority());
        this.getElement().appendChild(ele);

        if (this.getAppenderRef() != null) {
            ele = this.getElement().getOwnerDocument().createElement("appender-ref");
            ele.setAttribute("ref", this.getAppenderRef());
            this.getElement().appendChild(ele);
        }
        for (int i = 1; i < oldRefs.length; i++) {
            this.getElement().appendChild(oldRefs[i]);
        }
    }
}
