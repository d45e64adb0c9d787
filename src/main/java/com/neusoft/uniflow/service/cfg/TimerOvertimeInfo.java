/*
 * Timeout service settings: the base name, interval and enable, plus isLog and the thread limits
 * maxThreads and minThreads. read() parses the extra values from the element after the base read,
 * and write() sets them back on that element.
 */
package com.neusoft.uniflow.service.cfg;

import org.w3c.dom.Element;

/**
 * <p>
 * Description: 此处用来管理timer.xml中有关超时服务的类
 * </p>
 */
public class TimerOvertimeInfo extends ServiceBaseInfo {
    
	private static final String IS_LOG = "isLog";
	private static final String MAX_THREADS = "maxThreads";
	private static final String MIN_THREADS = "minThreads";
	
	/**
	 * 是否把超期列表写入到日志
	 */
	private boolean isLog = false;
	
	/**
	 * 允许的最大线程数
	 */
	private int maxThreads = 10;
	
	/**
	 * 允许的最小线程数
	 */
	private int minThreads = 1;
	
    public void read(Element node) {
        super.read(node);
        this.setIsLog(toBoolean(node.getAttribute(IS_LOG)));
        // this.getElement() is the node that super.read() just stored. Integer.parseInt throws
        // NumberFormatException when the attribute is absent or not a number, so both thread
        // limits are required.
        this.setMaxThreads(Integer.parseInt(this.getElement().getAttribute(MAX_THREADS)));
        this.setMinThreads(Integer.parseInt(this.getElement().getAttribute(MIN_THREADS)));
    }

    /**
     * Writes the base attributes under their literal names instead of calling super.write(). isLog
     * is not written, so the element keeps whatever isLog value it already had.
     */
    public void write() {
        this.getElement().setAttribute("name", this.getName());
        this.getElement().setAttribute("enable", toString(this.isEnable()));
        this.getElement().setAttribute("interval",
                toString(this.getInterval()));
        this.getElement().setAttribute(MAX_THREADS,
                toString(this.getMaxThreads()));
        this.getElement().setAttribute(MIN_THREADS,
                toString(this.getMinThreads()));
    }

    
    /**
     * @return the maxThreads
     */
    public int getMaxThreads() {
        return maxThreads;
    }

    
    /**
     * @param maxThreads the maxThreads to set
     */
    public void setMaxThreads(int maxThreads) {
        this.maxThreads = maxThreads;
    }

    
    /**
     * @return the minThreads
     */
    public int getMinThreads() {
        return minThreads;
    }

    
    /**
     * @param minThreads the minThreads to set
     */
    public void setMinThreads(int minThreads) {
        this.minThreads = minThreads;
    }

    /**
     * 设置是否日志记录超期列表
     * @param isLog 日志超期列表的标识
     */
    public void setIsLog(boolean isLog){
    	this.isLog = isLog;
    }
    
    /**
     * 是否日志记录超期列表
     * @return 日志超期列表的标识
     */
    public boolean isLog() {
    	return this.isLog;
    }
}
