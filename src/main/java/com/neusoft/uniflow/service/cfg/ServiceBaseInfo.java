/*
 * Base for service settings kept as the name, interval and enable attributes of one element.
 * read() stores the element and converts the attributes with toInt and toBoolean. write() converts
 * the fields back with toString into that same element, so read() must come first.
 */
package com.neusoft.uniflow.service.cfg;

import org.w3c.dom.Element;

/**
 * <p>
 * Description: 该类为Service的基类，其中记录了服务名，是否启动，启动间隔等信息。
 * </p>
 */
public class ServiceBaseInfo extends BaseInfo {

    public static final String NAME = "name";
    public static final String INTERVAL = "interval";
    public static final String ENABLE = "enable";

    /**
     *  服务名字
     */
    private String name = "";

    /**
     * 该服务是否启动
     */
    private boolean enable = false;

    /**
     * 该服务启动间隔
     */
    private int interval = 300;

    /**
     * @return 返回 interval 属性.
     */
    public int getInterval() {
        return interval;
    }

    /**
     * @param interval
     *                                   设置 interval 属性.
     */
    public void setInterval(int interval) {
        this.interval = interval;
    }

    /**
     * 获得实际的启动间隔
     * 
     * @return
     */
    public int getRealIntervalPeriod() {
        // Multiplies the interval by 60, or returns 300 for zero or negative values. Interval 5
        // gives 300, 0 gives 300, and the default 300 gives 18000. Intervals above 35791394
        // overflow int when multiplied.
        if (interval <= 0) {
            return 300;
        } else {
            return interval * 60;
        }
    }
    
    public void read(Element node) {
        this.setElement(node);
        this.setName(node.getAttribute(NAME));

        this.setInterval(toInt(node.getAttribute(INTERVAL)));

        this.setEnable(toBoolean(node.getAttribute(ENABLE)));
    }

    /**
     * Writes back under the same three attribute names that read() uses.
     */
    public void write() {
        this.getElement().setAttribute(NAME, this.getName());
        this.getElement().setAttribute(INTERVAL, toString(this.getInterval()));
        this.getElement().setAttribute(ENABLE, toString(this.isEnable()));
    }

    /**
     * @return 返回 enable 属性.
     */
    public boolean isEnable() {
        return enable;
    }

    /**
     * @param enable
     *                                   设置 enable 属性.
     */
    public void setEnable(boolean enable) {
        this.enable = enable;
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
