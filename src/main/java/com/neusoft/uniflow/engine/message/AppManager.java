/*
 * Gives each thread its own AppManager, created on first request by getAutoAppManager and kept in
 * a static ThreadLocal until removeSequenceManager clears it. Each such instance collects
 * AppMessage objects through addMessage.
 */
package com.neusoft.uniflow.engine.message;

import com.neusoft.uniflow.appmgr.AppMessage;

import java.util.Vector;

/**
 * 消息管理器
 *
 */
public class AppManager {
	/**
	 * Each AppManager instance gets its own list, so messages added on one thread's manager stay
	 * separate from every other thread's.
	 */
	private Vector autoAppMessage = new Vector();

	private static AppManager instance;
	private static ThreadLocal autoMessageLocal = new ThreadLocal();


    protected AppManager() {
    }

	protected AppManager createAppManager() {
		return new AppManager();
	}

    public static AppManager getInstance() {
        if (instance == null) {
            instance = new AppManager();
        }
        return instance;
    }

    public void addMessage(AppMessage aAppMessage){
    	this.autoAppMessage.add(aAppMessage);
    }
    /**
     * 取得自动发送消息管理器
     * @return AppManager
     */
    public AppManager getAutoAppManager() {
    	// On a thread's first call, or after removeSequenceManager, a fresh manager is built via
    	// createAppManager and stored, so later calls on that thread get the same object.
    	AppManager otAutoAppManager = (AppManager)
    	this.autoMessageLocal.get();

        if (otAutoAppManager == null) {
        	otAutoAppManager = createAppManager();
        	setAppManager(otAutoAppManager);
        }

        return otAutoAppManager;
    }

    protected  void setAppManager(AppManager aAutoAppManager) {
        this.autoMessageLocal.set(aAutoAppManager);
    }

    /**
     * 将当前线程的消息管理器从ThreadLocal中清除
     */
    protected  void removeSequenceManager() {
        this.autoMessageLocal.set(null);
    }
}
